/*
 * Calls CustomerServiceClient's panel parsers directly on hand-built JSON answers, and calls
 * saveFeedBack against a throwaway local HTTP server. A parser returns null when its panel object
 * is missing, when its list is empty (the complaint panel excepted), or when its contents fail to
 * bind; each failure logs under the CustomerService tag. Before each test the stub server starts
 * and alice signs in, so the scene parser runs at all.
 */
package ctrip.android.customerservice.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.customerservice.Screens;
import ctrip.android.customerservice.model.ComplaintPanel;
import ctrip.business.login.CtripLoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The panels the panel-list parser drops, and the one it keeps empty. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceClientTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own client.
     */
    private final CustomerServiceClient client = new CustomerServiceClient();

    @Before
    public void setUp() {
        CtripLoginManager.login(Screens.startServer().userIdByName("alice")); // a guest's scene panel is never parsed
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    @Test
    public void panelsWithoutTheirObjectAreDropped() {
        // The answer has only a response status and no panel objects at all.
        JSONObject answer = JSON.parseObject("{\"ResponseStatus\": {\"Ack\": \"Success\"}}");
        assertNull(client.parseHeaderPanel(answer));
        assertNull(client.parseOrderPanel(answer));
        assertNull(client.parseScenePanel(answer));
        assertNull(client.parseComplaintPanel(answer));
        assertNull(client.parseTravelTipsPanel(answer));
        assertNull(client.parseLocalServicePanel(answer));
        assertNull(client.parseAdvertPanel(answer));
    }

    @Test
    public void panelsWithAnEmptyListAreDroppedButComplaintsAreKept() {
        // Every panel is present here, but each one's list is empty.
        JSONObject answer = JSON.parseObject("{\"orderPanel\": {\"hasMoreOrder\": false, \"orders\": []},"
                + " \"scenePanel\": {\"scenes\": []}, \"tipsPanel\": {\"tips\": []},"
                + " \"servicePanel\": {\"showMicro\": false, \"locals\": []},"
                + " \"complaintPanel\": {\"panelName\": \"我的投诉\", \"complaints\": []}}");
        assertNull(client.parseOrderPanel(answer));
        assertNull(client.parseScenePanel(answer));
        assertNull(client.parseTravelTipsPanel(answer));
        assertNull(client.parseLocalServicePanel(answer));
        ComplaintPanel complaints = client.parseComplaintPanel(answer);
        assertEquals("我的投诉", complaints.getTitle());
        // The complaint panel survives with its title, but its empty list comes back as null
        // rather than as an empty list.
        assertNull(complaints.getComplaintInfos());
    }

    @Test
    public void panelsThatFailToParseAreDropped() {
        // Each panel holds values of the wrong shape for its fields, so binding throws inside each
        // parser.
        JSONObject answer = JSON.parseObject("{\"headerPanel\": {\"phoneType\": \"vip\"},"
                + " \"orderPanel\": {\"hasMoreOrder\": false, \"orders\": [{\"orderId\": \"H-1\"}]},"
                + " \"scenePanel\": {\"scenes\": \"none\"}, \"complaintPanel\": {\"complaints\": [{\"complaintId\": \"C-1\"}]},"
                + " \"tipsPanel\": {\"tips\": [1]}, \"servicePanel\": {\"showMicro\": \"often\", \"locals\": [{}]}}");
        assertNull(client.parseHeaderPanel(answer));
        assertNull(client.parseOrderPanel(answer));
        assertNull(client.parseScenePanel(answer));
        assertNull(client.parseComplaintPanel(answer));
        assertNull(client.parseTravelTipsPanel(answer));
        assertNull(client.parseLocalServicePanel(answer));
        // each was dropped by the parser's catch
        assertEquals(6, ShadowLog.getLogsForTag("CustomerService").stream().filter(log -> log.msg.contains("throw exception")).count());
    }

    @Test
    public void feedbackAnswerWithoutItsFlagReadsAsNotSaved() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets a successful answer that has no saved flag.
        other.createContext("/", exchange -> {
            byte[] answer = "{\"ResponseStatus\": {\"Ack\": \"Success\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        other.start();
        String base = System.getProperty("cs.server.base");
        // The client builds its URLs from this property, so pointing it here sends saveFeedBack to
        // the local server; the finally block restores the old value and stops the server even if
        // the call throws.
        System.setProperty("cs.server.base", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        List<String> results = new ArrayList<>();
        try {
            // The callback gets a code, the saved flag and an exception, and each call is recorded
            // as "code saved".
            client.saveFeedBack(false, "客服回复太慢", (code, saved, e) -> results.add(code + " " + saved));
            // settle lets the client's answer reach the callback before the finally block runs.
            Screens.settle(0);
        } finally {
            System.setProperty("cs.server.base", base);
            other.stop(0);
        }
        // One call with code 0 and saved false: a missing flag reads as not saved.
        assertEquals("[0 false]", results.toString());
    }
}

/*
 * Drives the customer-service bus entry the way the rest of the app does, through Bus.callData
 * with a route string and its arguments, and checks what each route starts or returns. The chat
 * routes are followed from the calling activity's started intent into a real ChatActivity2, whose
 * rows and the server's agent console are then read. A CustomerServiceServer is started before and
 * stopped after every test, so each chat talks to a fresh server. The last test calls splitQuery
 * directly, since the H5 route depends on how a query string is cut into keys and values.
 */
package ctrip.android.customerservice.livechat.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.bus.Bus;
import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;
import ctrip.android.customerservice.livechat.ui.ChatActivity2;
import ctrip.android.customerservice.ui.fragment.CallCenterFragmentV3;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.business.customservice.CtripCustomerServiceManager;
import stubs.server.CustomerServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bus entry's routes (issue 7, job 1) and the query splitting the H5 route rests on. */
@RunWith(RobolectricTestRunner.class)
public class CTCSBusObjectTest {
    /**
     * Kept so a test can read what the agent side of the server received after the chat opened.
     */
    private CustomerServiceServer server;

    @Before
    public void setUp() {
        // Started before each test, so no chat state carries over from one test to the next.
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    /** Calls the bus from an activity of the rest of the app and opens the chat it starts. */
    private static ChatActivity2 chatFromBus(String user, String url, Object... args) {
        Screens.login(user);
        // A plain activity stands in as the caller, because the route needs a context from which
        // to start the chat.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(caller, url, args);
        // The route is expected to start exactly the chat; if it started nothing, this is null and
        // building the activity below fails.
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The chat is built from the started intent itself, so the extras the route put there
        // (such as LeaveMessageID) reach the screen.
        ChatActivity2 chat = Robolectric.buildActivity(ChatActivity2.class, started).setup().get();
        // Lets the chat's pending work run before its rows are read, so the greeting and answers
        // are already in the list.
        Screens.settle(1000);
        return chat;
    }

    @Test
    public void leaveMessageRouteOpensTheChatOfTheGroup() {
        // The arguments after the route are the path, the group, the client ID and the
        // leave-message ID, in that order; the last one is checked as the intent extra.
        ChatActivity2 chat = chatFromBus("bob", "customerservice/chat", "/leavemessage", "hotel", "CS10001", "LM20001");
        assertEquals("LM20001", chat.getIntent().getStringExtra("LeaveMessageID"));
        String shown = Screens.texts(chat.findViewById(R.id.cs_chat_list));
        assertTrue(shown, shown.contains("您好，bob！"));
        // The group passed as the second argument ("hotel") is what the agent's console reports
        // for this chat.
        assertEquals("ready for bob in hotel", server.chat().agentTake()); // the agent's console sees the chat
    }

    @Test
    public void h5RouteAsksTheQuestionOfTheQuery() {
        // Only the question key of the query matters here; its value comes back in the chat as the
        // asked question, followed by the server's answer to it.
        ChatActivity2 chat = chatFromBus("alice", "customerservice/h5",
                Uri.parse("ctrip://wireless/chat?GroupCode=default&question=机票如何退票？&origin=5"));
        String shown = Screens.texts(chat.findViewById(R.id.cs_chat_list));
        assertTrue(shown, shown.contains("机票如何退票？\n您可以在“我的订单”中找到机票订单"));
    }

    @Test
    public void h5RouteWithoutAQueryOpensTheChat() {
        // With no query, splitQuery has nothing to read and the chat opens with only its greeting.
        ChatActivity2 chat = chatFromBus("alice", "customerservice/h5", Uri.parse("ctrip://wireless/chat"));
        String shown = Screens.texts(chat.findViewById(R.id.cs_chat_list));
        assertTrue(shown, shown.contains("您好，alice！"));
    }

    @Test
    public void homeClassIsTheV3FragmentForAnyAnswerButA() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String inquire = "customerservice/inquireCustomerServiceMainFragmentClass";
        // Before any experiment version is set, the route already answers with the V3 fragment
        // class.
        assertEquals(CallCenterFragmentV3.class, Bus.callData(caller, inquire)); // no answer yet
        CtripABTestingManager.setVersion("180828_oth_kfgb", "C");
        assertEquals(CallCenterFragmentV3.class, Bus.callData(caller, inquire));
    }

    @Test
    public void setLoginFlagSetsTheManagersFlag() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The boolean argument is passed straight through to the manager, so false turns its flag
        // off and true turns it back on.
        Bus.callData(caller, "customerservice/setLoginFlag", false);
        assertFalse(CtripCustomerServiceManager.getInstance().isEnabled());
        Bus.callData(caller, "customerservice/setLoginFlag", true);
        assertTrue(CtripCustomerServiceManager.getInstance().isEnabled());
    }

    @Test
    public void splitQueryCutsAtTheFirstEqualsAndKeepsValuesAsTheyAre() {
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("b", "x=y");
        expected.put("c", "%E6%9C%BA");
        expected.put("d", "");
        // Traced: "a=0" is later replaced by "a=1", so the last duplicate wins; "b=x=y" is cut
        // only at its first '=', giving "x=y"; "flag" has no '=' and is dropped; "c" stays
        // percent-encoded because nothing is decoded; "d=" maps to an empty string.
        assertEquals(expected, new CTCSBusObject("customerservice").splitQuery("a=0&b=x=y&flag&c=%E6%9C%BA&d=&a=1"));
    }
}

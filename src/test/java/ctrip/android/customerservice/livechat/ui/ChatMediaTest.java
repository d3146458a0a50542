/*
 * Exercises the chat's media features against the local server: pictures from the album and
 * camera, their upload, the image browser, orders handed back by an H5 page, resending failed
 * rows, and copy and forward from the long-press menu. Most tests first reach an accepted agent
 * chat through agentChat. They read rows from the list's adapter with rows and last and tap views
 * inside the row views that rowView finds. Uploads and polls answer on their own threads, so
 * waitFor alternates settling the main looper with short sleeps. tearDown ends the agent chat and
 * waits for the robot title before stopping the server, so no poll outlives the test.
 */
package ctrip.android.customerservice.livechat.ui;

import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;
import ctrip.android.customerservice.livechat.adapter.MessageChatAdapter;
import ctrip.android.customerservice.livechat.entity.ChatMsgEntity;
import ctrip.android.view.h5.util.H5Global;
import ctrip.business.pic.picupload.ImagePicker;
import stubs.server.CustomerServiceServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live chat's pictures, image browser, orders, resend, copy and forward (issue 6, jobs 1-5). */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    /**
     * The JSON an H5 page hands back through H5Global; its title becomes the order row's content,
     * and its one item's Content and ContentExt become the subcontent.
     */
    private static final String ORDER = "{\"BizType\":\"1\",\"Category\":\"1\",\"OrderID\":\"1001\",\"OrderTitle\":\"上海外滩酒店\","
            + "\"Status\":\"1\",\"StatusText\":\"已确认\",\"OrderItemBasicInfo\":[{\"Content\":\"5月1日入住\","
            + "\"ContentExt\":\"1晚\",\"OrderItemTitle\":\"豪华大床房\",\"SegmentNo\":\"1\"}]}";
    private CustomerServiceServer server;
    /**
     * Set by agentChat or by a test; tearDown waits on its title only when it is not null.
     */
    private ChatActivity2 chat;

    @Before
    public void setUp() {
        server = Screens.startServer();
        ChatActivity2.fallbackMode = false; // as in a new process: no chat has ended yet
    }

    @After
    public void tearDown() throws InterruptedException {
        server.chat().agentEnd();
        if (chat != null) {
            // A title ending with the transfer button's label means the chat is back with the
            // robot.
            waitFor(() -> title(chat).endsWith("\n转人工\n")); // the chat's polls hear of the end and stop
        }
        Thread.sleep(100); // a poll started on its own thread before that reaches the server: no request outlives the test
        Screens.settle(100);
        Screens.stopServer();
    }

    @Test
    public void picturesFromTheAlbumAndCameraShowAsOwnRowsAndAreUploaded() throws IOException {
        agentChat();
        String wide = png(400, 300);
        // A file with a .png name but text content, picked together with the real picture so that
        // one album pick gives two rows.
        File notAnImage = File.createTempFile("cs-", ".png");
        notAnImage.deleteOnExit();
        Files.write(notAnImage.toPath(), "no picture".getBytes());
        Screens.click(R.id.cs_chat_add);
        // The paths handed to ImagePicker.pick are what the following album or camera click
        // delivers.
        ImagePicker.pick(wide, notAnImage.getPath());
        Screens.click(R.id.cs_chat_album);
        Screens.click(R.id.cs_chat_add);
        ImagePicker.pick(png(100, 300));
        Screens.click(R.id.cs_chat_camera);
        // Status 0 is pending; the wait ends when none of the three rows is still sending.
        waitFor(() -> last(chat, 3).stream().noneMatch(row -> row.getStatus() == 0));

        List<ChatMsgEntity> rows = last(chat, 3);
        assertEquals(Arrays.asList(2, 2, 2), Arrays.asList(rows.get(0).getMsgType(), rows.get(1).getMsgType(), rows.get(2).getMsgType()));
        assertEquals(wide, rows.get(0).getContent());
        // The text file gets a row of its own but fails with 2, while both real pictures are
        // delivered with 1.
        assertEquals(Arrays.asList(1, 2, 1), Arrays.asList(rows.get(0).getStatus(), rows.get(1).getStatus(), rows.get(2).getStatus()));
        // the server got the file as it is
        try (InputStream stored = new URL("http://127.0.0.1:" + server.port() + "/chat/img/p1.png").openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(wide).toPath()), stored.readAllBytes());
        }

        server.chat().agentEnd();
        waitFor(() -> title(chat).endsWith("\n转人工\n")); // the message poll hears of the end: back to the robot
        Screens.click(R.id.cs_chat_add);
        ImagePicker.pick(wide);
        Screens.click(R.id.cs_chat_album);
        // With the agent gone, a picked picture adds a notice row instead of being uploaded.
        assertEquals("人工会话已断开，图片发送失败", last(chat, 1).get(0).getContent());
    }

    @Test
    public void aPictureRowReusedForAnotherPictureKeepsItWhenTheEarlierPictureArrives() throws IOException {
        chat = Screens.chat("alice", "default");
        ChatMsgEntity earlier = new ChatMsgEntity(); // an own picture of the history, on the server
        earlier.setMsgType(2);
        earlier.setContent("http://127.0.0.1:" + server.port() + "/img/red.png");
        // Marked with setHistoryRecode(true) and pointing at a server URL, so its picture loads
        // from the network.
        earlier.setHistoryRecode(true);
        ChatMsgEntity sent = new ChatMsgEntity(); // a picture just picked
        sent.setMsgType(2);
        sent.setContent(png(400, 300));
        MessageChatAdapter adapter = new MessageChatAdapter(chat, new ArrayList<>(Arrays.asList(earlier, sent)));
        ListView list = chat.findViewById(R.id.cs_chat_list);
        View row = adapter.getView(0, null, list);
        // Passing the first row view as convertView makes the adapter rebind it to the newer
        // picture, as a scrolling list does.
        adapter.getView(1, row, list); // scrolled: the list binds the same row view to the newer picture
        ImageView picture = row.findViewById(R.id.cs_chat_picture);
        Drawable shown = picture.getDrawable();
        Screens.settle(500);
        // After the earlier remote load has had time to finish, the very same Drawable must still
        // be shown, not the history picture.
        assertSame(shown, picture.getDrawable());
    }

    @Test
    public void aTapOnAPictureBrowsesItAndATapOnThePhotoOrBackClosesIt() throws IOException {
        agentChat();
        server.chat().agentImage(png(100, 300));
        // msgType 3 is the agent's picture, as opposed to 2 for the user's own.
        waitFor(() -> last(chat, 1).get(0).getMsgType() == 3);
        ChatMsgEntity agentPicture = last(chat, 1).get(0);
        ImageBrowserActivity browser = browse(chat, agentPicture);
        // An agent picture opens with its server URL, whereas an own picture opens with its local
        // path.
        assertTrue(browser.getIntent().getStringExtra("imageURL").matches("http://127.0.0.1:\\d+/chat/img/p1.png"));
        ImageView photo = browser.findViewById(R.id.image_view_imageview_imageview);
        assertNotNull(photo.getDrawable());
        // The progress bar is hidden once the photo has loaded.
        assertEquals(View.GONE, browser.findViewById(R.id.image_view_imageview_progressbar).getVisibility());
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Down and up 50 ms apart at the same point make one tap; settling past the double-tap
        // timeout lets it count as a single tap, which closes the browser.
        Screens.settle(500); // past the double-tap timeout
        assertTrue(browser.isFinishing());

        Screens.click(R.id.cs_chat_add);
        String own = png(400, 300);
        ImagePicker.pick(own);
        Screens.click(R.id.cs_chat_album);
        browser = browse(chat, last(chat, 1).get(0));
        assertEquals(own, browser.getIntent().getStringExtra("imageURL"));
        assertNotNull(((ImageView) browser.findViewById(R.id.image_view_imageview_imageview)).getDrawable());
        View decor = browser.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back closes the browser with these two transition animations.
        assertEquals(R.anim.dummy, shadowOf(browser).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.small_2_big3, shadowOf(browser).getPendingTransitionExitAnimationResourceId());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void anOrderHandedBackByTheH5PageIsSentInTheAgentStateOnly() throws IOException {
        chat = Screens.chat("alice", "default");
        H5Global.h5WebViewCallbackString = ORDER;
        resume(chat);
        // In robot state the handed-back order is refused with a notice row, and the global is
        // still cleared.
        assertEquals("人工会话已断开，订单发送失败", last(chat, 1).get(0).getContent());
        assertEquals("", H5Global.h5WebViewCallbackString);

        agent(chat);
        H5Global.h5WebViewCallbackString = ORDER;
        resume(chat);
        // Gives the order's send time to answer before its row is read.
        Screens.settle(1000);
        ChatMsgEntity order = last(chat, 1).get(0);
        assertEquals(13, (int) order.getMsgType());
        assertEquals("上海外滩酒店", order.getContent());
        // The row's subcontent joins Content and ContentExt with two spaces ("5月1日入住" + "  " +
        // "1晚"), while the screen shows them with one.
        assertEquals("5月1日入住  1晚", order.getSubContent());
        assertEquals(1, (int) order.getStatus());
        assertTrue(Screens.texts(Screens.top()).contains("上海外滩酒店\n5月1日入住 1晚\n"));
        // The server keeps the order JSON with its quotes escaped as &quot;, so the transcript
        // holds it in that form.
        assertTrue(transcript().contains(ORDER.replace("\"", "&quot;")));
    }

    @Test
    public void aTapOnTheErrorIconSendsAFailedTextPictureOrOrderAgain() throws IOException {
        agentChat();
        server.chat().agentEnd(); // the app has not heard of it yet: the sends below answer 404
        Screens.find(R.id.cs_chat_add).performClick();
        ImagePicker.pick(png(400, 300));
        Screens.find(R.id.cs_chat_album).performClick(); // the picker answers on the main looper, before the answers below
        ((EditText) Screens.find(R.id.cs_chat_input)).setText("你好");
        Screens.find(R.id.cs_chat_send).performClick();
        H5Global.h5WebViewCallbackString = ORDER;
        resume(chat);
        // The picture, the text and the order each end with status 2, failed.
        waitFor(() -> last(chat, 3).stream().noneMatch(row -> row.getStatus() == 0));
        List<ChatMsgEntity> failed = last(chat, 3);
        for (ChatMsgEntity row : failed) {
            assertEquals(2, (int) row.getStatus());
        }

        Screens.tap("转人工");
        server.chat().agentTake();
        waitFor(() -> title(chat).endsWith("\n结束\n")); // accepted on the next queue poll
        for (ChatMsgEntity row : failed) {
            // Each failed row is scrolled into view and its error icon tapped once the agent has
            // accepted again.
            rowView(chat, row, R.id.cs_chat_resend).performClick();
        }
        waitFor(() -> failed.stream().noneMatch(row -> row.getStatus() == 0));
        for (ChatMsgEntity row : failed) {
            // The message names the msgType, so a failing kind of row is identified.
            assertEquals(row.getMsgType() + " delivered", 1, (int) row.getStatus());
        }
    }

    @Test
    public void aLongPressOnABubbleCopiesItOrForwardsTheUsersOwnMessage() throws IOException {
        agentChat();
        ((EditText) Screens.find(R.id.cs_chat_input)).setText("我要开发票");
        Screens.click(R.id.cs_chat_send);
        ChatMsgEntity own = last(chat, 1).get(0);
        rowView(chat, own, R.id.cs_chat_content).performLongClick();
        Screens.click(R.id.cs_chat_menu_copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the bubble's text on the system clipboard and toasts.
        assertEquals("我要开发票", clipboard.getText().toString());
        assertEquals("己成功复制~", ShadowToast.getTextOfLatestToast());

        rowView(chat, own, R.id.cs_chat_content).performLongClick();
        Screens.click(R.id.cs_chat_menu_forward);
        // Forwarding the user's own message adds it again: the last two rows both equal it.
        assertEquals(Arrays.asList(own, own), last(chat, 2));
        // split gives one piece more than the occurrences: two occurrences, three pieces, so the
        // server also holds the message twice.
        assertEquals(2, transcript().split("我要开发票").length - 1);

        // Third from the end is the agent's greeting, sitting before the own message and its
        // forward.
        ChatMsgEntity agents = rows(chat).get(rows(chat).size() - 3);
        assertEquals("客服小王为您服务", agents.getContent());
        rowView(chat, agents, R.id.cs_chat_content).performLongClick();
        Screens.click(R.id.cs_chat_menu_forward);
        assertEquals("不能转发对方消息~", ShadowToast.getTextOfLatestToast());
        // Forwarding the agent's message is refused with a toast, and no row is added.
        assertEquals(own, last(chat, 1).get(0));
    }

    /** The chat with the agent taking the user as soon as they ask (the add button shows), the agent's greeting in. */
    private void agentChat() {
        chat = Screens.chat("alice", "default");
        agent(chat);
    }

    private void agent(ChatActivity2 chat) {
        server.chat().agentTake();
        Screens.tap("转人工");
        waitFor(() -> "客服小王为您服务".equals(last(chat, 1).get(0).getContent())); // the message poll runs on a thread
        // The add button shows once the agent has accepted.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cs_chat_add).getVisibility());
    }

    private static String title(ChatActivity2 chat) {
        return Screens.texts(chat.findViewById(R.id.cs_chat_title));
    }

    /** The user's messages of the current chat as the server holds them (what a resumed chat would fetch). */
    private String transcript() throws IOException {
        // Logs in again to learn the current chat's GUID, then fetches all its messages, orders
        // and pictures included, as one string.
        String guid = post("ChatLogin", "{\"groupCode\":\"default\"}").getJSONObject("LivechatRsp").getString("GUID");
        return post("GetClientAllMessage", "{\"GUID\":\"" + guid + "\",\"IsCanGetOrderOrImg\":true}").getString("Messages");
    }

    private JSONObject post(String method, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/restapi/soa2/11083/" + method + ".json").openConnection();
        // The server knows the caller by this header, alice's user id.
        connection.setRequestProperty("auth", server.userIdByName("alice"));
        connection.setDoOutput(true);
        // Because of setDoOutput(true), writing the body turns the request into a POST.
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws an IOException on an HTTP error status, which fails the test.
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static List<ChatMsgEntity> rows(ChatActivity2 chat) {
        ListView list = chat.findViewById(R.id.cs_chat_list);
        List<ChatMsgEntity> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only items that are ChatMsgEntity are kept.
            if (list.getAdapter().getItem(i) instanceof ChatMsgEntity) {
                rows.add((ChatMsgEntity) list.getAdapter().getItem(i));
            }
        }
        return rows;
    }

    private static List<ChatMsgEntity> last(ChatActivity2 chat, int count) {
        List<ChatMsgEntity> rows = rows(chat);
        // A view of the newest count rows, oldest first; asking for more rows than exist throws.
        return rows.subList(rows.size() - count, rows.size());
    }

    /** The view with this id in the row shown for the entity (scrolled to). */
    private static View rowView(ChatActivity2 chat, ChatMsgEntity row, int id) {
        Screens.settle(100);
        ListView list = chat.findViewById(R.id.cs_chat_list);
        int position = 0;
        // Matches by identity, not equals.
        while (list.getAdapter().getItem(position) != row) {
            position++;
        }
        // Selecting the position and then measuring and laying out the list at its current size
        // makes the row a child; its child index is the position minus the first visible one.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    /** Taps the row's picture and opens the activity the chat starts. */
    private static ImageBrowserActivity browse(ChatActivity2 chat, ChatMsgEntity row) {
        rowView(chat, row, R.id.cs_chat_picture).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), started.getComponent().getClassName());
        // Builds the browser from the intent the chat started, so it reads the same extras.
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, started).setup().get();
        Screens.settle(500);
        return browser;
    }

    /** The screen goes to the background and comes back, as after the H5 order page. */
    private static void resume(ChatActivity2 chat) {
        // Pausing and resuming makes the chat read H5Global.h5WebViewCallbackString.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(chat);
        instrumentation.callActivityOnResume(chat);
    }

    /** Uploads run on a thread of their own: lets the main looper run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock deadline; each round settles the looper with 50 and sleeps 10 ms, and
        // an interrupt is rethrown unchecked so callers need no throws clause.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Screens.settle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String png(int width, int height) throws IOException {
        File file = File.createTempFile("cs-", ".png");
        file.deleteOnExit();
        // A black RGB PNG of the given size in a temp file deleted on exit; its path is what the
        // picker is handed.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }
}

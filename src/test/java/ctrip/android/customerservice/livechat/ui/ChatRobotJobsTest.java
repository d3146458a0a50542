/*
 * Drives ChatActivity2 through the Screens helper against a stub CustomerServiceServer that is
 * started before each test and stopped after it. Screens opens chats, taps visible text, clicks by
 * id, runs the main looper with settle, and keeps a printed log of bus calls and H5 opens. Each
 * test reads the chat's adapter rows through row(), and reads the title and list through
 * Screens.texts. ask() types a question and presses send. pullAtTop() puts the list at its first
 * row before pulling, so the pull loads history.
 */
package ctrip.android.customerservice.livechat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;
import ctrip.android.customerservice.livechat.entity.ChatMsgEntity;
import ctrip.business.login.CtripLoginManager;
import stubs.server.CustomerServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live chat's robot part, opened through the bus: sign-in, resume, questions, options, links, history, loading layout. */
@RunWith(RobolectricTestRunner.class)
public class ChatRobotJobsTest {
    /**
     * Kept so tests can look up user ids by name and play the agent's side of a chat through
     * chat().agentTake().
     */
    private CustomerServiceServer server;

    @Before
    public void setUp() {
        // Each test gets a server started here and stopped in tearDown, so it sees only the chats
        // and users that server starts with.
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    @Test
    public void aGuestIsSentToSignInAndTheChatLogsInWithTheGreetingOnceSignedIn() {
        // A null user opens the chat as a guest; the chat asks for sign-in and adds no rows until
        // the login broadcast arrives.
        ChatActivity2 chat = Screens.chat(null, "hotel");
        assertTrue(Screens.printed().contains("login: requested\n"));
        assertEquals(0, chat.chatAdapter.getCount());

        CtripLoginManager.login(server.userIdByName("alice"));
        // Signing in alone does not wake the waiting chat; the broadcast with this action does,
        // and settle then runs the requests it starts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
        Screens.settle(1000);
        assertEquals(View.GONE, chat.loadingLayout.getVisibility());
        assertEquals("在线客服\n机器人游游\n", Screens.texts(chat.titleView));
        // Row 0 is always the history-pull hint, so the first server answer lands at row 1.
        assertEquals("下拉查看历史聊天记录", row(chat, 0).getContent());
        assertEquals("您好，alice！我是机器人游游，请问有什么可以帮您？", row(chat, 1).getContent());
        assertEquals(2, chat.chatAdapter.getCount()); // the hotel group asks for no opening menu
    }

    @Test
    public void aChatStillWithAnAgentResumesWithItsTranscript() {
        ChatActivity2 first = Screens.chat("alice", "default");
        Screens.tap("转人工");
        server.chat().agentTake();
        // Finishing the first chat makes the second one start fresh, so it can rebuild only from
        // what the server still holds.
        first.finish();

        ChatActivity2 chat = Screens.chat("alice", "default");
        // The title's three texts are the service name, the agent's name and the end button.
        assertEquals("在线客服\n小王\n结束\n", Screens.texts(chat.titleView));
        assertEquals("客服小王为您服务", row(chat, 1).getContent());
        // Only the hint and the agent's joining row are shown; the robot greeting is not added for
        // a chat that resumes with an agent.
        assertEquals(2, chat.chatAdapter.getCount());
    }

    @Test
    public void aResumedQueueIsTakenByTheAgentWithoutATransferRowToRewrite() throws InterruptedException {
        ChatActivity2 first = Screens.chat("alice", "default");
        Screens.tap("转人工");
        first.finish();
        // Clearing the handler stops the finished chat's pending poll from running while the next
        // chat is open.
        first.sendMessageHandler.removeCallbacksAndMessages(null); // its queue poll outlives it

        ChatActivity2 chat = Screens.chat("alice", "default");
        Thread.sleep(100); // the resumed queue's first poll asks from a thread of its own; its "123" sets the title
        Screens.settle(0);
        assertEquals("在线客服\n转人工中...\n排队中\n", Screens.texts(chat.titleView));
        server.chat().agentTake();
        Screens.settle(3000); // the queue poll's next tick asks from a thread of its own
        // The poll answers off the main thread, so this loop waits up to 100 rounds of 20 ms
        // (about 2 s), and each settle(0) runs whatever the answer posted.
        for (int i = 0; i < 100 && !Screens.texts(chat.titleView).endsWith("结束\n"); i++) {
            Thread.sleep(20);
            Screens.settle(0);
        }
        assertTrue(Screens.texts(chat.titleView).endsWith("结束\n"));
        // Row 0 is still the hint, so taking the queue inserted no transfer row above it.
        assertEquals("下拉查看历史聊天记录", row(chat, 0).getContent());
    }

    @Test
    public void aTypedQuestionGetsTheRobotsAnswerAsTextOrWithOptionsAndAnEmptyOneTheToast() {
        ChatActivity2 chat = Screens.chat("alice", "hotel");
        // With an empty input, send only shows the toast; the count stays at the hint plus
        // greeting.
        Screens.click(R.id.cs_chat_send);
        assertEquals("请输入发送消息!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, chat.chatAdapter.getCount());

        ask("退票手续费");
        ask("酒店取消");
        assertEquals("退票手续费", row(chat, 2).getContent());
        // The cast unboxes the Integer that getStatus returns; the user's own question row carries
        // status 1.
        assertEquals(1, (int) row(chat, 2).getStatus());
        assertEquals("退票手续费按航空公司规定收取，起飞前越早退票手续费越低，具体以订单页面显示为准。", row(chat, 3).getContent());
        // Rows run hint, greeting, question 1, answer 1, question 2, answer 2, so row 3 is the
        // plain-text answer (type 0) and row 5 is the answer with options (type 8).
        assertEquals(0, (int) row(chat, 3).getMsgType());
        assertEquals(8, (int) row(chat, 5).getMsgType());
        // The list text ends with the second question, its answer, its hint line and its two
        // options, including the transfer option.
        assertTrue(Screens.texts(chat.chatListView).endsWith("酒店取消\n酒店订单在免费取消期限内可以直接在订单页取消。\n"
                + "免费取消期限以订单页显示为准\n查看取消政策\n转人工服务\n"));
    }

    @Test
    public void theOpeningMenuShowsWhenTheLoginAnswerAsksForIt() {
        // The default group's login answer asks for the opening menu, which the hotel group's
        // answer does not.
        ChatActivity2 chat = Screens.chat("alice", "default");
        assertTrue(Screens.texts(chat.chatListView).endsWith("您好，猜您想问以下问题：\n机票如何退票？\n如何改签？\n如何开发票？\n"
                + "酒店订单可以取消吗？\n客服电话是多少？\n"));
    }

    @Test
    public void anOptionIsAskedByItsTextALinkItemOpensItsPageAndThePhoneItemDials() {
        ChatActivity2 chat = Screens.chat("alice", "default");
        // Tapping an option sends its own text as a question, so it appears at row 3 (after the
        // hint, the greeting and the menu) and the robot's answer appears at row 4.
        Screens.tap("机票如何退票？");
        assertEquals("机票如何退票？", row(chat, 3).getContent());
        assertEquals("您可以在“我的订单”中找到机票订单，点击“退票”提交申请。您可能还想了解：", row(chat, 4).getContent());

        Screens.tap("查看退票规则");
        assertTrue(Screens.printed().contains("H5 open: /webapp/flight/refund/rules\n"));
        ask("电话");
        Screens.tap("电话咨询");
        // The phone item first asks the bus for the channel number, then calls goCall with null
        // for the other three arguments.
        assertTrue(Screens.printed().contains("bus: call/getChannelNumber []\nbus: call/goCall [ChatActivity2, null, null, null]\n"));
    }

    @Test
    public void aLinkInABubbleOpensItsPage() {
        Screens.chat("alice", "hotel");
        ask("发票");
        Screens.tap("行程结束后可在订单详情页开具发票，电子发票会发送到您的邮箱。");
        assertTrue(Screens.printed().contains("H5 open: /webapp/invoice/index\n"));
    }

    @Test
    public void pullingLoadsTheHistoryInPagesOf30ThenTheEndMarker() {
        // Before the pull the list holds only the hint and the greeting.
        ChatActivity2 chat = Screens.chat("alice", "hotel"); // 32 stored messages of an earlier chat
        pullAtTop(chat);
        assertEquals("下拉查看历史聊天记录", row(chat, 0).getContent());
        assertEquals("退票手续费怎么算？", row(chat, 1).getContent()); // her second question, the oldest of page 1
        assertTrue(row(chat, 30).getHistoryRecode());
        assertEquals(7, (int) row(chat, 31).getMsgType());
        assertEquals("以上是历史聊天记录", row(chat, 31).getContent());
        // 1 hint + 30 history rows + 1 end marker + greeting = 33; the marker sits at row 31, just
        // below the 30 history rows.
        assertEquals(33, chat.chatAdapter.getCount());

        pullAtTop(chat);
        // The second pull adds the 2 stored messages that are left: 33 + 2 = 35.
        assertEquals(35, chat.chatAdapter.getCount());
        assertEquals("机票如何退票？", row(chat, 1).getContent());
        pullAtTop(chat);
        // A third pull adds no rows; it only changes the hint's text in row 0.
        assertEquals("没有更多聊天记录了", row(chat, 0).getContent());
        assertEquals(35, chat.chatAdapter.getCount());
    }

    @Test
    public void whenTheServerRefusesTheLoadingLayoutDialsAndRetries() throws Exception {
        // The server refuses this group, so the loading layout stays up and the error dialog
        // opens.
        ChatActivity2 chat = Screens.chat("alice", "visa"); // a closed group
        assertEquals(View.VISIBLE, chat.loadingLayout.getVisibility());
        assertEquals("网络不给力，请检查网络设置", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Screens.tap("拨打电话");
        // Unlike the phone item's call, this goCall passes an empty string as its last argument.
        assertTrue(Screens.printed().contains("bus: call/getChannelNumber []\nbus: call/goCall [ChatActivity2, null, null, ]\n"));

        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data/chat.json")), StandardCharsets.UTF_8);
        // The server restarts with the stub data's closed flag turned off, and alice signs in
        // again against it, so the retry is accepted.
        Screens.startServer("chat.json", data.replace("\"closed\": true", "\"closed\": false"));
        Screens.login("alice");
        // The retry reruns the chat's login request, and an accepted answer hides the loading
        // layout and adds the greeting.
        Screens.tap("重试");
        assertEquals(View.GONE, chat.loadingLayout.getVisibility());
        assertEquals("您好，alice！我是机器人游游，请问有什么可以帮您？", row(chat, 1).getContent());
    }

    private static void ask(String question) {
        ((EditText) Screens.find(R.id.cs_chat_input)).setText(question);
        Screens.click(R.id.cs_chat_send);
    }

    /**
     * The pull only loads history when the list is at its first row, so the list is scrolled there
     * and given 100 ms first; the 1000 ms settle lets the history answer arrive.
     */
    private static void pullAtTop(ChatActivity2 chat) {
        chat.chatListView.setSelection(0);
        Screens.settle(100);
        Screens.pull(chat.chatListView);
        Screens.settle(1000);
    }

    private static ChatMsgEntity row(ChatActivity2 chat, int index) {
        // Reads the adapter directly, so rows that are not laid out can be checked too.
        return chat.chatAdapter.getItemAt(index);
    }
}

/*
 * Drives the live chat screen end to end against a local server whose chat console acts as the
 * agent. Assertions read the title view's texts, the adapter's rows and the console lines the
 * server prints. Each test opens alice's chat in the default group through Screens.chat and
 * triggers agent actions through server.chat(). It then waits with until or pass, which sleep
 * briefly and settle the main looper in turns so that poll threads can answer. setUp resets the
 * static fallbackMode and the LocalPaths flag and starts a server; tearDown restores
 * cs.server.hours and stops it, so no state leaks between tests.
 */
package ctrip.android.customerservice.livechat.ui;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;
import ctrip.android.customerservice.livechat.config.LocalPaths;
import ctrip.android.customerservice.livechat.entity.ChatMsgEntity;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.NetworkStateUtil;
import stubs.server.CustomerServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The live chat with a human agent, opened through the bus, the server's console playing the agent: queue, messages,
 * idle close, end, rating, leaving, the end of working hours (jobs 1-7), then what the chat does on each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAgentTest {
    /**
     * Formatted with 60 and then 30 for the two countdown warnings; the trailing newline in the
     * shown row is added by the chat, not by this text.
     */
    private static final String WARNING = "请问您还有问题需要咨询吗？如没有问题，人工客服将在 %d 秒后自动退出。";
    private CustomerServiceServer server;
    /**
     * The cs.server.hours value from before the test, so tearDown can put it back; null means it
     * was unset.
     */
    private String hours;

    @Before
    public void setUp() {
        hours = System.getProperty("cs.server.hours");
        ChatActivity2.fallbackMode = false; // as in a fresh process: no chat has ended yet
        new LocalPaths().setFlag(false); // nor has an agent accepted
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        // System.setProperty rejects a null value, so an unset property has to be cleared instead
        // of set.
        if (hours == null) {
            System.clearProperty("cs.server.hours");
        } else {
            System.setProperty("cs.server.hours", hours);
        }
        // Reset after the test too, because the tests here end chats, and the next test class
        // should also start as a fresh process would.
        ChatActivity2.fallbackMode = false;
        Screens.stopServer();
    }

    @Test
    public void aJoinThatFailsOnTheWayLetsTheTitleButtonAskAgain() throws Exception {
        ChatActivity2 chat = Screens.chat("alice", "default");
        // With the network marked unavailable, the first tap fails on the way; the second tap must
        // still reach the queueing title, proving the button was not left disabled.
        NetworkStateUtil.setNetworkAvailable(false);
        Screens.tap("转人工"); // code 1 reaches no server
        NetworkStateUtil.setNetworkAvailable(true);
        Screens.tap("转人工");
        // Screens.texts ends every text with a newline: the header, the state, then the title
        // button's label.
        assertEquals("在线客服\n转人工中...\n排队中\n", title(chat));
    }

    @Test
    public void theTitleButtonQueuesTheUserUntilTheAgentTakesThem() throws Exception {
        ChatActivity2 chat = Screens.chat("alice", "default");
        Screens.tap("转人工");
        assertEquals("在线客服\n转人工中...\n排队中\n", title(chat));
        assertEquals(11, (int) last(chat).getMsgType()); // the transferring row

        server.chat().agentTake(); // the next queue poll (code 5) answers "200"
        // The accept shows as the agent's name in the title, and the title button turns into the
        // end button.
        until(() -> title(chat).equals("在线客服\n小王\n结束\n"));
        assertTrue(Screens.texts(chat.chatListView).endsWith("己为您切换人工客服\n客服小王为您服务\n"));
    }

    @Test
    public void textsGoToTheAgentAndTheAgentsComeBackUntilTheScreenIsClosed() throws Exception {
        ChatActivity2 chat = accepted();
        send("我的订单还没确认");
        assertEquals(1, (int) last(chat).getStatus()); // delivered

        server.chat().agentSay("您好，我帮您查一下");
        until(() -> last(chat).getContent().equals("您好，我帮您查一下"));
        assertEquals("客服", last(chat).getBelongId());
        assertEquals("", last(chat).getMsgTime()); // within half a minute of the last message: no time label

        // Once the screen is closed, a later agent message must add no row: the count taken right
        // after close stays the same through ten seconds of polling.
        close(chat);
        int rows = chat.chatAdapter.getCount();
        server.chat().agentSay("还在吗？");
        pass(10);
        assertEquals(rows, chat.chatAdapter.getCount());
    }

    @Test
    public void afterTheIdleNoticeTheChatWarnsTwiceThenClosesItself() throws Exception {
        ChatActivity2 chat = accepted();
        server.chat().agentIdle(); // type 45
        // The idle notice starts the countdown at 60; the same text goes to the agent console as a
        // sleepwarning line.
        until(() -> last(chat).getContent().equals(String.format(WARNING, 60) + "\n"));
        assertTrue(Screens.printed().contains("agent console: alice sleepwarning " + String.format(WARNING, 60) + "\n"));

        // 31 s of real time covers the 30 s between the 60 and 30 warnings with a second to spare;
        // settle then delivers the second warning.
        Thread.sleep(31000); // the countdown is a timer of its own, in real time
        Screens.settle(500);
        assertEquals(String.format(WARNING, 30) + "\n", last(chat).getContent());
        assertTrue(Screens.printed().contains("agent console: alice sleepwarning " + String.format(WARNING, 30) + "\n"));
        server.chat().agentSay("请问还在吗？"); // half a minute after the agent's last message: with its time label
        until(() -> last(chat).getContent().equals("请问还在吗？"));
        // A time label is three two-digit groups separated by colons.
        assertTrue(last(chat).getMsgTime().matches("\\d\\d:\\d\\d:\\d\\d"));

        // Another 30 s of real time lets the countdown run out, after which the chat closes itself
        // and tells the console.
        Thread.sleep(30000);
        until(() -> last(chat).getMsgType() == 6); // closed (code 3), "400": the rating card
        assertTrue(Screens.printed().contains("agent console: alice closeChat \n"));
        // Only the title's first two texts are checked: back to the robot.
        assertTrue(title(chat).startsWith("在线客服\n机器人游游\n"));
    }

    @Test
    public void endingFromTheLeavePopupOrTheTitleButtonReturnsToTheRobotAndAsksForARating() throws Exception {
        ChatActivity2 chat = accepted();
        back();
        Screens.click(R.id.xlistview_footer_content); // the popup's first button, 结束会话
        assertTrue(Screens.printed().contains("agent console: alice closeChat \n"));
        assertTrue(title(chat).startsWith("在线客服\n机器人游游\n"));
        assertEquals(6, (int) last(chat).getMsgType());
        // The exit notice sits directly above the rating card.
        assertEquals("己为您退出人工客服", row(chat, 1).getContent());
        assertEquals(4, last(chat).getContentList().size()); // the reasons of the server

        send("转人工"); // the robot's transfer marker; after an ended chat: ChatReLogin, then code 2
        assertEquals("在线客服\n转人工中...\n排队中\n", title(chat));
        server.chat().agentTake();
        until(() -> title(chat).equals("在线客服\n小王\n结束\n")); // the message poll has brought the agent
        // The end button must end the chat the same way the leave popup did, so the same
        // assertions follow.
        Screens.tap("结束");
        assertTrue(title(chat).startsWith("在线客服\n机器人游游\n"));
        assertEquals(6, (int) last(chat).getMsgType());
        assertEquals("己为您退出人工客服", row(chat, 1).getContent());
    }

    @Test
    public void theRatingCardSendsStarsReasonsAndRemarkAndLocksOnceSaved() throws Exception {
        ChatActivity2 chat = accepted();
        // Ending opens the rating card; two stars bring up the complaint area with the server's
        // reasons.
        Screens.tap("结束");
        ((RatingBar) Screens.find(R.id.cs_rating_bar)).setRating(2);
        assertEquals(View.VISIBLE, Screens.find(R.id.cs_rating_complaint_area).getVisibility());
        Screens.tap("回复速度慢");
        ((EditText) Screens.find(R.id.cs_rating_remark)).setText("等了很久");
        Screens.click(R.id.cs_rating_submit);

        assertEquals("感谢您的评分，我们会继续努力！", ShadowToast.getTextOfLatestToast());
        // The console line holds the user, an id, a letter for the stars (2 stars print "d", 1
        // star prints "e" in the odd-reason test), then the chosen reasons and the remark, each
        // after '|'.
        assertTrue(Screens.printed().contains("agent console: alice rated A1001 d |回复速度慢|等了很久\n"));
        // Once the rating is saved, the submit button, the stars and the remark are all locked.
        assertFalse(Screens.find(R.id.cs_rating_submit).isEnabled());
        assertTrue(((RatingBar) Screens.find(R.id.cs_rating_bar)).isIndicator());
        assertFalse(Screens.find(R.id.cs_rating_remark).isEnabled());
    }

    @Test
    public void backInAnAgentChatTakenFromTheQueueOffersToLeaveWhichTellsTheAgentAndClosesTheScreen() throws Exception {
        ChatActivity2 chat = Screens.chat("alice", "default");
        Screens.tap("转人工");
        server.chat().agentTake(); // the next queue poll (code 5) answers "200"
        until(() -> title(chat).equals("在线客服\n小王\n结束\n"));
        back();
        // The top window's texts are the popup's two buttons: end and leave.
        assertEquals("结束会话\n离开\n", Screens.texts(Screens.top()));
        Screens.tap("离开");
        assertTrue(Screens.printed().contains("agent console: alice userLeave 客人离开当前活动~\n"));
        assertEquals("由于访客太多，游游最多等您3分钟~", ShadowToast.getTextOfLatestToast());
        // Leaving finishes the screen instead of returning to the robot.
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theEndOfWorkingHoursInAnAgentChatAsksTheRobotWithoutCrashing() throws Exception {
        ChatActivity2 chat = accepted();
        System.setProperty("cs.server.hours", "0-0"); // the next message poll brings "notWorktime"
        // msgType 8 is the robot's out-of-hours answer; the text of its first list item is checked
        // verbatim.
        until(() -> last(chat).getMsgType() == 8);
        assertTrue(last(chat).getContent().contains("非工作时间"));
        assertEquals("((lydh))电话咨询", last(chat).getContentList().get(0).getItemText());
        assertEquals("转人工", row(chat, 1).getContent());
        assertEquals(1, (int) row(chat, 1).getStatus()); // the robot's answer marks the asked row
        // Only two texts remain in the title: the button is gone after the agent chat ends this
        // way.
        assertEquals("在线客服\n小王\n", title(chat)); // no title button
    }

    @Test
    public void outsideWorkingHoursTheJoinIsAnsweredWithTheServersTextAndTheRobotKeepsTheChat() throws Exception {
        ChatActivity2 chat = Screens.chat("alice", "default");
        System.setProperty("cs.server.hours", "0-0");
        Screens.tap("转人工");
        // The join is refused with a type 4 row holding the server's text, and the chat stays with
        // the robot.
        assertEquals(4, (int) last(chat).getMsgType());
        assertEquals("人工客服的服务时间为每天0-0点，现在是非工作时间，您可以先咨询机器人游游。", last(chat).getContent());

        send("转人工"); // out of hours now, the robot's transfer marker gets the out-of-hours answer
        assertEquals(8, (int) last(chat).getMsgType());
        assertTrue(last(chat).getContent().contains("非工作时间"));
    }

    @Test
    public void aQueueTheAgentEndsShowsItsEndAndTheNextJoinIsRetriedAfterError() throws Exception {
        ChatActivity2 chat = Screens.chat("alice", "default");
        Screens.tap("转人工");
        server.chat().agentEnd();
        // The wait uses "排队终止".equals(...), so a null content in the last row cannot throw.
        until(() -> "排队终止".equals(last(chat).getContent())); // the queue poll's "exit"

        send("你们好"); // back with the robot, which offers the transfer option
        Screens.tap("转人工服务"); // code 1 on the ended chat answers "error"; code 2 joins again
        assertEquals("在线客服\n转人工中...\n排队中\n", title(chat));
        server.chat().agentTake();
        until(() -> title(chat).equals("在线客服\n小王\n结束\n"));
    }

    @Test
    public void theAgentEndingTheChatReturnsToTheRobotAndAsksForARating() throws Exception {
        ChatActivity2 chat = accepted();
        server.chat().agentEnd(); // type 400
        until(() -> last(chat).getMsgType() == 6);
        assertTrue(title(chat).startsWith("在线客服\n机器人游游\n"));

        send("我要投诉");
        Screens.tap("很抱歉给您带来不好的体验，点此联系人工客服"); // its gotoservice(3) link: ChatReLogin, then code 2
        assertEquals("在线客服\n转人工中...\n排队中\n", title(chat));
    }

    @Test
    public void aTextTheServerNoLongerTakesFailsAndTheChatGoesBackToTheRobot() throws Exception {
        ChatActivity2 chat = accepted();
        server.chat().agentEnd(); // before the next message poll tells the screen
        send("还有一个问题");
        // sent looks the row up by its content because notice rows may be added after it; status 2
        // means failed.
        assertEquals(2, (int) sent(chat, "还有一个问题").getStatus()); // "404": failed
        assertTrue(title(chat).startsWith("在线客服\n机器人游游\n"));

        send("退款多久到账？");
        // The robot's answer is checked right after send, without until, as the last row.
        assertEquals("退款审核通过后3-7个工作日原路退回。", last(chat).getContent());
    }

    @Test
    public void theAgentMovingTheChatToAnotherGroupJoinsThatGroupsQueueOrTellsWhenItRefuses() throws Exception {
        ChatActivity2 chat = accepted();
        server.chat().agentTransfer("flight"); // GotoOtherGroup "flight:2": ChatReLogin, then code 2
        until(() -> title(chat).equals("在线客服\n转人工中...\n排队中\n"));
        server.chat().agentTake();
        // The other group's agent has another name, so the title tells the two accepts apart.
        until(() -> title(chat).equals("在线客服\n小李\n结束\n"));

        server.chat().agentTransfer("visa"); // a group that takes no chats: the login again fails
        until(() -> "再次转人工失败~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOddLastReasonHasARowOfItsOwn() throws Exception {
        // The relative path resolves against the working directory the tests run in.
        String chatJson = new String(Files.readAllBytes(Paths.get("stubs/server/data/chat.json")), StandardCharsets.UTF_8);
        // Removing one reason leaves three, an odd count, so the last reason sits alone on its
        // row; tapping it must still select it.
        server = Screens.startServer("chat.json", chatJson.replace(", \"业务不熟练\"", "")); // three reasons
        accepted();
        Screens.tap("结束");
        ((RatingBar) Screens.find(R.id.cs_rating_bar)).setRating(1);
        Screens.tap("服务态度不好");
        Screens.click(R.id.cs_rating_submit);
        assertTrue(Screens.printed().contains("agent console: alice rated A1001 e |服务态度不好"));
    }

    @Test
    public void aRatingTheServerRefusesOrCannotGetLeavesTheCardOpen() throws Exception {
        accepted();
        Screens.tap("结束");
        // A new server no longer knows the chat; alice is logged in again so the submit reaches it
        // and gets its refusal.
        server = Screens.startServer(); // a server that knows the chat no more
        CtripLoginManager.login(server.userIdByName("alice"));
        Screens.click(R.id.cs_rating_submit);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());

        // With no server the request fails on the network and gives the other toast; the button
        // stays enabled after both failures so the user can try again.
        Screens.stopServer();
        Screens.click(R.id.cs_rating_submit);
        assertEquals("网络异常提交失败~", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.find(R.id.cs_rating_submit).isEnabled());
    }

    @Test
    public void backWhileQueuedStopsThePollsBeforeTheScreenIsDestroyed() throws Exception {
        ChatActivity2 chat = Screens.chat("alice", "default");
        Screens.tap("转人工");
        Thread.sleep(100); // the queue poll's first tick asks from a thread of its own: its answer comes back first
        Screens.settle(0);
        back(); // the system destroys the finished screen a moment later
        server.chat().agentTake();
        // pass(4) spans more than one 3-second poll tick after the take, yet the title must still
        // show queueing: no poll picked the take up.
        pass(4);
        close(chat);
        assertEquals("在线客服\n转人工中...\n排队中\n", title(chat));
    }

    @Test
    public void closingTheScreenWhileQueuedStopsAskingForTheQueue() throws Exception {
        ChatActivity2 chat = Screens.chat("alice", "default");
        Screens.tap("转人工");
        // Closing alone must stop the queue polls: ten seconds later the title is still queueing
        // although the agent has taken the chat.
        close(chat);
        server.chat().agentTake();
        pass(10);
        assertEquals("在线客服\n转人工中...\n排队中\n", title(chat));
    }

    /** Alice's chat in the default group, which the agent takes as soon as she asks: code 1 answers "200". */
    private ChatActivity2 accepted() throws InterruptedException {
        ChatActivity2 chat = Screens.chat("alice", "default");
        server.chat().agentTake();
        Screens.tap("转人工");
        // Ready once the title shows the agent's name and the end button.
        until(() -> title(chat).equals("在线客服\n小王\n结束\n"));
        return chat;
    }

    private static String title(ChatActivity2 chat) {
        return Screens.texts(chat.titleView);
    }

    /** The row this many rows above the last one. */
    private static ChatMsgEntity row(ChatActivity2 chat, int above) {
        return chat.chatAdapter.getItemAt(chat.chatAdapter.getCount() - 1 - above);
    }

    private static ChatMsgEntity last(ChatActivity2 chat) {
        return row(chat, 0);
    }

    private static ChatMsgEntity sent(ChatActivity2 chat, String text) {
        // Searches from the newest row back and fails the test with an AssertionError if no row
        // has that text.
        for (int i = chat.chatAdapter.getCount() - 1; i > 0; i--) {
            if (text.equals(chat.chatAdapter.getItemAt(i).getContent())) {
                return chat.chatAdapter.getItemAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void send(String text) {
        ((EditText) Screens.find(R.id.cs_chat_input)).setText(text);
        Screens.click(R.id.cs_chat_send);
    }

    private static void back() {
        // A down and up pair with one timestamp is a full back press; settle(500) then runs what
        // it posted, such as the leave popup.
        long now = SystemClock.uptimeMillis();
        Screens.top().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        Screens.top().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        Screens.settle(500);
    }

    /** The screen finishes and the system destroys it; then the polls' requests already on their way come back. */
    private static void close(ChatActivity2 chat) throws InterruptedException {
        // After finish, calls pause, stop and destroy in the order the system would, so the
        // screen's own teardown runs.
        chat.finish();
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(chat);
        instrumentation.callActivityOnStop(chat);
        instrumentation.callActivityOnDestroy(chat);
        // 100 ms of real time lets requests already sent from poll threads answer; settle(0) then
        // delivers their results to the destroyed screen, which the tests check does not change
        // it.
        Thread.sleep(100);
        Screens.settle(0);
    }

    /** Lets time pass until shown holds: each tick of the 3-s polls asks from a thread of its own. */
    private static void until(BooleanSupplier shown) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep and settle(100), about 2 s of real sleep; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            Screens.settle(100);
        }
        assertTrue(shown.getAsBoolean());
    }

    private static void pass(int seconds) throws InterruptedException {
        // seconds * 10 rounds of a 10 ms sleep and settle(100): pass(10) makes 100 rounds, letting
        // poll threads answer between settles.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(10);
            Screens.settle(100);
        }
    }
}

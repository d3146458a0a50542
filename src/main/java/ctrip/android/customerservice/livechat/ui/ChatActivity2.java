/*
 * Runs a support chat screen in which a robot answers first and the user can be handed to a human
 * agent, with a waiting queue in between. A login request sent from loadHistory returns to
 * initHandler, which stores the session ids and picks the starting state. After that, every send,
 * poll, upload and rating request replies on a main-thread Handler: what 0 carries a body, -1
 * reports a failure, arg1 names the request and arg2 is the adapter row to mark. The static
 * chatState (0 robot, 1 agent, 2 queue) decides where text goes and which of the two
 * self-rescheduling 3 s polls reaches the network, and it changes only through setChatState. Agent
 * messages are matched against the shared sessionMsgIndex, time labels depend on lastMessageTime,
 * and a 30 s Timer warns twice and then closes an idle agent chat.
 */
package ctrip.android.customerservice.livechat.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.customerservice.R;
import ctrip.android.customerservice.livechat.adapter.BaseListAdapter;
import ctrip.android.customerservice.livechat.adapter.MessageChatAdapter;
import ctrip.android.customerservice.livechat.base.ChatActivityBase;
import ctrip.android.customerservice.livechat.common.ChatUbtLogger;
import ctrip.android.customerservice.livechat.common.DateUtil2;
import ctrip.android.customerservice.livechat.common.ImageUploader;
import ctrip.android.customerservice.livechat.common.JsonParser;
import ctrip.android.customerservice.livechat.common.NetworkChatRequests;
import ctrip.android.customerservice.livechat.common.NetworkOrderRequests;
import ctrip.android.customerservice.livechat.common.StringHelper;
import ctrip.android.customerservice.livechat.config.LocalPaths;
import ctrip.android.customerservice.livechat.config.ServiceUrls;
import ctrip.android.customerservice.livechat.helper.ChatMessageConverter;
import ctrip.android.customerservice.livechat.helper.OrderConverter;
import ctrip.android.customerservice.livechat.helper.RobotMessageParser;
import ctrip.android.customerservice.livechat.entity.ChatMsgEntity;
import ctrip.android.customerservice.livechat.entity.FirstResponse;
import ctrip.android.customerservice.livechat.entity.GetClientMessageResponse;
import ctrip.android.customerservice.livechat.entity.GetNegativeCommentReasonResponse;
import ctrip.android.customerservice.livechat.entity.LogicEntity.QuestionItem;
import ctrip.android.customerservice.livechat.entity.OrderInfo;
import ctrip.android.customerservice.livechat.entity.RobatDetailResponseText;
import ctrip.android.customerservice.livechat.entity.SaveScoreResponse;
import ctrip.android.customerservice.livechat.entity.SendClientMessageResponse;
import ctrip.android.customerservice.livechat.entity.SendMessageResponse;
import ctrip.android.customerservice.livechat.entity.SendOrderResponseType;
import ctrip.android.customerservice.livechat.entity.UpLoadImgResponseType;
import ctrip.android.customerservice.livechat.entity.adapter.complaint.ComplaintLogic;
import ctrip.android.customerservice.livechat.widget.EmoticonsEditText;
import ctrip.android.customerservice.livechat.widget.QuestionItemRelativeLayout;
import ctrip.android.customerservice.livechat.widget.QuestionItemTextView;
import ctrip.android.customerservice.livechat.widget.ScoreButton;
import ctrip.android.customerservice.livechat.widget.XListView;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.util.H5Global;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides handling clicks, it is the PopupActionListener passed to setListener in onCreate, which
 * receives onFirstAction and onSecondAction. It is also the XListView listener that pages older
 * history in when the list is pulled down.
 */
public class ChatActivity2 extends ChatActivityBase implements View.OnClickListener,
        ChatActivityBase.PopupActionListener,
        XListView.XListViewListener, EventListener {
    private static int sessionStep = 0;
    private static String TAG = "ChatActivity2";
    // 0: robot, 1: human agent, 2: waiting in queue
    private static int chatState = 0;
    /**
     * Page number for the next history request. onCreate sets it to 1, and only page 1 gets the
     * separator row. loadHistoryHandler adds one after every successful page, including empty
     * ones.
     */
    private static Integer historyPage;
    /**
     * Once set, transferToAgent re-logs in through reLogin and joins the queue from
     * reJoinQueueHandler, instead of sending tryJoinQueue directly. It is set when the agent ends
     * a chat, when a close is confirmed with 400, and when the chat moves to another group.
     * Nothing in this class clears it.
     */
    public static boolean fallbackMode = false;
    /**
     * Gate for loadHistory, so that one login request goes out each time the flag is armed.
     * initViews and resetAndLoadHistory arm it, and loadHistory disarms it before sending. Later
     * login broadcasts therefore do nothing until it is armed again.
     */
    private static boolean historyLoadPending = false;
    /**
     * Lets the activity-result path load at most once. It is cleared on first use there and
     * nothing in this class sets it back. Because it is static, it stays cleared for later screens
     * while the class is loaded.
     */
    private static boolean loginPending = true;
    private static Integer pendingCount = 0;
    /**
     * Prevents overlapping history requests. onRefresh clears it before sending, and
     * loadHistoryHandler sets it back after it handles a reply with a body or a failure.
     */
    private static boolean canLoadMore = true;
    /**
     * Adapter count taken just after the transfer placeholder row is added, so the placeholder
     * sits at this value minus one. updateMessageType rewrites that row once an agent accepts.
     * initHandler sets it to null when a session resumes in the queue, and updateMessageType then
     * only logs.
     */
    private static Integer transferStartIndex = 0;

    private static Long lastSyncTime = 0L;
    /**
     * Epoch milliseconds of the last shown message. Each new row passes it to
     * DateUtil2.formatTimeIfGap together with the new time, then overwrites it. A value of 0 means
     * nothing has been shown yet; addRobotMessage and addImageMessage then stamp the full date and
     * time instead. loadHistory resets it to 0.
     */
    private static Long lastMessageTime = 0L;
    /**
     * Cleared by a notWorktime reply or poll message and by login step -5; loadHistory sets it
     * back. While it is false, transferToAgent adds no placeholder row, and a robot transfer
     * marker is replaced by the fixed out-of-hours reply.
     */
    private static boolean inWorkTime = true;
    private static boolean hasPendingReply = false;
    /**
     * Set when part 2 of the login app parameters is "1". The title button is then visible only
     * during a transfer: transferToAgent shows it, and closing the agent chat hides it again.
     */
    private static boolean transferButtonHidden = false;
    static private Integer counterAm = 0;
    static private Integer queueWaitCount = 0;
    static private Integer counterAo = 0;
    /**
     * Parent text of the last tapped question item. robotHandler hands it to
     * RobotMessageParser.parseRobotReply when parsing the answer. It is cleared before the
     * initial-question and root-menu requests.
     */
    private static String lastQuestionParent = "";
    String belongId = "";

    /**
     * Idle countdown Timer, null whenever no countdown runs. Its task runs on the Timer thread, so
     * every UI change it causes goes through runOnUiThread.
     */
    Timer sleepTimer;
    private Button sendButton;
    private Button addButton;
    private LinearLayout extraPanel;
    private LinearLayout morePanel;
    private PopupWindow menuPopup;
    private TextView albumText;
    private TextView cameraText;
    private TextView orderText;
    private RelativeLayout copyItem;
    private RelativeLayout forwardItem;
    /**
     * Row that was long-pressed; the popup's copy and forward items act on it.
     */
    private ChatMsgEntity selectedMessage;
    private String groupCode = "";
    private String asFrom = "";
    private String exInfo = "";
    private String version = "";
    private String origin = "";
    private String productId = "";
    private String orderId = "";
    private String pParam = "";
    /**
     * Session ids come from the login reply, and reJoinQueueHandler takes a fresh pair after a
     * re-login. Nearly every request carries them.
     */
    private String clientId;
    private String guid;
    /**
     * Message id of the newest agent message taken into account. It is kept as a string and
     * compared numerically through StringHelper.isNumberLessThan. The message poll sends it with
     * each request. transferToAgent, a group move and a fresh robot or queue session reset it to
     * "0".
     */
    private String sessionMsgIndex;
    /**
     * The score fields are filled when the rating card is submitted. scoreHandler reads them back
     * once the server accepts the score, because the reply itself carries only the result.
     */
    private String scoreCode = "";
    private Integer scoreValue = 5;
    private String negativeReasons = "";
    private String negativeRemark = "";
    private String lastMessageId;
    private Integer appParamFlag = 0;
    private ImagePicker imagePicker = null;
    private LoginReceiver loginReceiver = new LoginReceiver();
    /**
     * Group and domain from the login reply. transferToAgent(String) copies them back before each
     * transfer, so a group set by a GotoOtherGroup message applies only to the transfer started
     * from that message.
     */
    private String defaultGroupCode = "";
    private String domainIndex;
    private String userName = "";
    private String defaultDomainIndex = "";
    /**
     * Views of the rating card last submitted. The submit listener captures them so that
     * scoreHandler can lock that same card when the save succeeds.
     */
    private RatingBar ratingBar;
    private LinearLayout negativeLayout;
    private TextView scoreText;
    private ScoreButton scoreButton;
    private EditText remarkEditText;
    /**
     * Hint row at the top of the list, held while a history page loads. onRefreshStart takes it
     * out, and a successful page drops it because the page brings its own hint.
     * refreshHistoryPlaceholder puts it back after a failure.
     */
    private ChatMsgEntity historyPlaceholder;
    private String question = "";
    private String isShowCall = "";
    /**
     * Question passed in by the caller. When it is set, initHandler posts it as the user's first
     * message and asks the robot for the answer instead of showing the greeting; the root menu is
     * then not requested.
     */
    private String initialQuestion = "";
    /**
     * The title button's meaning follows chatState. In robot mode it starts a transfer with
     * priority -1000, during an agent chat it closes the chat, and while queued it only shows a
     * toast.
     */
    private CtripTitleView.SimpleTitleClickListener titleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onButtonClick(View v) {
            super.onButtonClick(v);
            if (ChatActivity2.chatState == 0) {
                // State 2 is set before the request goes out, so another tap while the join is
                // pending only shows the queue toast.
                setChatState(2);
                transferToAgent("-1000");
            } else if (ChatActivity2.chatState == 1) {
                if (transferButtonHidden) {
                    titleView.setTitleButtonVisibility(View.GONE);
                }
                ChatUbtLogger.logAction("kefu_chat_closechat");
                // The screen returns to robot mode at once. The closeChat request (code 3) gets
                // its reply in sendMessageHandler, where a 400 result adds the exit line and asks
                // for the rating reasons.
                setChatState(0);
                titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
                LogUtil.d("ChatActivity2: \u70b9\u51fb\u9000\u51fa");
                NetworkChatRequests.sendMessage(sendMessageHandler, 3, version, "", groupCode, guid, "closeChat", userName, "", exInfo, "APP", domainIndex, "", clientId);
            } else if (ChatActivity2.chatState == 2) {
                showToast("\u6b63\u5728\u6392\u961f\u4e2d\uff0c\u8bf7\u7a0d\u540e~");
            }
        }

        public void onLogoClick(View v) {
        }
    };
    private String unusedText = "";
    @SuppressLint("HandlerLeak")
    private Handler belongMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ChatMsgEntity entity = (ChatMsgEntity) msg.obj;
                    if (entity.getBelongId().equals(belongId)) {
                        chatAdapter.addItem(null);
                        chatListView.setSelection(chatAdapter.getCount() - 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles one page of history requested by onRefresh. On a good reply the page is converted
     * and inserted above the existing rows. A failure ack or a transport failure puts the held
     * hint row back with the failure text.
     */
    public Handler loadHistoryHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String text = (String) msg.obj;
                    if (text != null) {
                        GetClientMessageResponse allMessageResponse = JsonParser.parseGetClientMessageResponse(text);
                        if (allMessageResponse != null && allMessageResponse.getResponseStatus() != null && !allMessageResponse.getResponseStatus().getAck().equals("Failure")) {
                            historyPlaceholder = null;
                            List<ChatMsgEntity> chatMessageList = ChatMessageConverter.toChatMessages(allMessageResponse, userName);
                            Integer messageCount = chatMessageList.size();
                            Integer existingCount = chatAdapter.getCount();
                            // Worked example: page 1 brings 12 messages. The separator goes on top
                            // of the current rows first. The hint row is then put at index 0 of
                            // the page, 13 rows are prepended, and the list scrolls to position
                            // 12, so the order reads hint, history, separator, current chat.
                            if (historyPage == 1 && messageCount != 0) {
                                // separator between the history and the current conversation
                                ChatMsgEntity separator = new ChatMsgEntity();
                                separator.setContent("\u4ee5\u4e0a\u662f\u5386\u53f2\u804a\u5929\u8bb0\u5f55");
                                separator.setMsgType(7);
                                separator.setStatus(1);
                                chatAdapter.addItemAtTop(separator);
                            }
                            // An empty page ends paging. An end-of-history row replaces the hint,
                            // with different text on the first page than on later ones, and pull
                            // to refresh is switched off.
                            if (messageCount == 0) {
                                if (historyPage == 1) {
                                    ChatMsgEntity endMarker = createSystemEntity("\u6700\u8fd1\u65e0\u804a\u5929\u8bb0\u5f55", 10);
                                    chatMessageList.add(0, endMarker);
                                } else {
                                    ChatMsgEntity endMarker = createSystemEntity("\u6ca1\u6709\u66f4\u591a\u804a\u5929\u8bb0\u5f55\u4e86", 10);
                                    chatMessageList.add(0, endMarker);
                                }
                                chatListView.setPullRefreshEnable(false);
                            } else {
                                ChatMsgEntity placeholder = createSystemEntity("\u4e0b\u62c9\u67e5\u770b\u5386\u53f2\u804a\u5929\u8bb0\u5f55", 10);
                                chatMessageList.add(0, placeholder);
                            }
                            // The count passed is the page plus the one marker row just put at its
                            // head.
                            chatAdapter.prependItems(chatMessageList, messageCount + 1);
                            chatListView.setSelection(messageCount);
                            historyPage += 1;
                        } else {
                            refreshHistoryPlaceholder("\u52a0\u8f7d\u672a\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                        chatListView.stopRefresh();
                        break;
                    }
                    return;

                case -1:
                    chatListView.stopRefresh();
                    refreshHistoryPlaceholder("\u52a0\u8f7d\u672a\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    break;
            }

            // Reopens onRefresh for the next pull.
            canLoadMore = true;
        }
    };
    private Runnable messagePollTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself before checking the state, so the chain keeps ticking
            // every 3 s in any state until removeCallbacks(messagePollTask) or the screen
            // finishes. Only ticks in state 1 reach the network. Every extra post starts another
            // independent chain.
            if (isFinishing()) {
                return;
            }
            messagePollHandler.postDelayed(this, 3000);
            if (chatState == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread. The reply comes back to messagePollHandler,
                        // which advances sessionMsgIndex.
                        NetworkChatRequests.getClientMessage(messagePollHandler, version, "", groupCode, domainIndex, guid, sessionMsgIndex);
                    }
                }).start();
            }
        }
    };
    private Runnable queuePollTask = new Runnable() {
        @Override
        public void run() {
            // Same pattern as the message poll: getQueueInfo (code 5) is polled while the state is
            // 0 or 2. The chain is removed on "200", "exit" or "notWorktime", when the agent ends
            // the chat, or when the user leaves; it ends once the screen finishes.
            if (isFinishing()) {
                return;
            }
            sendMessageHandler.postDelayed(this, 3000);
            if (chatState == 0 || chatState == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NetworkChatRequests.sendMessage(sendMessageHandler, 5, version, "", groupCode, guid, "getQueueInfo", userName, "", exInfo, "APP", domainIndex, "", clientId);
                    }
                }).start();
            }
        }
    };
    /**
     * Reply to sendRobotRequest. arg2 is the adapter row of the user's question. That row is
     * marked delivered before the answer is parsed; a transport failure marks it failed instead.
     */
    private Handler robotRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String robotReply = (String) msg.obj;
                    LogUtil.d("ChatActivity2: RobotRequest: " + robotReply);
                    setMessageStatus(msg.arg2, 1);
                    ChatMsgEntity replyEntity = RobotMessageParser.parseRobotReply(robotReply, "");
                    // A null or empty answer adds no row and only logs; the question row already
                    // counts as delivered.
                    if (replyEntity != null && !replyEntity.getContent().equals("")) {
                        Long currentDate = System.currentTimeMillis();
                        // The time label depends on the gap since lastMessageTime, which then
                        // moves to now.
                        replyEntity.setMsgTime(DateUtil2.formatTimeIfGap(lastMessageTime, currentDate));
                        lastMessageTime = currentDate;
                        LogUtil.d("ChatActivity2: lastMsgTime" + lastMessageTime.toString());
                        LogUtil.d("ChatActivity2: currentDate" + currentDate);
                        // the robot asks to hand the conversation over to a human agent
                        if (replyEntity.getContent().startsWith("(go1to2service3)") && inWorkTime) {
                            replyEntity.setContent(replyEntity.getContent().replace("(go1to2service3)", ""));
                            // In robot mode a transfer starts, and the reply is shown as well with
                            // the marker stripped. In agent or queue mode only a toast appears,
                            // and the return drops the reply.
                            if (chatState == 0) {
                                transferToAgent("-1001");
                            } else if (chatState == 1) {
                                showToast("\u5df1\u63a5\u5165\u4eba\u5de5\u670d\u52a1\u4e2d...");
                                return;
                            } else if (chatState == 2) {
                                showToast("\u5df1\u63a5\u5165\u4eba\u5de5\u670d\u52a1\u6392\u961f\u4e2d...");
                                return;
                            }
                            addMessage(replyEntity, false);
                        } else if (replyEntity.getContent().startsWith("(go1to2service3)") && !inWorkTime) {
                            String text = "\u60a8\u597d\uff0c\u60a8\u7684\u95ee\u9898\u8d85\u51fa\u4e86\u6e38\u6e38\u7684\u77e5\u8bc6\u8303\u56f4\uff0c\u8bf7\u60a8\u6362\u4e2a\u95ee\u6cd5\u63d0\u95ee\u3002\u7531\u4e8e\u73b0\u5728\u662f\u975e\u5de5\u4f5c\u65f6\u95f4\uff0c\u6682\u65e0\u4eba\u5de5\u670d\u52a1\uff0c\u5982\u6709\u7d27\u6025\u4e8b\u5b9c\u8bf7\u81f4\u753524\u5c0f\u65f6\u670d\u52a1\u70ed\u7ebf95000\uff0c\u5546\u65c5\u7528\u6237\u8bf7\u62e8\u6253400-000-0000\u3002";
                            List<QuestionItem> contentList = new ArrayList<>();
                            contentList.add(new QuestionItem("((lydh))\u7535\u8bdd\u54a8\u8be2", 1, ""));
                            replyEntity.setContent(text);
                            replyEntity.setMsgType(8);
                            replyEntity.setContentList(contentList);
                            addMessage(replyEntity, false);
                        } else {
                            addMessage(replyEntity, false);
                        }
                    } else {
                        LogUtil.e("ChatActivity2: \u673a\u5668\u4eba\u6ca1\u6709\u54cd\u5e94~");
                    }
                    break;

                case -1:
                    setMessageStatus(msg.arg2, 2);
                    showToast(" \u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u518d\u8bd5\u8bd5\u5427 ");
                    break;
            }

        }
    };
    /**
     * Reply to the 3 s message poll. Messages are handled in order and dispatched on their type.
     * Several types change the session itself instead of adding a row.
     */
    private Handler messagePollHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String getClientMessage = (String) msg.obj;
                    LogUtil.d("ChatActivity2: " + getClientMessage);
                    GetClientMessageResponse allMessageResponse = JsonParser.parseGetClientMessageResponse(getClientMessage);
                    if (allMessageResponse != null && allMessageResponse.getResponseStatus() != null
                            && !allMessageResponse.getResponseStatus().getAck().equals("Failure")) {
                        // Messages are handled in order, so sessionMsgIndex can move several times
                        // within one reply.
                        for (int i = 0; i < allMessageResponse.getMessages().size(); i++) {
                            LogUtil.d("ChatActivity2  MsgType " + allMessageResponse.getMessages().get(i).getMsgType());
                            Boolean indexIsNewer = true;
                            if (allMessageResponse.getMessages().get(i).getMsgType().equals("GotoOtherGroup")) {
                                // the conversation is moved to another service group
                                stopIdleTimer();
                                setChatState(0);
                                String newGroupInfo = "";
                                // The group text is either a JSON list, whose first entry's text
                                // is used, or plain text. It is then split on ':' into group code
                                // and domain index.
                                if (allMessageResponse.getMessages().get(i).getText().trim().startsWith("{") || allMessageResponse.getMessages().get(i).getText().trim().startsWith("[")) {
                                    List<RobatDetailResponseText> texts = JsonParser.parseRobatDetailTextList(allMessageResponse.getMessages().get(i).getText());
                                    if (texts == null) {
                                        newGroupInfo = "";
                                    } else {
                                        newGroupInfo = texts.get(0).getText();
                                    }
                                } else {
                                    newGroupInfo = allMessageResponse.getMessages().get(i).getText().trim();
                                }
                                groupCode = StringHelper.getSplitPart(newGroupInfo, "\\:", 0);
                                domainIndex = StringHelper.getSplitPart(newGroupInfo, "\\:", 1);
                                sessionMsgIndex = "0";
                                LogUtil.d("ChatActivity2: NewGroupCode:" + groupCode + " DomainIndex:" + domainIndex);
                                // With fallbackMode set, the three-argument transferToAgent
                                // re-logs in with the new group, and reJoinQueueHandler then joins
                                // that group's queue. If both parts are empty, the chat stays in
                                // robot mode.
                                if (!groupCode.equals("") || !domainIndex.equals("")) {
                                    fallbackMode = true;
                                    transferToAgent("", groupCode, domainIndex);
                                }
                            } else if (allMessageResponse.getMessages().get(i).getMsgType().equalsIgnoreCase("notWorktime")) {
                                setChatState(0);
                                inWorkTime = false;
                                // Replays a transfer request to the robot. A user row is added,
                                // and because inWorkTime is now false, a robot transfer marker in
                                // the answer turns into the out-of-hours reply. The row index
                                // passed lets robotRequestHandler mark that row.
                                addUserMessage("\u8f6c\u4eba\u5de5", 0);
                                titleView.setTitleButtonText("");
                                titleView.setTitleButtonVisibility(View.GONE);
                                int questionIndex = chatAdapter.getCount() - 1;
                                sendRobotRequest("\u8f6c\u4eba\u5de5", questionIndex);
                            } else if (allMessageResponse.getMessages().get(i).getMsgType().equalsIgnoreCase("400")) {
                                // the agent ended the conversation
                                LogUtil.d("ChatActivity2 handlerLoadCustomer 400");
                                setChatState(0);
                                titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
                                titleView.setSubTitleText("\u673a\u5668\u4eba\u6e38\u6e38");
                                // Asks for the complaint reasons; negativeCommentHandler adds the
                                // rating card when they arrive.
                                requestComments();
                                fallbackMode = true;
                                try {
                                    stopIdleTimer();
                                    messagePollHandler.removeCallbacks(messagePollTask);
                                    sendMessageHandler.removeCallbacks(queuePollTask);
                                } catch (Exception e) {
                                    LogUtil.e("ChatActivity2: \u5173\u95ed\u5b9a\u65f6\u5668\u5f02\u5e38~" + e.getLocalizedMessage());
                                }
                            } else if (allMessageResponse.getMessages().get(i).getMsgType().equalsIgnoreCase("101")) {
                                // Type 101 shows the first rich-text part as an agent row with no
                                // time label. A message whose id is empty or "0" is shown without
                                // checking. Otherwise it is shown only when its id is past
                                // sessionMsgIndex, which then moves to that id.
                                List<String> robotContent = ChatMessageConverter.parseRichText(allMessageResponse.getMessages().get(i).getText());
                                String text = "";
                                if (robotContent != null) {
                                    text = robotContent.size() > 0 ? robotContent.get(0) : "";
                                }
                                if (!allMessageResponse.getMessages().get(i).getMessageId().trim().equals("") && !allMessageResponse.getMessages().get(i).getMessageId().trim().equals("0")) {
                                    indexIsNewer = StringHelper.isNumberLessThan(sessionMsgIndex, allMessageResponse.getMessages().get(i).getMessageId());
                                    if (indexIsNewer) {
                                        sessionMsgIndex = allMessageResponse.getMessages().get(i).getMessageId();
                                    }
                                    LogUtil.d("ChatActivity2: SessionMsgIndex:" + sessionMsgIndex);
                                }
                                if (indexIsNewer) {
                                    addServiceMessage(text);
                                }
                            } else if (!allMessageResponse.getMessages().get(i).getMsgType().equalsIgnoreCase("servermessage")
                                    && !allMessageResponse.getMessages().get(i).getMsgType().equalsIgnoreCase("100")) {
                                // Type 45 adds no row. A newer id in agent mode moves
                                // sessionMsgIndex and calls startIdleTimer. Because that timer's
                                // first tick runs at once, the first idle warning follows
                                // immediately.
                                if (allMessageResponse.getMessages().get(i).getMsgType().equalsIgnoreCase("45")) {
                                    Boolean compareResult = StringHelper.isNumberLessThan(sessionMsgIndex, allMessageResponse.getMessages().get(i).getMessageId());
                                    if (compareResult && chatState == 1) {
                                        sessionMsgIndex = allMessageResponse.getMessages().get(i).getMessageId();
                                        startIdleTimer();
                                    }
                                } else if (allMessageResponse.getMessages().get(i).getText().equals("")) {
                                    continue;
                                } else {
                                    addServiceMessageFromServer(allMessageResponse.getMessages().get(i).getTime(),
                                            allMessageResponse.getMessages().get(i).getText());
                                }
                            } else {
                                // Only "servermessage" and "100" reach this branch. The agent's
                                // ServiceID is kept as lastMessageId, which saveScore later sends
                                // as the rated agent.
                                lastMessageId = allMessageResponse.getMessages().get(i).getServiceId();
                                titleView.setSubTitleText(allMessageResponse.getMessages().get(i).getSender());
                                // Only a newer id adds a row, stamped with the server time. Older
                                // or repeated ids add nothing, while the sender still updates the
                                // subtitle.
                                indexIsNewer = StringHelper.isNumberLessThan(sessionMsgIndex, allMessageResponse.getMessages().get(i).getMessageId());
                                if (indexIsNewer) {
                                    sessionMsgIndex = allMessageResponse.getMessages().get(i).getMessageId();
                                    if (!allMessageResponse.getMessages().get(i).getText().equals("")) {
                                        addServiceMessageFromServer(allMessageResponse.getMessages().get(i).getTime(),
                                                allMessageResponse.getMessages().get(i).getText());
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Reply to fetchAllMessages, which initHandler calls when login reports an agent chat already
     * under way. The adapter content is replaced by the whole conversation under a hint row, and
     * the title is set for the current state. Time and message index are seeded from the last
     * message, and the message poll starts.
     */
    private Handler allMessagesHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    String getMessageresponse = (String) msg.obj;
                    GetClientMessageResponse response = JsonParser.parseGetClientMessageResponse(getMessageresponse);
                    if (response != null && response.getResponseStatus() != null
                            && !response.getResponseStatus().getAck().equals("Failure")) {
                        if (response.getMessages().size() > 0) {
                            // The first message's sender becomes the subtitle, as the poll does
                            // with each agent message.
                            titleView.setSubTitleText(response.getMessages().get(0).getSender());
                        }
                        List<ChatMsgEntity> messages = ChatMessageConverter.toChatMessagesOrdered(response, userName, false);

                        if (messages == null) {
                            messages = new ArrayList<ChatMsgEntity>();
                        }
                        ChatMsgEntity placeholder = createSystemEntity("\u4e0b\u62c9\u67e5\u770b\u5386\u53f2\u804a\u5929\u8bb0\u5f55", 10);
                        messages.add(0, placeholder);
                        chatAdapter.setItems(messages);
                        chatListView.setSelection(chatListView.getCount() - 1);

                        if (chatState == 2) {
                            titleView.setTitleButtonText("\u6392\u961f\u4e2d");
                            titleView.setTitleButtonVisibility(View.VISIBLE);
                        } else if (chatState == 1) {
                            titleView.setTitleButtonText("\u7ed3\u675f");
                            titleView.setTitleButtonVisibility(View.VISIBLE);
                            addButton.setVisibility(View.VISIBLE);
                            sendButton.setVisibility(View.GONE);
                        } else {
                            titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
                            titleView.setSubTitleText("\u673a\u5668\u4eba\u6e38\u6e38");
                        }

                        // More than one row means the reply held at least one message besides the
                        // hint. The else branch below only logs; in this class the idle countdown
                        // is started by type 45 poll messages.
                        if (messages.size() > 1) {
                            // no idle countdown while the last message is the user's own
                            ChatMsgEntity lastMessage = messages.get(messages.size() - 1);
                            if (lastMessage.getMsgType() == 1 || lastMessage.getMsgType() == 2 || lastMessage.getMsgType() == 13) {
                                stopIdleTimer();
                            } else {
                                LogUtil.d("ChatActivity2: \u62c9\u53d6\u6240\u6709\u6d88\u606f\u65f6\u89e6\u53d1\u5012\u8ba1\u65f6~");
                            }

                            // The time is parsed first, so if it cannot be parsed, sessionMsgIndex
                            // is left as it was.
                            try {
                                GetClientMessageResponse.MessageItem lastItem = response.getMessages().get(response.getMessages().size() - 1);
                                lastMessageTime = DateUtil2.parseToMillis(lastItem.getTime(), "yyyy-MM-dd HH:mm:ss");
                                sessionMsgIndex = lastItem.getMessageId();
                                LogUtil.d("ChatActivity2: SessionMsgIndex(handlerGetAllMessage):" + sessionMsgIndex);
                                LogUtil.d("ChatActivity2: \u518d\u56de\u6765~" + lastItem.getTime());
                            } catch (Exception ex) {
                                LogUtil.d("ChatActivity2: " + ex.getLocalizedMessage());
                            }
                        }
                        // Posted even when the reply held no messages. A second post while a chain
                        // already runs starts another chain.
                        messagePollHandler.post(messagePollTask);
                    }
                    break;
            }
        }
    };
    /**
     * Reply to getQuestionById and getRobotRootMenu. These requests carry no row index, so no
     * delivery status is touched. The parse uses lastQuestionParent as the answer's context.
     */
    public Handler robotHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String robot = (String) msg.obj;
                    LogUtil.d("ChatActivity2: robot:" + robot);
                    ChatMsgEntity readableMessageEntity = RobotMessageParser.parseRobotReply(robot, lastQuestionParent);
                    if (!readableMessageEntity.getContent().trim().equals("")) {
                        Long currentTime = System.currentTimeMillis();
                        readableMessageEntity.setMsgTime(DateUtil2.formatTimeIfGap(lastMessageTime, currentTime));
                        lastMessageTime = currentTime;
                        LogUtil.d("ChatActivity2: lastMsgTime: " + lastMessageTime.toString());
                        LogUtil.d("ChatActivity2: currentDate: " + currentTime);
                        addMessage(readableMessageEntity, false);
                    }
                    break;
            }
        }
    };
    /**
     * Reply to text sent to the agent, with arg2 the row to mark. A 404 result means the agent
     * session is gone: the row fails and the screen drops back to robot mode. Any other accepted
     * reply marks the row delivered and stops the idle countdown. A failure ack leaves the row as
     * it was.
     */
    public Handler sendClientMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String sendClientContent = (String) msg.obj;
                    LogUtil.d("ChatActivity2: handlerSendClientMessageRequest " + sendClientContent);
                    SendClientMessageResponse clientResponse = JsonParser.parseSendClientMessageResponse(sendClientContent);
                    if (clientResponse != null && clientResponse.getResponseStatus() != null
                            && !clientResponse.getResponseStatus().getAck().equals("Failure")) {
                        // The result message is trimmed before it is compared with 404.
                        if (clientResponse.getResultMsg().trim().equals("404")) {
                            setMessageStatus(msg.arg2, 2);
                            resetToRobot();
                        } else {
                            setMessageStatus(msg.arg2, 1);
                            stopIdleTimer();
                        }
                    }
                    break;

                case -1:
                    setMessageStatus(msg.arg2, 2);
                    break;
            }
        }
    };
    /**
     * Shared by every sendMessage request; arg1 names the request. Codes 1 and 2 join the queue, 3
     * closes, 4 marks a sent row and 5 polls the queue. Codes 6, 7 and 8 (leave from a link, user
     * leave, idle warning) have no branch, so their replies are dropped.
     */
    public Handler sendMessageHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    String sendMessageResponse = (String) msg.obj;
                    LogUtil.d("ChatActivity2: handerSendMessageRequest " + sendMessageResponse);
                    SendMessageResponse response = JsonParser.parseSendMessageResponse(sendMessageResponse);
                    // arg1 tells which request this is the reply to
                    int state = msg.arg1;
                    if (response != null && response.getResponseStatus() != null
                            && !response.getResponseStatus().getAck().equals("Failure")) {
                        String resultMessage;
                        // The Qresponse type is the result code. Without one it is empty and
                        // matches no branch.
                        if (response.getQresponse() != null) {
                            resultMessage = response.getQresponse().getType();
                        } else {
                            resultMessage = "";
                        }

                        // Join replies: 200 means an agent took the chat and 123 means it is
                        // queued. error triggers another join with code 2. notWorktime leaves the
                        // chat with the robot and shows the server's text.
                        if (state == 1 || state == 2) {
                            // reply to a request to join the agent queue
                            if (resultMessage.equals("200")) {
                                // In agent mode the add button (images, orders) replaces the send
                                // button while the input is empty.
                                if (inputEditText.getText().toString().trim().equals("")) {
                                    addButton.setVisibility(View.VISIBLE);
                                    sendButton.setVisibility(View.GONE);
                                } else {
                                    addButton.setVisibility(View.GONE);
                                    sendButton.setVisibility(View.VISIBLE);
                                    sendButton.setBackgroundResource(R.drawable.cs_chat_send_enabled);
                                    sendButton.setClickable(true);
                                }
                                titleView.setTitleButtonText("\u7ed3\u675f");
                                setChatState(1);
                                // Arms the flag that onKeyDown checks, so the first Back press
                                // during this agent chat shows the leave popup.
                                new LocalPaths().setFlag(true);
                                // Turns the transfer placeholder into the switched-to-agent line;
                                // see updateMessageType for the index.
                                updateMessageType(transferStartIndex, 5, "\u5df1\u4e3a\u60a8\u5207\u6362\u4eba\u5de5\u5ba2\u670d");
                                LogUtil.d(TAG, sessionMsgIndex);
                                messagePollHandler.post(messagePollTask);
                            } else if (resultMessage.equals("123")) {
                                setChatState(2);
                                titleView.setTitleButtonText("\u6392\u961f\u4e2d");
                                titleView.setSubTitleText("\u8f6c\u4eba\u5de5\u4e2d...");
                                // Only the queue poll starts here. The message poll starts when a
                                // later queue poll reply reports 200.
                                sendMessageHandler.post(queuePollTask);
                            } else if (resultMessage.equals("error")) {
                                // Retries the join with code 2 and priority -2; its reply comes
                                // back into this same branch.
                                NetworkChatRequests.sendMessage(sendMessageHandler, 2, version, "", groupCode, guid, "tryJoinQueue", userName, "", "-2", "APP", domainIndex, "", clientId);
                            } else if (resultMessage.equalsIgnoreCase("notWorktime")) {
                                inWorkTime = false;
                                setChatState(0);
                                addRobotMessage(response.getQresponse().getData());
                                break;
                            }
                            if (resultMessage.equalsIgnoreCase("notWorktime")) {
                                setChatState(0);
                                addUserMessage("\u8f6c\u4eba\u5de5", 0);
                                titleView.setTitleButtonText("");
                                titleView.setTitleButtonVisibility(View.GONE);
                                int questionIndex = chatAdapter.getCount() - 1;
                                sendRobotRequest("\u8f6c\u4eba\u5de5", questionIndex);
                            }
                        } else if (state == 3) {
                            // Only a 400 result acts. The screen resets to robot mode, adds the
                            // exit line, requests the rating reasons and sets fallbackMode, so the
                            // next transfer re-logs in.
                            if (resultMessage.equals("400")) {
                                LogUtil.d("ChatActivity2: handerSendMessageRequest 400");
                                resetToRobot();
                                showSystemMessage("\u5df1\u4e3a\u60a8\u9000\u51fa\u4eba\u5de5\u5ba2\u670d");
                                requestComments();
                                fallbackMode = true;
                            }
                        } else if (state == 4) {
                            LogUtil.d("ChatActivity2: handerSendMessageRequest SendMsg");
                            stopIdleTimer();
                            setMessageStatus(msg.arg2, 1);
                        } else if (state == 5) {
                            // reply to a queue status poll
                            LogUtil.d("ChatActivity2: \u6392\u961f\u56de\u6267\uff1a" + sendMessageResponse);
                            if (resultMessage.equals("200")) {
                                LogUtil.d("ChatActivity2: \u6392\u961f\u6210\u529f\u65f6\u89e6\u53d1\uff0c\u5012\u8ba1\u65f6~");
                                titleView.setTitleButtonText("\u7ed3\u675f");
                                setChatState(1);
                                // The queue chain is removed because the state is now 1, and the
                                // message poll takes over.
                                sendMessageHandler.removeCallbacks(queuePollTask);
                                queueWaitCount = 0;
                                new LocalPaths().setFlag(true);
                                updateMessageType(transferStartIndex, 5, "\u5df1\u4e3a\u60a8\u5207\u6362\u4eba\u5de5\u5ba2\u670d");
                                messagePollHandler.post(messagePollTask);
                            } else if (resultMessage.equals("123")) {
                                setChatState(2);
                                titleView.setTitleButtonText("\u6392\u961f\u4e2d");
                                titleView.setSubTitleText("\u8f6c\u4eba\u5de5\u4e2d...");
                            } else if (resultMessage.equals("exit")) {
                                setChatState(0);
                                showSystemMessage("\u6392\u961f\u7ec8\u6b62");
                                sendMessageHandler.removeCallbacks(queuePollTask);
                            } else if (resultMessage.equalsIgnoreCase("notWorktime")) {
                                sendMessageHandler.removeCallbacks(queuePollTask);
                                setChatState(0);
                            }
                        }
                    } else if (state == 1 || state == 2) {
                        // a refused join leaves the queue state, so the title button can transfer again
                        setChatState(0);
                        titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
                    }

                    break;

                // On transport failure code 4 marks its row as failed, using the row index carried
                // in arg2, and a failed join (1 or 2) leaves the queue state as a refused one does.
                // Other failures are dropped; a failed poll is simply followed by the next 3 s tick.
                case -1:
                    if (msg.arg1 == 4) {
                        setMessageStatus(msg.arg2, 2);
                        showToast(" \u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u518d\u8bd5\u8bd5\u5427 ");
                    } else if (msg.arg1 == 1 || msg.arg1 == 2) {
                        setChatState(0);
                        titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
                    }
                    break;
            }
        }
    };
    /**
     * Reply to the login sent by loadHistory. It stores the session fields, copies group and
     * domain as defaults, shows the input bar and picks the start: ServiceType 2 resumes a session
     * (steps -123 and -124 in the queue, -200 with an agent), and any other type starts with the
     * robot. It then applies the app parameters and installs the question-item click listener.
     */
    public Handler initHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String loginResponse = (String) msg.obj;
                    FirstResponse firstresponse = JsonParser.parseFirstResponse(loginResponse);
                    if (firstresponse != null && firstresponse.getResponseStatus() != null && !firstresponse.getResponseStatus().getAck().equals("Failure")) {
                        // Every session field is overwritten from this reply, so a repeated login
                        // replaces the whole session.
                        clientId = firstresponse.getLivechatRsp().getClientID();
                        guid = firstresponse.getLivechatRsp().getGUID();
                        groupCode = firstresponse.getLivechatRsp().getGroupCode();
                        userName = firstresponse.getLivechatRsp().getUserName();
                        domainIndex = firstresponse.getLivechatRsp().getDomainIndex();
                        defaultGroupCode = groupCode;
                        defaultDomainIndex = domainIndex;
                        findViewById(R.id.cs_chat_bottom_bar).setVisibility(View.VISIBLE);
                        titleView.setTitleButtonEnable(true);

                        loadingLayout.setVisibility(View.GONE);
                        loadingLayout.removeProcess();

                        titleView.setTitleText("\u5728\u7ebf\u5ba2\u670d");
                        titleView.setSubTitleText("\u673a\u5668\u4eba\u6e38\u6e38");
                        titleView.setTitleButtonVisibility(View.VISIBLE);

                        String appParam = firstresponse.getLivechatRsp().getAppParameters();
                        // ServiceType 2 with any other step leaves the state unchanged.
                        if (firstresponse.getLivechatRsp().getServiceType().equals("2")) {
                            if (firstresponse.getLivechatRsp().getStepID().equals("-123") || firstresponse.getLivechatRsp().getStepID().equals("-124")) {
                                setChatState(2);
                                sessionMsgIndex = "0";
                                // no transfer row here for the acceptance to rewrite
                                transferStartIndex = null;

                                titleView.setTitleButtonText("\u6392\u961f\u4e2d");
                                sendMessageHandler.post(queuePollTask);
                            } else if (firstresponse.getLivechatRsp().getStepID().equals("-200")) {
                                setChatState(1);
                                titleView.setTitleButtonText("\u7ed3\u675f");
                                // fetchAllMessages refills the list, and its reply starts the
                                // message poll.
                                fetchAllMessages();
                            }
                        } else {
                            sessionMsgIndex = "0";
                            setChatState(0);
                            titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");

                            // With an initial question the robot greeting is not shown. The
                            // question row is marked delivered at once, and robotHandler shows the
                            // answer.
                            if (!initialQuestion.equals("")) {
                                sendQuestion(initialQuestion);
                                ChatActivity2.lastQuestionParent = "";
                                NetworkChatRequests.getQuestionById(robotHandler, version, "", groupCode, clientId, "1", initialQuestion, "", "", guid);
                            } else {
                                addRobotMessage(firstresponse.getLivechatRsp().getContext());
                            }
                        }

                        // appParam is split on '|'. A part 3 of "3" asks for the robot's root
                        // menu, unless an agent chat is active or an initial question was sent.
                        if (StringHelper.getSplitPart(appParam, "\\|", 3).equals("3") && chatState != 1 && initialQuestion.equals("")) {
                            ChatActivity2.lastQuestionParent = "";
                            NetworkChatRequests.getRobotRootMenu(robotHandler, version, pParam, "", clientId, groupCode, guid, origin, "");
                        }
                        LogUtil.d("ChatActivity2: Manal:" + appParam);
                        LogUtil.d("ChatActivity2: Login:" + loginResponse);

                        // Part 2 controls the title button. "1" hides it and marks it hidden for
                        // transferToAgent, and "0" shows it with the transfer text. Login step -5
                        // hides it and marks out of work time. Any other part 2 value leaves the
                        // button as set above.
                        if (StringHelper.getSplitPart(appParam, "\\|", 2).equals("1")) {
                            transferButtonHidden = true;
                        }
                        if (!StringHelper.getSplitPart(appParam, "\\|", 2).equals("1") && !firstresponse.getLivechatRsp().getStepID().equals("-5")) {
                            if (StringHelper.getSplitPart(appParam, "\\|", 2).equals("0")) {
                                titleView.setTitleButtonVisibility(View.VISIBLE);
                                titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
                            }
                        } else {
                            titleView.setTitleButtonVisibility(View.GONE);
                            titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
                        }
                        if (firstresponse.getLivechatRsp().getStepID().equals("-5")) {
                            inWorkTime = false;
                        }

                        appParamFlag = StringHelper.parseIntSafe(StringHelper.getSplitPart(appParam, "\\|", 0));
                        chatAdapter.setCurrentUserId(userName);
                        // Question items act on their type and hidden text. Type 1 with ((zrg))
                        // starts a transfer (priority -1002) in robot mode, with ((lydh)) places a
                        // call through the Bus, and otherwise sends the text to the robot. Types 3
                        // and 4 with a URL open it, after first telling the agent that the user is
                        // leaving if an agent chat is on.
                        chatAdapter.setClickListeners(chatAdapter.itemIds, new BaseListAdapter.ClickListener() {
                            @Override
                            public void onClick(View parentView, View v, Integer position, Object item) {
                                QuestionItemRelativeLayout questionRelative = (QuestionItemRelativeLayout) v;
                                String questionText = questionRelative.getText().toString();
                                String parentText = questionRelative.getParentText();
                                if (questionRelative.getTypeText() == 1) {
                                    if (questionRelative.getHiddenText().equals("((zrg))")) {
                                        if (chatState == 0) {
                                            transferToAgent("-1002");
                                        }
                                    } else if (questionRelative.getHiddenText().equals("((lydh))")) {
                                        Object callNum = Bus.callData(ChatActivity2.this, "call/getChannelNumber", new Object[]{});
                                        Bus.callData(ChatActivity2.this, "call/goCall", new Object[]{ChatActivity2.this, callNum, null, null});
                                    } else {
                                        sendQuestion(questionText);
                                        lastQuestionParent = parentText;
                                        NetworkChatRequests.getQuestionById(robotHandler, version, "", groupCode, clientId, "1", questionText, parentText, "", guid);
                                    }
                                } else if ((questionRelative.getTypeText() == 3 || questionRelative.getTypeText() == 4) && !questionRelative.getUrlText().equals("")) {
                                    if (chatState == 1) {
                                        leaveFromTag("");
                                    }
                                    LogUtil.d("ChatActivity2: \u8df3\u8f6c\uff1a" + questionRelative.getUrlText() + "  \u53c2\u6570\uff1a" + questionRelative.getUrlTarget());
                                    ChatUbtLogger.logAction("LeaveChat_link");
                                    CtripH5Manager.openUrl(ChatActivity2.this.context,
                                            questionRelative.getUrlText(),
                                            questionRelative.getUrlTarget());
                                }
                            }
                        });
                    } else {
                        // A refused login shows the same error as a transport failure. Code 90001
                        // is the one that loadingCallback.businessFail answers with the no-network
                        // dialog.
                        ResponseModel responseModel = new ResponseModel();
                        responseModel.setErrorCode(90001);
                        loadingLayout.showErrorInfo(responseModel);
                    }

                    break;

                case -1:
                    titleView.setTitleText("");
                    titleView.setSubTitleText("");
                    titleView.setTitleButtonVisibility(View.GONE);
                    ResponseModel responseModel = new ResponseModel();
                    responseModel.setErrorCode(90001);
                    loadingLayout.showErrorInfo(responseModel);
                    break;
            }
        }
    };
    /**
     * Reply to reLogin in fallback mode. It takes the new client id and GUID, enters the queue
     * state and joins with code 2 and priority 22222, using whatever group and domain are current.
     * sendMessageHandler handles the join reply. A missing or failed reply only shows a toast.
     */
    public Handler reJoinQueueHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String loginResponse = (String) msg.obj;
                    FirstResponse firstresponse = JsonParser.parseFirstResponse(loginResponse);
                    if (firstresponse != null && firstresponse.getResponseStatus() != null && !firstresponse.getResponseStatus().getAck().equals("Failure")) {
                        clientId = firstresponse.getLivechatRsp().getClientID();
                        guid = firstresponse.getLivechatRsp().getGUID();
                        setChatState(2);
                        titleView.setTitleButtonText("\u6392\u961f\u4e2d");
                        NetworkChatRequests.sendMessage(sendMessageHandler, 2, version, "", groupCode, guid, "tryJoinQueue", userName, "", "22222", "APP", domainIndex, "", clientId);
                    } else {
                        showToast("\u518d\u6b21\u8f6c\u4eba\u5de5\u5931\u8d25~");
                    }
                    break;
            }
        }
    };
    /**
     * Turns the complaint reasons into type 2 items of a type 6 System row. This row is the rating
     * card whose submit button the listener in initListView reads.
     */
    public Handler negativeCommentHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String responseStr = (String) msg.obj;
                    GetNegativeCommentReasonResponse response = JsonParser.parseNegativeCommentReasonResponse(responseStr);
                    if (response != null && response.getResponseStatus() != null
                            && !response.getResponseStatus().getAck().equals("Failure")
                            && response.getNegativeCommentReason() != null) {
                        List<String> reasons = JsonParser.parseStringList(response.getNegativeCommentReason());
                        List<QuestionItem> items = new ArrayList<QuestionItem>();
                        for (int i = 0; i < reasons.size(); i++) {
                            QuestionItem questionItem = new QuestionItem();
                            questionItem.setItemText(reasons.get(i));
                            questionItem.setItemType(2);
                            items.add(questionItem);
                        }
                        ChatMsgEntity entity = new ChatMsgEntity();
                        entity.setBelongId("System");
                        entity.setContent("");
                        entity.setContentList(items);
                        entity.setMsgTime(Long.toString(System.currentTimeMillis()));
                        entity.setMsgType(6);
                        entity.setName("System");
                        entity.setStatus(1);
                        addMessage(entity, false);
                    }
                    break;

            }
        }
    };
    /**
     * Reply to saveScore. On a true result the card is locked, and the score, label, reasons and
     * remark are recorded in ComplaintLogic under the button's item index and marked submitted. A
     * false result shows a failure toast; a failure ack does nothing.
     */
    public Handler scoreHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String responseStr = (String) msg.obj;
                    String result = "";
                    SaveScoreResponse response = JsonParser.parseSaveScoreResponse(responseStr);
                    if (response != null && response.getResponseStatus() != null
                            && !response.getResponseStatus().getAck().equals("Failure") && response.getResult() != null) {
                        result = response.getResult();
                        // The result is compared with true ignoring case; anything else counts as
                        // a failed save.
                        if (result.toLowerCase().equals("true")) {
                            // lock the rating form once the score is saved
                            ratingBar.setIsIndicator(true);
                            scoreButton.setEnabled(false);
                            scoreButton.setBackgroundResource(R.drawable.cs_chat_score_button_saved);
                            remarkEditText.setEnabled(false);
                            remarkEditText.setFocusable(false);
                            remarkEditText.setFocusableInTouchMode(false);
                            for (int i = 0; i < negativeLayout.getChildCount(); i++) {
                                View child = negativeLayout.getChildAt(i);
                                child.setFocusable(false);
                                child.setClickable(false);
                                child.setFocusableInTouchMode(false);
                            }
                            showToastCentered("\u611f\u8c22\u60a8\u7684\u8bc4\u5206\uff0c\u6211\u4eec\u4f1a\u7ee7\u7eed\u52aa\u529b\uff01");
                            // The index comes from the ScoreButton of the submitted card, so the
                            // record lands on that card's item.
                            Integer itemIndex = scoreButton.getCurrentItemIndex();
                            if (negativeReasons == null || negativeReasons.equals("")) {
                                ComplaintLogic.putWithItems(itemIndex, scoreValue, (String) scoreText.getText(), new ArrayList());
                            } else {
                                // negativeReasons starts with '|', so the split yields an empty
                                // first entry: "|A|B" gives ["", "A", "B"].
                                String[] reasonArray = negativeReasons.split("\\|");

                                ComplaintLogic.putWithTexts(itemIndex, scoreValue, (String) scoreText.getText(), reasonArray);
                            }
                            if (!negativeRemark.equals("")) {
                                ComplaintLogic.setSummary(itemIndex, negativeRemark);
                            }
                            ComplaintLogic.setSubmitted(itemIndex, true);

                            ((ChatActivity2) context).findViewById(R.id.cs_chat_bottom_bar).setVisibility(View.VISIBLE);
                        } else {
                            showToast("\u63d0\u4ea4\u5931\u8d25");
                        }
                    }
                    break;

                case -1:
                    showToast("\u7f51\u7edc\u5f02\u5e38\u63d0\u4ea4\u5931\u8d25~");
                    break;
            }
        }
    };
    /**
     * Builds one type 9 row from a message list. Each message becomes an item whose text joins its
     * parts, with type 2 and 3 parts wrapped as colored links.
     */
    public Handler evaluationHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String responseStr = (String) msg.obj;
                    GetClientMessageResponse response = JsonParser.parseGetClientMessageResponse(responseStr);
                    if (response != null && response.getResponseStatus() != null
                            && !response.getResponseStatus().getAck().equals("Failure")) {
                        List<QuestionItem> items = new ArrayList<QuestionItem>();
                        List<GetClientMessageResponse.MessageItem> messages = response.getMessages();
                        for (int i = 0; i < messages.size(); i++) {
                            QuestionItem questionItem = new QuestionItem();
                            // Each message's text holds a list of parts. Parts of type 2 or 3 are
                            // wrapped as links, and because setItemUrl runs for each one, the last
                            // link's URL is the one kept.
                            List<RobatDetailResponseText> robatDetailRextJsons = JsonParser.parseRobatDetailTextList(messages.get(i).getText());
                            String itemText = "";
                            for (int j = 0; j < robatDetailRextJsons.size(); j++) {
                                // text types 2 and 3 are links
                                if (robatDetailRextJsons.get(j).getTextType().equals("2") || robatDetailRextJsons.get(j).getTextType().equals("3")) {
                                    itemText += "<a style=\"color:#099fde\">" + robatDetailRextJsons.get(j).getText() + "</a>";
                                    questionItem.setItemType(3);
                                    questionItem.setItemUrl(robatDetailRextJsons.get(j).getLink());
                                } else {
                                    itemText += robatDetailRextJsons.get(j).getText();
                                }
                            }
                            // Type 4 messages become type 2 items, overriding any link type set
                            // above.
                            if (response.getMessages().get(i).getMsgType().equals("4")) {
                                questionItem.setItemType(2);
                            }
                            questionItem.setItemText(itemText);
                            items.add(questionItem);
                        }

                        ChatMsgEntity entity = new ChatMsgEntity();
                        entity.setContent("");
                        entity.setContentList(items);
                        entity.setMsgType(9);
                        entity.setMsgTime(Long.toString(System.currentTimeMillis()));
                        entity.setStatus(1);
                        addMessage(entity, false);
                    }
                    break;

            }
        }
    };
    /**
     * Reply to sendOrder, with arg2 the order row. A 404 result fails the row and returns to robot
     * mode. A failure ack or transport failure also fails it; any other accepted reply marks it
     * delivered.
     */
    private Handler orderHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String jsonStr = (String) msg.obj;
                    int currentIndex = msg.arg2;
                    SendOrderResponseType response = JsonParser.parseSendOrderResponse(jsonStr);
                    if (response != null && response.getResponseStatus() != null
                            && !response.getResponseStatus().getAck().equals("Failure")) {
                        if (response.getResultMsg().equals("404")) {
                            setMessageStatus(currentIndex, 2);
                            resetToRobot();
                        } else {
                            setMessageStatus(currentIndex, 1);
                        }
                    } else {
                        setMessageStatus(currentIndex, 2);
                    }
                    break;
                case -1:
                    LogUtil.d("ChatActivity2: \u8ba2\u5355\uff1aERROR");
                    setMessageStatus(msg.arg2, 2);
                    break;
            }
        }
    };

    /**
     * Updates the loading layout's text for what 1 messages.
     */
    private Handler loadingTextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                loadingLayout.updateLoadingText((String) msg.obj);
            }
        }
    };
    private Handler idleHandler = new Handler();
    private Runnable showBottomRunnable = new Runnable() {
        @Override
        public void run() {
            ((ChatActivity2) context).findViewById(R.id.cs_chat_bottom_bar).setVisibility(View.VISIBLE);
        }
    };
    /**
     * Error dialogs for the loading layout: code 90001 opens the no-network dialog, and any other
     * code opens a single-button dialog with the error text. Both builders are set not backable
     * and not spaceable.
     */
    private CtripLoadingCallBackListener loadingCallback = new CtripLoadingCallBackListener() {
        @Override
        public void businessSuccess(String s, ResponseModel responseModel, boolean b) {

        }

        @Override
        public void businessFail(String s, ResponseModel responseModel, boolean b) {
            if (responseModel.getErrorCode() == 90001) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                        new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder
                                (CtripDialogType.EXCUTE, "error dialog no network");
                builder.setBackable(false).setSpaceable(false);
                CtripServerManager.showNoNetworkDialogFragment(getSupportFragmentManager
                        (), builder.creat(), null, ChatActivity2.this);
            } else {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel
                        .CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "submit_network_fail");
                builder.setBackable(false).setSpaceable(false)
                        .setDialogContext(responseModel.getErrorInfo());
                builder.setSingleText(CtripBaseApplication.getInstance().getString(R.string.cs_chat_fail_dialog_ok));
                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, ChatActivity2.this);
            }
        }

        @Override
        public void businessCancel(String s, ResponseModel responseModel) {

        }
    };
    // idle countdown stage: 0/1/2 while counting, -1 once stopped
    Integer timerState = 0;
    CtripTitleView titleView;
    CtripLoadingLayout loadingLayout;
    XListView chatListView;
    EmoticonsEditText inputEditText;
    LinearLayout bottomLayout;
    /**
     * Owns every visible row. The row indices carried in arg2 are taken when a row is appended,
     * and they stay valid only while nothing is inserted above that row.
     */
    MessageChatAdapter chatAdapter;

    /**
     * The hint asks for a detailed description during an agent chat and a short one otherwise.
     */
    public void setChatState(Integer state) {
        if (state == 1) {
            inputEditText.setHint("\u4eb2\uff0c\u8bf7\u8be6\u7ec6\u63cf\u8ff0\u60a8\u7684\u95ee\u9898");
        } else {
            inputEditText.setHint("\u4eb2\uff0c\u8bf7\u7528\u4e00\u53e5\u8bdd\u7b80\u8981\u63cf\u8ff0\u60a8\u7684\u95ee\u9898");
        }
        chatState = state;
    }

    /**
     * Parameters come from the saved state on re-creation and from Intent extras otherwise; the
     * saved key "GroupCode" differs from the extra "groupCode". A missing group code only shows a
     * toast and leaves the field empty. The fields are read before initViews, which may send the
     * login with them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "ChatActivity2: onCreate");
        if (savedInstanceState != null) {
            groupCode = savedInstanceState.getString("GroupCode");
            asFrom = savedInstanceState.getString("AsFrom");
            exInfo = savedInstanceState.getString("ExInfo");
            version = savedInstanceState.getString("Version");
            origin = savedInstanceState.getString("Origin");
            productId = savedInstanceState.getString("ProductID");
            orderId = savedInstanceState.getString("OrderID");
            pParam = savedInstanceState.getString("p");
            question = savedInstanceState.getString("question");
            isShowCall = savedInstanceState.getString("isShowCall");
            initialQuestion = savedInstanceState.getString("Question");
            defaultGroupCode = groupCode;
        } else {
            Intent intent = getIntent();
            if (intent.hasExtra("groupCode")) {
                groupCode = intent.getStringExtra("groupCode");
            } else {
                showToast("\u7f3a\u5c11GroupCode\u53c2\u6570\u65e0\u6cd5\u8fd0\u884c~");
            }
            if (intent.hasExtra("AsFrom")) {
                asFrom = intent.getStringExtra("AsFrom");
            }
            if (intent.hasExtra("ExInfo")) {
                exInfo = intent.getStringExtra("ExInfo");
            }
            if (intent.hasExtra("Version")) {
                version = intent.getStringExtra("Version");
            }
            if (intent.hasExtra("Origin")) {
                origin = intent.getStringExtra("Origin");
            }
            if (intent.hasExtra("ProductID")) {
                productId = intent.getStringExtra("ProductID");
            }
            if (intent.hasExtra("OrderID")) {
                orderId = intent.getStringExtra("OrderID");
            }
            if (intent.hasExtra("p")) {
                pParam = intent.getStringExtra("p");
            }
            if (intent.hasExtra("question")) {
                question = intent.getStringExtra("question");
            }
            if (intent.hasExtra("isShowCall")) {
                isShowCall = intent.getStringExtra("isShowCall");
            }
            if (intent.hasExtra("Question")) {
                initialQuestion = intent.getStringExtra("Question");
            }
            defaultGroupCode = groupCode;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_chat_activity);
        setListener(this);
        sessionStep = 0;
        // Registered before initViews, so a login broadcast can trigger loadHistory; onDestroy
        // unregisters it.
        loginReceiver.registerReceiver();
        initViews();
        // Set after initViews; the login sent there does not read it, and the first history
        // request comes from a later pull.
        historyPage = 1;

    }

    /**
     * Lays out the input buttons for the current state, then picks up an order chosen on the H5
     * page.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ChatUbtLogger.logPageView("kefu_chat");
        // In agent mode the send button appears only when the input has text and focus; otherwise
        // the add button shows.
        if (chatState == 1) {
            if (inputEditText.getText().toString().trim().equals("")) {
                addButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            } else {
                if (inputEditText.isFocused()) {
                    addButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        } else {
            // Outside an agent chat the add button and the extra panel stay hidden, because images
            // and orders go only to an agent.
            addButton.setVisibility(View.GONE);
            extraPanel.setVisibility(View.GONE);
        }
        // an order picked on the H5 page is handed back through this global
        String orderJson = H5Global.h5WebViewCallbackString;
        // An order is sent only during an agent chat; otherwise a failure line is shown. The
        // global is cleared once the JSON parses, so each order is handled once.
        if (!orderJson.equals("")) {
            LogUtil.d("ChatActivity2: H5data:" + orderJson);
            OrderInfo orderInfo = JsonParser.parseOrderInfo(orderJson);
            if (orderInfo != null) {
                extraPanel.setVisibility(View.GONE);
                H5Global.h5WebViewCallbackString = "";
                if (chatState != 1) {
                    showSystemMessage("\u4eba\u5de5\u4f1a\u8bdd\u5df2\u65ad\u5f00\uff0c\u8ba2\u5355\u53d1\u9001\u5931\u8d25");
                } else {
                    // The row index is the count before adding: with 7 rows the order becomes row
                    // 7, and orderHandler gets 7 back. The raw JSON is kept as the row's content
                    // URL so that resendMessage can send it again.
                    int currentIndex = chatAdapter.getCount();
                    addOrderMessage(orderInfo);
                    chatAdapter.getItemAt(currentIndex).setContentURL(orderJson);
                    NetworkOrderRequests.sendOrder(orderHandler, orderJson, groupCode, clientId, guid, domainIndex, userName, currentIndex);
                    stopIdleTimer();
                    H5Global.h5WebViewCallbackString = "";
                }
            }
        }
    }

    /**
     * Saves the same keys that onCreate restores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("GroupCode", groupCode);
        outState.putString("AsFrom", asFrom);
        outState.putString("ExInfo", exInfo);
        outState.putString("Version", version);
        outState.putString("Origin", origin);
        outState.putString("ProductID", productId);
        outState.putString("OrderID", orderId);
        outState.putString("p", pParam);
        outState.putString("question", question);
        outState.putString("isShowCall", isShowCall);
        outState.putString("Question", initialQuestion);
    }

    /**
     * Order matters. The title view must exist before initBottomViews writes its texts, and
     * inputEditText must exist before setChatState sets its hint. The adapter from initListView
     * must exist before loadHistory clears it.
     */
    private void initViews() {
        chatListView = findViewById(R.id.cs_chat_list);
        anchorView = findViewById(R.id.cs_chat_root);
        titleView = findViewById(R.id.cs_chat_title);
        titleView.setOnTitleClickListener(titleClickListener);
        titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
        bottomLayout = findViewById(R.id.cs_chat_input_row);
        titleView.setTitleText("\u5728\u7ebf\u5ba2\u670d");
        titleView.setSubTitleText("\u673a\u5668\u4eba\u6e38\u6e38");
        initBottomViews();
        initListView();
        setChatState(0);
        imagePicker = new ImagePicker(this);

        historyLoadPending = true;

        // Without a member login nothing loads now; LoginReceiver or onActivityResult calls
        // loadHistory after login.
        if (CtripLoginManager.isMemberLogin()) {
            loadHistory(groupCode);
        }

    }

    /**
     * Despite its name, it starts a session. It clears the list, resets timing and work-hours
     * state, adds the pull-for-history hint and sends the login whose reply initHandler handles.
     * History pages come only from onRefresh.
     */
    private void loadHistory(String gCode) {
        // The flag is cleared before the request, so a broadcast and an activity result arriving
        // together send only one login.
        if (historyLoadPending) {
            historyLoadPending = false;
            inWorkTime = true;
            lastSyncTime = 0L;
            lastMessageTime = 0L;
            chatAdapter.clear();
            addSystemMessage("\u4e0b\u62c9\u67e5\u770b\u5386\u53f2\u804a\u5929\u8bb0\u5f55", 10);
            NetworkChatRequests.login(initHandler, gCode, "", exInfo, version, origin, productId, pParam, orderId);
            ComplaintLogic.reset();
        }
    }

    /**
     * Starts a transfer with the given queue priority, group and domain. During an agent chat it
     * only shows a toast.
     */
    private void transferToAgent(String priority, String gCode, String domain) {

        if (chatState == 1) {
            showToast("\u5f53\u524d\u5df1\u5904\u4e8e\u4eba\u5de5\u670d\u52a1\u4e2d..");
        } else {
            if (inWorkTime) {
                addTransferPlaceholder();
                // Example: with 4 rows the placeholder becomes row 4, and transferStartIndex
                // becomes 5.
                transferStartIndex = chatAdapter.getCount();
            }

            if (transferButtonHidden) {
                titleView.setTitleButtonVisibility(View.VISIBLE);
            }

            // The new agent session counts message ids from zero.
            sessionMsgIndex = "0";
            ChatUbtLogger.logAction("kefu_chat_gotoservice");
            // Before any fallback event this sends tryJoinQueue (code 1). Afterwards it re-logs
            // in, and reJoinQueueHandler sends the join.
            if (!fallbackMode) {
                NetworkChatRequests.sendMessage(sendMessageHandler, 1, version, "", gCode, guid, "tryJoinQueue", userName, "", priority, "APP", domain, "", clientId);
            } else {
                NetworkChatRequests.reLogin(reJoinQueueHandler, clientId, version, "", gCode);
            }
        }
    }

    /**
     * Restores the login's group and domain first, so a group taken from a GotoOtherGroup message
     * does not carry over into later transfers.
     */
    private void transferToAgent(String priority) {
        groupCode = defaultGroupCode;
        domainIndex = defaultDomainIndex;
        transferToAgent(priority, groupCode, domainIndex);
    }

    private void fetchAllMessages() {

        NetworkChatRequests.getClientAllMessage(allMessagesHandler, version, "", groupCode, domainIndex, guid);
    }

    private void sendClientMessage(String text, Integer rowIndex) {
        // The row index of the sent text comes back as arg2, and the reply uses it to set that
        // row's status.
        NetworkChatRequests.sendClientMessage(sendClientMessageHandler, domainIndex, userName, guid, text, rowIndex);

    }

    private void sendRobotRequest(String text, Integer rowIndex) {
        // robotRequestHandler receives the row index as arg2 to mark the question row.
        NetworkChatRequests.getRobotRequest(robotRequestHandler, version, "", groupCode, clientId, text, guid, rowIndex);
    }

    /**
     * Request code 7; its reply is not handled.
     */
    private void notifyUserLeave(String commentText) {
        NetworkChatRequests.sendMessage(sendMessageHandler, 7, version, "", groupCode, guid, "userLeave", userName, commentText, exInfo, "APP", domainIndex, "", clientId);
    }

    /**
     * Request code 6, sent before a link is opened during an agent chat; its reply is not handled.
     */
    private void leaveFromTag(String commentsString) {
        NetworkChatRequests.sendMessage(sendMessageHandler, 6, version, "", groupCode, guid, "userLeaveFromATag", userName, commentsString, exInfo, "APP", domainIndex, "", clientId);
    }

    private List<ChatMsgEntity> emptyMessageList() {
        return new ArrayList<ChatMsgEntity>();
    }

    /**
     * The order entry is hidden here, so only album and camera show in the panel.
     */
    private void initTextViews() {
        albumText = findViewById(R.id.cs_chat_album);
        cameraText = findViewById(R.id.cs_chat_camera);
        orderText = findViewById(R.id.cs_chat_order);

        albumText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        orderText.setOnClickListener(this);
        orderText.setVisibility(View.GONE);

    }

    /**
     * Finds the bottom views and wires the rule for the send and add buttons. In robot or queue
     * mode the add button is hidden, and the send button shows as enabled or greyed depending on
     * the input. In agent mode the add button stands in for send while the input is empty.
     */
    private void initBottomViews() {
        addButton = findViewById(R.id.cs_chat_add);
        addButton.setOnClickListener(this);
        sendButton = findViewById(R.id.cs_chat_send);
        sendButton.setOnClickListener(this);
        extraPanel = findViewById(R.id.cs_chat_extra_panel);
        morePanel = findViewById(R.id.cs_chat_more_panel);
        loadingLayout = findViewById(R.id.cs_chat_loading);
        titleView.setTitleText("");
        titleView.setSubTitleText("");
        titleView.setTitleButtonVisibility(View.GONE);
        initTextViews();
        loadingLayout.setCallBackListener(loadingCallback);
        loadingLayout.setRefreashClickListener(this);
        loadingLayout.setDailClickListener(this);
        // The input bar stays hidden until initHandler gets a good login reply.
        findViewById(R.id.cs_chat_bottom_bar).setVisibility(View.GONE);
        inputEditText = findViewById(R.id.cs_chat_input);
        inputEditText.setOnClickListener(this);

        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (chatState == 0 || chatState == 2) {
                        // The send button is greyed and unclickable while the trimmed input is
                        // empty.
                        if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                            sendButton.setBackgroundResource(R.drawable.cs_chat_send_enabled);
                            sendButton.setClickable(true);
                        } else {
                            sendButton.setBackgroundResource(R.drawable.cs_chat_send_disabled);
                            sendButton.setClickable(false);
                        }
                        sendButton.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                            sendButton.setVisibility(View.VISIBLE);
                            sendButton.setBackgroundResource(R.drawable.cs_chat_send_enabled);
                            sendButton.setClickable(true);
                            addButton.setVisibility(View.GONE);
                        } else {
                            sendButton.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                        }
                        extraPanel.setVisibility(View.GONE);
                    }
                } else {
                    if (chatState == 0 || chatState == 2) {
                        if (!inputEditText.getText().toString().trim().equals("")) {
                            sendButton.setVisibility(View.VISIBLE);
                            sendButton.setBackgroundResource(R.drawable.cs_chat_send_enabled);
                            sendButton.setClickable(true);
                        } else {
                            sendButton.setVisibility(View.GONE);
                        }
                        addButton.setVisibility(View.GONE);
                    } else {
                        if (!inputEditText.getText().toString().trim().equals("")) {
                            sendButton.setVisibility(View.VISIBLE);
                            sendButton.setBackgroundResource(R.drawable.cs_chat_send_enabled);
                            sendButton.setClickable(true);
                            addButton.setVisibility(View.GONE);
                        } else {
                            sendButton.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Applies the same rule as the focus listener on every edit, using the new text.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setBackgroundResource(R.drawable.cs_chat_send_enabled);
                    sendButton.setClickable(true);

                    sendButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);

                } else {
                    // Clearing the input brings back the add button in agent mode and a greyed
                    // send button otherwise. The check here is on the raw text, so whitespace
                    // counts as content.
                    if (chatState == 1) {
                        sendButton.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                    } else {
                        addButton.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                        sendButton.setBackgroundResource(R.drawable.cs_chat_send_disabled);
                        sendButton.setClickable(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Creates the adapter on the first call; later calls only refresh it.
     */
    private void initAdapter() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        } else {
            chatAdapter = new MessageChatAdapter(this, emptyMessageList());
            chatListView.setAdapter(chatAdapter);
        }

    }

    /**
     * Pull to refresh loads history pages, and pull to load is off. Click, touch and long-click
     * listeners are registered on the adapter per child view id.
     */
    private void initListView() {
        chatListView.setPullLoadEnable(false);
        chatListView.setPullRefreshEnable(true);
        chatListView.setXListViewListener(this);
        chatListView.pullRefreshing();
        chatListView.setDividerHeight(0);
        initAdapter();
        chatListView.setSelection(chatAdapter.getCount() - 1);
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the keyboard and the extra panel and unfocuses all
                // ComplaintLogic items. Returning false lets the list still scroll.
                hideKeyboard();
                extraPanel.setVisibility(View.GONE);
                inputEditText.clearFocus();
                ComplaintLogic.unfocusAll();
                ((ChatActivity2) context).findViewById(R.id.cs_chat_bottom_bar).setVisibility(View.VISIBLE);
                return false;
            }
        });
        chatAdapter.setClickListener(R.id.cs_chat_resend, new BaseListAdapter.ClickListener() {
            @Override
            public void onClick(View parentView, View v, Integer position, Object item) {
                onMessageItemClick(parentView, v, position, item);
            }
        });
        // Type 3 text with a URL. A URL containing gotoservice starts a transfer whose priority is
        // taken from inside the parentheses, and any other URL opens in H5. Example:
        // gotoService(-1003) is lowercased to gotoservice(-1003) and yields priority -1003.
        chatAdapter.setClickListener(R.id.cs_chat_content, new BaseListAdapter.ClickListener() {
            @Override
            public void onClick(View parentView, View v, Integer position, Object item) {

                QuestionItemTextView textView = (QuestionItemTextView) v;
                if (textView.getTypeText() == 3 && !textView.getUrlText().equals("")) {
                    String url = textView.getUrlText();
                    if (chatState == 1) {
                        leaveFromTag("");
                    }
                    if (url.toLowerCase().contains("gotoservice")) {
                        String priority = url.toLowerCase();
                        priority = priority.replace("gotoservice(", "").replace(")", "");
                        transferToAgent(priority);
                    } else {
                        ChatUbtLogger.logAction("LeaveChat_link");
                        CtripH5Manager.openUrl(ChatActivity2.this.context, url, "");
                    }
                }
            }
        });
        // Collects the checked reasons, each prefixed with '|', and the remark, and converts the
        // stars to a letter code. It keeps the card's views and values for scoreHandler and sends
        // saveScore with lastMessageId as the rated agent.
        chatAdapter.setClickListener(R.id.cs_rating_submit, new BaseListAdapter.ClickListener() {
            @Override
            public void onClick(View parentView, View v, Integer position, Object item) {
                String selectedString = "";
                String writeReason = "";

                RatingBar ratingBar = parentView.findViewById(R.id.cs_rating_card).findViewById(R.id.cs_rating_bar);
                LinearLayout negativeLayout = parentView.findViewById(R.id.cs_rating_card).findViewById(R.id.cs_rating_complaint_area);
                TextView scoreText = parentView.findViewById(R.id.cs_rating_card).findViewById(R.id.cs_rating_score_text);
                ScoreButton scoreButton = parentView.findViewById(R.id.cs_rating_card).findViewById(R.id.cs_rating_submit);
                EditText remarkEditText = negativeLayout.findViewById(R.id.cs_rating_remark);
                // collect the checked complaint reasons and the free-text remark
                for (int i = 0; i < negativeLayout.getChildCount(); i++) {
                    View child = negativeLayout.getChildAt(i);
                    // Each reason line is a LinearLayout of checkboxes. A direct EditText child is
                    // the remark; when several have text, the last one wins.
                    if (child instanceof LinearLayout) {
                        LinearLayout line = (LinearLayout) child;
                        for (int j = 0; j < line.getChildCount(); j++) {
                            View singleView = line.getChildAt(j);
                            if (singleView instanceof CheckBox) {
                                CheckBox checkbox = (CheckBox) singleView;
                                if (checkbox.isChecked()) {
                                    selectedString += "|" + checkbox.getText();
                                }
                            }
                        }
                    } else if (child instanceof EditText) {
                        EditText editText = (EditText) child;
                        if (!editText.getText().toString().trim().equals("")) {
                            writeReason = editText.getText().toString();
                        }
                    }
                }
                // The float rating is truncated: 4.5 stars gives 4 and code b. Zero stars falls to
                // the default, code e with score 1.
                Integer star = Long.valueOf((long) ratingBar.getRating()).intValue();
                String code = "";
                switch (star) {
                    case 5:
                        code = "a";
                        break;
                    case 4:
                        code = "b";
                        break;
                    case 3:
                        code = "c";
                        break;
                    case 2:
                        code = "d";
                        break;
                    case 1:
                        code = "e";
                        break;
                    default:
                        code = "e";
                        star = 1;
                }
                ChatActivity2.this.ratingBar = ratingBar;
                ChatActivity2.this.negativeLayout = negativeLayout;
                ChatActivity2.this.scoreText = scoreText;
                ChatActivity2.this.scoreButton = scoreButton;
                ChatActivity2.this.remarkEditText = remarkEditText;
                scoreCode = code;
                scoreValue = star;
                negativeReasons = selectedString;
                negativeRemark = writeReason;
                // Reasons and remark are joined with '|': reasons "|A|B" with remark "slow" give
                // "|A|B|slow". With no reasons, the remark is sent alone.
                NetworkChatRequests.saveScore(scoreHandler, version, "", groupCode, clientId, lastMessageId, lastMessageId, scoreCode, !selectedString.equals("") ? (selectedString + "|" + writeReason) : writeReason);
            }
        });
        // Lifting a finger on the remark box marks that card's ComplaintLogic item as focused and
        // hides the input bar. Touching the list or a saved score brings the bar back.
        chatAdapter.setTouchListener(R.id.cs_rating_remark, new BaseListAdapter.TouchListener() {
            @Override
            public void onTouch(View parentView, View v, Integer position, Object item, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ComplaintLogic.setFocusWithLog(position, true);
                    LogUtil.d(TAG, "\u8bb0\u5f55\uff1atrue");
                    ((ChatActivity2) context).findViewById(R.id.cs_chat_bottom_bar).setVisibility(View.GONE);
                }
            }
        });
        // Opens the image viewer with the row's content URL.
        chatAdapter.setClickListener(R.id.cs_chat_picture, new BaseListAdapter.ClickListener() {
            @Override
            public void onClick(View parentView, View v, Integer position, Object item) {
                if (item != null) {
                    String imageURL = ((ChatMsgEntity) item).getContentURL();
                    LogUtil.d("ChatActivity2: pic src:" + imageURL);
                    Intent intent = new Intent();
                    intent.setClass(context, ImageBrowserActivity.class);
                    intent.putExtra("imageURL", imageURL);
                    startActivity(intent);
                }
            }
        });
        // Gives type 8 rows pressed feedback on the text's parent layout while the finger is down.
        chatAdapter.setTouchListener(R.id.cs_chat_content, new BaseListAdapter.TouchListener() {
            @Override
            public void onTouch(View parentView, View v, Integer position, Object item, MotionEvent event) {
                ChatMsgEntity entity = (ChatMsgEntity) item;
                if (entity.getMsgType().equals(8)) {
                    QuestionItemTextView textView = (QuestionItemTextView) v;
                    LinearLayout linearLayout = (LinearLayout) v.getParent();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        linearLayout.setPressed(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        linearLayout.setPressed(false);
                    }
                }
            }
        });
        // A long press opens a full-screen menu offering copy, forward or cancel for the pressed
        // row.
        chatAdapter.setLongClickListener(R.id.cs_chat_content, new BaseListAdapter.LongClickListener() {
            @Override
            public void onLongClick(View parentView, View v, Integer position, Object item) {
                hideKeyboard();
                View contentView = LayoutInflater.from(context).inflate(R.layout.cs_chat_message_menu, null);
                selectedMessage = (ChatMsgEntity) item;
                copyItem = contentView.findViewById(R.id.cs_chat_menu_copy);
                forwardItem = contentView.findViewById(R.id.cs_chat_menu_forward);
                RelativeLayout revokeItem = contentView.findViewById(R.id.cs_chat_menu_cancel);
                revokeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuPopup.dismiss();
                    }
                });
                copyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copying puts the row's content on the clipboard and highlights the
                        // chosen item before the menu closes.
                        forwardItem.setBackgroundColor(getResources().getColor(R.color.cs_chat_menu_item_normal));
                        copyItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.cs_chat_menu_item_selected));
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(selectedMessage.getContent());
                        showToast("\u5df1\u6210\u529f\u590d\u5236~");
                        menuPopup.dismiss();
                    }
                });

                forwardItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the user's own rows can be forwarded. The same entity object is
                        // appended again with a fresh time, which clears the input. Its content is
                        // then sent to the agent with the new last row as the index, whatever the
                        // chat state.
                        if (!selectedMessage.getBelongId().equals(userName)) {
                            showToast("\u4e0d\u80fd\u8f6c\u53d1\u5bf9\u65b9\u6d88\u606f~");
                        } else {
                            copyItem.setBackgroundColor(getResources().getColor(R.color.cs_chat_menu_item_normal));
                            forwardItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.cs_chat_menu_item_selected));
                            selectedMessage.setMsgTime(Long.toString(System.currentTimeMillis()
                            ));
                            addMessage(selectedMessage);
                            Integer currentIndex = chatAdapter.getCount() - 1;
                            sendClientMessage(selectedMessage.getContent(), currentIndex);
                            menuPopup.dismiss();
                        }

                    }
                });
                // Built with the base class's popup size, then widened to fill the screen.
                menuPopup = new PopupWindow(contentView, popupWidth, popupHeight, true);
                menuPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                menuPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                menuPopup.setTouchable(true);
                menuPopup.setFocusable(true);
                menuPopup.setOutsideTouchable(true);
                menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.cs_chat_popup_bg));
                menuPopup.setAnimationStyle(R.style.cs_chat_menu_animation);
                menuPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Called by the resend view's click listener with the tapped row's position and entity.
     */
    public void onMessageItemClick(View parentView, View v, Integer position, Object item) {
        resendMessage(parentView, position, item);
    }

    /**
     * Puts the row back to sending (status 0) and resends by type. Images upload again unless the
     * row came from history, and orders go out only during an agent chat. Text goes through
     * sendMessage, so the current state picks robot or agent.
     */
    private void resendMessage(View parentView, Integer position, Object item) {
        ChatMsgEntity entity = (ChatMsgEntity) item;
        entity.setStatus(0);
        chatAdapter.setItemAt(position, entity);
        chatAdapter.notifyDataSetChanged();
        // 2: image, 13: order, anything else is text
        if (entity.getMsgType() == 2) {
            // Image rows from history are not uploaded again; they stay in the sending state set
            // above.
            if (!entity.getHistoryRecode()) {
                uploadImage(entity.getContent(), position);
            }
        } else if (entity.getMsgType() == 13) {
            // Order rows resend only during an agent chat; otherwise a toast explains why.
            if (chatState != 1) {
                if (entity.getMsgType().intValue() == 2) {
                    showToast("\u4eba\u5de5\u4f1a\u8bdd\u5df2\u65ad\u5f00\uff0c\u65e0\u6cd5\u53d1\u9001\u56fe\u7247");
                } else if (entity.getMsgType().intValue() == 13) {
                    showToast("\u4eba\u5de5\u4f1a\u8bdd\u5df2\u65ad\u5f00\uff0c\u65e0\u6cd5\u53d1\u9001\u8ba2\u5355");
                }
            } else {
                NetworkOrderRequests.sendOrder(orderHandler, entity.getContentURL(), groupCode, clientId, guid, domainIndex, userName, position);
            }
        } else {
            sendMessage(entity.getContent(), position);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the input scrolls to the last row.
        if (id == R.id.cs_chat_input) {
            chatListView.setSelection(chatListView.getCount() - 1);
        } else if (id == R.id.cs_chat_add) {
            // Toggles the panel for album, camera and order; opening it hides the keyboard and
            // drops input focus.
            if (extraPanel.getVisibility() == View.GONE) {
                extraPanel.setVisibility(View.VISIBLE);
                morePanel.setVisibility(View.VISIBLE);
                hideKeyboard();
                inputEditText.clearFocus();
            } else {
                extraPanel.setVisibility(View.GONE);
            }
            ChatUbtLogger.logAction("kefu_chat_addbtn");
        } else if (id == R.id.cs_chat_send) {
            LogUtil.d("ChatActivity2: click Btn currentStates:" + chatState);
            String text = inputEditText.getText().toString();
            // The row is added as sending, and its index, the new last row, comes back with the
            // reply to mark it. With 9 rows the text becomes row 9.
            if (text.equals("")) {
                showToast("\u8bf7\u8f93\u5165\u53d1\u9001\u6d88\u606f!");
            } else {
                ChatUbtLogger.logAction("kefu_chat_sendmsg");
                addUserMessage(text, 0);

                sendMessage(text, chatAdapter.getCount() - 1);
            }
        } else if (id == R.id.cs_chat_camera) {
            openCamera();
            ChatUbtLogger.logAction("kefu_chat_camera");
            addButton.setVisibility(View.VISIBLE);

        } else if (id == R.id.cs_chat_album) {
            openAlbum();
            ChatUbtLogger.logAction("kefu_chat_album");
            addButton.setVisibility(View.VISIBLE);

        } else if (id == R.id.cs_chat_order) {
            String orderURL;
            // The order page gets the session parameters as query values. The order picked there
            // comes back through H5Global, which onResume reads.
            orderURL = ServiceUrls.getOrderInfoUrl() + "?GroupCode=" + groupCode + "&AsFrom=" + asFrom + "&ExInfo=" + exInfo + "&Version=" + version + "&Origin=" + origin + "&ProductID=" + productId + "&OrderID=" + orderId + "&p=" + pParam;
            LogUtil.d("ChatActivity2: orderURL: " + orderURL);
            ChatUbtLogger.logAction("kefu_chat_addbtn");
            CtripH5Manager.openUrl(context, orderURL, "", true);
        } else if (id == 2131297561) {
            // Shows the loading state again, then re-arms and re-runs loadHistory, which sends a
            // new login.
            loadingLayout.showProcess();
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.hideError();
            resetAndLoadHistory();
        } else if (id == 2131297558) {
            // Places a call through the Bus with the channel number it returns, passing PageCode.
            Object callNum = Bus.callData(this, "call/getChannelNumber", new Object[]{});
            Bus.callData(this, "call/goCall", new Object[]{this, callNum, null, PageCode});
        }
    }

    /**
     * Queue mode still goes to the robot; only an agent chat sends to the agent.
     */
    private void sendMessage(String text, Integer currentIndex) {
        if (chatState == 0 || chatState == 2) {
            sendRobotRequest(text, currentIndex);
        } else {
            sendClientMessage(text, currentIndex);
        }
    }

    /**
     * Status 0 marks a row whose delivery a later reply will set. sendQuestion passes 1 because
     * its request carries no row index. Adding through addMessage(entity) empties the input box.
     */
    private void addUserMessage(String text, int status) {
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setBelongId(userName);
        entity.setContent(text);
        Long currentDate = System.currentTimeMillis();
        entity.setMsgTime(DateUtil2.formatTimeIfGap(
                lastMessageTime, currentDate));
        lastMessageTime = currentDate;
        LogUtil.d("ChatActivity2: lastMsgTime: " + lastMessageTime.toString());
        LogUtil.d("ChatActivity2: currentDate: " + currentDate);
        entity.setMsgType(1);
        entity.setName(userName);
        entity.setStatus(status);
        addMessage(entity);
    }

    // placeholder shown while the transfer to an agent is pending
    private void addTransferPlaceholder() {
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setBelongId(userName);
        entity.setContent("");
        entity.setMsgType(11);
        entity.setName(userName);
        // Added as type 11 with status 2. updateMessageType rewrites it to a type 5 line when an
        // agent accepts.
        entity.setStatus(2);
        addMessage(entity, false);
    }

    private void sendQuestion(String questionItem) {
        addUserMessage(questionItem, 1);
    }

    /**
     * Posted to the UI thread because the image picker callbacks also call it.
     */
    private void showSystemMessage(final String content) {
        runOnUiThread(new Runnable() {
            public void run() {
                ChatMsgEntity entity = createSystemMessage(content);
                addMessage(entity, false);
            }
        });
    }

    /**
     * The first row of a session stamps the full date and time. Later rows get whatever
     * formatTimeIfGap returns for the gap since the last row.
     */
    private void addRobotMessage(String text) {

        ChatMsgEntity entity = new ChatMsgEntity();
        if (lastMessageTime == 0L) {
            lastMessageTime = System.currentTimeMillis();
            String currentDate = DateUtil2.formatDateTime(lastMessageTime);
            entity.setMsgTime(currentDate);
            LogUtil.d("ChatActivity2: lastMsgTime0");
            LogUtil.d("ChatActivity2: lastMsgTime" + lastMessageTime.toString());
            LogUtil.d("ChatActivity2: currentDate" + currentDate);
        } else {
            Long currentDate = System.currentTimeMillis();

            String currentDateText = DateUtil2.formatTimeIfGap(
                    lastMessageTime, currentDate);
            entity.setMsgTime(currentDateText);
            lastMessageTime = currentDate;
            LogUtil.d("ChatActivity2: lastMsgTime" + lastMessageTime.toString());
            LogUtil.d("ChatActivity2: currentDate" + currentDateText);
        }
        entity.setName("\u673a\u5668\u4eba");
        entity.setContent(text);
        entity.setBelongId("\u673a\u5668\u4eba");
        entity.setMsgType(4);
        entity.setStatus(1);
        addMessage(entity, false);
    }

    /**
     * Sets the delivery status of the adapter row at index: 0 while sending, 1 once delivered, 2
     * on failure. It runs through runOnUiThread because the upload callback also calls it.
     */
    private void setMessageStatus(final Integer index, final Integer status) {
        if (index == null) {
            LogUtil.d("ChatActivity2: CTCustomerService  \u66f4\u65b0\u5df1\u53d1\u9001\u7684\u6d88\u606f\u72b6\u6001\u65f6 Handler \u4f20\u8fc7\u6765\u7684\u53c2\u6570\u4e3anull");
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    ChatMsgEntity entity = chatAdapter.getItemAt(index);
                    entity.setStatus(status);
                    chatAdapter.setItemAt(index, entity);
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                }
            });
        }
    }

    private void updateMessageType(Integer index, Integer newType, String newContent) {
        // index is null when a queued session was resumed at login, because there was no
        // placeholder to rewrite.
        if (index == null) {
            LogUtil.d("ChatActivity2: CTCustomerService  \u66f4\u6539\u6d88\u606f\u7c7b\u578b Handler \u4f20\u8fc7\u6765\u7684\u53c2\u6570\u4e3anull");
        } else {
            // transferStartIndex is the adapter count taken right after addTransferPlaceholder, so one less
            // is the placeholder row itself. Example: with 4 rows, the placeholder becomes row 4,
            // transferStartIndex is 5, and row 4 is rewritten as a type-5 line. This holds only
            // while no rows have been inserted above it since the transfer started.
            Integer messageIndex = index - 1;
            ChatMsgEntity entity = chatAdapter.getItemAt(messageIndex);
            entity.setMsgType(newType);
            entity.setContent(newContent);
            chatAdapter.setItemAt(messageIndex, entity);
            chatAdapter.notifyDataSetChanged();
            chatListView.setSelection(chatAdapter.getCount() - 1);
        }
    }

    private void requestComments() {
        LogUtil.d("ChatActivity2: \u8bbf\u95ee\u8bc4\u8bba\u63a5\u53e3");
        NetworkChatRequests.getNegativeCommentReason(negativeCommentHandler, version);
    }

    /**
     * Adds no time label and leaves lastMessageTime alone; used for type 101 agent text and the
     * idle warnings.
     */
    private void addServiceMessage(String text) {
        final ChatMsgEntity entity = new ChatMsgEntity();
        entity.setContent(text);
        entity.setBelongId("\u5ba2\u670d");
        entity.setMsgTime("");
        entity.setMsgType(0);
        entity.setName("\u5ba2\u670d");
        entity.setStatus(1);
        addMessage(entity, false);
    }

    /**
     * Agent text from the poll, with the server time feeding the time label. A null result from
     * parseRichText means plain text. Otherwise part 0 is the text and part 1 a URL, and a part 2
     * equal to image makes it an image row (type 3) showing the URL. Example: ["", "u", "image"]
     * gives type 3 with content u.
     */
    private void addServiceMessageFromServer(String serverTime, String text) {
        final ChatMsgEntity entity = new ChatMsgEntity();
        LogUtil.d("ChatActivity2: orignTime:" + serverTime);
        long currentDate = DateUtil2.parseToMillis(serverTime, "yyyy-MM-dd HH:mm:ss");
        entity.setMsgTime(DateUtil2.formatTimeIfGap(
                lastMessageTime, currentDate));
        lastMessageTime = currentDate;
        LogUtil.d("ChatActivity2: lastMsgTime:" + lastMessageTime.toString());
        LogUtil.d("ChatActivity2: currentDate:" + currentDate);
        entity.setName("\u5ba2\u670d");
        List<String> list = ChatMessageConverter.parseRichText(text);
        String content = "";
        if (list == null) {
            entity.setContentURL("");
            entity.setMsgType(1);
            content = text;
        } else {
            String tempText = list.size() > 0 ? list.get(0) : "";
            entity.setContentURL(list.size() > 1 ? list.get(1) : "");
            if (list.size() > 2 && list.get(2).equals("image")) {
                content = list.get(1);
                entity.setMsgType(3);
            } else {
                content = tempText;
                entity.setMsgType(1);
            }
        }
        entity.setContent(content);
        entity.setBelongId("\u5ba2\u670d");
        entity.setStatus(1);
        chatAdapter.addItem(entity);
        chatListView.setSelection(chatListView.getCount() - 1);
    }

    /**
     * Type 5 System line; its time is the raw epoch string rather than a formatted label.
     */
    private ChatMsgEntity createSystemMessage(String content) {
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setBelongId("System");
        entity.setContent(content);
        entity.setMsgTime(Long.toString(System.currentTimeMillis()
        ));
        entity.setMsgType(5);
        entity.setName("System");
        entity.setStatus(1);
        return entity;
    }

    /**
     * Order row of type 13, with title and subtitle from OrderConverter. It stays in the sending
     * state until orderHandler marks it.
     */
    private void addOrderMessage(OrderInfo orderInfo) {
        ChatMsgEntity entity = new ChatMsgEntity();
        List<String> orderString = OrderConverter
                .buildOrderTexts(orderInfo);
        entity.setContent(orderString.size() > 0 ? orderString.get(0) : "");
        entity.setSubContent(orderString.size() > 1 ? orderString.get(1) : "");
        entity.setMsgType(13);
        entity.setStatus(0);
        entity.setBelongId(userName);
        entity.setName(userName);
        addMessage(entity, false);
    }

    private ChatMsgEntity createSystemEntity(String content, Integer msgType) {
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setBelongId("System");
        entity.setContent(content);
        entity.setMsgTime(Long.toString(System.currentTimeMillis()));
        entity.setMsgType(msgType);
        entity.setName("System");
        entity.setStatus(1);
        return entity;
    }

    private void addSystemMessage(String content, Integer msgType) {
        ChatMsgEntity entity = createSystemEntity(content, msgType);
        addMessage(entity, false);
    }

    /**
     * Only the first captured image is used. The agent-chat check happens when the photo returns,
     * not when the camera opens.
     */
    public void openCamera() {
        imagePicker.openCamera(false, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images) {
                if (images != null) {
                    if (chatState == 1) {
                        // The row index returned by addImageMessage ties the upload's result to
                        // the new row.
                        Integer index = addImageMessage(images.get(0).imagePath, images.get(0).imagePath);
                        uploadImage(images.get(0).imagePath, index);
                    } else {
                        showSystemMessage("\u4eba\u5de5\u4f1a\u8bdd\u5df2\u65ad\u5f00\uff0c\u56fe\u7247\u53d1\u9001\u5931\u8d25");
                    }
                }
            }

            @Override
            public void onPickCancel() {
            }
        });
    }


    /**
     * In an agent chat each picked image gets a row and an upload. The rows are consecutive, so
     * the first row's index plus one per image gives the rest. Example: with 5 rows, two images
     * take rows 5 and 6. Images with an empty original path are skipped without moving the index.
     */
    public void openAlbum() {
        imagePicker.openImagePicker(3, 200 * 1024, false, false, "", new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images) {
                if (images != null) {
                    if (images.size() != 0) {
                        if (chatState != 1) {
                            showSystemMessage("\u4eba\u5de5\u4f1a\u8bdd\u5df2\u65ad\u5f00\uff0c\u56fe\u7247\u53d1\u9001\u5931\u8d25");
                        } else {
                            Integer itemPosition = 0;
                            for (int i = 0; i < images.size(); i++) {
                                LogUtil.d("ChatActivity2: chooise pic path: " + images.get(i).originImagePath);
                                if (!images.get(i).originImagePath.equals("")) {
                                    if (i == 0) {
                                        itemPosition = addImageMessage(images.get(i).imagePath, images.get(i).imagePath);
                                    } else {
                                        addImageMessage(images.get(i).imagePath, images.get(i).imagePath);
                                    }
                                    LogUtil.d("ChatActivity2: MultiplePic" + itemPosition.toString());
                                    uploadImage(images.get(i).imagePath, itemPosition);
                                    itemPosition += 1;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPickCancel() {
            }
        });
    }

    /**
     * Uploads the file, base64-encoded, on a worker thread and reports to the row at messageIndex.
     * A 404 result fails the row and returns to robot mode. A failure ack, an isSuccess of false,
     * an exception or an HTTP error also fails it. A non-null body that passes these checks marks
     * it delivered, and the idle countdown is stopped before the upload starts.
     */
    private void uploadImage(final String imagePath, final Integer messageIndex) {
        LogUtil.d("ChatActivity2: \u56fe\u7247\u4e0a\u4f20  GroupCode:" + groupCode + " ClientID:" + clientId + " GUID:" + guid + " DomainIndex:" + domainIndex + " UserName:" + userName);
        LogUtil.d("ChatActivity2: imageURL:" + imagePath);
        stopIdleTimer();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageUploader.uploadImage(StringHelper.encodeFileBase64(imagePath), groupCode, clientId, guid, domainIndex, userName, new CTHTTPCallback<JSONObject>() {
                    @Override
                    public void onResponse(CTHTTPResponse<JSONObject> response) {
                        try {
                            JSONObject imageResponse = response.responseBean;
                            if (imageResponse != null) {
                                UpLoadImgResponseType uploadResponse = JsonParser.parseUpLoadImgResponse(imageResponse.toJSONString());
                                // The ack is trimmed and compared with failure ignoring case.
                                if (uploadResponse != null && uploadResponse.getResponseStatus() != null && !uploadResponse.getResponseStatus().getAck().trim().equalsIgnoreCase("failure")) {
                                    if (uploadResponse.getResultMsg().equals("404")) {
                                        setMessageStatus(messageIndex, 2);
                                        resetToRobot();
                                    } else {
                                        if (uploadResponse.getIsSuccess().equals("false")) {
                                            setMessageStatus(messageIndex, 2);
                                        } else {
                                            setMessageStatus(messageIndex, 1);
                                        }
                                    }
                                } else {
                                    setMessageStatus(messageIndex, 2);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e("ChatActivity2: " + e.getMessage());
                            setMessageStatus(messageIndex, 2);
                        }
                    }

                    @Override
                    public void onError(CTHTTPError e) {
                        setMessageStatus(messageIndex, 2);
                    }
                });
            }
        }).start();

    }

    /**
     * Only OK results count. For this request code a member login starts the session, once per
     * class load through loginPending.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 16385:
                if (CtripLoginManager.isMemberLogin() && loginPending) {
                    loginPending = false;
                    loadHistory(groupCode);
                }
                break;
        }
    }

    /**
     * Returns the index the row will get, which is the count before adding. The row itself is
     * built and added on the UI thread, with time labels as in addRobotMessage.
     */
    private Integer addImageMessage(final String content, final String imageURL) {
        final Integer currentIndex = chatAdapter.getCount();
        runOnUiThread(new Runnable() {
            public void run() {
                // Adding an image closes the extra panel and its inner panel.
                if (extraPanel.getVisibility() == View.VISIBLE) {
                    extraPanel.setVisibility(View.GONE);
                    morePanel.setVisibility(View.GONE);
                }
                ChatMsgEntity entity = new ChatMsgEntity();
                entity.setBelongId(userName);
                entity.setContent(content);
                entity.setContentURL(imageURL);
                if (lastMessageTime == 0L) {
                    lastMessageTime = System.currentTimeMillis();
                    String currentDate = DateUtil2.formatDateTime(lastMessageTime);
                    entity.setMsgTime(currentDate);
                } else {
                    Long currentDate = System.currentTimeMillis();
                    String currentDateText = DateUtil2.formatTimeIfGap(
                            lastMessageTime, currentDate);
                    entity.setMsgTime(currentDateText);
                    lastMessageTime = currentDate;
                }
                entity.setMsgType(2);
                entity.setName(userName);
                entity.setStatus(0);
                addMessage(entity, false);
            }
        });
        return currentIndex;
    }

    private void addMessage(final ChatMsgEntity entity) {
        addMessage(entity, true);
    }

    /**
     * clearInput is true only for the user's own sends, so the input box empties after sending.
     */
    private void addMessage(final ChatMsgEntity entity, boolean clearInput) {
        // Every new row scrolls the list to the end.
        chatAdapter.addItem(entity);
        chatListView.setSelection(chatAdapter.getCount() - 1);
        if (clearInput) {
            inputEditText.setText("");
        }
    }

    /**
     * Requests page historyPage, with 30 rows per page.
     */
    @Override
    public void onRefresh() {
        if (canLoadMore) {
            canLoadMore = false;
            NetworkChatRequests.getHistoryMessage(loadHistoryHandler, version, clientId, "", groupCode, historyPage.toString(), "30");
        }
    }

    /**
     * Takes the hint row off the top before the page arrives and keeps it in historyPlaceholder;
     * it matches either the pull hint or the load-failed text. The page brings its own marker, and
     * refreshHistoryPlaceholder restores the held row on failure.
     */
    @Override
    public void onRefreshStart() {
        Integer count = chatAdapter.getCount();
        if (count > 0) {
            ChatMsgEntity firstEntity = chatAdapter.getItemAt(0);
            // Only the two hint texts are held. An end-of-history marker stays in place, and by
            // then pull to refresh is off anyway.
            if (count > 0 && (firstEntity.getContent().equals("\u4e0b\u62c9\u67e5\u770b\u5386\u53f2\u804a\u5929\u8bb0\u5f55") || firstEntity.getContent().equals("\u52a0\u8f7d\u672a\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"))) {
                historyPlaceholder = firstEntity;
                chatAdapter.removeItem(0);
            }
        }
    }

    /**
     * Puts the held hint back unchanged; the empty text keeps its content.
     */
    @Override
    public void onLoadMore() {
        refreshHistoryPlaceholder("");
    }


    /**
     * Puts the held hint back on top unless row 0 is already a hint or an end marker, so two hints
     * are not shown together. A non-empty message replaces its text first. If reading row 0
     * throws, the row is still added.
     */
    public void refreshHistoryPlaceholder(String message) {
        if (historyPlaceholder != null) {
            if (!message.equals("")) {
                historyPlaceholder.setContent(message);
            }
            try {
                ChatMsgEntity lastHistoryEntity = chatAdapter.getItemAt(0);
                if (lastHistoryEntity.getContent().equals("\u4e0b\u62c9\u67e5\u770b\u5386\u53f2\u804a\u5929\u8bb0\u5f55") || lastHistoryEntity.getContent().equals("\u52a0\u8f7d\u672a\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
                        || lastHistoryEntity.getContent().equals("\u6ca1\u6709\u66f4\u591a\u804a\u5929\u8bb0\u5f55\u4e86")) {
                    return;
                } else if (lastHistoryEntity.getContent().equals("\u6700\u8fd1\u65e0\u804a\u5929\u8bb0\u5f55")) {
                    return;
                }
            } catch (Exception ex) {

            }
            chatAdapter.addItemAtTop(historyPlaceholder);
        }
    }

    @Override
    public void onScrollFinished() {
    }

    /**
     * Back during an agent chat, with the flag armed when the agent accepted, shows the leave
     * popup once and disarms the flag. The next Back goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (new LocalPaths().getFlag() && chatState == 1) {
                showPopup();
                new LocalPaths().setFlag(false);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels the idle timer and removes both poll chains, so no task touches the finished
        // screen. Unregistering is guarded because it throws when the receiver is not registered.
        super.onDestroy();
        hideKeyboard();
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
            timerState = 0;
        }
        messagePollHandler.removeCallbacks(messagePollTask);
        sendMessageHandler.removeCallbacks(queuePollTask);
        try {
            loginReceiver.unregisterReceiver();
        } catch (Exception e) {
            LogUtil.e("ChatActivity2: onDestroy: " + e.getMessage());
        }

    }

    /**
     * Called from the Timer thread, so the work is posted to the UI thread. The warning is shown
     * locally as an agent row and also sent as sleepwarning (code 8), whose reply is not handled.
     */
    private void sendSleepWarning60() {
        final String notifyString = "\u8bf7\u95ee\u60a8\u8fd8\u6709\u95ee\u9898\u9700\u8981\u54a8\u8be2\u5417\uff1f\u5982\u6ca1\u6709\u95ee\u9898\uff0c\u4eba\u5de5\u5ba2\u670d\u5c06\u5728 60 \u79d2\u540e\u81ea\u52a8\u9000\u51fa\u3002";
        runOnUiThread(new Runnable() {
            public void run() {
                addServiceMessage(notifyString + "\n");
                NetworkChatRequests.sendMessage(sendMessageHandler, 8, version, "", groupCode, guid, "sleepwarning",
                        userName, notifyString, exInfo, "APP", domainIndex, "", clientId);
            }
        });
    }

    /**
     * Second warning, taking the same path as the first.
     */
    private void sendSleepWarning30() {
        final String notifyString = "\u8bf7\u95ee\u60a8\u8fd8\u6709\u95ee\u9898\u9700\u8981\u54a8\u8be2\u5417\uff1f\u5982\u6ca1\u6709\u95ee\u9898\uff0c\u4eba\u5de5\u5ba2\u670d\u5c06\u5728 30 \u79d2\u540e\u81ea\u52a8\u9000\u51fa\u3002";
        runOnUiThread(new Runnable() {
            public void run() {
                addServiceMessage(notifyString + "\n");
                NetworkChatRequests.sendMessage(sendMessageHandler, 8, version, "", groupCode, guid, "sleepwarning",
                        userName, notifyString, exInfo, "APP", domainIndex, "", clientId);
            }
        });
    }

    /**
     * Sends closeChat (code 3) and cancels the timer. Only the button text changes here; the state
     * leaves agent mode when the 400 reply reaches sendMessageHandler.
     */
    private void closeChatOnTimeout() {
        runOnUiThread(new Runnable() {
            public void run() {
                titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");

                LogUtil.d("ChatActivity2: \u5012\u8ba1\u65f6\uff0c\u6390\u65ad\u4f1a\u8bdd");

                NetworkChatRequests.sendMessage(sendMessageHandler, 3, version, "", groupCode, guid, "closeChat", userName, "", exInfo, "APP", domainIndex, "", clientId);
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                    sleepTimer = null;
                }
            }
        });
    }

    /**
     * Re-arms the pending flag so that loadHistory runs again.
     */
    private void resetAndLoadHistory() {
        historyLoadPending = true;
        loadHistory(groupCode);
    }

    // every 30 s: warn twice, then close the agent conversation
    private void startIdleTimer() {
        // Any running countdown is stopped first. The first tick runs at once, so the first
        // warning comes at 0 s, the second at 30 s and the close at 60 s. Each stage needs
        // chatState 1 at tick time; other ticks do nothing, and the timer keeps running until
        // stopIdleTimer or a -1 state ends it.
        stopIdleTimer();
        timerState = 0;
        sleepTimer = new Timer();
        sleepTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (timerState == 0 && chatState == 1) {
                    sendSleepWarning60();
                    timerState = 1;
                } else if (timerState == 1 && chatState == 1) {
                    sendSleepWarning30();
                    timerState = 2;
                } else if (timerState == 2 && chatState == 1) {
                    closeChatOnTimeout();
                    timerState = 0;
                    if (sleepTimer != null) {
                        sleepTimer.cancel();
                        sleepTimer = null;
                    }
                } else if (timerState == -1) {
                    if (sleepTimer != null) {
                        sleepTimer.cancel();
                        sleepTimer = null;
                    }
                }
            }
        }, 0, 30000);
    }

    /**
     * timerState turns -1 only when a timer was running.
     */
    private void stopIdleTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
            timerState = -1;
        }
    }

    /**
     * Posted to the UI thread because the upload callback calls it. Stops the message poll and the
     * idle countdown, and leaves the queue poll as it is.
     */
    private void resetToRobot() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
                titleView.setSubTitleText("\u673a\u5668\u4eba\u6e38\u6e38");
                extraPanel.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                setChatState(0);
                messagePollHandler.removeCallbacks(messagePollTask);
                stopIdleTimer();
            }
        });
    }

    /**
     * First popup action: closes the agent chat exactly as the title button does in agent mode.
     */
    @Override
    public void onFirstAction() {
        if (chatState == 1) {
            if (transferButtonHidden) {
                titleView.setTitleButtonVisibility(View.GONE);
            }
            ChatUbtLogger.logAction("kefu_chat_closechat");
            setChatState(0);
            titleView.setTitleButtonText("\u8f6c\u4eba\u5de5");
            LogUtil.d("ChatActivity2: \u70b9\u51fb\u9000\u51fa");
            NetworkChatRequests.sendMessage(sendMessageHandler, 3, version, "", groupCode, guid, "closeChat", userName, "", exInfo, "APP", domainIndex, "", clientId);
        }
    }

    /**
     * Second popup action: tells the agent the user left if an agent chat is on, stops the
     * countdown and both polls, and finishes the screen.
     */
    @Override
    public void onSecondAction() {
        ChatUbtLogger.logAction("LeaveChat");
        stopIdleTimer();
        if (chatState == 1) {
            notifyUserLeave("\u5ba2\u4eba\u79bb\u5f00\u5f53\u524d\u6d3b\u52a8~");
            showToastCentered("\u7531\u4e8e\u8bbf\u5ba2\u592a\u591a\uff0c\u6e38\u6e38\u6700\u591a\u7b49\u60a83\u5206\u949f~");
        }
        try {
            messagePollHandler.removeCallbacks(messagePollTask);
            sendMessageHandler.removeCallbacks(queuePollTask);
        } catch (Exception e) {
            LogUtil.e("ChatActivity2: \u5173\u95ed\u5b9a\u65f6\u5668\u5f02\u5e38~" + e.getLocalizedMessage());
        }
        ((Activity) context).finish();
    }

    // reloads the conversation once the user has logged in
    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {
            LogUtil.d("ChatActivity2: onReceive statisticsCheck in...");
            // loadHistory acts only while historyLoadPending is set, so login broadcasts after the
            // first load do nothing.
            if (CtripLoginManager.isMemberLogin()) {
                loadHistory(groupCode);
            }
        }

        public void registerReceiver() {
            IntentFilter filter = new IntentFilter();
            // Listens for the login broadcast action on the activity context.
            filter.addAction("ctrip.android.view.broadcast.action.login");
            ChatActivity2.this.context.registerReceiver(this, filter);
        }

        public void unregisterReceiver() {
            ChatActivity2.this.context.unregisterReceiver(this);
        }
    }
}

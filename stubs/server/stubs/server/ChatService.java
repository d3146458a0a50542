// Stand-in for the live-chat part of the customer-service backend (SOA service 11083): a chat session per user and
// group, the robot answering from robot.json, groups, working hours, texts and rating reasons from chat.json, the
// queue and the agent's side held here (the agent* methods play the agent's console, which prints one line for each
// notice and rating the app sends it), every message stored per user, and the pictures sent in a chat served back under
// /chat/img/. CustomerServiceServer routes the chat paths here.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static stubs.server.CustomerServiceServer.failure;
import static stubs.server.CustomerServiceServer.success;
import static stubs.server.CustomerServiceServer.user;

/**
 * Holds every chat in memory as one growing list of sessions that is never pruned, and each entry
 * point (answer, image and the agent commands) is synchronized on the instance, so app requests
 * and console commands run one at a time. answer finds the session named by Guid or GUID, then
 * dispatches on the method name with ".json" stripped. Messages are appended to their session with
 * ids 1, 2, 3 and so on; queue, agent and transcript reads only look past the session's since id.
 * The current field links the console's commands to the chat last logged in to or queued.
 */
public class ChatService {
    static final String SOA_PATH = "/restapi/soa2/11083/";
    /**
     * Picture URLs are built as base + IMAGE_PATH + stored name, and image() strips this prefix
     * again to look up the bytes.
     */
    static final String IMAGE_PATH = "/chat/img/";

    /**
     * Sender name of every stored robot answer.
     */
    private static final String ROBOT = "机器人";
    /**
     * Used both to parse a history entry's start and to format the live lists' Sendtime, in the
     * JVM's default time zone.
     */
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    // session states, numbered as the app numbers its chat states; ENDED is the server's own
    private static final int ROBOT_CHAT = 0;
    private static final int AGENT_CHAT = 1;
    private static final int QUEUED = 2;
    /**
     * Only a rejoin of the chat moves an ended session back to QUEUED; a login never does.
     */
    private static final int ENDED = 3;
    // the agent's side of a chat: what GetClientMessage hands to the app
    private static final Set<String> AGENT_TYPES = new HashSet<>(Arrays.asList(
            "101", "100", "servermessage", "45", "400", "notWorktime", "GotoOtherGroup"));
    // messages that steer the chat and are no part of a transcript or the history
    private static final Set<String> CONTROL_TYPES = new HashSet<>(Arrays.asList(
            "45", "400", "notWorktime", "GotoOtherGroup"));

    private final JSONArray users;
    private final JSONObject robot;
    /**
     * chat.json supplies the groups, texts, history, workHours and negativeReasons read below.
     */
    private final JSONObject chat;
    private final String base;
    // every session ever opened, oldest first
    private final List<Session> sessions = new ArrayList<>();
    /**
     * Picture name to bytes; nothing is removed, so the count-based names p1, p2 and so on are
     * never reused.
     */
    private final Map<String, byte[]> images = new HashMap<>();
    // the chat the agent's console acts on: the one most recently logged in to or queued
    private Session current;
    /**
     * One sequence feeds both client ids and queue positions, so queuedAt values are unique and
     * rise across all sessions; for example, the first open gives CS10001, and a join right after
     * it takes queuedAt 2.
     */
    private int counter;

    private static class Session {
        String userId;
        String userName;
        String groupCode;
        String clientId;
        String guid;
        int state = ROBOT_CHAT;
        // the agent took the chat before the user asked for one: the next join is accepted at once
        boolean agentReady;
        // id of the last message before the current queue or agent conversation
        int since;
        /**
         * Queue position; state() counts the queued sessions of the same group with a smaller
         * value.
         */
        int queuedAt;
        /**
         * The group's agent setting, filled by take(); agentSays reads its name and id, so it is
         * only called on sessions an agent has taken.
         */
        JSONObject agent;
        /**
         * The first saved rating; while it is set, saveScore refuses further grades.
         */
        JSONObject rating;
        final List<Message> messages = new ArrayList<>();
    }

    /**
     * One stored message; its id is its 1-based position in the session's list.
     */
    private static class Message {
        int id;
        String type;
        String content;
        boolean service;
        String from;
        String serviceId;
        /**
         * Epoch milliseconds.
         */
        long time;
    }

    /**
     * Headless mode is set before any ImageIO use so pictures decode without a display, and only
     * when the property is unset, so an explicit value stands. The history sessions are opened
     * here, ahead of any live login, so history() counts them as older.
     */
    ChatService(File dir, String base, JSONArray users) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        this.users = users;
        this.base = base;
        robot = (JSONObject) CustomerServiceServer.load(dir, "robot.json", base);
        chat = (JSONObject) CustomerServiceServer.load(dir, "chat.json", base);
        JSONObject history = chat.getJSONObject("history");
        for (String userId : history.keySet()) {
            seed(userId, history.getJSONObject(userId));
        }
    }

    // an ended chat of the user's past: each question of the data asked of the robot, everyMinutes apart
    private void seed(String userId, JSONObject past) {
        // Each history user id must be present in users, since open() reads the user's id and
        // name.
        Session session = open(user(users, userId), past.getString("group"));
        session.state = ENDED;
        long time;
        try {
            // A start that does not fit yyyy-MM-dd HH:mm:ss stops construction.
            time = new SimpleDateFormat(TIME).parse(past.getString("start")).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        for (Object question : past.getJSONArray("questions")) {
            // For example, start 10:00 with everyMinutes 5 and three questions stores them at
            // 10:00, 10:05 and 10:10, each robot answer one second after its question.
            ask(session, (String) question, match((String) question), time);
            time += past.getIntValue("everyMinutes") * 60000L;
        }
    }

    synchronized JSONObject answer(String method, JSONObject request, String userId) {
        // find only matches sessions of the requesting user, so another user's Guid gives null,
        // and the handlers below answer that with "error" or a failure.
        Session session = find(request.containsKey("Guid") ? request.getString("Guid") : request.getString("GUID"), userId);
        switch (method.replace(".json", "")) {
            case "ChatLogin":
                return login(request.getString("groupCode"), userId, true);
            case "ChatReLogin":
                // The chat named by ClientID ends whatever its state, and login then runs with
                // resume false, so an open queue or agent chat of that group is not handed back.
                Session old = find(request.getString("ClientID"), userId);
                if (old != null) {
                    old.state = ENDED;
                }
                return login(request.getString("groupCode"), userId, false);
            case "GetRobotRequest":
                // Both requests are matched as text by match(), by title or keywords.
                return robotAnswer(session, request.getString("Message"), match(request.getString("Message")));
            case "QuestionById":
                return robotAnswer(session, request.getString("Code"), match(request.getString("Code")));
            case "GetRobotRootMenu":
                // The root menu has no question, so robotAnswer only formats it and stores
                // nothing.
                return robotAnswer(session, null, robot.getJSONObject("menu"));
            case "GetHistoryMessage":
                // Page and size fall back to 1 and 30 when missing or not numbers.
                return history(find(request.getString("ClientID"), userId), number(request.getString("PageIndex"), 1),
                        number(request.getString("PageSize"), 30), request.getBooleanValue("IsCanGetOrderOrImg"));
            case "SendMessage":
                return sendMessage(session, request.getString("MessageType"), request.getString("ExtendMessage"),
                        request.getString("Content"));
            case "SendClientMessage":
                return userMessage(session, "text", texts(request.getString("Content")));
            case "GetClientMessage":
                return agentMessages(session, number(request.getString("TempID"), 0), request.getBooleanValue("IsCanGetOrderOrImg"));
            case "GetClientAllMessage":
                // The messages since the current queue or agent conversation began, user and agent
                // alike, with live time format.
                return session == null ? failure(text("error"))
                        : messages(transcript(session, session.since, request.getBooleanValue("IsCanGetOrderOrImg")), false);
            case "GetNegativeCommentReason":
                JSONObject reasons = success();
                reasons.put("NegativeCommentReason", chat.getJSONArray("negativeReasons"));
                return reasons;
            case "SaveScore":
                // Unlike most methods, the rating names its chat by ClientID.
                return saveScore(find(request.getString("ClientID"), userId), request.getString("Grade"),
                        request.getString("UnsatisfyReason"), request.getString("ServiceID"));
            case "UpLoadImg":
                return upload(session, request.getString("ImgSrc"));
            case "SendOrder":
                return sendOrder(session, request.getString("Content"));
            default:
                // A method not listed here gives null.
                return null;
        }
    }

    /**
     * The checks run in order: unknown user, then closed group, then a resumable chat. A ChatLogin
     * to a group where the user is queued gets the same chat back with ServiceType 2 and StepID
     * -123, or -200 in an agent chat; otherwise a new chat opens with ServiceType 1 and StepID 0,
     * or -5 outside working hours.
     */
    private JSONObject login(String groupCode, String userId, boolean resume) {
        JSONObject user = user(users, userId);
        // A missing or empty code means the "default" group, which setting() also falls back to.
        String code = groupCode == null || groupCode.isEmpty() ? "default" : groupCode;
        if (user == null) {
            return failure(text("notSignedIn"));
        }
        if (Boolean.TRUE.equals(setting(code, "closed"))) {
            return failure(text("refused"));
        }
        for (Session session : sessions) {
            if (session.userId.equals(userId) && session.groupCode.equals(code)) {
                if (resume && (session.state == QUEUED || session.state == AGENT_CHAT)) {
                    current = session;
                    return livechat(session, "2", session.state == QUEUED ? "-123" : "-200");
                }
                // a new login ends the user's robot chat in the group
                if (session.state == ROBOT_CHAT) {
                    session.state = ENDED;
                }
            }
        }
        // The console now acts on the new chat.
        current = open(user, code);
        return livechat(current, "1", workTime() ? "0" : "-5");
    }

    private Session open(JSONObject user, String groupCode) {
        Session session = new Session();
        session.userId = user.getString("id");
        session.userName = user.getString("name");
        session.groupCode = groupCode;
        // Client ids run CS10001, CS10002 and so on; the name-based UUID built from user, group
        // and counter differs per session and repeats across runs that open sessions in the same
        // order.
        session.clientId = "CS" + (10000 + ++counter);
        session.guid = UUID.nameUUIDFromBytes((session.userId + "/" + groupCode + "/" + counter)
                .getBytes(StandardCharsets.UTF_8)).toString();
        sessions.add(session);
        return session;
    }

    private JSONObject livechat(Session session, String serviceType, String stepId) {
        JSONObject rsp = new JSONObject(true);
        rsp.put("ClientID", session.clientId);
        rsp.put("GUID", session.guid);
        rsp.put("GroupCode", session.groupCode);
        rsp.put("UserName", session.userName);
        rsp.put("DomainIndex", setting(session.groupCode, "domainIndex"));
        // "flag|-|transfer button hidden (1) or shown (0)|3 asks for the robot's opening menu"
        rsp.put("AppParameters", "1|0|" + (Boolean.TRUE.equals(setting(session.groupCode, "showTransfer")) ? "0" : "1")
                + "|" + (Boolean.TRUE.equals(setting(session.groupCode, "openingMenu")) ? "3" : "0"));
        rsp.put("ServiceType", serviceType);
        rsp.put("StepID", stepId);
        rsp.put("Context", robot.getString("greeting").replace("{user}", session.userName));
        JSONObject answer = success();
        answer.put("LivechatRsp", rsp);
        return answer;
    }

    private JSONObject robotAnswer(Session session, String question, JSONObject entry) {
        if (session == null) {
            return failure(text("error"));
        }
        JSONObject robotResponse = new JSONObject(true);
        robotResponse.put("ClientID", session.clientId);
        robotResponse.put("GUID", session.guid);
        robotResponse.put("GroupCode", session.groupCode);
        // With a question, ask() stores the question and the answer; the root menu only formats
        // its entry.
        robotResponse.put("Context", question == null ? reply(entry) : ask(session, question, entry, System.currentTimeMillis()));
        robotResponse.put("userName", session.userName);
        JSONObject answer = success();
        answer.put("RobotResponse", robotResponse);
        return answer;
    }

    // stores the question and the robot's answer in the chat, and gives the answer
    private String ask(Session session, String question, JSONObject entry, long time) {
        String reply = reply(entry);
        // The question is stored as one plain-text segment, the robot's answer one second later,
        // so the order by time matches the order by id.
        add(session, "text", texts(question).toJSONString(), false, session.userName, "", time);
        // The reply returned to the app keeps the "(go1to2service3)" marker; only the stored
        // transcript copy drops it.
        add(session, "robot", reply.replace("(go1to2service3)", ""), true, ROBOT, "", time + 1000);
        return reply;
    }

    // the question the text names (its title) or whose keywords it holds most of; else the robot's "unknown" answer
    private JSONObject match(String text) {
        String asked = text == null ? "" : text.trim();
        JSONObject best = robot.getJSONObject("unknown");
        int bestScore = 0;
        for (Object entry : robot.getJSONArray("questions")) {
            JSONObject question = (JSONObject) entry;
            // An exact title wins at once, before any scoring.
            if (question.getString("title").equals(asked)) {
                return question;
            }
            int score = 0;
            for (Object keyword : question.getJSONArray("keywords")) {
                // Each keyword found adds its length; for example, keywords "退款" and "订单" in
                // "订单退款怎么办" score 4. A tie keeps the earlier question, because the score must be
                // strictly greater, and a score of 0 everywhere leaves "unknown".
                score += asked.contains((String) keyword) ? ((String) keyword).length() : 0;
            }
            if (score > bestScore) {
                best = question;
                bestScore = score;
            }
        }
        return best;
    }

    // the answer as RobotMessageParser reads it: plain text, or {"Answer": [segments], "Items": [...]} when the
    // answer has links or options
    private String reply(JSONObject entry) {
        Object answer = entry.get("answer");
        JSONArray items = entry.getJSONArray("items");
        // A string answer without items goes out as plain text; anything else is wrapped as JSON.
        if (answer instanceof String && items == null) {
            return (String) answer;
        }
        JSONObject reply = new JSONObject(true);
        reply.put("Answer", answer instanceof String ? texts((String) answer) : segments((JSONArray) answer));
        JSONArray replyItems = new JSONArray();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            // An item naming a question becomes a clickable option, with Code the question's id
            // and Text its title; any other item is shown as rich text with an empty Code.
            JSONObject question = item.containsKey("question") ? question(item.getString("question")) : null;
            JSONObject replyItem = new JSONObject(true);
            replyItem.put("Code", question == null ? "" : question.getString("id"));
            replyItem.put("Command", "");
            replyItem.put("Data", "");
            replyItem.put("Text", question == null ? segments(new JSONArray(Collections.singletonList(item)))
                    : texts(question.getString("title")));
            // "4" marks an item that only informs
            replyItem.put("Type", item.getBooleanValue("info") ? "4" : "1");
            replyItems.add(replyItem);
        }
        reply.put("Items", replyItems);
        return reply.toJSONString();
    }

    private JSONObject question(String id) {
        for (Object entry : robot.getJSONArray("questions")) {
            if (((JSONObject) entry).getString("id").equals(id)) {
                return (JSONObject) entry;
            }
        }
        // An item naming an absent id fails the request or, for history questions, the
        // construction.
        throw new IllegalArgumentException("robot.json has no question " + id);
    }

    // data parts {text, link, target} as rich text: a link with a target is JSON {url, targetModel} (TextType 3),
    // a bare link TextType 2, plain text TextType 1
    private static JSONArray segments(JSONArray parts) {
        JSONArray segments = new JSONArray();
        for (int i = 0; i < parts.size(); i++) {
            JSONObject part = parts.getJSONObject(i);
            String link = part.getString("link");
            // The target object is built for every part but only used when the part has a target
            // key.
            JSONObject target = new JSONObject(true);
            target.put("url", link);
            target.put("targetModel", part.getString("target"));
            // For example, {text "查看", link "u"} gives Link "u" and TextType 2; adding target "t"
            // gives Link {"url":"u","targetModel":"t"} and TextType 3; with no link, Link is ""
            // and TextType 1.
            segments.add(segment(part.getString("text"), link == null ? "" : part.containsKey("target") ? target.toJSONString() : link,
                    link == null ? "1" : part.containsKey("target") ? "3" : "2"));
        }
        return segments;
    }

    private static JSONArray texts(String text) {
        return new JSONArray(Collections.singletonList(segment(text, "", "1")));
    }

    private static JSONArray picture(String url) {
        // The URL serves as both text and link, and TextType 4 marks the segment as a picture for
        // isMedia.
        return new JSONArray(Collections.singletonList(segment(url, url, "4")));
    }

    private static JSONObject segment(String text, String link, String textType) {
        JSONObject segment = new JSONObject(true);
        segment.put("Text", text);
        segment.put("Link", link);
        segment.put("TextType", textType);
        return segment;
    }

    // the user's messages of the chats before the one of this ClientID, newest first (the app turns each page around)
    private JSONObject history(Session session, int page, int size, boolean media) {
        if (session == null) {
            return failure(text("error"));
        }
        List<Message> older = new ArrayList<>();
        // Older means placed earlier in the session list; each transcript is oldest first, so
        // reversing the joined list puts the newest first. For example, with 45 older messages,
        // page 2 of size 30 gives the 15 oldest, and a page past the end gives an empty list.
        for (Session past : sessions.subList(0, sessions.indexOf(session))) {
            if (past.userId.equals(session.userId)) {
                older.addAll(transcript(past, 0, media));
            }
        }
        Collections.reverse(older);
        // A page below 1 counts as page 1.
        int from = Math.min(Math.max(page - 1, 0) * size, older.size());
        return messages(older.subList(from, Math.min(from + size, older.size())), true);
    }

    private static List<Message> transcript(Session session, int since, boolean media) {
        List<Message> transcript = new ArrayList<>();
        for (Message message : session.messages) {
            // since is a message id and ids start at 1, so since = messages.size() leaves out
            // every message already stored.
            if (message.id > since && !CONTROL_TYPES.contains(message.type) && (media || !isMedia(message))) {
                transcript.add(message);
            }
        }
        return transcript;
    }

    private static boolean isMedia(Message message) {
        // The check looks for the literal TextType value in the stored compact JSON, so pictures
        // (4) and orders (5) are caught wherever they occur in the content.
        return message.content.contains("\"TextType\":\"4\"") || message.content.contains("\"TextType\":\"5\"");
    }

    // the history gives Sendtime in epoch milliseconds, the live lists as yyyy-MM-dd HH:mm:ss
    private static JSONObject messages(List<Message> list, boolean history) {
        JSONArray array = new JSONArray();
        for (Message message : list) {
            JSONObject item = new JSONObject(true);
            item.put("Type", message.type);
            item.put("MessageID", String.valueOf(message.id));
            item.put("Content", message.content);
            item.put("IsService", message.service ? "1" : "0");
            item.put("MsgFrom", message.from);
            item.put("Sendtime", history ? String.valueOf(message.time) : new SimpleDateFormat(TIME).format(new Date(message.time)));
            item.put("ServiceID", message.serviceId);
            array.add(item);
        }
        JSONObject answer = success();
        answer.put("Messages", array);
        return answer;
    }

    private JSONObject sendMessage(Session session, String type, String extend, String content) {
        boolean open = session != null && (session.state == QUEUED || session.state == AGENT_CHAT);
        // These notices reach the console only while the chat is queued or with an agent.
        if (open && Arrays.asList("closeChat", "userLeave", "userLeaveFromATag", "sleepwarning").contains(type)) {
            System.out.println("agent console: " + session.userName + " " + type + " " + content);
        }
        switch (type == null ? "" : type) {
            case "tryJoinQueue":
                // ExtendMessage "-2" and "22222" mark the app's rejoin, the first join carries a priority
                return join(session, "-2".equals(extend) || "22222".equals(extend));
            case "getQueueInfo":
                if (!open) {
                    return queue("exit", text("exit"));
                }
                if (!workTime()) {
                    // Outside working hours, a queued chat and an agent chat alike fall back to
                    // the robot chat.
                    session.state = ROBOT_CHAT;
                    return queue("notWorktime", notWorktime());
                }
                return state(session);
            case "closeChat":
            case "userLeave":
                if (open) {
                    session.state = ENDED;
                }
                // The "400" answer comes back even when the chat was not open.
                return queue("400", text("ended"));
            case "sleepwarning":
            case "userLeaveFromATag":
                // These types leave the state as it is and only report it.
                return open ? state(session) : queue("exit", text("exit"));
            default:
                return queue("error", text("error"));
        }
    }

    // "error" for a first join of a chat that has ended (the app then rejoins, which reopens it); a rejoin of an
    // unknown chat answers "exit" so that the app's retry on "error" cannot loop
    private JSONObject join(Session session, boolean rejoin) {
        // Since && binds tighter than ||, this catches a null session, or an ended one on a first
        // join; an ended chat that rejoins goes on and is queued again. A null session on a rejoin
        // answers "exit", otherwise "error".
        if (session == null || session.state == ENDED && !rejoin) {
            return queue(session == null && rejoin ? "exit" : "error", text("error"));
        }
        if (!workTime()) {
            if (session.state == QUEUED) {
                session.state = ROBOT_CHAT;
            }
            return queue("notWorktime", notWorktime());
        }
        // Only a chat that is not already queued or with an agent joins, so repeated joins keep
        // their place. since moves past the messages stored so far, and a fresh queuedAt puts the
        // chat at the back.
        if (session.state != QUEUED && session.state != AGENT_CHAT) {
            session.state = QUEUED;
            session.since = session.messages.size();
            session.queuedAt = ++counter;
            current = session;
        }
        // agentReady comes from agentTake during the robot chat, so the agent accepts at once.
        if (session.state == QUEUED && session.agentReady) {
            take(session);
        }
        return state(session);
    }

    private JSONObject state(Session session) {
        if (session.state == AGENT_CHAT) {
            return queue("200", text("accepted", "agent", session.agent.getString("name")));
        }
        int ahead = 0;
        for (Session other : sessions) {
            // For example, if the same group has queued chats with queuedAt 4, 7 and 9, the one at
            // 9 gets "2" ahead; ended chats and other groups are not counted.
            ahead += other.state == QUEUED && other.groupCode.equals(session.groupCode) && other.queuedAt < session.queuedAt ? 1 : 0;
        }
        return queue("123", text("queued", "ahead", String.valueOf(ahead)));
    }

    private void take(Session session) {
        session.state = AGENT_CHAT;
        session.agentReady = false;
        session.agent = (JSONObject) setting(session.groupCode, "agent");
        // since moves again, so the agent conversation starts after the queue's messages, and the
        // accept notice is its first agent message.
        session.since = session.messages.size();
        agentSays(session, "servermessage", texts(text("accepted", "agent", session.agent.getString("name"))).toJSONString());
    }

    private JSONObject userMessage(Session session, String type, JSONArray content) {
        JSONObject answer = success();
        if (session == null || session.state != AGENT_CHAT) {
            // The answer still has the success envelope; "404" alone marks that nothing was stored
            // outside an agent chat.
            answer.put("ResultMsg", "404");
        } else {
            add(session, type, content.toJSONString(), false, session.userName, "", System.currentTimeMillis());
            answer.put("ResultMsg", "200");
        }
        return answer;
    }

    // the agent's side after TempID; outside working hours an agent chat ends with a notWorktime message
    private JSONObject agentMessages(Session session, int tempId, boolean media) {
        if (session == null) {
            return failure(text("error"));
        }
        if (session.state == AGENT_CHAT && !workTime()) {
            // Working hours are checked on each poll; the notWorktime message is one of
            // AGENT_TYPES, so this same poll delivers it.
            agentSays(session, "notWorktime", notWorktime());
            session.state = ENDED;
        }
        List<Message> list = new ArrayList<>();
        for (Message message : session.messages) {
            // Only ids above both TempID and since count; for example, with since 12, TempID 0
            // gives message 13 onward and TempID 15 gives 16 onward. The user's own messages are
            // not among AGENT_TYPES, so they are not echoed back.
            if (message.id > Math.max(tempId, session.since) && AGENT_TYPES.contains(message.type) && (media || !isMedia(message))) {
                list.add(message);
            }
        }
        return messages(list, false);
    }

    private JSONObject saveScore(Session session, String grade, String reason, String serviceId) {
        // A grade is kept only once per chat, only after an agent has taken it, and only as one
        // letter from a to e.
        boolean saved = session != null && session.agent != null && session.rating == null && grade != null && grade.matches("[a-e]");
        if (saved) {
            session.rating = new JSONObject(true);
            session.rating.put("Grade", grade);
            session.rating.put("UnsatisfyReason", reason);
            session.rating.put("ServiceID", serviceId);
            System.out.println("agent console: " + session.userName + " rated " + serviceId + " " + grade + " " + reason);
        }
        JSONObject answer = success();
        answer.put("Result", String.valueOf(saved));
        return answer;
    }

    private JSONObject upload(Session session, String imgSrc) {
        JSONObject answer = success();
        if (session == null || session.state != AGENT_CHAT) {
            answer.put("IsSuccess", "false");
            answer.put("ResultMsg", "404");
            return answer;
        }
        // Base64 that cannot be decoded, or bytes that are no picture, leave name null: nothing is
        // stored and IsSuccess is "false".
        String name = store(decode(imgSrc));
        if (name != null) {
            add(session, "image", picture(base + IMAGE_PATH + name).toJSONString(), false, session.userName, "", System.currentTimeMillis());
        }
        answer.put("IsSuccess", String.valueOf(name != null));
        answer.put("ResultMsg", name == null ? "not an image" : base + IMAGE_PATH + name);
        return answer;
    }

    private static byte[] decode(String base64) {
        try {
            // The MIME decoder skips line separators and other characters outside the base64
            // alphabet; malformed input gives null.
            return base64 == null ? null : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // keeps a picture under a new name with its format's extension; null when the bytes are no picture
    private String store(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String format;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            // A reader must exist for the format and the whole picture must decode, so bytes with
            // a known header but no readable image are refused.
            if (!readers.hasNext() || ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
                return null;
            }
            // The first reader's format name, for example "JPEG", becomes "jpeg" and then the
            // extension jpg.
            format = readers.next().getFormatName().toLowerCase();
        } catch (IOException e) {
            return null;
        }
        // Names come from the picture count, so the first picture is p1 followed by its format's
        // extension.
        String name = "p" + (images.size() + 1) + "." + ("jpeg".equals(format) ? "jpg" : format);
        images.put(name, bytes);
        return name;
    }

    synchronized byte[] image(String path) {
        // A path outside the prefix, or a name never stored, gives null.
        return path.startsWith(IMAGE_PATH) ? images.get(path.substring(IMAGE_PATH.length())) : null;
    }

    /**
     * The reverse of the naming in store(): "p2.jpg" gives "image/jpeg" and "p1.png" gives
     * "image/png".
     */
    static String imageType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1);
        return "image/" + ("jpg".equals(extension) ? "jpeg" : extension);
    }

    // the order row: the order's JSON with its quotes as &quot;, TextType 5
    private JSONObject sendOrder(Session session, String content) {
        JSONObject order;
        try {
            order = JSON.parseObject(content);
        } catch (RuntimeException e) {
            // Content that is not a JSON object counts as no order.
            order = null;
        }
        // In an agent chat the content must be an object whose OrderItemBasicInfo is an array;
        // outside one the check is skipped and userMessage answers "404".
        if (session != null && session.state == AGENT_CHAT && (order == null || !(order.get("OrderItemBasicInfo") instanceof JSONArray))) {
            return failure("not an order: " + content);
        }
        return userMessage(session, "order", new JSONArray(Collections.singletonList(
                segment(content == null ? "" : content.replace("\"", "&quot;"), "", "5"))));
    }

    /**
     * The agent takes the current chat: a queued user is accepted (the next queue poll answers "200"); a user who has
     * not asked for an agent yet is accepted as soon as they ask.
     */
    public synchronized String agentTake() {
        // Without a current chat, or with an ended one, there is nothing to take.
        if (current == null || current.state == ENDED) {
            return "no chat to take";
        }
        if (current.state == ROBOT_CHAT) {
            // During the robot chat this only marks the chat; join() calls take() when the user
            // asks for an agent.
            current.agentReady = true;
            return "ready for " + describe(current);
        }
        if (current.state == QUEUED) {
            // A chat already with an agent stays as it is, and the answer still reads "taken".
            take(current);
        }
        return "taken: " + describe(current);
    }

    /** The agent's text (message type 100, which the app shows with its time label and takes the agent's id from). */
    public synchronized String agentSay(String text) {
        // The say, picture, idle and transfer commands act only on a current chat that is with an
        // agent.
        Session session = agentChat();
        if (session == null) {
            return "no agent chat";
        }
        agentSays(session, "100", texts(text).toJSONString());
        return "said to " + describe(session);
    }

    /** The agent's picture (message type 100), served back from this server. */
    public synchronized String agentImage(String file) {
        Session session = agentChat();
        if (session == null) {
            return "no agent chat";
        }
        String name;
        try {
            // The file is read from this server's disk, and store() refuses anything that is not a
            // picture.
            name = store(Files.readAllBytes(Paths.get(file)));
        } catch (IOException e) {
            return "cannot read " + file;
        }
        if (name == null) {
            return "not an image: " + file;
        }
        agentSays(session, "100", picture(base + IMAGE_PATH + name).toJSONString());
        return "sent " + base + IMAGE_PATH + name + " to " + describe(session);
    }

    /** The agent's idle notice (message type 45): the app warns twice and then closes the chat. */
    public synchronized String agentIdle() {
        Session session = agentChat();
        if (session == null) {
            return "no agent chat";
        }
        // The idle notice carries no content.
        agentSays(session, "45", "");
        return "idle notice to " + describe(session);
    }

    /** The agent ends the chat (message type 400); a queued user's queue ends (the next queue poll answers "exit"). */
    public synchronized String agentEnd() {
        // Ending works on a queued chat or one with an agent. A queued chat gets no message and is
        // only marked ended, so the next getQueueInfo finds it closed.
        if (current == null || current.state != AGENT_CHAT && current.state != QUEUED) {
            return "no open chat";
        }
        if (current.state == AGENT_CHAT) {
            agentSays(current, "400", text("ended"));
        }
        current.state = ENDED;
        return "ended: " + describe(current);
    }

    /** The agent hands the chat to another group (message type GotoOtherGroup, "group:domainIndex"). */
    public synchronized String agentTransfer(String groupCode) {
        Session session = agentChat();
        if (session == null) {
            return "no agent chat";
        }
        // The domain index comes from the target group's setting, or the default group's.
        agentSays(session, "GotoOtherGroup", groupCode + ":" + setting(groupCode, "domainIndex"));
        session.state = ENDED;
        return "moved " + describe(session) + " to " + groupCode;
    }

    private Session agentChat() {
        return current != null && current.state == AGENT_CHAT ? current : null;
    }

    private void agentSays(Session session, String type, String content) {
        add(session, type, content, true, session.agent.getString("name"), session.agent.getString("id"), System.currentTimeMillis());
    }

    private static void add(Session session, String type, String content, boolean service, String from, String serviceId, long time) {
        Message message = new Message();
        // No message is ever removed, so ids stay 1 to n in the order they were added.
        message.id = session.messages.size() + 1;
        message.type = type;
        message.content = content;
        message.service = service;
        message.from = from;
        message.serviceId = serviceId;
        message.time = time;
        session.messages.add(message);
    }

    private static String describe(Session session) {
        return session.userName + " in " + session.groupCode;
    }

    private Session find(String id, String userId) {
        for (Session session : sessions) {
            // A null userId matches nothing, so a guest's requests find no chat.
            if (session.userId.equals(userId) && (session.guid.equals(id) || session.clientId.equals(id))) {
                return session;
            }
        }
        return null;
    }

    // a group's own setting, or the "default" group's
    private Object setting(String groupCode, String key) {
        JSONObject groups = chat.getJSONObject("groups");
        JSONObject group = groups.getJSONObject(groupCode);
        // A key present in the group wins even when its value is null; otherwise the default
        // group's value is used.
        return group != null && group.containsKey(key) ? group.get(key) : groups.getJSONObject("default").get(key);
    }

    // working hours "from-to" (hours of the day, to exclusive): system property cs.server.hours, else chat.json
    private String hours() {
        // The property is read on each check, so changing it while the server runs takes effect on
        // the next check.
        return System.getProperty("cs.server.hours", chat.getString("workHours"));
    }

    private boolean workTime() {
        String[] hours = hours().split("-");
        int hour = LocalTime.now().getHour();
        // For example, "9-21" counts 9:00 through 20:59, and "0-24" counts the whole day.
        return Integer.parseInt(hours[0].trim()) <= hour && hour < Integer.parseInt(hours[1].trim());
    }

    private String notWorktime() {
        return text("notWorktime", "hours", hours());
    }

    private String text(String key) {
        return chat.getJSONObject("texts").getString(key);
    }

    private String text(String key, String name, String value) {
        // Every "{name}" in the text is replaced.
        return text(key).replace("{" + name + "}", value);
    }

    private static int number(String text, int otherwise) {
        try {
            // A null or non-numeric text gives the fallback, and surrounding spaces are allowed.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static JSONObject queue(String type, String data) {
        // An ordered object, so Data comes before Type in the JSON.
        JSONObject qResponse = new JSONObject(true);
        qResponse.put("Data", data);
        qResponse.put("Type", type);
        JSONObject answer = success();
        answer.put("QResponse", qResponse);
        return answer;
    }
}

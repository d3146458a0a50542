// Stand-in for the customer-service backend (SOA service 15036): a small HTTP server on 127.0.0.1 that answers the
// module's JSON POSTs from the JSON files in its data directory and its own state (closed scenes, feedback), and
// serves /img/<name>.png as a small picture of one colour per name. The live chat (service 11083) is ChatService's,
// what the older homes read (home data, complaint entrance, FAQ orders, IM groups) AppHomeService's.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class CustomerServiceServer {
    private static final String SOA_PATH = "/restapi/soa2/15036/json/";

    private final HttpServer httpServer;
    private final JSONArray users;
    private final JSONObject panels;
    private final JSONObject header;
    private final JSONObject adverts;
    private final JSONObject orders;
    private final JSONObject scenes;
    private final JSONObject complaints;
    private final JSONObject tips;
    private final JSONObject services;
    private final JSONObject notices;
    private final ChatService chat;
    private final AppHomeService appHome;

    // user id -> ids of the scenes the user closed
    private final Map<String, Set<String>> closedScenes = new HashMap<>();
    // user id -> the user's feedback, oldest first: {hasUseful, content, time}
    private final Map<String, JSONArray> feedbacks = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    /**
     * Binds 127.0.0.1:port (0 picks a free port), loads the data directory (system property "cs.server.data",
     * default "stubs/server/data") and starts answering.
     */
    public static CustomerServiceServer start(int port) {
        try {
            CustomerServiceServer server = new CustomerServiceServer(port);
            server.httpServer.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        CustomerServiceServer server = start(Integer.getInteger("cs.server.port", 18673));
        System.out.println("customer service server on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    private CustomerServiceServer(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        httpServer.createContext("/", this::handle);
        // data files write image addresses as "${server}/img/<name>.png"
        String base = "http://127.0.0.1:" + port();
        File dir = new File(System.getProperty("cs.server.data", "stubs/server/data"));
        users = (JSONArray) load(dir, "users.json", base);
        panels = (JSONObject) load(dir, "panels.json", base);
        header = (JSONObject) load(dir, "header.json", base);
        adverts = (JSONObject) load(dir, "adverts.json", base);
        orders = (JSONObject) load(dir, "orders.json", base);
        scenes = (JSONObject) load(dir, "scenes.json", base);
        complaints = (JSONObject) load(dir, "complaints.json", base);
        tips = (JSONObject) load(dir, "tips.json", base);
        services = (JSONObject) load(dir, "services.json", base);
        notices = (JSONObject) load(dir, "notices.json", base);
        chat = new ChatService(dir, base, users);
        appHome = new AppHomeService(dir, base, users);
    }

    static Object load(File dir, String name, String base) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return JSON.parse(text.replace("${server}", base), Feature.OrderedField);
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    /**
     * The live chat's side of the server, with the agent's console (agentTake, agentSay, ...).
     */
    public ChatService chat() {
        return chat;
    }

    public void stop() {
        httpServer.stop(0);
    }

    /**
     * The id of the user with this name (or this id), null when the data has no such user.
     */
    public String userIdByName(String name) {
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("name").equals(name) || user.getString("id").equals(name)) {
                return user.getString("id");
            }
        }
        return null;
    }

    // the user of users.json with this id, null for a guest or an unknown id
    static JSONObject user(JSONArray users, String id) {
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", image(path.substring(5, path.length() - 4)));
                return;
            }
            byte[] picture = chat.image(path);
            if (picture != null) {
                send(exchange, 200, ChatService.imageType(path), picture);
                return;
            }
            JSONObject answer = null;
            if (path.startsWith(SOA_PATH) || path.startsWith(ChatService.SOA_PATH) || appHome.serves(path)) {
                String body = read(exchange.getRequestBody());
                JSONObject request = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
                // the "auth" header carries the signed-in user's id; none, or an unknown id, is a guest
                JSONObject user = user(users, exchange.getRequestHeaders().getFirst("auth"));
                String userId = user == null ? null : user.getString("id");
                answer = path.startsWith(SOA_PATH) ? answer(path.substring(SOA_PATH.length()), request, userId)
                        : appHome.serves(path) ? appHome.answer(path, request, userId)
                        : chat.answer(path.substring(ChatService.SOA_PATH.length()), request, userId);
            }
            if (answer == null) {
                JSONObject error = new JSONObject(true);
                error.put("error", "no such path: " + path);
                send(exchange, 404, "application/json; charset=utf-8", error.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String method, JSONObject request, String userId) {
        switch (method) {
            case "getPanelList":
                return panelList(userId);
            case "getOrderList":
                return orderList(userId, request.getJSONArray("filterOrders"));
            case "saveSceneAction":
                return saveSceneAction(userId, request.getBooleanValue("hasClosed"), request.getString("sceneId"));
            case "getNotice":
                return notice(userId);
            case "saveFeedBack":
                return saveFeedBack(userId, request.getBooleanValue("hasUseful"), request.getString("content"));
            default:
                return null;
        }
    }

    private JSONObject panelList(String userId) {
        JSONObject answer = success();
        JSONArray sortResult = new JSONArray();
        answer.put("sortResult", sortResult);

        sortResult.add("HeadPanel");
        String headerKey = userId != null && header.containsKey(userId) ? userId
                : userId != null && user(users, userId).getBooleanValue("vip") ? "vip" : "default";
        answer.put("headerPanel", header.getJSONObject(headerKey));

        JSONArray userOrders = userList(orders, userId);
        if (!userOrders.isEmpty()) {
            sortResult.add("OrderPanel");
            int shown = panels.getIntValue("homeOrderCount");
            JSONObject orderPanel = copy(panels.getJSONObject("orderPanel"));
            orderPanel.put("hasMoreOrder", userOrders.size() > shown);
            orderPanel.put("orders", new JSONArray(userOrders.subList(0, Math.min(shown, userOrders.size()))));
            answer.put("orderPanel", orderPanel);
        }

        // a guest gets the name alone: the app shows its own logged-out scene card
        JSONArray openScenes = openScenes(userId);
        if (userId == null || !openScenes.isEmpty()) {
            sortResult.add("ScenePanel");
        }
        if (!openScenes.isEmpty()) {
            JSONObject scenePanel = copy(panels.getJSONObject("scenePanel"));
            scenePanel.put("scenes", openScenes);
            answer.put("scenePanel", scenePanel);
        }

        JSONArray userComplaints = userList(complaints, userId);
        if (!userComplaints.isEmpty()) {
            sortResult.add("ComplaintPanel");
            JSONObject complaintPanel = copy(panels.getJSONObject("complaintPanel"));
            complaintPanel.put("complaints", userComplaints);
            answer.put("complaintPanel", complaintPanel);
        }

        JSONArray userTips = (JSONArray) userOrDefault(tips, userId);
        if (userTips != null && !userTips.isEmpty()) {
            sortResult.add("TravelTipsPanel");
            JSONObject tipsPanel = copy(panels.getJSONObject("tipsPanel"));
            tipsPanel.put("tips", userTips);
            answer.put("tipsPanel", tipsPanel);
        }

        JSONObject servicePanel = (JSONObject) userOrDefault(services, userId);
        if (servicePanel != null && !servicePanel.getJSONArray("locals").isEmpty()) {
            sortResult.add("LocalServicePanel");
            answer.put("servicePanel", servicePanel);
        }

        JSONObject advertPanel = copy((JSONObject) userOrDefault(adverts, userId));
        JSONArray userFeedbacks = userList(feedbacks, userId);
        advertPanel.put("lastFeedbackTime", userFeedbacks.isEmpty() ? ""
                : userFeedbacks.getJSONObject(userFeedbacks.size() - 1).getString("time"));
        answer.put("advertPanel", advertPanel);
        return answer;
    }

    private JSONObject orderList(String userId, JSONArray filterOrders) {
        Set<Long> filtered = new HashSet<>();
        for (int i = 0; filterOrders != null && i < filterOrders.size(); i++) {
            filtered.add(filterOrders.getLongValue(i));
        }
        JSONArray rest = new JSONArray();
        for (Object order : userList(orders, userId)) {
            if (!filtered.contains(((JSONObject) order).getLongValue("orderId"))) {
                rest.add(order);
            }
        }
        JSONObject orderPanel = copy(panels.getJSONObject("orderPanel"));
        orderPanel.put("hasMoreOrder", false);
        orderPanel.put("orders", rest);
        JSONObject answer = success();
        answer.put("orderPanel", orderPanel);
        return answer;
    }

    private JSONObject saveSceneAction(String userId, boolean hasClosed, String sceneId) {
        boolean found = false;
        for (Object scene : openScenes(userId)) {
            if (((JSONObject) scene).getString("sceneId").equals(sceneId)) {
                found = true;
            }
        }
        if (found && hasClosed) {
            closedScenes.computeIfAbsent(userId, k -> new HashSet<>()).add(sceneId);
        }
        JSONObject answer = success();
        answer.put("success", found);
        return answer;
    }

    private JSONObject notice(String userId) {
        JSONObject answer = success();
        answer.put("details", userOrDefault(notices, userId));
        return answer;
    }

    private JSONObject saveFeedBack(String userId, boolean hasUseful, String content) {
        if (userId != null) {
            JSONObject feedback = new JSONObject(true);
            feedback.put("hasUseful", hasUseful);
            feedback.put("content", content);
            feedback.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            feedbacks.computeIfAbsent(userId, k -> new JSONArray()).add(feedback);
        }
        JSONObject answer = success();
        answer.put("success", userId != null);
        return answer;
    }

    private JSONArray openScenes(String userId) {
        Set<String> closed = closedScenes.getOrDefault(userId, new HashSet<>());
        JSONArray open = new JSONArray();
        for (Object scene : userList(scenes, userId)) {
            if (!closed.contains(((JSONObject) scene).getString("sceneId"))) {
                open.add(scene);
            }
        }
        return open;
    }

    // the user's own entry of a per-user file; empty for a guest or a user without one
    private static JSONArray userList(Map<String, ?> data, String userId) {
        JSONArray list = userId == null ? null : (JSONArray) data.get(userId);
        return list == null ? new JSONArray() : list;
    }

    // the user's own entry of a file, or its "default" entry
    private static Object userOrDefault(JSONObject data, String userId) {
        return userId != null && data.containsKey(userId) ? data.get(userId) : data.get("default");
    }

    private static JSONObject copy(JSONObject object) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(object);
        return copy;
    }

    static JSONObject success() {
        return status(null);
    }

    // every entry of Errors carries ErrorFields: JsonParser reads the whole status as null without it
    static JSONObject failure(String message) {
        return status(message);
    }

    private static JSONObject status(String error) {
        JSONObject status = new JSONObject(true);
        status.put("Ack", error == null ? "Success" : "Failure");
        if (error != null) {
            JSONObject entry = new JSONObject(true);
            entry.put("ErrorCode", "500");
            entry.put("Message", error);
            entry.put("SeverityCode", "Error");
            entry.put("ErrorFields", new JSONArray());
            status.put("Errors", new JSONArray(Collections.singletonList(entry)));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("ResponseStatus", status);
        return answer;
    }

    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            if (System.getProperty("java.awt.headless") == null) {
                System.setProperty("java.awt.headless", "true");
            }
            Color color = new Color(new Random(name.hashCode()).nextInt(0x1000000));
            BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    picture.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the part of the customer-service backend that the older homes read: the home data (GetAppHomeData),
// the complaint entrance (GetAppComplaintEntrance, offline service 10423), the user's FAQ orders (GetOrderInfosByFAQ)
// and the IM server's groups of a user (GET or POST /api/group/groups_gtype/<user id>/<group type>), answered from
// apphome.json, users.json and complaints.json and from its own state (the order failures the data asks for).
// CustomerServiceServer routes these paths here.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static stubs.server.CustomerServiceServer.failure;
import static stubs.server.CustomerServiceServer.success;
import static stubs.server.CustomerServiceServer.user;

public class AppHomeService {
    private static final String HOME_DATA = "/restapi/soa2/11083/GetAppHomeData.json";
    private static final String FAQ_ORDERS = "/restapi/soa2/11083/GetOrderInfosByFAQ.json";
    private static final String COMPLAINT_ENTRANCE = "/restapi/soa2/10423/GetAppComplaintEntrance";
    private static final String GROUPS_PATH = "/api/group/groups_gtype/";

    private final JSONArray users;
    private final JSONObject home;
    private final JSONObject complaints;
    // user id -> order requests failed so far (orderFailures: the first "times" requests of "page" fail)
    private final Map<String, Integer> failed = new HashMap<>();

    AppHomeService(File dir, String base, JSONArray users) throws IOException {
        this.users = users;
        home = (JSONObject) CustomerServiceServer.load(dir, "apphome.json", base);
        complaints = (JSONObject) CustomerServiceServer.load(dir, "complaints.json", base);
    }

    boolean serves(String path) {
        return path.equals(HOME_DATA) || path.equals(FAQ_ORDERS) || path.equals(COMPLAINT_ENTRANCE) || path.startsWith(GROUPS_PATH);
    }

    synchronized JSONObject answer(String path, JSONObject request, String userId) {
        if (path.startsWith(GROUPS_PATH)) {
            return groups(path.substring(GROUPS_PATH.length()).split("/")[0]);
        }
        switch (path) {
            case HOME_DATA:
                return homeData(userId);
            case COMPLAINT_ENTRANCE:
                return complaintEntrance(userId);
            default:
                return orders(userId, request.getString("BizType"), request.getIntValue("PageIndex"), request.getIntValue("PageSize"));
        }
    }

    // the businesses and hot questions of the data; the VIP flag and the VIP's own service phone for the signed-in user
    private JSONObject homeData(String userId) {
        JSONObject user = user(users, userId);
        boolean vip = user != null && user.getBooleanValue("vip");
        JSONObject chatService = new JSONObject(true);
        chatService.put("Url", home.getString("chatServiceUrl"));
        JSONObject phoneService = new JSONObject(true);
        phoneService.put("IsBosUser", vip);
        String phone = vip ? home.getJSONObject("bosUserPhones").getString(userId) : null;
        phoneService.put("BosUserPhone", phone == null ? "" : phone);
        phoneService.put("NoneBosUserUrl", home.getString("noneBosUserUrl"));
        JSONObject data = new JSONObject(true);
        data.put("chatService", chatService);
        data.put("phoneService", phoneService);
        data.put("buList", home.getJSONArray("buList"));
        data.put("hotQuestionList", home.getJSONArray("hotQuestionList"));
        JSONObject answer = success();
        answer.put("data", data);
        return answer;
    }

    // the entrance as the data sets it; the remind point while the signed-in user has a complaint not yet closed
    private JSONObject complaintEntrance(String userId) {
        JSONObject entrance = home.getJSONObject("complaintEntrance");
        boolean open = false;
        JSONArray own = userId == null ? null : complaints.getJSONArray(userId);
        for (int i = 0; own != null && i < own.size(); i++) {
            open |= own.getJSONObject(i).getIntValue("statusCode") < 2;
        }
        JSONObject answer = success();
        answer.put("IsEntranceVisible", String.valueOf(entrance.getBooleanValue("visible")));
        answer.put("IsRemindPointVisible", String.valueOf(open));
        answer.put("Url", entrance.getString("url"));
        return answer;
    }

    // the user's orders of the asked business types ("[1,2]"), page pageIndex (from 1) of pageSize; a guest has none
    private JSONObject orders(String userId, String bizTypes, int pageIndex, int pageSize) {
        JSONObject failure = userId == null ? null : home.getJSONObject("orderFailures").getJSONObject(userId);
        if (failure != null && failure.getIntValue("page") == pageIndex && failed.getOrDefault(userId, 0) < failure.getIntValue("times")) {
            failed.merge(userId, 1, Integer::sum);
            JSONObject answer = failure("订单服务暂时不可用");
            answer.put("OrderBasicInfos", new JSONArray());
            return answer;
        }
        JSONArray asked = JSONArray.parseArray(bizTypes == null ? "[]" : bizTypes);
        JSONArray own = userId == null ? null : home.getJSONObject("orders").getJSONArray(userId);
        JSONArray matching = new JSONArray();
        for (int i = 0; own != null && i < own.size(); i++) {
            if (asked.contains(own.getJSONObject(i).getIntValue("BizType"))) {
                matching.add(own.get(i));
            }
        }
        int from = Math.min(Math.max(pageIndex - 1, 0) * pageSize, matching.size());
        JSONObject answer = success();
        answer.put("OrderBasicInfos", new JSONArray(matching.subList(from, Math.min(from + pageSize, matching.size()))));
        return answer;
    }

    // the IM groups the user is in; an unknown user is an error
    private JSONObject groups(String userId) {
        JSONArray groups = home.getJSONObject("groups").getJSONArray(userId);
        JSONObject answer = new JSONObject(true);
        answer.put("error", String.valueOf(user(users, userId) == null));
        answer.put("groups", groups == null ? new JSONArray() : groups);
        return answer;
    }
}

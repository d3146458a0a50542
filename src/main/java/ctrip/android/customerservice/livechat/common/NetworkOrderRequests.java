/*
 * Sends one order to the live-chat service and reports the result through an Android Handler.
 * sendOrder builds a JSON body and posts it through the shared CTHTTPClient; it returns at once.
 * The callback later turns the reply into a Message on the caller's handler, tagged with the row
 * index the caller passed.
 */
package ctrip.android.customerservice.livechat.common;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.customerservice.livechat.config.ServiceUrls;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.util.LogUtil;

public class NetworkOrderRequests {
    private static String logTag = "NetworkOrderHandler";

    /**
     * Posts to the SendOrder endpoint. rowIndex is echoed in arg2 on both outcomes so the caller can
     * match the reply to its request. Success puts the reply as a JSON string in obj; failure
     * sends what = -1 with obj set to "". rowIndex is unboxed, so it must be non-null.
     */
    public static void sendOrder(final Handler handler, String content, String groupCode, String clientID, String guid,
                                 String domainIndex, String userName, final int rowIndex) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("SendOrder");
        JSONObject requestBody = new JSONObject();
        requestBody.put("Content", content);
        requestBody.put("GroupCode", groupCode);
        requestBody.put("ClientID", clientID);
        requestBody.put("GUID", guid);
        requestBody.put("DomainIndex", domainIndex);
        requestBody.put("UserName", userName);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    // A reply whose body did not parse into a JSON object has a null responseBean.
                    // It falls through to the same failure message that a transport error
                    // produces.
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        msg.arg2 = rowIndex;
                        handler.sendMessage(msg);
                        // Returning here keeps the failure message below from also being posted.
                        return;
                    }
                } catch (Exception e) {
                    // A serialising error is only logged, and the failure message is still posted.
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                Message msg = new Message();
                msg.what = -1;
                msg.obj = "";
                msg.arg2 = rowIndex;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CTHTTPError httpError) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = "";
                msg.arg2 = rowIndex;
                handler.sendMessage(msg);
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }


}

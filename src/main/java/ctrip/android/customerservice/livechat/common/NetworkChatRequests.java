/*
 * Wraps each live-chat service call as a static method that fills a JSON request body, posts it
 * asynchronously through the shared CTHTTPClient, and reports the outcome to the caller's Android
 * Handler as a Message. Nothing is returned to the caller; results arrive later. A success is what
 * = 0, with the reply re-serialised to a JSON string in obj. Failure reporting differs by method:
 * most send what = -1, two send what = 0 with obj left null, and some report only success. arg1
 * and arg2 carry per-call tags, such as a function type or row index, so one handler can match
 * replies to requests.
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
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.util.LogUtil;

public class NetworkChatRequests {
    /**
     * Tag used by every LogUtil.d call in the class, including the exceptions caught while turning
     * a reply into a message.
     */
    private static String logTag = "NetworkChatHandler";

    /**
     * Starts a chat session. The handler gets what = 0 with the reply JSON string, or what = -1
     * with obj = "" when the body is null, serialising throws or the transport fails, so obj is a
     * String on every path.
     */
    public static void login(final Handler handler,String groupCode, String urlRef, String exInfo, String appVersion, String origin,
                             String productID, String p, String orderID) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("ChatLogin");
        JSONObject requestBody = new JSONObject();
        // version is fixed to the endpoint name here, while the other calls send the caller's
        // version string.
        requestBody.put("version","ChatLogin");
        // ChannelID is the number 1 here, while the other calls send the caller's channelID as a
        // string.
        requestBody.put("ChannelID",1);
        requestBody.put("groupCode",groupCode);
        // The UID is read from the device client ID when the call is made, not passed in by the
        // caller.
        requestBody.put("UID",ClientID.getClientID());
        requestBody.put("UrlRef",urlRef);
        requestBody.put("ExInfo",exInfo);
        requestBody.put("AppVersion",appVersion);
        requestBody.put("Origin",origin);
        requestBody.put("ProductID",productID);
        requestBody.put("OrderID",orderID);
        requestBody.put("P",p);

        // Every kefu call builds its request the same way: a service name given to ServiceUrls
        // becomes the URL and the JSONObject becomes the JSON body. getRequestWithTimeout and
        // getAppComplaintEntrance use other URL builders.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        // toJSONString re-serialises the parsed body, so handlers receive a String
                        // and must parse it again themselves.
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                        // Returning here stops the failure message below from also being posted,
                        // so one reply yields exactly one message.
                        return;
                    }
                } catch (Exception e) {
                    // A serialising error is only logged; control then falls through and posts the
                    // same what = -1 message that onError sends.
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                Message msg = new Message();
                msg.what = -1;
                msg.obj = "";
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CTHTTPError httpError) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = "";
                handler.sendMessage(msg);
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        // sendRequest does not block. login returns at once, and the callback posts its message
        // later. Handler.sendMessage queues that message on the handler's looper, so the handler
        // code runs on the handler's thread, not the network thread.
        client.sendRequest(request, callback);
    }

    /**
     * Re-establishes a session for a known clientID. Unlike login, version and channelID come from
     * the caller, and no UID is read from the device.
     */
    public static void reLogin(final Handler handler, String clientID, String version, String channelID,String groupCode) {
        LogUtil.d(logTag,"GroupCode: "+groupCode);
        String serviceUrl = ServiceUrls.getKefuServiceUrl("ChatReLogin");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version", version);
        requestBody.put("ChannelID", channelID);
        requestBody.put("groupCode",groupCode);
        requestBody.put("ClientID", clientID);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                //not return resp msg ,now
            }

            @Override
            public void onError(CTHTTPError httpError) {
                //not return error msg
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }
    /**
     * Logs the group, function type and message type, then delegates with arg = 0. Replies from
     * this entry point therefore carry 0 as their tag: in arg2 on success, in obj on failure.
     */
    public static void sendMessage(Handler handler, Integer funcType, String version, String channelID, String groupCode,
                                   String guid, String messageType, String userName, String content, String extendMessage,
                                   String channel, String domainIndex, String param, String clientID) {
        LogUtil.d(logTag,"GroupCode: "+groupCode);
        LogUtil.d(logTag,"funcType:"+funcType);
        LogUtil.d(logTag,"strMessageType:"+messageType);
        sendMessageWithArgs(handler, funcType, version, channelID, groupCode, guid, messageType,
                userName, content, extendMessage,
                channel, domainIndex, param, clientID, 0);
    }

    /**
     * Posts one chat message. funcType chooses the Content field and is echoed in arg1 of every
     * reply. arg is the caller's tag: it goes in arg2 on success but in obj on failure, so obj is
     * a String only when what = 0. A null funcType throws at once at the equals call. A null arg
     * throws inside the callback, which is caught, so a good reply is reported as what = -1.
     */
    public static void sendMessageWithArgs(final Handler handler, final Integer funcType, String version, String channelID, String groupCode,
                                           String guid, String messageType, String userName, String content, String extendMessage,
                                           String channel, String domainIndex, String param, String clientID, final Integer arg) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("SendMessage");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version", version);
        requestBody.put("ChannelID", channelID);
        requestBody.put("GroupCode", groupCode);
        requestBody.put("GUID", guid);
        requestBody.put("MessageType", messageType);
        requestBody.put("UserName", userName);
        // For funcType 1 or 2, the Content field carries clientID and the content parameter is
        // ignored. For example, funcType 2 with content "hi" sends Content = clientID, while
        // funcType 0 sends "hi".
        if (funcType.equals(1) || funcType.equals(2)) {
            requestBody.put("Content", clientID);
        } else {
            requestBody.put("Content", content);
        }
        requestBody.put("ExtendMessage", extendMessage);
        requestBody.put("Channel", channel);
        requestBody.put("DomainIndex", domainIndex);
        requestBody.put("Param", param);
        requestBody.put("ClientID", clientID);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        msg.arg1 = funcType;
                        msg.arg2 = arg;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                // Reached when the body is null or serialising threw. It mirrors onError, so the
                // handler sees both kinds of failure the same way.
                Message msg = new Message();
                msg.what = -1;
                // On failure obj holds the Integer tag instead of a string, and arg2 stays 0, so
                // handlers must check what before casting obj.
                msg.obj = arg;
                msg.arg1 = funcType;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CTHTTPError httpError) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = arg;
                msg.arg1 = funcType;
                handler.sendMessage(msg);
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    /**
     * Posts a client-side message for the given DomainIndex and Guid. msgIndex is echoed in arg2
     * on success and on failure, so the handler can tell which message the reply belongs to. On
     * failure obj stays null, not "" as in login, so check what before reading obj.
     */
    public static void sendClientMessage(final Handler handler, String domainIndex, String senderName, String guid, String content, final int msgIndex) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("SendClientMessage");
        JSONObject requestBody = new JSONObject();
        requestBody.put("DomainIndex", domainIndex);
        requestBody.put("SenderName", senderName);
        requestBody.put("Guid", guid);
        requestBody.put("Content", content);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        msg.arg2 = msgIndex;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                Message msg = new Message();
                msg.what = -1;
                msg.arg2 = msgIndex;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CTHTTPError httpError) {
                Message msg = new Message();
                msg.what = -1;
                msg.arg2 = msgIndex;
                handler.sendMessage(msg);
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    /**
     * Fetches messages after a given point. The msgIndex string is logged and then sent under the
     * TempID key. Only a non-null reply body reaches the handler, as what = 0 with the JSON
     * string.
     */
    public static void getClientMessage(final Handler handler, String version, String channelID, String groupCode, String domainIndex,
                                        String guid, String msgIndex) {
        LogUtil.d(logTag,"MsgIndex:"+msgIndex);
        String serviceUrl = ServiceUrls.getKefuServiceUrl("GetClientMessage");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version", version);
        requestBody.put("ChannelID", channelID);
        requestBody.put("GroupCode",groupCode);
        requestBody.put("DomainIndex", domainIndex);
        requestBody.put("GUID", guid);
        requestBody.put("TempID", msgIndex);
        // IsCanGetOrderOrImg is fixed to true here, as in getClientAllMessage and
        // getHistoryMessage; callers cannot turn it off.
        requestBody.put("IsCanGetOrderOrImg", true);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                //not return resp msg ,now
            }

            @Override
            public void onError(CTHTTPError httpError) {
                //not return error msg ,now
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    /**
     * Sends the same body as getClientMessage without a TempID, so no starting point is given. A
     * message is posted only for a non-null body.
     */
    public static void getClientAllMessage(final Handler handler, String version, String channelID, String groupCode, String domainIndex, String guid) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("GetClientAllMessage");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version", version);
        requestBody.put("ChannelID", channelID);
        requestBody.put("GroupCode",groupCode);
        requestBody.put("DomainIndex", domainIndex);
        requestBody.put("GUID", guid);
        requestBody.put("IsCanGetOrderOrImg", true);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(CTHTTPError httpError) {
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    /**
     * rowIndex is echoed in arg2 on both outcomes, with obj set to "" on failure, so a handler can cast
     * obj to String either way.
     */
    public static void getRobotRequest(final Handler handler, String version, String channelID, String groupCode, String clientID,
                                       String message, String guid, final Integer rowIndex) {
        // The caller's text goes out under the Message key. The reply is tagged through rowIndex,
        // as the method comment describes.
        String serviceUrl = ServiceUrls.getKefuServiceUrl("GetRobotRequest");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version", version);
        requestBody.put("ChannelID", channelID);
        requestBody.put("GroupCode",groupCode);
        requestBody.put("ClientID", clientID);
        requestBody.put("Message", message);
        requestBody.put("GUID", guid);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        // rowIndex is unboxed only here, inside the callback. A null rowIndex
                        // throws when the reply arrives, not when the request is sent, and the
                        // catch then routes it to the failure path.
                        msg.arg2 = rowIndex;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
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

    /**
     * Requests the robot root menu. p, origin and skillParam are passed through unchanged, and
     * only a non-null reply reaches the handler as what = 0.
     */
    public static void getRobotRootMenu(final Handler handler, String version, String p, String channelID, String clientID,
                                        String groupCode, String guid, String origin, String skillParam) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("GetRobotRootMenu");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version", version);
        requestBody.put("ChannelID", channelID);
        requestBody.put("GroupCode",groupCode);
        requestBody.put("ClientID", clientID);
        requestBody.put("P", p);
        requestBody.put("GUID", guid);
        requestBody.put("Origin", origin);
        requestBody.put("SkillParam", skillParam);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                //not return resp msg ,now
            }

            @Override
            public void onError(CTHTTPError httpError) {
                //not return error msg ,now
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    /**
     * Sends type, code, tree and data as plain string fields. Only a non-null reply is forwarded
     * to the handler.
     */
    public static void getQuestionById(final Handler handler, String version, String channelID, String groupCode, String clientID, String type, String code,
                                       String tree, String data, String guid) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("QuestionById");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version", version);
        requestBody.put("ChannelID", channelID);
        requestBody.put("GroupCode",groupCode);
        requestBody.put("ClientID", clientID);
        requestBody.put("Type", type);
        requestBody.put("Code", code);
        requestBody.put("Tree", tree);
        requestBody.put("Data", data);
        requestBody.put("GUID", guid);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    // This local data is the reply body. It hides the data parameter, which is
                    // used only as the Data field of the request.
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                //not return resp msg ,now
            }

            @Override
            public void onError(CTHTTPError httpError) {
                //not return error msg ,now
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    /**
     * Fetches one page of history for clientID. pageIndex and pageSize go into the JSON as the
     * strings given, not as numbers.
     */
    public static void getHistoryMessage(final Handler handler, String version, String clientID, String channelID, String groupCode,
                                         String pageIndex, String pageSize) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("GetHistoryMessage");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version", version);
        requestBody.put("ChannelID", channelID);
        requestBody.put("GroupCode",groupCode);
        requestBody.put("ClientID", clientID);
        requestBody.put("PageIndex", pageIndex);
        requestBody.put("PageSize", pageSize);
        requestBody.put("IsCanGetOrderOrImg",true);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                // Failure carries no obj or arg values, so the handler can tell that a page failed
                // but not which one.
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CTHTTPError httpError) {
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }
    /**
     * Sends only version. A non-null reply reaches the handler as what = 0 with the JSON string.
     */
    public static void getNegativeCommentReason(final Handler handler, String version) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("GetNegativeCommentReason");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version",version);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                //not return error msg ,now
            }

            @Override
            public void onError(CTHTTPError httpError) {
                //not return error msg ,now
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    /**
     * Submits grade and unsatisfyReason together with serviceID and serviceName. Any failure posts
     * what = -1 with obj null.
     */
    public static void saveScore(final Handler handler, String version, String channelID, String groupCode, String clientID, String serviceID, String serviceName,
                                 String grade, String unsatisfyReason) {
        String serviceUrl = ServiceUrls.getKefuServiceUrl("SaveScore");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version",version);
        requestBody.put("ChannelID",channelID);
        requestBody.put("GroupCode",groupCode);
        requestBody.put("ClientID", clientID);
        requestBody.put("ServiceID", serviceID);
        requestBody.put("ServiceName", serviceName);
        requestBody.put("Grade", grade);
        requestBody.put("UnsatisfyReason", unsatisfyReason);

        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(serviceUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CTHTTPError httpError) {
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    public static void getRequestWithTimeout(final Handler handler,String url){

        // Builds the URL with ServiceUrls.getGroupsUrl from the given url, sends no body object,
        // and sets timeout(1000L). This is the only call in the class that sets a timeout, so a
        // slow server ends in onError and what = -1.
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(ServiceUrls.getGroupsUrl(url), null).timeout(1000L);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CTHTTPError httpError) {
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);
            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    /**
     * Uses the offline service URL builder instead of the kefu one. Success, a null body, a
     * serialising error and onError all post what = 0; only success sets obj, so the handler must
     * test obj for null instead of what.
     */
    public static void getAppComplaintEntrance(final Handler handler,String version){
        String requestUrl=ServiceUrls.getOfflineServiceUrl("GetAppComplaintEntrance");
        JSONObject requestBody = new JSONObject();
        requestBody.put("version",version);
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(requestUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CTHTTPError httpError) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);

            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

    /**
     * pageIndex and pageSize are Integers, so they go into the JSON as numbers, unlike the strings
     * in getHistoryMessage. Failure is reported as in getAppComplaintEntrance: what = 0 with obj
     * null.
     */
    public static void getOrderInfosByFAQ(final Handler handler,String channel, String clientVersion, String bizType, Integer pageIndex, Integer pageSize){
        String requestUrl=ServiceUrls.getKefuServiceUrl("GetOrderInfosByFAQ");
        JSONObject requestBody = new JSONObject();
        requestBody.put("BizType", bizType);
        requestBody.put("PageIndex", pageIndex);
        requestBody.put("PageSize", pageSize);
        requestBody.put("Channel", channel);
        requestBody.put("ClientVersion", clientVersion);
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(requestUrl, requestBody);
        CTHTTPCallback callback = new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                try {
                    JSONObject data = response.responseBean;
                    if (data != null) {
                        String resp = data.toJSONString();
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = resp;
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(logTag,e.getLocalizedMessage());
                }
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CTHTTPError httpError) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);

            }
        };
        CTHTTPClient client = CTHTTPClient.getInstance();
        client.sendRequest(request, callback);
    }

}

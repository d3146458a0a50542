/*
 * Wraps each live-chat server call in a static method that builds a JSON request body, posts it
 * asynchronously through the shared HTTP client, and reports the outcome to the caller's Handler
 * as an android.os.Message. Each JSON body starts with the client's request head under "head" and
 * then adds that call's own fields; the URL comes from UrlBuilder, keyed by the service name.
 * Success is reported with what = 0 and the whole response text, decoded as UTF-8, in obj, while
 * the calls that report failure use what = -1. Some calls also copy a caller value into arg1 or
 * arg2 so one Handler can tell replies apart. The calls share no state except the log tag.
 */
package ctrip.android.customerservice.livechat.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.customerservice.livechat.config.UrlBuilder;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChatApi {

    /**
     * Tag used for every log line written by these calls, through both android.util.Log and
     * LogUtil.
     */
    private static String logTag = "NetworkChatHandler";

    /**
     * Rethrows the given throwable unchanged, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter T is unchecked and erased, so nothing is checked at run
        // time and the original throwable, checked or not, leaves unchanged. At the call sites T
        // is inferred as RuntimeException, so callers need no throws clause. The RuntimeException
        // return type lets callers write "throw rethrow(e)", which tells the compiler the
        // statement never completes normally.
        throw (T) thrown;
    }

    /**
     * Opens a chat session. The caller's Handler gets what = 0 with the raw response text, or what
     * = -1 with an empty string when the request fails or the reply cannot be read.
     */
    public static void chatLogin(final Handler handler, String groupCode,
                                 String urlRef, String exInfo,
                                 String appVersion, String origin,
                                 String productId, String p,
                                 String orderId) {
        String url = UrlBuilder.getSoaJsonUrl("ChatLogin");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            // The version field is fixed to the service name here, while every other call takes
            // version from its caller.
            object.put("version", "ChatLogin");
            // ChannelID goes out as the JSON number 1. The other calls pass their channel ID
            // through as a caller-supplied string.
            object.put("ChannelID", 1);
            object.put("groupCode", groupCode);
            // UID is not a parameter. It is read from the client id cached in BusinessController
            // at the moment of the call.
            object.put("UID", BusinessController.getAttribute(CacheKeyEnum.client_id));
            object.put("UrlRef", urlRef);
            object.put("ExInfo", exInfo);
            object.put("AppVersion", appVersion);
            object.put("Origin", origin);
            object.put("ProductID", productId);
            object.put("OrderID", orderId);

            object.put("P", p);
        } catch (JSONException e) {
            // On a JSONException only the error is logged, and the request is still posted with
            // whatever keys were added before it. A null argument causes no exception: Android's
            // JSONObject.put removes the key for a null value, so that field is left out of the
            // body.
            Log.e(logTag, e.getLocalizedMessage());
        }
        LogUtil.d(logTag, object.toString());

        // The call returns at once. The outcome reaches the Handler later, from the HTTP client's
        // callback rather than from this method.
        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                // what = -1 is the failure code. obj is set to "" rather than null, so a handler
                // that casts obj to String gets an empty string here.
                message.what = -1;
                message.obj = "";
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) {
                // In this call a read or decode error is logged and handed to onFailure. The other
                // calls rethrow instead.
                try {
                    ResponseBody body = response.body();
                    // bytes() reads the whole body into memory, and it is decoded as UTF-8
                    // whatever charset the response declares. This code does not check the HTTP
                    // status, so any response that reaches onResponse is reported with what = 0.
                    String rspStr = new String(body.bytes(), "utf-8");
                    Log.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Log.d(logTag, e.getLocalizedMessage());
                    // Passing null as the exception works here because this onFailure never reads
                    // e. The handler then receives the same what = -1 message as for a network
                    // failure.
                    onFailure(response.request(), null);
                }
            }
        });
    }

    /**
     * 重新建立聊天
     */
    public static void chatReLogin(final Handler handler, String clientID,
                                   String version, String channelID, String groupCode) {
        // Starts chat again for an existing client ID. On success the Handler gets what = 0 with
        // the response text. On failure only the exception is logged and no Message is sent, so
        // the caller hears nothing.
        LogUtil.d(logTag, "GroupCode: " + groupCode);
        String url = UrlBuilder.getSoaJsonUrl("ChatReLogin");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
            object.put("ChannelID", channelID);
            object.put("groupCode", groupCode);
            object.put("ClientID", clientID);

        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }
        LogUtil.d(logTag, object.toString());

        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // e is checked for null before use because getLocalizedMessage would throw on a
                // null exception.
                if (e != null)
                    LogUtil.d(logTag, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    // Any error while reading the body or sending the message is rethrown
                    // unchanged. It propagates out of the HTTP client's callback on whatever
                    // thread runs it, and no what = -1 message is sent.
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * 发送消息
     */
    public static void sendMessageWithType(final Handler handler, final Integer functionType,
                                           String version, String channelID, String groupCode,
                                           String guid,
                                           String messageType,
                                           String userName, String content,
                                           String extendMessage, String channel,
                                           String domainIndex, String param,
                                           String clientID) {
        // Logs the three values that steer the request and then delegates to sendMessage with
        // sendStatus 0. A reply from this entry point therefore always has arg2 = 0 on success and
        // obj = 0 on failure.
        LogUtil.d(logTag, "GroupCode: " + groupCode);
        LogUtil.d(logTag, "funcType:" + functionType);
        LogUtil.d(logTag, "strMessageType:" + messageType);
        sendMessage(handler, functionType, version, channelID, groupCode, guid, messageType,
                userName, content, extendMessage, channel, domainIndex, param, clientID, 0);
    }

    /**
     * 功能类型为1或2时，Content字段发送clientID
     */
    public static void sendMessage(final Handler handler, final Integer functionType,
                                   String version, String channelID,
                                   String groupCode, String guid,
                                   String messageType, String userName,
                                   String content, String extendMessage,
                                   String channel, String domainIndex,
                                   String param, String clientID,
                                   final Integer sendStatus) {

        // Posts one chat message. functionType decides what goes in Content and comes back in arg1
        // on both paths, so the handler can match the reply to the kind of message sent.
        // sendStatus is also echoed back, in arg2 on success and in obj on failure.
        String url = UrlBuilder.getSoaJsonUrl("SendMessage");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
            object.put("ChannelID", channelID);
            object.put("GroupCode", groupCode);
            object.put("GUID", guid);
            object.put("MessageType", messageType);
            object.put("UserName", userName);
            // Integer.equals compares against the boxed constants 1 and 2. For example,
            // functionType 1 sends clientID as Content, and functionType 3 sends the content
            // argument. A null functionType throws NullPointerException here, before anything is
            // posted.
            if (functionType.equals(2) || functionType.equals(1)) {
                object.put("Content", clientID);
            } else {
                object.put("Content", content);
            }
            object.put("ExtendMessage", extendMessage);
            object.put("Channel", channel);
            object.put("DomainIndex", domainIndex);
            object.put("Param", param);
            object.put("ClientID", clientID);

        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }

        // sendStatus is unboxed into arg2 later, so a null sendStatus throws on the success path.
        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null)
                    LogUtil.d(logTag, e.getLocalizedMessage());
                Message message = new Message();
                message.what = -1;
                // On failure obj carries sendStatus as a boxed Integer, not a response string, so
                // the handler must branch on what before casting obj.
                message.obj = sendStatus;
                // functionType is unboxed into arg1. It cannot be null by this point, because the
                // check in the request body would already have thrown.
                message.arg1 = functionType;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    message.arg1 = functionType;
                    message.arg2 = sendStatus;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * SendClientMessage
     */
    public static void sendClientMessage(final Handler handler, String domainIndex,
                                         String userName, String guid,
                                         String content, final int msgId) {
        // Sends a message from the client side. Unlike sendMessage, the body has no version,
        // ChannelID or GroupCode, and userName is sent under SenderName. msgId is echoed in arg2
        // on both paths so the handler can match the reply to the local message.
        String url = UrlBuilder.getSoaJsonUrl("SendClientMessage");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("DomainIndex", domainIndex);
            object.put("SenderName", userName);
            object.put("Guid", guid);
            object.put("Content", content);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }
        LogUtil.d(logTag, object.toString());
        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null)
                    LogUtil.d(logTag, e.getLocalizedMessage());
                Message message = new Message();
                message.what = -1;
                // obj is left null on failure, so only what and arg2 carry information.
                message.arg2 = msgId;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    message.arg2 = msgId;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * 获取客户发送的消息
     */
    public static void getClientMessage(final Handler handler, String version,
                                        final String channelID, String groupCode,
                                        String domainIndex, String guid,
                                        String msgId) {
        // Fetches client messages after the given index. msgId is sent as TempID. On success the
        // Handler gets what = 0 with the response text, and a failure is only logged.
        LogUtil.d(logTag, "MsgIndex:" + msgId);
        String url = UrlBuilder.getSoaJsonUrl("GetClientMessage");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
            object.put("ChannelID", channelID);
            object.put("GroupCode", groupCode);
            object.put("DomainIndex", domainIndex);
            object.put("GUID", guid);
            object.put("TempID", msgId);
            // IsCanGetOrderOrImg is always sent as JSON true. It is not a parameter, and
            // getClientAllMessage and getHistoryMessage send it the same way.
            object.put("IsCanGetOrderOrImg", true);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }
        LogUtil.d(logTag, object.toString());

        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // No Message is sent on failure, so a caller waiting on this reply gets no signal
                // when the request fails.
                if (e != null)
                    LogUtil.d(logTag, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag,rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });

    }

    /**
     * 获取全部客户消息
     */
    public static void getClientAllMessage(final Handler handler, String version,
                                           final String channelID, String groupCode,
                                           String domainIndex, String guid) {
        // Same request as getClientMessage without TempID, so the server gets no starting index.
        // The request body is not logged here, only the response. Failures are only logged.
        String url = UrlBuilder.getSoaJsonUrl("GetClientAllMessage");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
            object.put("ChannelID", channelID);
            object.put("GroupCode", groupCode);
            object.put("DomainIndex", domainIndex);
            object.put("GUID", guid);
            object.put("IsCanGetOrderOrImg", true);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }

        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null)
                    LogUtil.d(logTag, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * Sends the user's text to the robot service. messageType is not part of the body. It is only
     * copied into arg2 of the reply on both paths, so the handler knows which kind of robot
     * request the reply belongs to.
     */
    public static void getRobotRequest(final Handler handler, String version,
                                       String channelId, String groupCode,
                                       String clientId, String message,
                                       String guid, final Integer messageType) {
        String url = UrlBuilder.getSoaJsonUrl("GetRobotRequest");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
            object.put("ChannelID", channelId);
            object.put("GroupCode", groupCode);
            object.put("ClientID", clientId);

            // The message parameter is sent under "Message". Inside the callbacks, the name
            // message refers to the local android.os.Message instead.
            object.put("Message", message);
            object.put("GUID", guid);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }
        LogUtil.d(logTag, "GetRobotRequestService: " + object.toString());

        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null)
                    LogUtil.d(logTag, e.getLocalizedMessage());
                Message message = new Message();
                message.what = -1;
                message.obj = "";
                // messageType is unboxed into arg2 on the failure path too, so a null messageType
                // throws here as well as on success.
                message.arg2 = messageType;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    message.arg2 = messageType;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * 获取机器人导航的一级菜单
     */
    public static void getRobotRootMenu(final Handler handler, String version, String p,
                                        String channelId, String clientId, String groupCode,
                                        String guid, String origin, String skillParam) {
        // Requests the robot's top-level menu, passing origin and skillParam along with the usual
        // identity fields. The body is not logged. On success the Handler gets what = 0, and a
        // failure is only logged.
        String url = UrlBuilder.getSoaJsonUrl("GetRobotRootMenu");

        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
            object.put("ChannelID", channelId);
            object.put("GroupCode", groupCode);
            object.put("ClientID", clientId);
            object.put("P", p);
            object.put("GUID", guid);
            object.put("Origin", origin);
            object.put("SkillParam", skillParam);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }
        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null)
                    LogUtil.d(logTag, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * 根据ID获取问题
     */
    public static void getQuestionById(final Handler handler, String version,
                                       String channelId, String groupCode, String clientId,
                                       String type, String faqId, String tree,
                                       String para, String guid) {
        // Looks up one question. faqId is sent under Code and para under Data, and type and tree
        // are passed through unchanged. Failures are only logged.
        String url = UrlBuilder.getSoaJsonUrl("QuestionById");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
            object.put("ChannelID", channelId);
            object.put("GroupCode", groupCode);
            object.put("ClientID", clientId);
            object.put("Type", type);
            object.put("Code", faqId);
            object.put("Tree", tree);
            object.put("Data", para);
            object.put("GUID", guid);

        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }
        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null)
                    LogUtil.d(logTag, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * 获取历史消息
     */
    public static void getHistoryMessage(final Handler handler, String version,
                                         String clientId, String channelId, String groupCode,
                                         String pageIndex, String pageSize) {
        // Fetches one page of past messages. This call reports both outcomes to the Handler.
        String url = UrlBuilder.getSoaJsonUrl("GetHistoryMessage");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
            object.put("ChannelID", channelId);
            object.put("GroupCode", groupCode);
            // The page values are sent as JSON strings, exactly as passed.
            object.put("ClientID", clientId);
            object.put("PageIndex", pageIndex);
            object.put("PageSize", pageSize);
            object.put("IsCanGetOrderOrImg", true);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }

        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = -1;
                // obj stays null when no exception object is supplied. Otherwise it is set from
                // e.toString(), which holds the exception class name as well as its message.
                String localizedMessage = null;
                if (e != null) {
                    LogUtil.d(logTag, e.getLocalizedMessage());
                    localizedMessage = e.toString();
                }
                message.obj = localizedMessage;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });

    }

    /**
     * GetNegativeCommentReason
     */
    public static void getNegativeCommentReason(final Handler handler, String version) {
        // Asks for the list of reasons a negative rating can give. Only head and version are sent,
        // and failures are only logged.
        String url = UrlBuilder.getSoaJsonUrl("GetNegativeCommentReason");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }
        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (e != null)
                    LogUtil.d(logTag, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * 提交评分
     */
    public static void saveScore(final Handler handler, String version,
                                 String channelId, String groupCode,
                                 String clientId, String serviceID,
                                 String serviceName, String grade,
                                 String reason) {
        // Submits a service rating. grade is sent as a JSON string, and reason goes under
        // UnsatisfyReason. Both outcomes reach the Handler, and the failure text is built as in
        // getHistoryMessage.
        String url = UrlBuilder.getSoaJsonUrl("SaveScore");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
            object.put("ChannelID", channelId);
            object.put("GroupCode", groupCode);
            object.put("ClientID", clientId);
            object.put("ServiceID", serviceID);
            object.put("ServiceName", serviceName);
            object.put("Grade", grade);
            object.put("UnsatisfyReason", reason);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }

        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = -1;
                String localizedMessage = null;
                if (e != null) {
                    LogUtil.d(logTag, e.getLocalizedMessage());
                    localizedMessage = e.toString();
                }
                message.obj = localizedMessage;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * Sends a GET to a raw URL built from target, instead of the JSON service endpoints the other
     * calls use, so there is no request head or JSON body.
     */
    public static void requestWithTimeout(final Handler handler, String target) {
        String url = UrlBuilder.getRawUrl(target);
        // The second argument is null because a GET sends no body. The trailing 1000 is passed to
        // the client as this request's timeout value.
        CtripHTTPClient.getNewClient().asyncGetWithTimeout(url, null, new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = -1;
                String localizedMessage = null;
                if (e != null) {
                    LogUtil.d(logTag, e.getLocalizedMessage());
                    // Here obj holds getLocalizedMessage() only, not the class name that
                    // toString() would add in getHistoryMessage and saveScore.
                    localizedMessage = e.getLocalizedMessage();
                }
                message.obj = localizedMessage;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        }, 1000);
    }

    public static void getAppComplaintEntrance(final Handler handler, String version) {
        // The URL comes from UrlBuilder.getSoaUrl rather than getSoaJsonUrl, which every other
        // JSON call in this class uses, even though the body is still JSON.
        String url = UrlBuilder.getSoaUrl("GetAppComplaintEntrance");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("version", version);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }

        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = -1;
                String localizedMessage = null;
                if (e != null) {
                    LogUtil.d(logTag, e.getLocalizedMessage());
                    localizedMessage = e.getLocalizedMessage();
                }
                message.obj = localizedMessage;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * 获取订单
     */
    public static void getOrderInfosByFaq(final Handler handler, String channel,
                                          String clientVersion, String bizType,
                                          Integer pageIndex, Integer pageSize) {
        String url = UrlBuilder.getSoaJsonUrl("GetOrderInfosByFAQ");
        JSONObject object = new JSONObject();
        try {
            object.put("head", CtripHTTPClient.buildRequestHead(null));
            object.put("BizType",bizType);
            // pageIndex and pageSize are Integer, so they are sent as JSON numbers, unlike the
            // string page values in getHistoryMessage. A null value removes the key from the body
            // instead of throwing.
            object.put("PageIndex",pageIndex);
            object.put("PageSize",pageSize);
            object.put("Channel",channel);
            object.put("ClientVersion",clientVersion);
        } catch (JSONException e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }

        CtripHTTPClient.getNewClient().asyncPost(url, object.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Failure reporting matches requestWithTimeout: what = -1, with obj either null or
                // the exception's localized message.
                Message message = new Message();
                message.what = -1;
                String localizedMessage = null;
                if (e != null) {
                    LogUtil.d(logTag, e.getLocalizedMessage());
                    localizedMessage = e.getLocalizedMessage();
                }
                message.obj = localizedMessage;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    ResponseBody body = response.body();
                    String rspStr = new String(body.bytes(), "utf-8");
                    LogUtil.d(logTag, rspStr);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = rspStr;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }
}

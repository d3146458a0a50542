/*
 * Converts JSON text from live-chat and customer-service replies into entity objects, one static
 * method per reply type. Each method parses its input string, copies known keys into a new entity,
 * and on any exception logs the message and returns null. The exceptions are the last two methods,
 * which return a list that may be empty or partly filled. Most replies carry a ResponseStatus
 * block, which is decoded by the shared private parseResponseStatus. Order lists go through
 * parseOrderBasicInfoList and then parseOrderItemBasicInfoList, each of which parses a nested
 * value again from its text. No parse state is shared between calls, and a string key that is
 * missing or JSON null becomes an empty string rather than null.
 */
package ctrip.android.customerservice.livechat.common;

import ctrip.android.customerservice.livechat.entity.ErrorDataType;
import ctrip.android.customerservice.livechat.entity.ErrorFieldType;
import ctrip.android.customerservice.livechat.entity.ExtensionType;
import ctrip.android.customerservice.livechat.entity.FirstResponse;
import ctrip.android.customerservice.livechat.entity.GetAppComplaintEntrance;
import ctrip.android.customerservice.livechat.entity.GetClientMessageResponse;
import ctrip.android.customerservice.livechat.entity.GetClientMessageResponse.MessageItem;
import ctrip.android.customerservice.livechat.entity.GetNegativeCommentReasonResponse;
import ctrip.android.customerservice.livechat.entity.GetOrderInfosResponseType;
import ctrip.android.customerservice.livechat.entity.GetRobotResponse;
import ctrip.android.customerservice.livechat.entity.IQResponse;
import ctrip.android.customerservice.livechat.entity.LinkEntity;
import ctrip.android.customerservice.livechat.entity.LivechatRsp;
import ctrip.android.customerservice.livechat.entity.OrderBasicInfo;
import ctrip.android.customerservice.livechat.entity.OrderInfo;
import ctrip.android.customerservice.livechat.entity.OrderInfoItem;
import ctrip.android.customerservice.livechat.entity.OrderItemBasicInfo;
import ctrip.android.customerservice.livechat.entity.ResponseStatus;
import ctrip.android.customerservice.livechat.entity.RobatDetailResponse;
import ctrip.android.customerservice.livechat.entity.RobatDetailResponse.RobatDetailItem;
import ctrip.android.customerservice.livechat.entity.RobatDetailResponseText;
import ctrip.android.customerservice.livechat.entity.SaveScoreResponse;
import ctrip.android.customerservice.livechat.entity.SendClientMessageResponse;
import ctrip.android.customerservice.livechat.entity.SendMessageResponse;
import ctrip.android.customerservice.livechat.entity.SendOrderResponseType;
import ctrip.android.customerservice.livechat.entity.ThirdSOA.GroupData;
import ctrip.android.customerservice.livechat.entity.ThirdSOA.GroupInfo;
import ctrip.android.customerservice.livechat.entity.UpLoadImgResponseType;
import ctrip.business.customservice.CtripCustomerServiceManager.CustomerBuModel;
import ctrip.business.customservice.CtripCustomerServiceManager.CustomerHotQuestionModel;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the only field is the log tag, so the parse methods do not depend on
 * each other's calls and need no setup or call order.
 */
public class JsonParser {
    /**
     * Tag used for error logs and for several of the debug logs; other methods log their raw input
     * under the tag "json" instead.
     */
    private static String logTag = "JsonParse";

    /**
     * Both top-level blocks are optional here. A missing or null LivechatRsp leaves a
     * default-constructed LivechatRsp, and a missing ResponseStatus gives a null status instead of
     * an exception. Invalid JSON, or a non-object value under either key, throws, and the method
     * then returns null.
     */
    public static FirstResponse parseFirstResponse(String json) {
        try {
            LogUtil.d("json", json);
            FirstResponse response = new FirstResponse();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject LivechatRspJson = jsonObject.isNull("LivechatRsp") ? null : jsonObject.getJSONObject("LivechatRsp");
            JSONObject StatusJson = jsonObject.isNull("ResponseStatus") ? null : jsonObject.getJSONObject("ResponseStatus");

            LivechatRsp livechatRsp = new LivechatRsp();
            // The thirteen string values are passed by position, so the key order on the next line
            // must match the parameter order of the LivechatRsp constructor. Each missing or null
            // key becomes an empty string.
            if (LivechatRspJson != null)
                livechatRsp = new LivechatRsp(LivechatRspJson.isNull("ChatState") ? "" : LivechatRspJson.getString("ChatState"), LivechatRspJson.isNull("Action") ? "" : LivechatRspJson.getString("Action"), LivechatRspJson.isNull("AppParameters") ? "" : LivechatRspJson.getString("AppParameters"), LivechatRspJson.isNull("ClientID") ? "" : LivechatRspJson.getString("ClientID"), LivechatRspJson.isNull("Context") ? "" : LivechatRspJson.getString("Context"), LivechatRspJson.isNull("DomainIndex") ? "" : LivechatRspJson.getString("DomainIndex"), LivechatRspJson.isNull("From") ? "" : LivechatRspJson.getString("From"), LivechatRspJson.isNull("GroupCode") ? "" : LivechatRspJson.getString("GroupCode"), LivechatRspJson.isNull("GUID") ? "" : LivechatRspJson.getString("GUID"), LivechatRspJson.isNull("ReceiveInput") ? "" : LivechatRspJson.getString("ReceiveInput"), LivechatRspJson.isNull("ServiceType") ? "" : LivechatRspJson.getString("ServiceType"), LivechatRspJson.isNull("StepID") ? "" : LivechatRspJson.getString("StepID"), LivechatRspJson.isNull("UserName") ? "" : LivechatRspJson.getString("UserName"));
            response.setLivechatRsp(livechatRsp);
            // parseResponseStatus returns null for a null argument, so a reply without
            // ResponseStatus still produces a response, but its status is null and callers must
            // check for that.
            response.setResponseStatus(parseResponseStatus(StatusJson));
            return response;
        } catch (Exception e) {
            // Every failure ends here, including JSON that does not parse. Only the message is
            // logged, and the caller gets null from the return below.
            LogUtil.e(logTag, e.getMessage());
        }
        return null;
    }

    /**
     * @desc 向LiveChat发送消息
     */
    public static SendMessageResponse parseSendMessageResponse(String json) {
        try {
            LogUtil.d("json", json);
            SendMessageResponse response = new SendMessageResponse();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject QresponseJson = jsonObject.isNull("QResponse") ? null : jsonObject.getJSONObject("QResponse");
            // Unlike QResponse, ResponseStatus is read with getJSONObject, which throws when the
            // key is absent. A reply without a status therefore makes this method return null
            // instead of returning a response with a null status.
            JSONObject StatusJson = jsonObject.getJSONObject("ResponseStatus");


            IQResponse qresponse = new IQResponse();
            if (QresponseJson != null) {
                // When QResponse is missing, the default IQResponse built above is kept, so the
                // response never holds a null QResponse.
                qresponse = new IQResponse(QresponseJson.isNull("Data") ? "" : QresponseJson.getString("Data"), QresponseJson.isNull("Type") ? "" : QresponseJson.getString("Type"));
            }

            response.setResponseStatus(parseResponseStatus(StatusJson));
            response.setQresponse(qresponse);
            return response;
        } catch (Exception e) {
            LogUtil.e(logTag, "ERROR:" + e.getMessage());
        }
        return null;
    }

    public static SendClientMessageResponse parseSendClientMessageResponse(String json) {
        SendClientMessageResponse response = null;
        try {
            LogUtil.d(logTag, json);
            response = new SendClientMessageResponse();
            JSONObject jsonObject = new JSONObject(json);
            // optJSONObject gives null for a missing or non-object ResponseStatus. Parsing then
            // continues, and the response carries a null status instead of failing.
            JSONObject StatusJson = jsonObject.optJSONObject("ResponseStatus");

            //ResultMsg
            String ResultMsg = jsonObject.isNull("ResultMsg") ? "" : jsonObject.getString("ResultMsg");

            response.setResponseStatus(JsonParser.parseResponseStatus(StatusJson));
            response.setResultMsg(ResultMsg);
        } catch (Exception e) {
            LogUtil.e(logTag, "ERROR:" + e.getLocalizedMessage());
            // Setting the result back to null drops the partly filled object created before the
            // failure, so callers never see half a response.
            response = null;
        }
        return response;
    }

    /**
     * @desc 获取机器人信息
     */
    public static GetRobotResponse parseGetRobotResponse(String json) {
        try {
            LogUtil.d("json", json);
            JSONObject jsonObject = new JSONObject(json);
            JSONObject RobotResponseJson = jsonObject.isNull("RobotResponse") ? null : jsonObject.getJSONObject("RobotResponse");
            // ResponseStatus is required here: getJSONObject throws when it is absent, and the
            // method returns null.
            JSONObject StatusJson = jsonObject.getJSONObject("ResponseStatus");


            LivechatRsp robot = new LivechatRsp();
            if (RobotResponseJson != null) {
                // Reads the same thirteen keys in the same constructor order as
                // parseFirstResponse, except that the last key is spelled userName here and not
                // UserName. A reply using the other spelling leaves that field empty.
                robot = new LivechatRsp(RobotResponseJson.isNull("ChatState") ? "" : RobotResponseJson.getString("ChatState"), RobotResponseJson.isNull("Action") ? "" : RobotResponseJson.getString("Action"), RobotResponseJson.isNull("AppParameters") ? "" : RobotResponseJson.getString("AppParameters"), RobotResponseJson.isNull("ClientID") ? "" : RobotResponseJson.getString("ClientID"), RobotResponseJson.isNull("Context") ? "" : RobotResponseJson.getString("Context"), RobotResponseJson.isNull("DomainIndex") ? "" : RobotResponseJson.getString("DomainIndex"), RobotResponseJson.isNull("From") ? "" : RobotResponseJson.getString("From"), RobotResponseJson.isNull("GroupCode") ? "" : RobotResponseJson.getString("GroupCode"), RobotResponseJson.isNull("GUID") ? "" : RobotResponseJson.getString("GUID"), RobotResponseJson.isNull("ReceiveInput") ? "" : RobotResponseJson.getString("ReceiveInput"), RobotResponseJson.isNull("ServiceType") ? "" : RobotResponseJson.getString("ServiceType"), RobotResponseJson.isNull("StepID") ? "" : RobotResponseJson.getString("StepID"), RobotResponseJson.isNull("userName") ? "" : RobotResponseJson.getString("userName"));
            }
            GetRobotResponse response = new GetRobotResponse();
            response.setResponseStatus(parseResponseStatus(StatusJson));
            response.setRobotResponse(robot);
            return response;
        } catch (Exception e) {
            LogUtil.e(logTag, "ERROR:" + e.getMessage());
        }
        return null;
    }

    public static RobatDetailResponse parseRobatDetailResponse(String json) {
        RobatDetailResponse robatDetailResponse = null;
        try {
            LogUtil.d("json", json);
            robatDetailResponse = new RobatDetailResponse();
            JSONObject jsonObject = new JSONObject(json);

            //Answer
            String Answer = jsonObject.isNull("Answer") ? "" : jsonObject.getString("Answer");
            // Answer is set before Items is read, but a later failure still nulls the whole
            // result, so a partial answer is never returned.
            robatDetailResponse.setAnswer(Answer);


            //items
            JSONArray itemsArray = jsonObject.isNull("Items") ? null : jsonObject.getJSONArray("Items");
            if (itemsArray != null) {
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject itemObj = itemsArray.getJSONObject(i);
                    //robatItem
                    RobatDetailItem robatItem = new RobatDetailItem();
                    String Code = itemObj.isNull("Code") ? "" : itemObj.getString("Code");
                    String Command = itemObj.isNull("Command") ? "" : itemObj.getString("Command");
                    String Data = itemObj.isNull("Data") ? "" : itemObj.getString("Data");
                    String Text = itemObj.isNull("Text") ? "" : itemObj.getString("Text");
                    String Type = itemObj.isNull("Type") ? "" : itemObj.getString("Type");
                    robatItem.setCode(Code);
                    robatItem.setCommand(Command);
                    robatItem.setData(Data);
                    robatItem.setText(Text);
                    robatItem.setType(Type);
                    // Items are appended to the list returned by getItems in array order, so the
                    // response's item order follows the JSON.
                    robatDetailResponse.getItems().add(robatItem);
                }
            }
        } catch (Exception e) {
            LogUtil.e(logTag, "ERROR:" + e.getMessage());
            robatDetailResponse = null;
        }
        return robatDetailResponse;
    }

    public static List<RobatDetailResponseText> parseRobatDetailTextList(String json){
    	List<RobatDetailResponseText> list = null;
	    try {
	    	LogUtil.d("json", json);
	        list = new ArrayList<RobatDetailResponseText>();
       		// The input must be a bare JSON array. A top-level object throws here, and the method
       		// returns null.
       		JSONArray itemsArray = new JSONArray(json);
       		if (itemsArray != null) {
       			for (int i = 0; i < itemsArray.length(); i++) {
       				JSONObject itemObj = itemsArray.getJSONObject(i);
       				//robatItem
       				RobatDetailResponseText text = new RobatDetailResponseText();
       				String Text = itemObj.isNull("Text") ? "" : itemObj.getString("Text");
       				String Link = itemObj.isNull("Link") ? "" : itemObj.getString("Link");
       				String TextType = itemObj.isNull("TextType") ? "" : itemObj.getString("TextType");
       				text.setText(Text);
       				text.setLink(Link);
       				text.setTextType(TextType);
       				list.add(text);
       			}
       		}
        } catch (Exception e) {
        	// A single bad element discards the whole list, not just that element, so a caller
        	// sees either every item or null.
        	list = null;
            LogUtil.e(logTag, "ERROR:" + e.getMessage());
        }
	    return list;
    }

    /**
     * @desc 用户聊天记录
     */
    public static GetClientMessageResponse parseGetClientMessageResponse(String json) {
        GetClientMessageResponse result = null;
        try {
            LogUtil.d("json", json);
            result = new GetClientMessageResponse();
            JSONObject jsonObject = new JSONObject(json);
            //获取ResponseStatus参数
            JSONObject ResponseStatus = jsonObject.getJSONObject("ResponseStatus");
            result.setResponseStatus(parseResponseStatus(ResponseStatus));
            //messages
            JSONArray messages = jsonObject.isNull("Messages") ? null : jsonObject.getJSONArray("Messages");
            if (messages != null) {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject messagesObj = messages.getJSONObject(i);
                    //messagesItem
                    MessageItem item = new MessageItem();
                    String Type = messagesObj.isNull("Type") ? "" : messagesObj.getString("Type");
                    String MessageId = messagesObj.isNull("MessageID") ? "" : messagesObj.getString("MessageID");
                    // The JSON names differ from the entity's: Content is stored as text, MsgFrom
                    // as sender, Sendtime as time and MessageID as messageId. IsService stays a
                    // string.
                    String Text = messagesObj.isNull("Content") ? "" : messagesObj.getString("Content");
                    String IsService = messagesObj.isNull("IsService") ? "" : messagesObj.getString("IsService");
                    String MsgFrom = messagesObj.isNull("MsgFrom") ? "" : messagesObj.getString("MsgFrom");
                    String Sendtime = messagesObj.isNull("Sendtime") ? "" : messagesObj.getString("Sendtime");
                    String ServiceID = messagesObj.isNull("ServiceID") ? "" : messagesObj.getString("ServiceID");

                    item.setType(Type);
                    item.setMessageId(MessageId);
                    item.setText(Text);
                    item.setIsService(IsService);
                    item.setSender(MsgFrom);
                    item.setTime(Sendtime);
                    item.setServiceId(ServiceID);
                    result.getMessages().add(item);
                }
            }
        } catch (Exception e) {
            // Messages parsed before the failure are discarded along with the response object.
            LogUtil.e(logTag, e.getMessage());
            result = null;
        }

        return result;
    }

    /**
     * @desc 获得负面评论的原因
     */
    public static GetNegativeCommentReasonResponse parseNegativeCommentReasonResponse(String json) {
        GetNegativeCommentReasonResponse result = null;
        try {
            LogUtil.d("json", json);
            result = new GetNegativeCommentReasonResponse();
            JSONObject jsonObject = new JSONObject(json);

            // The status is optional in this reply. A missing block leaves a null status, and the
            // reason text is still returned.
            JSONObject ResponseStatus = jsonObject.optJSONObject("ResponseStatus");

            String NegativeCommentReason = jsonObject.isNull("NegativeCommentReason") ? "" : jsonObject.getString("NegativeCommentReason");

            result.setNegativeCommentReason(NegativeCommentReason);
            result.setResponseStatus(parseResponseStatus(ResponseStatus));
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * @desc 保存满意度结果
     */
    public static SaveScoreResponse parseSaveScoreResponse(String json) {
        SaveScoreResponse result = null;
        try {
            LogUtil.d("json", json);
            result = new SaveScoreResponse();
            JSONObject jsonObject = new JSONObject(json);

            JSONObject ResponseStatus = jsonObject.optJSONObject("ResponseStatus");

            // Result is stored as text. A missing or null value becomes an empty string, so
            // callers cannot tell absence from an empty result.
            String Result = jsonObject.isNull("Result") ? "" : jsonObject.getString("Result");

            result.setResult(Result);
            result.setResponseStatus(parseResponseStatus(ResponseStatus));
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * @desc 上传图像
     */
    public static UpLoadImgResponseType parseUpLoadImgResponse(String json) {
        UpLoadImgResponseType result = null;
        try {
            LogUtil.d("json", json);
            result = new UpLoadImgResponseType();
            JSONObject jsonObject = new JSONObject(json);

            JSONObject ResponseStatus = jsonObject.optJSONObject("ResponseStatus");

            // IsSuccess is kept as a string rather than a boolean, so callers compare text, and a
            // missing flag reads as an empty string.
            String IsSuccess = jsonObject.isNull("IsSuccess") ? "" : jsonObject.getString("IsSuccess");
            String ResultMsg = jsonObject.isNull("ResultMsg") ? "" : jsonObject.getString("ResultMsg");

            result.setIsSuccess(IsSuccess);
            result.setResultMsg(ResultMsg);
            result.setResponseStatus(parseResponseStatus(ResponseStatus));
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * @desc 获取用户订单
     */
    public static GetOrderInfosResponseType parseGetOrderInfosResponse(String json) {
        GetOrderInfosResponseType result = null;
        try {
            LogUtil.d(logTag, json);
            result = new GetOrderInfosResponseType();
            JSONObject jsonObject = new JSONObject(json);

            JSONObject ResponseStatus = jsonObject.optJSONObject("ResponseStatus");

            // The status is set before the orders are read, but if a later step throws, the whole
            // result is still replaced with null.
            result.setResponseStatus(parseResponseStatus(ResponseStatus));
            // The order list is taken as raw text and handed to parseOrderBasicInfoList, which
            // parses that text again as a JSON array.
            String OrderBasicInfos = jsonObject.isNull("OrderBasicInfos") ? null : jsonObject.getString("OrderBasicInfos");
            // An absent OrderBasicInfos gives a null list and not an empty one. An inner parse
            // failure also gives null, because the helper catches its own errors. In that case the
            // outer response is still returned with its status.
            result.setOrderBasicInfos(OrderBasicInfos == null ? null : parseOrderBasicInfoList(OrderBasicInfos));
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * @desc 获取App投诉入口
     */
    public static GetAppComplaintEntrance parseAppComplaintEntrance(String json) {
        GetAppComplaintEntrance result = null;
        try {
            LogUtil.d(logTag, json);
            GetAppComplaintEntrance entrance = new GetAppComplaintEntrance();
            JSONObject jsonObject = new JSONObject(json);

            // ResponseStatus is required: getJSONObject throws when it is missing, and the method
            // returns null.
            ResponseStatus responseStatus = parseResponseStatus(jsonObject.getJSONObject("ResponseStatus"));
            // The entrance fields are filled only when the status decodes. If parseResponseStatus
            // fails internally and returns null, this method returns null even though the outer
            // JSON was valid.
            if (responseStatus != null) {
                entrance.setResponseStatus(responseStatus);
                String IsEntranceVisible = jsonObject.isNull("IsEntranceVisible") ? "" : jsonObject.getString("IsEntranceVisible");
                entrance.setIsEntranceVisible(IsEntranceVisible);
                String IsRemindPointVisible = jsonObject.isNull("IsRemindPointVisible") ? "" : jsonObject.getString("IsRemindPointVisible");
                entrance.setIsRemindPointVisible(IsRemindPointVisible);
                String Url = jsonObject.isNull("Url") ? "" : jsonObject.getString("Url");
                entrance.setUrl(Url);
                // The result is assigned only after every field is set, so the catch never needs
                // to reset it.
                result = entrance;
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
        }
        return result;
    }

    /**
     * @desc 发送订单
     */
    public static SendOrderResponseType parseSendOrderResponse(String json) {
        SendOrderResponseType result = null;
        try {
            LogUtil.d(logTag, json);
            SendOrderResponseType response = new SendOrderResponseType();
            JSONObject jsonObject = new JSONObject(json);

            // A missing or null ResponseStatus makes this method return null. Once the key exists,
            // the response is returned even if parseResponseStatus itself yields a null status.
            JSONObject ResponseStatus = jsonObject.isNull("ResponseStatus") ? null : jsonObject.getJSONObject("ResponseStatus");
            if (ResponseStatus != null) {
                response.setResponseStatus(parseResponseStatus(ResponseStatus));
                String ResultMsg = jsonObject.isNull("ResultMsg") ? "" : jsonObject.getString("ResultMsg");
                response.setResultMsg(ResultMsg);
                result = response;
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
        }
        return result;
    }

    public static OrderInfo parseOrderInfo(String json) {
        OrderInfo result = null;
        try {
            LogUtil.d(logTag, json);
            result = new OrderInfo();
            JSONObject jsonObject = new JSONObject(json);


            // OrderItemBasicInfo is required: getJSONArray throws when the key is absent, and the
            // whole OrderInfo becomes null.
            JSONArray itemArray = jsonObject.getJSONArray("OrderItemBasicInfo");

            List<OrderInfoItem> infoItemList = null;

            // Each item becomes an OrderInfoItem with four fields. This differs from
            // parseOrderItemBasicInfoList, which builds OrderItemBasicInfo and also reads
            // ContentExt2.
            if (itemArray != null) {
                infoItemList = new ArrayList<OrderInfoItem>();
                for (int i = 0; i < itemArray.length(); i++) {
                    OrderInfoItem itemInfo = new OrderInfoItem();
                    JSONObject item = itemArray.getJSONObject(i);
                    String Content = item.isNull("Content") ? "" : item.getString("Content");
                    String ContentExt = item.isNull("ContentExt") ? "" : item.getString("ContentExt");
                    String OrderItemTitle = item.isNull("OrderItemTitle") ? "" : item.getString("OrderItemTitle");
                    String SegmentNo = item.isNull("SegmentNo") ? "" : item.getString("SegmentNo");
                    itemInfo.setContent(Content);
                    itemInfo.setContentExt(ContentExt);
                    itemInfo.setOrderItemTitle(OrderItemTitle);
                    itemInfo.setSegmentNo(SegmentNo);
                    infoItemList.add(itemInfo);
                }
            }


            // Top-level order fields are read after the items, so a bad item aborts the method
            // before any of them are set.
            String BizType = jsonObject.isNull("BizType") ? "" : jsonObject.getString("BizType");
            String Category = jsonObject.isNull("Category") ? "" : jsonObject.getString("Category");
            String OrderID = jsonObject.isNull("OrderID") ? "" : jsonObject.getString("OrderID");


            String OrderTitle = jsonObject.isNull("OrderTitle") ? "" : jsonObject.getString("OrderTitle");
            String Status = jsonObject.isNull("Status") ? "" : jsonObject.getString("Status");
            String StatusText = jsonObject.isNull("StatusText") ? "" : jsonObject.getString("StatusText");
            result.setBizType(BizType);
            result.setCategory(Category);
            result.setOrderID(OrderID);
            result.setOrderItemBasicInfo(infoItemList);
            result.setOrderTitle(OrderTitle);
            result.setStatus(Status);
            result.setStatusText(StatusText);

        } catch (Exception e) {
            LogUtil.e(logTag, e.getLocalizedMessage());
            result = null;
        }
        return result;
    }

    public static GroupData parseGroupData(String json) {
        GroupData model = null;
        try {
            LogUtil.d(logTag, json);
            model = new GroupData();
            JSONObject rootJson = new JSONObject(json);
            //获取error,groups参数
            String error = rootJson.isNull("error") ? "" : rootJson.getString("error");
            model.setError(error);
            // groups is mandatory: getJSONArray throws when it is missing, and the method returns
            // null even if error was present.
            JSONArray groupsArray = rootJson.getJSONArray("groups");
            List<GroupInfo> list = null;
            if (groupsArray != null) {
                list = new ArrayList<GroupInfo>();
                for (int i = 0; i < groupsArray.length(); i++) {
                    JSONObject item = groupsArray.getJSONObject(i);
                    GroupInfo gInfo = new GroupInfo();
                    String gid = item.isNull("gid") ? "" : item.getString("gid");
                    String gtype = item.isNull("gtype") ? "" : item.getString("gtype");
                    String name = item.isNull("name") ? "" : item.getString("name");
                    gInfo.setGid(gid);
                    gInfo.setGtype(gtype);
                    gInfo.setName(name);
                    list.add(gInfo);
                }
            }
            // The groups list is set only after every element has parsed. Input with an empty
            // groups array gives an empty list.
            model.setGroups(list);
        } catch (Exception e) {
            LogUtil.e(logTag, "转化异常：" + e.getLocalizedMessage());
            model = null;
        }
        return model;
    }

    public static List<String> parseOrderBasicInfoStrings(String json) {
        List<String> orderBasicInfoList = null;
        try {
            // The list is created before parsing, so the early return below hands back an empty
            // list, while a parse error still gives null.
            orderBasicInfoList = new ArrayList<String>();
            JSONObject rootJson = new JSONObject(json);
            // A missing or null OrderBasicInfos is not an error here: the caller gets an empty
            // list.
            if (rootJson.isNull("OrderBasicInfos")) {
                return orderBasicInfoList;
            }
            JSONArray OrderBasicInfosArray = rootJson.getJSONArray("OrderBasicInfos");
            if (OrderBasicInfosArray != null) {
                for (int i = 0; i < OrderBasicInfosArray.length(); i++) {
                    // Each element is kept as its toString text. For an object element this is its
                    // JSON text, whose keys include the ones parseOrderInfo reads, so the text can
                    // be parsed again later.
                    orderBasicInfoList.add(OrderBasicInfosArray.get(i).toString());
                }
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            orderBasicInfoList = null;
        }
        return orderBasicInfoList;
    }

    /**
     * @desc 订单信息svo
     */
    private static List<OrderBasicInfo> parseOrderBasicInfoList(String json) {
        List<OrderBasicInfo> orderBasicInfoList = null;
        try {
            LogUtil.d(logTag, json);
            orderBasicInfoList = new ArrayList<OrderBasicInfo>();
            // The argument is the text of the OrderBasicInfos array, produced by getString in
            // parseGetOrderInfosResponse.
            JSONArray rootJson = new JSONArray(json);
            if (rootJson != null) {
                for (int i = 0; i < rootJson.length(); i++) {
                    JSONObject item = rootJson.getJSONObject(i);
                    OrderBasicInfo orderBasicInfo = new OrderBasicInfo();
                    String bizTypeVal = item.isNull("BizType") ? "" : item.getString("BizType");
                    String categoryVal = item.isNull("Category") ? "" : item.getString("Category");
                    //订单号
                    String orderIdVal = item.isNull("OrderID") ? "" : item.getString("OrderID");
                    String orderTitleVal = item.isNull("OrderTitle") ? "" : item.getString("OrderTitle");
                    String statusVal = item.isNull("Status") ? "" : item.getString("Status");
                    String statusColorVal = item.isNull("StatusColor") ? "" : item.getString("StatusColor");
                    String statusTextVal = item.isNull("StatusText") ? "" : item.getString("StatusText");
                    // Sub-items are also taken as text and parsed again by
                    // parseOrderItemBasicInfoList. A missing key leaves that order's sub-item list
                    // null.
                    String orderitemBasicInfos = item.isNull("OrderItemBasicInfo") ? null : item.getString("OrderItemBasicInfo");
                    //转化成订单子项
                    List<OrderItemBasicInfo> infoItemList = orderitemBasicInfos == null ? null : parseOrderItemBasicInfoList(orderitemBasicInfos);

                    orderBasicInfo.setBizType(bizTypeVal);
                    orderBasicInfo.setCategory(categoryVal);
                    orderBasicInfo.setOrderID(orderIdVal);
                    orderBasicInfo.setOrderTitle(orderTitleVal);
                    orderBasicInfo.setStatus(statusVal);
                    orderBasicInfo.setStatusColor(statusColorVal);
                    orderBasicInfo.setStatusText(statusTextVal);
                    //设置订单子项
                    orderBasicInfo.setOrderItemBasicInfo(infoItemList);

                    orderBasicInfoList.add(orderBasicInfo);
                }
            }

        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            // Any order that fails to parse discards the whole list, and the caller stores null.
            orderBasicInfoList = null;
        }
        return orderBasicInfoList;
    }

    /**
     * @desc 订单子项信息svo
     */
    private static List<OrderItemBasicInfo> parseOrderItemBasicInfoList(String json) {
        List<OrderItemBasicInfo> orderItemBasicInfoList = null;
        try {
            LogUtil.d(logTag, json);
            orderItemBasicInfoList = new ArrayList<OrderItemBasicInfo>();
            // Input is the text of one order's OrderItemBasicInfo array. For example,
            // [{"Content":"x"}] gives one item with content "x" and the other four fields empty.
            JSONArray rootJson = new JSONArray(json);
            if (rootJson != null) {
                for (int i = 0; i < rootJson.length(); i++) {
                    JSONObject item = rootJson.getJSONObject(i);
                    OrderItemBasicInfo orderItemBasicInfo = new OrderItemBasicInfo();
                    String contentVal = item.isNull("Content") ? "" : item.getString("Content");
                    String orderItemTitle = item.isNull("OrderItemTitle") ? "" : item.getString("OrderItemTitle");
                    String segmentNo = item.isNull("SegmentNo") ? "" : item.getString("SegmentNo");
                    String contentExt = item.isNull("ContentExt") ? "" : item.getString("ContentExt");
                    // ContentExt2 is read only here. The single-order path in parseOrderInfo has
                    // no such field.
                    String contentExt2 = item.isNull("ContentExt2") ? "" : item.getString("ContentExt2");
                    orderItemBasicInfo.setContent(contentVal);
                    orderItemBasicInfo.setOrderItemTitle(orderItemTitle);
                    orderItemBasicInfo.setSegmentNo(segmentNo);
                    orderItemBasicInfo.setContentExt(contentExt);
                    orderItemBasicInfo.setContentExt2(contentExt2);
                    orderItemBasicInfoList.add(orderItemBasicInfo);
                }
            }

        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            orderItemBasicInfoList = null;
        }
        return orderItemBasicInfoList;
    }

    public static List<String> parseStringList(String json) {
        LogUtil.d("json", json);
        List<String> modelList = null;
        try {
            modelList = new ArrayList<String>();
            // The input must be a JSON array. For example, ["a","b"] yields a two-element list,
            // and [] yields an empty list rather than null.
            JSONArray rootArray = new JSONArray(json);
            if (rootArray != null) {
                for (int i = 0; i < rootArray.length(); i++) {
                    String item = rootArray.getString(i);
                    modelList.add(item);
                }
            }
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            modelList = null;
        }
        return modelList;
    }

    /**
     * @desc 链接实体
     */
    public static LinkEntity parseLinkEntity(String json) {
        LogUtil.d("json", json);
        LinkEntity linkEntity = null;
        try {
            linkEntity = new LinkEntity();
            JSONObject rootJson = new JSONObject(json);
            // The keys url and targetModel are lower case. A missing key becomes an empty string,
            // so the entity is returned even for an empty object {}.
            String urlVal = rootJson.isNull("url") ? "" : rootJson.getString("url");
            linkEntity.setUrl(urlVal);
            String targetModelVal = rootJson.isNull("targetModel") ? "" : rootJson.getString("targetModel");
            linkEntity.setTargetModel(targetModelVal);
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            linkEntity = null;
        }
        return linkEntity;
    }

    /*
     * 响应状态
     */
    private static ResponseStatus parseResponseStatus(JSONObject jsonObject) {
        ResponseStatus responseStatus = null;
        // A null block gives a null status with no logging. Callers that read the block with
        // isNull or optJSONObject rely on this.
        if (jsonObject == null) {
            return null;
        }
        try {
            responseStatus = new ResponseStatus();
            // Both lists start empty, so a status without Errors or Extension carries empty lists
            // rather than null.
            List<ErrorDataType> errors = new ArrayList<ErrorDataType>();
            List<ExtensionType> extensions = new ArrayList<ExtensionType>();
            //读取Errors列表
            JSONArray ErrorListArray = jsonObject.isNull("Errors") ? null : jsonObject.getJSONArray("Errors");
            if (ErrorListArray != null) {
                //ErrorDataType
                for (int i = 0; i < ErrorListArray.length(); i++) {
                    ErrorDataType errorType = new ErrorDataType();
                    JSONObject ErrorObj = ErrorListArray.getJSONObject(i);
                    String ErrorClassification = ErrorObj.isNull("ErrorClassification") ? "" : ErrorObj.getString("ErrorClassification");
                    String ErrorCode = ErrorObj.isNull("ErrorCode") ? "" : ErrorObj.getString("ErrorCode");
                    String Message = ErrorObj.isNull("Message") ? "" : ErrorObj.getString("Message");
                    String SeverityCode = ErrorObj.isNull("SeverityCode") ? "" : ErrorObj.getString("SeverityCode");
                    String StackTrace = ErrorObj.isNull("StackTrace") ? "" : ErrorObj.getString("StackTrace");
                    errorType.setErrorClassification(ErrorClassification);
                    errorType.setErrorCode(ErrorCode);
                    errorType.setMessage(Message);
                    errorType.setSeverityCode(SeverityCode);
                    errorType.setStackTrace(StackTrace);
                    // The error is added to the list before its fields are parsed. The list holds
                    // a reference, so the ErrorFields set further down still appear in the stored
                    // error.
                    errors.add(errorType);
                    // Every error object must contain ErrorFields. getJSONArray throws when it is
                    // absent, and the whole status then becomes null through the catch below.
                    JSONArray ErrorFieldsList = ErrorObj.getJSONArray("ErrorFields");
                    if (ErrorFieldsList != null) {
                        List<ErrorFieldType> ErrorFields = new ArrayList<ErrorFieldType>();
                        for (int j = 0; j < ErrorFieldsList.length(); j++) {
                            JSONObject ErrorFieldObj = ErrorFieldsList.getJSONObject(j);
                            ErrorFieldType errorField = new ErrorFieldType();
                            String errorFieldMessage = ErrorFieldObj.isNull("Message") ? "" : ErrorFieldObj.getString("Message");
                            String errorFieldErrorCode = ErrorFieldObj.isNull("ErrorCode") ? "" : ErrorFieldObj.getString("ErrorCode");
                            String errorFieldFieldName = ErrorFieldObj.isNull("FieldName") ? "" : ErrorFieldObj.getString("FieldName");
                            errorField.setMessage(errorFieldMessage);
                            errorField.setErrorCode(errorFieldErrorCode);
                            errorField.setFieldName(errorFieldFieldName);
                            ErrorFields.add(errorField);
                        }
                        // The fields list is attached only after all fields of this error have
                        // parsed.
                        errorType.setErrorFields(ErrorFields);
                    }
                }
            }

            // Extension is optional, and its entries keep array order, like Errors.
            JSONArray ExtensionList = jsonObject.isNull("Extension") ? null : jsonObject.getJSONArray("Extension");
            if (ExtensionList != null) {
                //ExtensionType
                for (int i = 0; i < ExtensionList.length(); i++) {
                    ExtensionType extensionType = new ExtensionType();
                    JSONObject ExtensionObj = ExtensionList.getJSONObject(i);
                    String ContentType = ExtensionObj.isNull("ContentType") ? "" : ExtensionObj.getString("ContentType");
                    String Id = ExtensionObj.isNull("Id") ? "" : ExtensionObj.getString("Id");
                    String Value = ExtensionObj.isNull("Value") ? "" : ExtensionObj.getString("Value");
                    String Version = ExtensionObj.isNull("Version") ? "" : ExtensionObj.getString("Version");
                    extensionType.setContentType(ContentType);
                    extensionType.setId(Id);
                    extensionType.setValue(Value);
                    extensionType.setVersion(Version);
                    extensions.add(extensionType);
                }
            }
            String ack = jsonObject.isNull("Ack") ? "" : jsonObject.getString("Ack");
            String build = jsonObject.isNull("Build") ? "" : jsonObject.getString("Build");
            String timestamp = jsonObject.isNull("Timestamp") ? "" : jsonObject.getString("Timestamp");
            String version = jsonObject.isNull("Version") ? "" : jsonObject.getString("Version");
            // The result is rebuilt from the collected values. For example, {"Ack":"Success"}
            // gives ack "Success", empty build, timestamp and version, and two empty lists.
            responseStatus = new ResponseStatus(ack, build, errors, extensions, timestamp, version);
        } catch (Exception e) {
            LogUtil.e(logTag, e.getMessage());
            // On failure the status is null, and every caller stores that null in its response
            // without further checks.
            responseStatus = null;
        }
        return responseStatus;
    }

    /** 解析产品分类 */
    public static List<CustomerBuModel> parseCustomerBuList(String json, Map<String, Integer> buUrlMap) {
        // The list is created before the try, so this method never returns null. A failure midway
        // leaves the models added before it, possibly none.
        List<CustomerBuModel> result = new ArrayList<CustomerBuModel>();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.getJSONObject("data");
            // optJSONArray returns null when buList is missing. The length call below then throws,
            // and the empty catch returns the list as it stands.
            JSONArray buList = data.optJSONArray("buList");
            int nSize = buList.length();
            for (int i = 0; i < nSize; i++) {
                JSONObject bu = buList.getJSONObject(i);
                CustomerBuModel model = new CustomerBuModel();
                model.buCode = bu.optString("BUCode");
                model.name = bu.optString("Name");
                model.imageUrl = null;
                // The image id is looked up by the same BUCode in the caller's map, and a code
                // that is not in the map gives a null lookup. Every model has a null imageUrl.
                model.imageId = buUrlMap.get(bu.optString("BUCode"));
                model.url = bu.optString("Url");
                model.urltype = bu.optString("UrlType");
                result.add(model);
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /** 解析产品热点问题 */
    public static List<CustomerHotQuestionModel> parseHotQuestionList(String json) {
        // Like parseCustomerBuList, this never returns null. A missing data block or
        // hotQuestionList is swallowed silently, leaving whatever was parsed so far.
        List<CustomerHotQuestionModel> result = new ArrayList<CustomerHotQuestionModel>();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.getJSONObject("data");
            JSONArray hotQuestionList = data.optJSONArray("hotQuestionList");
            int nSize = hotQuestionList.length();
            for (int i = 0; i < nSize; i++) {
                JSONObject hotQuestion = hotQuestionList.getJSONObject(i);
                CustomerHotQuestionModel model = new CustomerHotQuestionModel();
                // optString gives an empty string for a missing Content or Url, so the models
                // never hold null text.
                model.content = hotQuestion.optString("Content");
                model.url = hotQuestion.optString("Url");
                result.add(model);
            }
        } catch (Exception ex) {
        }
        return result;
    }
}

/*
 * Fetches customer-service data through JSON requests and turns the responses into panel and list
 * models. Each public request method builds a body and sends it through postJson on a fresh client
 * instance. Its anonymous callback checks that the ResponseStatus Ack is Success before parsing,
 * then reports to the caller's ResultCallback with code 0 for success or 1 for failure.
 * getPanelList builds panels in the server's sortResult order and keeps lastResponse on the
 * instance it was called on, so a repeated identical payload is reported as code 0 with null data.
 * getOrderList also uses parseOrderPanel, and every parse method logs and swallows its own
 * exceptions, returning null.
 */
package ctrip.android.customerservice.network;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.customerservice.helper.UbtLogger;
import ctrip.android.customerservice.model.AdvertPanel;
import ctrip.android.customerservice.model.BasePanel;
import ctrip.android.customerservice.model.ComplaintInfo;
import ctrip.android.customerservice.model.ComplaintPanel;
import ctrip.android.customerservice.model.HeaderPanel;
import ctrip.android.customerservice.model.LocalServiceInfo;
import ctrip.android.customerservice.model.LocalServicePanel;
import ctrip.android.customerservice.model.Notice;
import ctrip.android.customerservice.model.OrderInfo;
import ctrip.android.customerservice.model.OrderPanel;
import ctrip.android.customerservice.model.SceneInfo;
import ctrip.android.customerservice.model.ScenePanel;
import ctrip.android.customerservice.model.TravelTipInfo;
import ctrip.android.customerservice.model.TravelTipsPanel;
import ctrip.android.customerservice.network.model.Complaint;
import ctrip.android.customerservice.network.model.TipsPanel;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceClient {
    /**
     * Last panel-list payload with ResponseStatus removed, kept as the reference for duplicate
     * detection. While it is null, the next payload always counts as new. Only isDuplicateResponse
     * sets it and only clearLastResponse resets it.
     */
    private JSONObject lastResponse;

    /**
     * Requests the panels for panelType and delivers them in server order. There are three result
     * cases: code 0 with the parsed panels, code 0 with null data when the payload equals the
     * previous one, and code 1 otherwise. The duration from startTime is logged as SUCCESS or
     * FAILED together with the panelType.
     */
    public void getPanelList(final String panelType, final ResultCallback<List<BasePanel>> callback) {
        // The temporary client only sends the request. Duplicate state is read and written on this
        // instance instead, because the callback calls the outer isDuplicateResponse and
        // clearLastResponse.
        CustomerServiceClient customerServiceClient = new CustomerServiceClient();
        JSONObject body = new JSONObject();
        body.put("panelType", panelType);
        // Taken before sending, so the logged duration covers the network round trip as well as
        // parsing.
        final long startTime = System.currentTimeMillis();
        customerServiceClient.postJson(ServiceUrl.getPanelListUrl(), body, new ResultCallback<JSONObject>() {

            @Override
            public void onResult(int errorCode, JSONObject responseBean, Exception e) {
                List<BasePanel> panels;
                if (errorCode == 0 && responseBean != null) {
                    LogUtil.d("enter getPanelList method; response info = " + responseBean.toString());
                    JSONObject responseStatus = responseBean.getJSONObject("ResponseStatus");
                    if (responseStatus != null && StringUtil.equals(responseStatus.getString("Ack"), "Success")) {

                        // Checked before any parsing, so an unchanged payload costs no model
                        // building. Callers must read code 0 with null data as "keep what is
                        // shown", not as an empty result. The check also stores this payload as
                        // the new reference before it is known whether parsing will succeed; the
                        // failure path below clears it again.
                        if (isDuplicateResponse(responseBean)) {
                            LogUtil.d("data same with catch;");
                            if (callback != null) {
                                callback.onResult(0, null, null);
                            }
                            return;
                        }

                        // sortResult decides both which panels appear and in what order. Names
                        // other than the six handled here are skipped, and a name listed twice is
                        // parsed and added twice. Example: ["OrderPanel","Foo","HeadPanel"] gives
                        // OrderPanel, then HeaderPanel, then the advert panel if one is present.
                        JSONArray sortResult = responseBean.getJSONArray("sortResult");
                        if (sortResult != null && sortResult.size() > 0) {
                            panels = new ArrayList<>();
                            for (int i = 0; i < sortResult.size(); i++) {
                                String sort = sortResult.getString(i);
                                // Each parser reads its own key from the whole response (HeadPanel
                                // reads headerPanel). A null return drops that slot without
                                // affecting the others.
                                if (StringUtil.equals(sort, "HeadPanel")) {
                                    HeaderPanel headerPanel = parseHeaderPanel(responseBean);
                                    if (headerPanel != null) {
                                        panels.add(headerPanel);
                                    }
                                } else if (StringUtil.equals(sort, "OrderPanel")) {
                                    OrderPanel orderPanel = parseOrderPanel(responseBean);
                                    if (orderPanel != null) {
                                        panels.add(orderPanel);
                                    }
                                } else if (StringUtil.equals(sort, "ScenePanel")) {
                                    // When no member is logged in, this yields a type 1
                                    // placeholder even without scenePanel data, so the slot stays
                                    // in the list.
                                    ScenePanel scenePanel = parseScenePanel(responseBean);
                                    if (scenePanel != null) {
                                        panels.add(scenePanel);
                                    }
                                } else if (StringUtil.equals(sort, "ComplaintPanel")) {
                                    ComplaintPanel complaintPanel = parseComplaintPanel(responseBean);
                                    if (complaintPanel != null) {
                                        panels.add(complaintPanel);
                                    }
                                } else if (StringUtil.equals(sort, "TravelTipsPanel")) {
                                    TravelTipsPanel tipsPanel = parseTravelTipsPanel(responseBean);
                                    if (tipsPanel != null) {
                                        panels.add(tipsPanel);
                                    }
                                } else if (StringUtil.equals(sort, "LocalServicePanel")) {
                                    LocalServicePanel servicePanel = parseLocalServicePanel(responseBean);
                                    if (servicePanel != null) {
                                        panels.add(servicePanel);
                                    }
                                }
                            }

                            // the advert panel is not part of the sort order and always goes last
                            AdvertPanel advertPanel = parseAdvertPanel(responseBean);
                            if (advertPanel != null) {
                                panels.add(advertPanel);
                            }

                            // Only reached with a non-empty sortResult. The list can still be
                            // empty if every named panel was absent and there is no advert.
                            UbtLogger.logRequestResult("SUCCESS", panelType, "", System.currentTimeMillis() - startTime);
                            if (callback != null) {
                                // Returning here is what keeps the failure path below from also
                                // firing; without it a successful result would be followed by a
                                // code 1 call.
                                callback.onResult(0, panels, null);
                                return;
                            }
                        }
                    }
                }

                // Reached on a transport error, on a missing or non-"Success" Ack, on an empty
                // sort order, or when there is no callback after a successful parse. A failed
                // response is no reference for the next one.
                clearLastResponse();
                // postJson never passes an exception, so for requests sent through it this is the
                // empty string.
                String errorMessage = e != null ? e.getMessage() : "";
                UbtLogger.logRequestResult("FAILED", panelType, errorMessage, System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onResult(1, null, e);
                }
            }
        }, 8000);
    }

    /**
     * Serializes the headerPanel sub-object back to text, deserializes it with fastjson into the
     * network HeaderPanel type and converts that with toBusinessModel. Returns null for a null
     * response, a missing key, or any exception, which is logged.
     */
    public HeaderPanel parseHeaderPanel(JSONObject orginalObject) {
        if (orginalObject == null) {
            return null;
        }
        try {
            JSONObject headerObject = orginalObject.getJSONObject("headerPanel");
            if (headerObject != null) {
                String content = headerObject.toString();
                ctrip.android.customerservice.network.model.HeaderPanel networkHeader = JSONObject.parseObject(content, ctrip.android.customerservice.network.model.HeaderPanel.class);
                if (networkHeader != null) {
                    return networkHeader.toBusinessModel();
                }
            }
        } catch (Exception exception) {
            LogUtil.e("parseHeaderPanel throw exception; message = " + exception.getMessage());
        }
        return null;
    }

    /**
     * Builds the order panel by hand from panelName, hasMoreOrder and moreUrl, then from the
     * orders array. A missing or empty orders string keeps the panel with no order list set.
     * Orders that parse to an empty array such as [] drop the whole panel (null), and null
     * elements are skipped. Any exception from reading fields is caught below and also drops the
     * panel.
     */
    public OrderPanel parseOrderPanel(JSONObject orginalObject) {
        if (orginalObject == null) {
            return null;
        }
        try {
            JSONObject orderObject = orginalObject.getJSONObject("orderPanel");
            if (orderObject != null) {
                OrderPanel orderPanel = new OrderPanel();
                orderPanel.setTitle(orderObject.getString("panelName"));
                orderPanel.setHasMoreOrder(orderObject.getBoolean("hasMoreOrder"));
                orderPanel.setMoreUrl(orderObject.getString("moreUrl"));

                // orders is read as its JSON text and parsed again with fastjson into network
                // OrderPanel items, each converted to an OrderInfo.
                String orderString = orderObject.getString("orders");
                if (StringUtil.isNotEmpty(orderString)) {
                    List<ctrip.android.customerservice.network.model.OrderPanel> orderPanelList = JSONObject.parseArray(orderString, ctrip.android.customerservice.network.model.OrderPanel.class);
                    if (orderPanelList == null || orderPanelList.size() <= 0) {
                        return null;
                    }
                    List<OrderInfo> orderInfoList = new ArrayList<>();
                    for (ctrip.android.customerservice.network.model.OrderPanel orderInfo : orderPanelList) {
                        if (orderInfo != null) {
                            orderInfoList.add(orderInfo.toBusinessModel());
                        }
                    }
                    orderPanel.setOrderInfos(orderInfoList);
                }
                return orderPanel;
            }
        } catch (Exception e) {
            LogUtil.e("parseOrderPanel throw exception; message = " + e.getMessage());
        }
        return null;
    }

    /**
     * Same shape as parseOrderPanel but more lenient: an empty complaints array keeps the panel
     * with no complaint list set instead of dropping it. Null elements are skipped, and a missing
     * complaintPanel key or an exception gives null.
     */
    public ComplaintPanel parseComplaintPanel(JSONObject orginalObject) {
        if (orginalObject == null) {
            return null;
        }
        try {
            JSONObject complaintObject = orginalObject.getJSONObject("complaintPanel");
            if (complaintObject != null) {
                ComplaintPanel complaintPanel = new ComplaintPanel();
                complaintPanel.setTitle(complaintObject.getString("panelName"));
                complaintPanel.setMoreUrl(complaintObject.getString("moreUrl"));
                String complainString = complaintObject.getString("complaints");
                if (StringUtil.isNotEmpty(complainString)) {
                    List<Complaint> complaintList = JSONObject.parseArray(complainString, Complaint.class);
                    if (complaintList != null && complaintList.size() > 0) {
                        List<ComplaintInfo> complaintInfoList = new ArrayList<>();
                        for (Complaint complaintInfo : complaintList) {
                            if (complaintInfo != null) {
                                ComplaintInfo info = complaintInfo.toBusinessModel();
                                complaintInfoList.add(info);
                            }
                        }
                        complaintPanel.setComplaintInfos(complaintInfoList);
                    }
                }
                return complaintPanel;
            }
        } catch (Exception e) {
            LogUtil.e("parseComplaintPanel throw exception; message = " + e.getMessage());
        }
        return null;
    }

    /**
     * Branches on login state before touching the response. With no logged-in member it returns a
     * type 1 panel with no title or scenes, even for a null response. A logged-in member gets type
     * 2 built from scenePanel. A scenes array that parses empty drops the panel, while a missing
     * scenes string keeps the panel without scene infos.
     */
    public ScenePanel parseScenePanel(JSONObject orginalObject) {
        if (!CtripLoginManager.isMemberLogin()) {
            ScenePanel scenePanel = new ScenePanel();
            scenePanel.setType(1);
            return scenePanel;
        }

        if (orginalObject == null) {
            return null;
        }
        try {
            JSONObject sceneObject = orginalObject.getJSONObject("scenePanel");
            if (sceneObject != null) {
                ScenePanel scenePanel = new ScenePanel();
                scenePanel.setTitle(sceneObject.getString("tipTitle"));
                scenePanel.setMoreUrl(sceneObject.getString("moreUrl"));
                scenePanel.setType(2);
                String sceneString = sceneObject.getString("scenes");
                if (StringUtil.isNotEmpty(sceneString)) {
                    List<ctrip.android.customerservice.network.model.ScenePanel> sceneInfoList = JSONObject.parseArray(sceneString, ctrip.android.customerservice.network.model.ScenePanel.class);
                    if (sceneInfoList == null || sceneInfoList.size() <= 0) {
                        return null;
                    }
                    List<SceneInfo> infos = new ArrayList<>();
                    for (ctrip.android.customerservice.network.model.ScenePanel info : sceneInfoList) {
                        if (info != null) {
                            infos.add(info.toBusinessModel());
                        }
                    }
                    scenePanel.setSceneInfos(infos);
                }
                return scenePanel;
            }
        } catch (Exception e) {
            LogUtil.e("parseScenePanel throw exception; message = " + e.getMessage());
        }
        return null;
    }

    /**
     * Fills the title and the micro leader fields from servicePanel. microPicUrl must hold a JSON
     * array of strings, which becomes the leader image list; a value fastjson cannot read as an
     * array raises an exception, which is caught and drops the whole panel. locals follows the
     * orders rule: an empty parsed array returns null, and a missing string keeps the panel.
     */
    public LocalServicePanel parseLocalServicePanel(JSONObject orginalObject) {
        if (orginalObject == null) {
            return null;
        }
        try {
            JSONObject serviceObject = orginalObject.getJSONObject("servicePanel");
            if (serviceObject != null) {
                LocalServicePanel servicePanel = new LocalServicePanel();
                servicePanel.setTitle(serviceObject.getString("panelName"));
                servicePanel.setLeaderTitle(serviceObject.getString("microLeaderTitle"));
                servicePanel.setLeaderUrl(serviceObject.getString("microUrl"));
                servicePanel.setLeaderShow(serviceObject.getBoolean("showMicro"));

                String imageUrls = serviceObject.getString("microPicUrl");
                if (StringUtil.isNotEmpty(imageUrls)) {
                    List<String> list = JSONObject.parseArray(imageUrls, String.class);
                    servicePanel.setLeaderImageUrls(list);
                }

                String serviceString = serviceObject.getString("locals");
                if (StringUtil.isNotEmpty(serviceString)) {
                    List<ctrip.android.customerservice.network.model.LocalServicePanel> serviceList = JSONObject.parseArray(serviceString, ctrip.android.customerservice.network.model.LocalServicePanel.class);
                    if (serviceList == null || serviceList.size() <= 0) {
                        return null;
                    }
                    List<LocalServiceInfo> serviceInfoList = new ArrayList<>();
                    for (ctrip.android.customerservice.network.model.LocalServicePanel info : serviceList) {
                        if (info != null) {
                            LocalServiceInfo localServiceInfo = info.toBusinessModel();
                            serviceInfoList.add(localServiceInfo);
                        }
                    }
                    servicePanel.setLocalServiceInfos(serviceInfoList);
                }
                return servicePanel;
            }
        } catch (Exception e) {
            LogUtil.e("parseLocalServicePanel throw exception; message = " + e.getMessage());
        }
        return null;
    }

    /**
     * Copies three string fields from advertPanel, and missing fields stay null. It is never named
     * in sortResult, so getPanelList appends it after the sorted panels whenever the key is
     * present.
     */
    public AdvertPanel parseAdvertPanel(JSONObject orginalObject) {
        if (orginalObject == null) {
            return null;
        }
        try {
            JSONObject advertObject = orginalObject.getJSONObject("advertPanel");
            if (advertObject != null) {
                AdvertPanel advertPanel = new AdvertPanel();
                advertPanel.setServiceUpgradeUrl(advertObject.getString("serviceUpgradeUrl"));
                advertPanel.setQuestionnaireUrl(advertObject.getString("questionnaireUrl"));
                advertPanel.setLastFeedbackTime(advertObject.getString("lastFeedbackTime"));
                return advertPanel;
            }
        } catch (Exception e) {
            LogUtil.e("parseAdvertPanel throw exception; message = " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads tipsPanel. An empty tips array drops the panel, a missing tips string keeps it without
     * tip infos, and null elements are skipped.
     */
    public TravelTipsPanel parseTravelTipsPanel(JSONObject orginalObject) {
        if (orginalObject == null) {
            return null;
        }
        try {
            JSONObject tipsObject = orginalObject.getJSONObject("tipsPanel");
            if (tipsObject != null) {
                TravelTipsPanel tipsPanel = new TravelTipsPanel();
                tipsPanel.setTitle(tipsObject.getString("panelName"));
                tipsPanel.setMoreUrl(tipsObject.getString("moreUrl"));
                String tipsString = tipsObject.getString("tips");
                if (StringUtil.isNotEmpty(tipsString)) {
                    List<TipsPanel> tipsPanelList = JSONObject.parseArray(tipsString, TipsPanel.class);
                    if (tipsPanelList == null || tipsPanelList.size() <= 0) {
                        return null;
                    }
                    List<TravelTipInfo> travelTipInfoList = new ArrayList<>();
                    for (TipsPanel tipsInfo : tipsPanelList) {
                        if (tipsInfo != null) {
                            TravelTipInfo travelTipInfo = tipsInfo.toBusinessModel();
                            travelTipInfoList.add(travelTipInfo);
                        }
                    }
                    tipsPanel.setTravelTipInfos(travelTipInfoList);
                }
                return tipsPanel;
            }
        } catch (Exception e) {
            LogUtil.e("parseHeaderPanel throw exception; message = " + e.getMessage());
        }
        return null;
    }

    /**
     * Reports 0 with the server's "success" flag (false when it is missing) once Ack is "Success",
     * and 1 otherwise.
     */
    public void saveFeedBack(boolean hasUseful, String content, final ResultCallback<Boolean> callback) {
        CustomerServiceClient serviceClient = new CustomerServiceClient();
        JSONObject body = new JSONObject();
        body.put("hasUseful", hasUseful);
        body.put("content", content);
        serviceClient.postJson(ServiceUrl.getSaveFeedBackUrl(), body, new ResultCallback<JSONObject>() {
            @Override
            public void onResult(int errorCode, JSONObject responseBean, Exception e) {
                if (errorCode == 0 && responseBean != null) {
                    LogUtil.d("enter saveFeedBackInfo method; response info = " + responseBean.toString());
                    JSONObject headerObject = responseBean.getJSONObject("ResponseStatus");
                    // A response that arrives without Ack Success is reported exactly like a
                    // transport failure.
                    if (headerObject != null && StringUtil.equals(headerObject.getString("Ack"), "Success")) {
                        boolean flag = responseBean.getBooleanValue("success");
                        if (callback != null) {
                            callback.onResult(0, flag, e);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onResult(1, null, e);
                }
            }
        }, 8000);
    }

    /**
     * Fetches orders, optionally excluding those in filterOrders. With null filterOrders no body
     * object is created and null is passed as the JSON body. The response is parsed with
     * parseOrderPanel, so this payload must carry an orderPanel object at its top level, like the
     * panel list.
     */
    public void getOrderList(final ResultCallback<List<OrderInfo>> callback, JSONArray filterOrders) {
        CustomerServiceClient serviceClient = new CustomerServiceClient();
        JSONObject body = null;
        if (filterOrders != null) {
            body = new JSONObject();
            body.put("filterOrders", filterOrders);
        }
        final long startTime = System.currentTimeMillis();
        serviceClient.postJson(ServiceUrl.getOrderListUrl(), body, new ResultCallback<JSONObject>() {
            @Override
            public void onResult(int errorCode, JSONObject responseBean, Exception e) {
                if (errorCode == 0 && responseBean != null) {
                    LogUtil.d("enter getOrderList method; response info = " + responseBean.toString());
                    JSONObject headerObject = responseBean.getJSONObject("ResponseStatus");
                    if (headerObject != null && StringUtil.equals(headerObject.getString("Ack"), "Success")) {
                        OrderPanel panel = parseOrderPanel(responseBean);
                        if (callback != null) {
                            // Code 0 with null data covers both a missing orderPanel and an orders
                            // array that parsed empty. A panel without an orders string hands back
                            // its order list as parsed, which stays unset.
                            if (panel != null) {
                                callback.onResult(0, panel.getOrderInfos(), null);
                            } else {
                                callback.onResult(0, null, null);
                            }
                        }
                        // Logged after the callback returns, so the callback's own time is part of
                        // the SUCCESS duration.
                        UbtLogger.logResultTimes("SUCCESS", "", (System.currentTimeMillis() - startTime));
                        return;
                    }
                }
                String errorMessage = e != null ? e.getMessage() : "";
                UbtLogger.logResultTimes("FAILED", errorMessage, (System.currentTimeMillis() - startTime));
                if (callback != null) {
                    callback.onResult(1, null, e);
                }
            }
        }, 8000);
    }

    /**
     * Fetches notices with no request body. There are two success cases, both with code 0: a list
     * of converted notices when details holds a non-empty array, otherwise null data. Durations
     * are logged through logRetryResult.
     */
    public void getNotice(final ResultCallback<List<Notice>> callback) {
        final long startTime = System.currentTimeMillis();
        CustomerServiceClient serviceClient = new CustomerServiceClient();
        serviceClient.postJson(ServiceUrl.getNoticeUrl(), null, new ResultCallback<JSONObject>() {
            @Override
            public void onResult(int errorCode, JSONObject responseBean, Exception e) {
                if (errorCode == 0 && responseBean != null) {
                    LogUtil.d("enter getNotice method; response info = " + responseBean.toString());
                    // An exception while reading the status or parsing details is caught here and
                    // falls through to the failure report below, so a malformed details array
                    // gives code 1.
                    try {
                        JSONObject headerObject = responseBean.getJSONObject("ResponseStatus");
                        if (headerObject != null && StringUtil.equals(headerObject.getString("Ack"), "Success")) {
                            String noticeString = responseBean.getString("details");
                            if (StringUtil.isNotEmpty(noticeString)) {
                                List<ctrip.android.customerservice.network.model.Notice> noticeList = JSONObject.parseArray(noticeString, ctrip.android.customerservice.network.model.Notice.class);
                                if (noticeList != null && noticeList.size() > 0) {
                                    List<Notice> infos = new ArrayList<>();
                                    for (ctrip.android.customerservice.network.model.Notice info : noticeList) {
                                        if (info != null) {
                                            infos.add(info.toBusinessModel());
                                        }
                                    }
                                    // With no callback this block is passed over, and the shared
                                    // success path below does the logging and returns.
                                    if (callback != null) {
                                        callback.onResult(0, infos, null);
                                        UbtLogger.logRetryResult("SUCCESS", "", (System.currentTimeMillis() - startTime));
                                        return;
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onResult(0, null, null);
                            }
                            UbtLogger.logRetryResult("SUCCESS", "", (System.currentTimeMillis() - startTime));
                            return;
                        }
                    } catch (Exception exception) {
                    }
                }
                String errorMessage = e != null ? e.getMessage() : "";
                UbtLogger.logRetryResult("FAILED", errorMessage, (System.currentTimeMillis() - startTime));
                if (callback != null) {
                    callback.onResult(1, null, e);
                }
            }
        }, 8000);
    }

    /**
     * Reports whether a scene was closed. An empty sceneId with a callback present is rejected
     * locally with code 1 before any request is sent. Success needs both Ack Success and a true
     * success field, and the result data is always null.
     */
    public void saveSceneAction(boolean hasClosed, String sceneId, final ResultCallback callback) {
        if (StringUtil.isEmpty(sceneId) && callback != null) {
            callback.onResult(1, null, null);
            return;
        }
        CustomerServiceClient serviceClient = new CustomerServiceClient();
        JSONObject body = new JSONObject();
        body.put("hasClosed", hasClosed);
        body.put("sceneId", sceneId);
        serviceClient.postJson(ServiceUrl.getSaveSceneActionUrl(), body, new ResultCallback<JSONObject>() {
            @Override
            public void onResult(int errorCode, JSONObject responseBean, Exception e) {
                if (errorCode == 0 && responseBean != null) {
                    LogUtil.d("enter unintentional method; response info = " + responseBean.toString());
                    JSONObject headerObject = responseBean.getJSONObject("ResponseStatus");
                    // getBooleanValue turns a missing success field into false, so such a response
                    // counts as a failure.
                    if (headerObject != null && StringUtil.equals(headerObject.getString("Ack"), "Success") && responseBean.getBooleanValue("success")) {
                        if (callback != null) {
                            callback.onResult(0, null, null);
                        }
                        return;
                    }
                }

                if (callback != null) {
                    callback.onResult(1, null, e);
                }
            }
        }, 8000);
    }

    /**
     * Single transport path for every request: builds a JSON request with the given timeout (8000
     * from every caller here) and hands it to the shared HTTP client. A non-null response bean
     * maps to code 0; a null bean or an HTTP error maps to code 1. The exception argument is null
     * in every call it makes.
     */
    public void postJson(final String url, final JSONObject jsonObject, final ResultCallback<JSONObject> callback, int timeout) {
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequestForJson(url, jsonObject).timeout(timeout);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                JSONObject bean = response.responseBean;
                if (bean != null) {
                    if (callback != null) {
                        callback.onResult(0, bean, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(1, null, null);
                    }
                }
            }

            @Override
            public void onError(CTHTTPError ctNetError) {
                if (callback != null) {
                    callback.onResult(1, null, null);
                }
            }
        });
    }

    // compares the response without its status against the previous one
    private boolean isDuplicateResponse(JSONObject responseBean) {
        if (responseBean != null) {
            // Works on a re-parsed copy, so removing ResponseStatus leaves responseBean intact for
            // the parsers that read it afterwards. Dropping the status makes two payloads that
            // differ only in status compare equal.
            JSONObject clone = JSONObject.parseObject(responseBean.toString());
            clone.remove("ResponseStatus");
            // Trace: the first call stores the copy and returns false. A second payload with the
            // same content returns true and keeps the reference. A third with different content
            // replaces it and returns false. Equality is by serialized text.
            if (lastResponse == null) {
                lastResponse = clone;
            } else {
                if (StringUtil.equals(lastResponse.toString(), clone.toString())) {
                    return true;
                } else {
                    lastResponse = clone;
                }
            }
        }
        return false;
    }

    /**
     * Makes the next panel-list payload count as new whatever its content. getPanelList calls it
     * on every failure path.
     */
    public void clearLastResponse() {
        lastResponse = null;
    }
}

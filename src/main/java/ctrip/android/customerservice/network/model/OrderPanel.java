/*
 * Carries one order card from a response and converts it into an OrderInfo. toBusinessModel turns
 * the numeric id into text and picks the amount string by a fixed order of preference. It copies
 * the status, start time, links, chat flags and the IM storage data and key, and converts the link
 * options through OrderOption.toBusinessModel.
 */
package ctrip.android.customerservice.network.model;

import ctrip.android.customerservice.model.OrderInfo;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 描述:  订单栏目
 * </pre>
 */
public class OrderPanel {

    private String orderType;       // 订单类型
    private long orderId;           // 订单Id
    private String title;           // 订单标题
    private String ordersStatus;    // 订单状态
    private String startServiceTime;    // 开始时间
    /**
     * Used only when specialAmount is empty; a value of zero or less makes the amount blank.
     */
    private double orderAmount;     // 订单金额
    private String detailUrl;       // 订单详情URL
    private String chatUrl;         // 聊天 URL
    private List<OrderOption> options;    //订单选项
    /**
     * Both flags are copied unchanged and stay false unless set.
     */
    private boolean hasMoreSegment;     // 是否有多个行程
    private boolean hasChat;            // 是否支持IM
    private String productId;           // 产品ID
    private String imStorageData;       // im 存储数据

    private String storageKey;      // im 存储数据key
    private String specialAmount;   // 特殊金额,非空时优先于订单金额显示

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrdersStatus() {
        return ordersStatus;
    }

    public void setOrdersStatus(String ordersStatus) {
        this.ordersStatus = ordersStatus;
    }

    public String getStartServiceTime() {
        return startServiceTime;
    }

    public void setStartServiceTime(String startServiceTime) {
        this.startServiceTime = startServiceTime;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getChatUrl() {
        return chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
    }

    public List<OrderOption> getOptions() {
        return options;
    }

    public void setOptions(List<OrderOption> options) {
        this.options = options;
    }

    public boolean isHasMoreSegment() {
        return hasMoreSegment;
    }

    public void setHasMoreSegment(boolean hasMoreSegment) {
        this.hasMoreSegment = hasMoreSegment;
    }

    public boolean isHasChat() {
        return hasChat;
    }

    public void setHasChat(boolean hasChat) {
        this.hasChat = hasChat;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    public String getImStorageData() {
        return imStorageData;
    }

    public void setImStorageData(String imStorageData) {
        this.imStorageData = imStorageData;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public String getSpecialAmount() {
        return specialAmount;
    }

    public void setSpecialAmount(String specialAmount) {
        this.specialAmount = specialAmount;
    }

    /**
     * Returns a new OrderInfo; the id is passed as text, so an orderId of 0 becomes "0" rather
     * than being left empty.
     */
    public OrderInfo toBusinessModel() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setId(String.valueOf(this.getOrderId()));
        orderInfo.setType(this.getOrderType());
        // Amount preference: a specialAmount that StringUtil.isNotEmpty accepts is used as it is.
        // Otherwise a positive orderAmount is turned into text with String.valueOf, so 88.5 gives
        // "88.5" and 120 gives "120.0". In every other case the amount is the empty string.
        if (StringUtil.isNotEmpty(this.getSpecialAmount())) {
            orderInfo.setAmount(this.getSpecialAmount());
        } else if (this.getOrderAmount() > 0) {
            orderInfo.setAmount(String.valueOf(this.getOrderAmount()));
        } else {
            orderInfo.setAmount("");
        }
        orderInfo.setTitle(this.getTitle());
        orderInfo.setStatus(this.getOrdersStatus());
        // The start time string is passed through without parsing, unlike the date and time split
        // in Complaint.
        orderInfo.setStartServiceTime(this.getStartServiceTime());
        orderInfo.setChatUrl(this.getChatUrl());
        orderInfo.setDetailUrl(this.getDetailUrl());
        orderInfo.setHasMoreSegment(this.isHasMoreSegment());
        orderInfo.setHasChat(this.isHasChat());
        orderInfo.setProductId(this.getProductId());
        // imStorageData is passed as the model's storageData, and storageKey is set beside it.
        orderInfo.setStorageData(this.getImStorageData());
        orderInfo.setStorageKey(this.getStorageKey());

        // setOptions is called only for a non-null, non-empty list. Null entries are skipped, so a
        // list of nulls yields an empty option list.
        List<OrderOption> options = this.getOptions();
        if (options != null && options.size() > 0) {
            // The business OrderOption is named in full because this package has its own
            // OrderOption.
            List<ctrip.android.customerservice.model.OrderOption> orderOptionList = new ArrayList<>();
            for (OrderOption option : options) {
                if (option != null) {
                    orderOptionList.add(option.toBusinessModel());
                }
            }

            orderInfo.setOptions(orderOptionList);
        }
        return orderInfo;
    }
}

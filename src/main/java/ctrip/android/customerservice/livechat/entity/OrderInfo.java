/*
 * Mutable order record for the chat's order card, holding OrderInfoItem lines. Its fields match
 * OrderBasicInfo except for the item type and the absent statusColor.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An order as the chat shows it (order card, order message).
 */
public class OrderInfo implements Serializable {
    private String bizType = "";
    private String category = "";
    private String orderID = "";
    /**
     * Starts null with the no-arg constructor; only the full constructor or the setter fills it.
     */
    private List<OrderInfoItem> orderItemBasicInfo;
    private String orderTitle = "";
    private String status = "";
    private String statusText = "";

    /**
     * Leaves the strings as "" and the item list as null.
     */
    public OrderInfo() {
    }

    /**
     * Stores every argument as given, nulls included, so the "" defaults do not hold on this path.
     */
    public OrderInfo(String bizType, String category, String orderID, List<OrderInfoItem> orderItemBasicInfo, String orderTitle, String status, String statusText) {
        this.bizType = bizType;
        this.category = category;
        this.orderID = orderID;
        this.orderItemBasicInfo = orderItemBasicInfo;
        this.orderTitle = orderTitle;
        this.status = status;
        this.statusText = statusText;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<OrderInfoItem> getOrderItemBasicInfo() {
        return orderItemBasicInfo;
    }

    public void setOrderItemBasicInfo(List<OrderInfoItem> orderItemBasicInfo) {
        this.orderItemBasicInfo = orderItemBasicInfo;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}

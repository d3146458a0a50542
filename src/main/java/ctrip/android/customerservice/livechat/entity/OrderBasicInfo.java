/*
 * Mutable holder of one order summary with a nested list of item lines. The string fields start as
 * "", so a field that is never set reads as empty, while the item list starts null.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An order summary as GetOrderInfosByFAQ answers it.
 */
public class OrderBasicInfo implements Serializable {
    private String bizType = "";
    private String category = "";
    private String orderID = "";
    private String orderTitle = "";
    private String status = "";
    private String statusColor = "";
    private String statusText = "";
    /**
     * Null until setOrderItemBasicInfo runs, unlike the string fields, so code that iterates it
     * needs a null check.
     */
    private List<OrderItemBasicInfo> orderItemBasicInfo;

    public String getBizType() {
        return bizType;
    }

    /**
     * Setters store the value as given, so passing null replaces the "" default with null.
     */
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Returns the stored list itself, so additions made through it show in this object.
     */
    public List<OrderItemBasicInfo> getOrderItemBasicInfo() {
        return orderItemBasicInfo;
    }

    /**
     * Keeps the given list, not a copy; a null argument puts the field back to null.
     */
    public void setOrderItemBasicInfo(List<OrderItemBasicInfo> orderItemBasicInfo) {
        this.orderItemBasicInfo = orderItemBasicInfo;
    }
}

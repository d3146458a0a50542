/*
 * Mutable holder of one summary line: its title, content, two extra content strings and segment
 * number. Each starts as "", so a value that is never set reads as empty.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

/**
 * One line of an OrderBasicInfo.
 */
public class OrderItemBasicInfo implements Serializable {
    private String content = "";
    private String orderItemTitle = "";
    private String segmentNo = "";
    private String contentExt = "";
    private String contentExt2 = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderItemTitle() {
        return orderItemTitle;
    }

    public void setOrderItemTitle(String orderItemTitle) {
        this.orderItemTitle = orderItemTitle;
    }

    /**
     * The segment number is kept as a string, so nothing is parsed and whatever text was set comes
     * back unchanged.
     */
    public String getSegmentNo() {
        return segmentNo;
    }

    public void setSegmentNo(String segmentNo) {
        this.segmentNo = segmentNo;
    }

    public String getContentExt() {
        return contentExt;
    }

    public void setContentExt(String contentExt) {
        this.contentExt = contentExt;
    }

    public void setContentExt2(String contentExt2) {
        this.contentExt2 = contentExt2;
    }
}

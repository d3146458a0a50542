/*
 * Mutable holder of one order line: its title, content, extra content and segment number. All are
 * strings that start as "", so unset ones read as empty.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

/**
 * One line of an OrderInfo.
 */
public class OrderInfoItem implements Serializable {
    private String content = "";
    private String contentExt = "";
    private String orderItemTitle = "";
    private String segmentNo = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentExt() {
        return contentExt;
    }

    public void setContentExt(String contentExt) {
        this.contentExt = contentExt;
    }

    public String getOrderItemTitle() {
        return orderItemTitle;
    }

    public void setOrderItemTitle(String orderItemTitle) {
        this.orderItemTitle = orderItemTitle;
    }

    /**
     * Setters keep the value as given, so a null replaces the "" default.
     */
    public void setSegmentNo(String segmentNo) {
        this.segmentNo = segmentNo;
    }
}

/*
 * Mutable row model for the order list: one type serves every row kind, and sortOrder tells them
 * apart. The string fields stay "" unless a setter fills them.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

/**
 * A row of the order list (QuestionAdapter). sortOrder: 1 order, 2 more, 3 collapse, 4 loading,
 * 5 retry. For an order: title is its BizType, subtitle its title, itemsHtml its lines (HTML),
 * statusText its status text and remark its raw JSON.
 */
public class RobatMessageItem implements Serializable {
    /**
     * A boxed Integer starting at 0, which matches none of the row kinds. After
     * setSortOrder(null), unboxing getSortOrder() into an int throws a NullPointerException.
     */
    private Integer sortOrder = 0;
    private String title = "";
    private String subtitle = "";
    private String itemsHtml = "";
    private String statusText = "";
    private String remark = "";

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getItemsHtml() {
        return itemsHtml;
    }

    public void setItemsHtml(String itemsHtml) {
        this.itemsHtml = itemsHtml;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Holds the raw JSON as a string; nothing here parses it.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}

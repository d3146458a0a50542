/*
 * Holds the orders panel as a BasePanel: the title, a flag for more orders, the URL of the more
 * orders link and the list of OrderInfo cards, each kept as set.
 */
package ctrip.android.customerservice.model;

import java.util.List;

/**
 * The orders panel: a title, the orders and a "more orders" link.
 */
public class OrderPanel extends BasePanel {

    private String title;
    /**
     * False by default and separate from moreUrl, so setting the URL does not turn this flag on.
     */
    private boolean hasMoreOrder;
    private String moreUrl;
    private List<OrderInfo> orderInfos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHasMoreOrder() {
        return hasMoreOrder;
    }

    public void setHasMoreOrder(boolean hasMoreOrder) {
        this.hasMoreOrder = hasMoreOrder;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<OrderInfo> getOrderInfos() {
        return orderInfos;
    }

    public void setOrderInfos(List<OrderInfo> orderInfos) {
        this.orderInfos = orderInfos;
    }
}

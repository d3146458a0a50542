/*
 * Callback for a tap on the order complaint "more" entry, receiving its URL.
 */
package ctrip.android.customerservice.listener;

public interface ComplaintListener extends CustomerServiceListener {

    /**
     * 订单投诉"更多"点击
     *
     * @param url 更多地址
     */
    void onComplaintMoreClick(String url);
}

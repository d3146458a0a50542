package ctrip.android.customerservice.listener;

import ctrip.android.customerservice.model.OrderInfo;
import ctrip.android.customerservice.model.OrderOption;

/**
 * Callbacks from the order panel. Card and online chat clicks carry the order and a link. Question
 * clicks carry the option, the order id, the button code and a URL.
 */
public interface OrderListener extends CustomerServiceListener {

    /**
     * 订单"更多"点击
     *
     * @param url 更多点击事件
     */
    void onOrderMoreClick(String url);

    /**
     * 订单卡片点击
     *
     * @param orderInfo 订单信息
     * @param pageId 页面标识
     */
    void onOrderDetailClick(OrderInfo orderInfo, String pageId);

    /**
     * 订单提问"在线"按钮点击
     *
     * @param orderInfo 订单信息
     * @param pageId    页面标识
     */
    void onOrderOnLineChatClick(OrderInfo orderInfo, String pageId);

    /**
     * 订单提问点击
     *
     * @param orderOption 提问选项
     * @param pageId      页面标识
     * @param orderType   订单类型
     * @param orderId     订单id
     */
    void onOrderQuestionClick(OrderOption orderOption, String pageId, String orderType,
                              String orderId);
}

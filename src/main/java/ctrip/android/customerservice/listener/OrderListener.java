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
     * @param url 订单详情页链接
     */
    void onOrderDetailClick(OrderInfo orderInfo, String url);

    /**
     * 订单提问"在线"按钮点击
     *
     * @param orderInfo 订单信息
     * @param url       在线详情页链接
     */
    void onOrderOnLineChatClick(OrderInfo orderInfo, String url);

    /**
     * 订单提问点击
     *
     * @param orderOption 提问选项
     * @param orderId     订单id
     * @param buttonCode  buttonCode
     * @param url         提问入口跳转地址
     */
    void onOrderQuestionClick(OrderOption orderOption, String orderId, String buttonCode,
                              String url);
}

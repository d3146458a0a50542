package ctrip.android.customerservice.contract;

import ctrip.android.customerservice.base.BasePresenter;
import ctrip.android.customerservice.base.CSBaseView;
import ctrip.android.customerservice.model.BasePanel;
import ctrip.android.customerservice.model.OrderInfo;
import ctrip.android.customerservice.model.OrderPanel;
import ctrip.android.customerservice.network.ResultCallback;

import java.util.List;

/**
 * Groups the chat view and order presenter contracts of the customer service screen.
 */
public interface CustomerServiceContract {

    /**
     * View side: loading state, the panel list and the phone call prompt.
     */
    interface ChatView extends CSBaseView {

        /**
         * 更新loading界面状态
         *
         * @param type loadingType
         */
        void updateLoadingViewState(int type);

        /**
         * 更新面板
         *
         * @param panelList 面板列表
         */
        void updatePanels(List<BasePanel> panelList);

        /**
         * 显示拨打电话提示
         *
         * @param phoneNumber 电话号码
         */
        void showCallConfirmDialg(String phoneNumber);
    }

    /**
     * Presenter side for orders. It keeps the loading, online chat and order availability flags,
     * shows and hides the call and complaint panels, and sends requests whose results arrive
     * through ResultCallback.
     */
    interface OrderPresenter extends BasePresenter {
        /**
         * 重置状态
         */
        void resetState();

        /**
         * 展示loading
         *
         * @param isLoading 是否加载中
         */
        void showLoading(boolean isLoading);

        /**
         * 关闭弹窗
         */
        void dismissDialog();

        /**
         * 提交订单信息
         */
        void submitRequest(boolean isOnlineChat, String orderId, ResultCallback listener);

        /**
         * 展示toast
         */
        void showToast(String msg);

        /**
         * 刷新面板
         */
        void refreshPanels();

        /**
         * 隐藏客服电话
         */
        void hideCallPanel();

        /**
         * 展示客服电话
         */
        void showCallPanel();

        /**
         * 关闭危机回访面板
         */
        void hideComplaint();

        /**
         * 显示危机回访面板
         */
        void showComplaint();

        /**
         * 展示订单信息
         */
        void showOrderDetail(OrderInfo orderInfo, String phoneNumber);

        /**
         * 设置是否支持在线
         *
         * @param isChatOnline 是否支持在线
         */
        void setChatEnabled(boolean isChatOnline);

        /**
         * 是否支持在线
         *
         * @return boolean
         */
        boolean isChatOnline();

        /**
         * 判断订单信息是否可用
         *
         * @return boolean
         */
        boolean isOrderAvailable();

        /**
         * 是否处于正在loading状态
         *
         * @return boolean
         */
        boolean isLoading();

        /**
         * 发起network请求
         */
        void sendRequest(String url, final ResultCallback resultCallback);

        /**
         * Returns the order panel this presenter works on.
         */
        OrderPanel getOrderPanel();
    }
}

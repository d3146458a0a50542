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
     * Presenter side: it reloads the panels, keeps the guide flag, answers the view's taps with
     * calls and H5 pages, and sends requests whose results arrive through ResultCallback.
     */
    interface OrderPresenter extends BasePresenter {
        /**
         * 打开服务升级页面
         */
        void openServiceUpgrade();

        /**
         * 重新加载面板
         *
         * @param showState 是否展示加载状态
         */
        void reloadPanels(boolean showState);

        /**
         * 打开问卷页面
         */
        void openQuestionnaire();

        /**
         * 提交反馈
         */
        void sendFeedback(boolean isHelpful, String reason, ResultCallback callback);

        /**
         * 拨打电话
         */
        void callPhone(String phoneNumber);

        /**
         * 拨打客服电话
         */
        void startCall();

        /**
         * 打开注册页面
         */
        void openRegister();

        /**
         * 打开登录页面
         */
        void openLogin();

        /**
         * 打开旅行贴士页面
         */
        void openTravelTips();

        /**
         * 打开智能客服
         */
        void openRobotChat();

        /**
         * 打开订单咨询
         */
        void openOrderChat(OrderInfo orderInfo, String pageId);

        /**
         * 设置是否已展示引导
         *
         * @param guideShown 是否已展示引导
         */
        void setGuideShown(boolean guideShown);

        /**
         * 是否有服务升级页面
         *
         * @return boolean
         */
        boolean hasServiceUpgrade();

        /**
         * 是否已展示引导
         *
         * @return boolean
         */
        boolean isGuideShown();

        /**
         * 是否有问卷页面
         *
         * @return boolean
         */
        boolean hasQuestionnaire();

        /**
         * 撤销咨询
         */
        void cancelScene(String sceneId, final ResultCallback resultCallback);

        /**
         * Returns the order panel this presenter works on.
         */
        OrderPanel getOrderPanel();
    }
}

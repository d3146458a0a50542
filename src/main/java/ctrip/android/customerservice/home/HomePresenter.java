/*
 * Presenter for the customer service home screen: it loads panel data through
 * CustomerServiceClient, takes the header and advert panels out of the result, and hands the rest,
 * plus a built feedback panel, to the attached view. Later actions read from those cached panels:
 * the call and robot chat actions use the header panel, the upgrade and questionnaire actions use
 * the advert panel, and order and travel tip lookups search the list. A broadcast receiver
 * registered in onCreate and unregistered in onDestroyView reloads the panels on login or logout.
 * Shared preferences keep the last robot chat URL and whether the guide was shown.
 */
package ctrip.android.customerservice.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.bus.Bus;
import ctrip.android.customerservice.R;
import ctrip.android.customerservice.base.CSViewLifecycle;
import ctrip.android.customerservice.contract.CustomerServiceContract;
import ctrip.android.customerservice.helper.UbtLogger;
import ctrip.android.customerservice.model.AdvertPanel;
import ctrip.android.customerservice.model.BasePanel;
import ctrip.android.customerservice.model.FeedbackPanel;
import ctrip.android.customerservice.model.HeaderPanel;
import ctrip.android.customerservice.model.OrderInfo;
import ctrip.android.customerservice.model.OrderPanel;
import ctrip.android.customerservice.model.TravelTipsPanel;
import ctrip.android.customerservice.network.CustomerServiceClient;
import ctrip.android.customerservice.network.ResultCallback;
import ctrip.android.customerservice.ui.activity.TravelTipsActivity;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends CSViewLifecycle<CustomerServiceContract.ChatView> implements CustomerServiceContract.OrderPresenter {
    /**
     * Header panel from the latest load that contained one; a later load without a header does not
     * clear it, and it is null until the first such load.
     */
    private HeaderPanel headerPanel;
    /**
     * Advert panel from the latest load that contained one; it backs the service upgrade,
     * questionnaire and last feedback time features.
     */
    private AdvertPanel advertPanel;
    /**
     * Runs a visible reload on the global login and logout broadcasts, so the panels follow the
     * current account. It is registered on the application context and stays registered until
     * onDestroyView removes it.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("enter onLoginOrLogout receiver");
            String action = intent.getAction();
            // Calling equalsIgnoreCase on the constant also copes with a null action without
            // throwing.
            if ("GLOABLE_LOGIN_SUCCESS_NOTIFICATION".equalsIgnoreCase(action)) {
                // login success then reload page
                reloadPanels(true);
            } else if ("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION".equalsIgnoreCase(action)) {
                // logout success then reload page
                reloadPanels(true);
            }
        }
    };
    /**
     * Every loaded panel that is neither a header nor an advert, in server order, followed by one
     * feedback panel. It is replaced on each successful load and left unchanged when a load fails.
     */
    private List<BasePanel> basePanels = new ArrayList<>();
    /**
     * Network client; its cached last response is dropped before each visible reload.
     */
    private CustomerServiceClient panelRepository = new CustomerServiceClient();

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroyView; if that callback never runs, the receiver
        // stays on the application context.
        registerLoginReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterLoginReceiver();
    }

    /**
     * With showState true the reload is visible to the user. Offline, it shows state 2 and sends
     * no request; online, it drops the cached response and shows state 1. With false it only
     * reloads quietly.
     */
    @Override
    public void reloadPanels(final boolean showState) {
        // The offline check applies only to visible reloads; a quiet reload sends the request
        // whatever the network state.
        if (showState && !NetworkStateUtil.checkNetworkState()) {
            updateLoadingState(true, 2);
            // loading error, check network
        } else {
            if (showState) {
                panelRepository.clearLastResponse();
                updateLoadingState(showState, 1);
            }
            // The load is posted to the UI thread with a 750 ms delay, so it starts after the
            // loading state set above has been sent to the view.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPanels(showState);
                }

            }, 750);
        }
    }

    /**
     * Requests every panel ("All") and sorts the callback result. Each HeaderPanel or AdvertPanel
     * replaces the cached one, so the last of each type wins, and every other panel goes into
     * basePanels. Example: a result [Header, Order, Advert, TravelTips] leaves basePanels as
     * [Order, TravelTips, Feedback] and caches the header and the advert.
     */
    public void loadPanels(final boolean showState) {
        panelRepository.getPanelList("All", new ResultCallback<List<BasePanel>>() {
            @Override
            public void onResult(int resultCode, List<BasePanel> result, Exception pException) {
                // Code 0 with a null list gives state 3, and a non-zero code gives state 4. In
                // both cases the view gets null. States only reach the view when showState is
                // true.
                if (resultCode == 0) {
                    if (result != null) {
                        // The list is cleared only once a non-null result arrives, so a failed
                        // load leaves the previous panels for getOrderPanel and
                        // getTravelTipsPanel.
                        basePanels.clear();
                        for (BasePanel panel : result) {
                            if (panel instanceof HeaderPanel) {
                                headerPanel = (HeaderPanel) panel;
                            } else if (panel instanceof AdvertPanel) {
                                advertPanel = (AdvertPanel) panel;
                            } else {
                                basePanels.add(panel);
                            }
                        }
                        // Built after the loop, so it sees the advert panel from this result
                        // whenever the result had one.
                        FeedbackPanel feedbackPanel = createFeedbackPanel();
                        basePanels.add(feedbackPanel);
                        if (mView != null) {
                            mView.updatePanels(basePanels);
                        }
                    } else {
                        updateLoadingState(showState, 3);
                        if (mView != null) {
                            mView.updatePanels(null);
                        }
                    }
                } else {
                    updateLoadingState(showState, 4);
                    if (mView != null) {
                        mView.updatePanels(null);
                    }
                }
            }
        });
    }

    @Override
    public OrderPanel getOrderPanel() {
        // Returns the first OrderPanel in basePanels, or null when no load has succeeded yet or
        // the last successful one had none.
        if (basePanels != null && basePanels.size() > 0) {
            for (BasePanel basePanel : basePanels) {
                if (basePanel instanceof OrderPanel) {
                    return (OrderPanel) basePanel;
                }
            }
        }
        return null;
    }

    /**
     * Same search as getOrderPanel, but for the first TravelTipsPanel; openTravelTips depends on
     * its null result.
     */
    public TravelTipsPanel getTravelTipsPanel() {
        if (basePanels != null && basePanels.size() > 0) {
            for (BasePanel basePanel : basePanels) {
                if (basePanel instanceof TravelTipsPanel) {
                    return (TravelTipsPanel) basePanel;
                }
            }
        }
        return null;
    }

    /**
     * Single gate for loading states: quiet loads never reach the view, and a missing view is
     * ignored.
     */
    private void updateLoadingState(boolean showState, int state) {
        if (showState && mView != null) {
            mView.updateLoadingViewState(state);
        }
    }

    /**
     * Chooses the call route from the header panel: phone type 1 asks the view to confirm the
     * number, type 0 opens the phone URL, and any other type or a missing header falls back to
     * callCustomerService. Example: type 0 with an empty URL goes to callUrl, which then falls
     * back to callCustomerService itself.
     */
    @Override
    public void startCall() {
        if (headerPanel != null) {
            if (headerPanel.getPhoneType() == 1) {
                String phoneNumber = headerPanel.getPhoneNumber();
                if (mView != null) {
                    mView.showCallConfirmDialg(phoneNumber);
                }
                // The trace is written even when no view is attached; it carries the number for
                // type 1 and the URL for type 0.
                UbtLogger.logCallTrace(headerPanel.getPhoneType(), phoneNumber, null);
                return;
            }
            if (headerPanel.getPhoneType() == 0) {
                String phoneUrl = headerPanel.getPhoneUrl();
                callUrl(phoneUrl);
                UbtLogger.logCallTrace(headerPanel.getPhoneType(), null, phoneUrl);
                return;
            }
        }
        callCustomerService();
    }

    @Override
    public void callPhone(String phoneNumber) {
        if (mView != null && mView.getAttachActivity() != null) {
            if (StringUtil.isNotEmpty(phoneNumber)) {
                UbtLogger.logNumber(phoneNumber);
                Bus.callData(mView.getAttachActivity(), "call/goCall",
                        mView.getAttachActivity(), phoneNumber, null, "600000051");
                return;
            }
            callCustomerService();
        }
    }

    /**
     * Passes the URL as a Uri to the bus route call/handleURL, and falls back to
     * callCustomerService when the URL is empty. Nothing runs without an attached activity.
     */
    public void callUrl(String url) {
        if (mView != null && mView.getAttachActivity() != null) {
            if (StringUtil.isNotEmpty(url)) {
                Bus.callData(mView.getAttachActivity(), "call/handleURL",
                        Uri.parse(url));
                return;
            }
            callCustomerService();
        }
    }

    /**
     * Default call path through the call/handleNative route; the trace records type 0 with the
     * route name in the URL position.
     */
    public void callCustomerService() {
        if (mView != null && mView.getAttachActivity() != null) {
            UbtLogger.logCallTrace(0, null, "call/handleNative");
            Bus.callData(mView.getAttachActivity(), "call/handleNative",
                    mView.getAttachActivity(), null, null, "call_customer_service");
        }
    }

    /**
     * Prefers the header panel's smart chat URL and stores it under cs_robot_url, so later opens
     * without a header reuse it; the write is skipped when the stored value already matches. With
     * no header, view, activity or URL, it falls back to getRobotUrl.
     */
    @Override
    public void openRobotChat() {
        if (headerPanel != null && mView != null && mView.getAttachActivity() != null) {
            UbtLogger.logUrl(headerPanel.getSmartChatUrl());
            if (StringUtil.isNotEmpty(headerPanel.getSmartChatUrl())) {
                CtripH5Manager.openUrl(mView.getAttachActivity(), headerPanel.getSmartChatUrl(), "");
                String url = SharedPreferenceUtil.getString("cs_robot_url", "");
                if (url != null && url.equals(headerPanel.getSmartChatUrl()))
                    return;
                SharedPreferenceUtil.putString("cs_robot_url", headerPanel.getSmartChatUrl());
                return;
            }
        }
        String robotUrl = getRobotUrl();
        UbtLogger.logUrl(robotUrl);
        if (mView != null && StringUtil.isNotEmpty(robotUrl))
            CtripH5Manager.openUrl(mView.getAttachActivity(), robotUrl, "");
    }

    /**
     * Returns the stored cs_robot_url, or on first use stores the built-in relative path in the
     * preference and returns that.
     */
    private String getRobotUrl() {
        String url = "/kefu/index.html?fromnew=1&from_native_page=1";
        if (SharedPreferenceUtil.contains("cs_robot_url")) {
            url = SharedPreferenceUtil.getString("cs_robot_url", url);
        } else {
            SharedPreferenceUtil.putString("cs_robot_url", url);
        }
        return url;
    }

    @Override
    public void openTravelTips() {
        TravelTipsPanel travelTipsPanel = getTravelTipsPanel();
        if (travelTipsPanel != null && travelTipsPanel.getTravelTipInfos() != null
                && travelTipsPanel.getTravelTipInfos().size() > 0) {
            if (mView != null && mView.getAttachActivity() != null) {
                TravelTipsActivity.start(mView.getAttachActivity(), (ArrayList) travelTipsPanel.getTravelTipInfos());
            }
        }
    }


    @Override
    public void openOrderChat(OrderInfo orderInfo, String pageId) {
        if (orderInfo != null && StringUtil.isNotEmpty(orderInfo.getChatUrl())
                && mView != null && mView.getAttachActivity() != null) {
            if (StringUtil.isNotEmpty(orderInfo.getStorageKey())
                    && StringUtil.isNotEmpty(orderInfo.getStorageData())) {
                CTStorage.getInstance().set("tour",
                        orderInfo.getStorageKey(), orderInfo.getStorageData(),
                        -1L);
            }
            CtripH5Manager.openUrl(mView.getAttachActivity(), orderInfo.getChatUrl(), "");
        }
        if (orderInfo != null)
            UbtLogger.logStorageEntry(orderInfo.getType(), orderInfo.getId(), orderInfo.getChatUrl(), pageId,
                    orderInfo.getStorageKey(), orderInfo.getStorageData());
        else
            UbtLogger.logStorageEntry("", "", "", pageId, "", "");
    }

    @Override
    public void openLogin() {
        // Starts member login asynchronously through the bus when a view exists; the -2 log entry
        // is written either way.
        if (mView != null) {
            Bus.asyncCallData(null, "login/jumpToMemberLoginWithBlock", null,
                    mView.getAttachActivity(), false, 1);
        }
        UbtLogger.logTypeUrl(-2, "");
    }

    @Override
    public void openRegister() {
        String url = H5URL.getHybridModuleURL("register") +
                "index.html#register";
        if (mView != null) {
            CtripH5Manager.goToH5Container(mView.getAttachActivity(), url, null);
        }
        UbtLogger.logTypeUrl(-1, "");
    }

    private void registerLoginReceiver() {
        LogUtil.d("enter registBrocastReceiver receiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
        filter.addAction("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");
        CtripBaseApplication.getInstance().getApplicationContext().registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        LogUtil.d("enter unRegisBrocastReceiver receiver");
        CtripBaseApplication.getInstance().getApplicationContext().unregisterReceiver(loginReceiver);
    }

    @Override
    public boolean isGuideShown() {
        // Returns true only when the key exists and holds true; an absent key means the guide has
        // not been shown.
        boolean contains = SharedPreferenceUtil.contains("cs_already_guide");
        if (!contains) {
            return false;
        }
        return SharedPreferenceUtil.getBoolean("cs_already_guide", true);
    }

    @Override
    public void setGuideShown(boolean guideShown) {
        SharedPreferenceUtil.putBoolean("cs_already_guide", guideShown);
    }

    /**
     * Saves the helpful flag and reason through the client, which reports to callback, and logs
     * the choice at once without waiting for the result.
     */
    @Override
    public void sendFeedback(boolean isHelpful, String reason,
                             ResultCallback callback) {
        panelRepository.saveFeedBack(isHelpful, reason, callback);
        UbtLogger.logUseful(isHelpful);
    }

    @Override
    public boolean hasServiceUpgrade() {
        if (advertPanel == null || !StringUtil.isNotEmpty(advertPanel.getServiceUpgradeUrl())) {
            return false;
        }

        return true;
    }

    @Override
    public boolean hasQuestionnaire() {
        if (advertPanel == null || !StringUtil.isNotEmpty(advertPanel.getQuestionnaireUrl())) {
            return false;
        }
        return true;
    }

    @Override
    public void openServiceUpgrade() {
        String url = "";
        if (advertPanel != null && StringUtil.isNotEmpty(advertPanel.getServiceUpgradeUrl())) {
            url = advertPanel.getServiceUpgradeUrl();
            CtripH5Manager.openUrl(mView.getAttachActivity(), url, "");
        }
        UbtLogger.logUrlEvent(url);
    }

    @Override
    public void openQuestionnaire() {
        String url = "";
        if (advertPanel != null && StringUtil.isNotEmpty(advertPanel.getQuestionnaireUrl())) {
            url = advertPanel.getQuestionnaireUrl();
            CtripH5Manager.openUrl(mView.getAttachActivity(), url, "");
        }
        UbtLogger.logUrlTrace(url);
    }

    /**
     * Always returns a panel. The last feedback time is set only when the advert panel has one, by
     * substituting it into the cs_feedback_tip format string.
     */
    private FeedbackPanel createFeedbackPanel() {
        FeedbackPanel panel = new FeedbackPanel();
        if (advertPanel != null && StringUtil.isNotEmpty(advertPanel.getLastFeedbackTime())) {
            String desc = CtripBaseApplication.getInstance().getApplicationContext().getString(R.string.cs_feedback_tip);

            panel.setLastFeedbackTime(String.format(desc, advertPanel.getLastFeedbackTime()));
        }
        return panel;
    }

    @Override
    public void cancelScene(String sceneId, ResultCallback callback) {
        panelRepository.saveSceneAction(true, sceneId, callback);
    }
}

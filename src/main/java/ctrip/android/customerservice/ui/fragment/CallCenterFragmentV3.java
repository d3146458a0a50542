/*
 * Runs the customer service home screen: a header, a pull-to-refresh scroll view around a
 * RecyclerView of panels, a login/register banner and two sliding float buttons. The fragment is
 * its own ChatView, so HomePresenter pushes loading states and panel lists back through
 * updateLoadingViewState and updatePanels, and every adapter, scroll-view and dialog click comes
 * back here to open an H5 URL, call the presenter or log through UbtLogger. initStatusBar must run
 * in onCreate before initViews reads statusBarTransparent and statusBarHeight. The fields
 * scrollOffset, scrollState and panelState are shared between handleScroll, the float-button
 * animators, onResume and the banner click flow.
 */
package ctrip.android.customerservice.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.customerservice.R;
import ctrip.android.customerservice.adapter.PanelAdapter;
import ctrip.android.customerservice.listener.ComplaintListener;
import ctrip.android.customerservice.listener.ConfirmListener;
import ctrip.android.customerservice.listener.LocalServiceListener;
import ctrip.android.customerservice.listener.OrderListener;
import ctrip.android.customerservice.listener.RefreshListener;
import ctrip.android.customerservice.listener.ScenePanelListener;
import ctrip.android.customerservice.listener.TravelTipsListener;
import ctrip.android.customerservice.base.CSBaseFragment;
import ctrip.android.customerservice.contract.CustomerServiceContract;
import ctrip.android.customerservice.helper.DialogHelper;
import ctrip.android.customerservice.helper.UbtLogger;
import ctrip.android.customerservice.home.HomePresenter;
import ctrip.android.customerservice.model.BasePanel;
import ctrip.android.customerservice.model.LoadFailurePanel;
import ctrip.android.customerservice.model.LoadingPanel;
import ctrip.android.customerservice.model.LocalServiceInfo;
import ctrip.android.customerservice.model.OrderInfo;
import ctrip.android.customerservice.model.OrderOption;
import ctrip.android.customerservice.model.SceneAction;
import ctrip.android.customerservice.model.SceneInfo;
import ctrip.android.customerservice.model.TravelTipInfo;
import ctrip.android.customerservice.network.ResultCallback;
import ctrip.android.customerservice.ui.widget.CSHeaderView;
import ctrip.android.customerservice.ui.widget.CSScrollView;
import ctrip.android.customerservice.ui.widget.CSScrollViewListener;
import ctrip.android.customerservice.ui.widget.ResizableImageView;
import ctrip.android.customerservice.ui.widget.bottomsheet.NoticeBottomDialog;
import ctrip.android.customerservice.ui.widget.bottomsheet.OnBottomDialogDismissListener;
import ctrip.android.customerservice.ui.widget.bottomsheet.OrderBottomDialog;
import ctrip.android.customerservice.ui.widget.feedback.FeedbackDialog;
import ctrip.android.customerservice.ui.widget.feedback.OnFeedbackSendListener;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the listener for PanelAdapter, CSScrollView and the feedback
 * dialog, so callbacks from all of them arrive on this one instance.
 */
public class CallCenterFragmentV3 extends CSBaseFragment<CustomerServiceContract.OrderPresenter, CustomerServiceContract.ChatView> implements View.OnClickListener,
        ComplaintListener,ConfirmListener,
        RefreshListener, LocalServiceListener, OrderListener, ScenePanelListener, TravelTipsListener,
        CustomerServiceContract.ChatView, CSScrollViewListener {

    /**
     * Pixels per dp. handleScroll divides raw scroll pixels by it so that every threshold (10, 55,
     * 100) is in dp.
     */
    private float density;
    /**
     * Set only when the transparent status bar is supported and stays 0 otherwise. Used to push
     * the header spacer and the list down below the status bar.
     */
    private int statusBarHeight;
    private boolean statusBarTransparent;

    private LinearLayout headerContainer;
    private CSHeaderView headerView;
    private TextView phoneButton;
    private CtripMessageBox messageBox;
    private TextView titleText;
    private ImageView iconRight;
    private ImageView iconLeft;
    private CSScrollView scrollView;
    private Typeface iconTypeface;
    private RecyclerView recyclerView;
    private PanelAdapter adapter;

    // banner
    private RelativeLayout bannerLayout;
    private ResizableImageView bannerImage;
    private ResizableImageView imageTop;
    private ImageView imageMiddle;
    private ImageView expandButton;


    /**
     * Last scroll position in dp, rounded. onResume reads it to pick the status bar mode, and the
     * hide animators read it to decide whether to bring a button straight back.
     */
    private int scrollOffset;
    /**
     * 0 near the top (under 10 dp), 1 between 10 and 100 dp, 2 past 100 dp. handleScroll compares
     * against it to skip repeated work in bands 0 and 2.
     */
    private int scrollState;
    /**
     * Banner state: 0 hidden, 1 login banner, 2 register banner. It is written by showPanel and
     * the expand-button click, and read by showInitialPanel.
     */
    private int panelState;

    private ImageView floatButtonLeft;
    private ImageView floatButtonRight;

    /**
     * Each animator is created on first use and then reused. The show/hide pair for one button
     * cancel each other so only one drives translationX at a time.
     */
    private ObjectAnimator leftShowAnimator;
    private ObjectAnimator leftHideAnimator;
    private ObjectAnimator rightShowAnimator;
    private ObjectAnimator rightHideAnimator;

    /**
     * Kept in a field so that sendFeedback can dismiss the dialog after a "not helpful" answer is
     * sent successfully.
     */
    private FeedbackDialog feedbackDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Density is read before any view exists because handleScroll needs it as soon as scroll
        // events start.
        density = DeviceUtil.getDesity(CtripBaseApplication.getInstance().getApplicationContext());
        // Both states start at 0, meaning no banner and header at the top.
        panelState = 0;
        scrollState = 0;

        // 沉浸式状态栏
        initStatusBar();
    }

    public static CallCenterFragmentV3 newInstance(boolean fromActivity) {
        return new CallCenterFragmentV3();
    }

    /**
     * Page identifier for this screen.
     */
    protected String generatePageCode() {
        return "cs_main";
    }

    @Override
    protected CustomerServiceContract.OrderPresenter createPresenter() {
        // The presenter behind every mPresenter call in this class.
        return new HomePresenter();
    }

    @Override
    protected CustomerServiceContract.ChatView createView() {
        // Returning this routes presenter output to updatePanels, updateLoadingViewState and
        // showCallConfirmDialg here.
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is initialised here, but the view references are looked up later in
        // initViews, because they need getView().
        final View rootView = inflator.inflate(R.layout.customer_service_fragment_v3, container, false);
        mPresenter.init();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must exist before reloadPanels, since its results go into the adapter and scroll
        // view built here.
        initViews();

        // The first load passes true, the same value onRefreshClick uses.
        mPresenter.reloadPanels(true);

        headerView.startRobotAnim();
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // statusBarHeight is read only when this is true. Otherwise the layout keeps its default
        // spacing.
        statusBarTransparent = CtripStatusBarUtil.isTransparentStatusBarSupported();
        if (statusBarTransparent) {
            statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(getContext());
            CtripStatusBarUtil.setTransparentForWindow(getActivity());
            CtripStatusBarUtil.setLightStatuBar(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Coming back into view resets the screen: window transparency, scroll position, robot
        // animation and message box, then a panel reload.
        LogUtil.d("enter onHiddenChanged mdthod, hidden = " + hidden);
        if (!hidden) {
            if (statusBarTransparent && !isHidden()) {
                CtripStatusBarUtil.setTransparentForWindow(getActivity());
            }

            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }

            headerView.resetRobotAnim();
            refreshMessageBox();
            boolean showFailure = false;
            // The last argument of updateStatusBarMode is false when panels are present and true
            // when the list is empty, the same rule onResume uses at offset 0.
            if (adapter.getItemCount() > 0) {
                // Exactly one item of view type 102 makes the reload pass true to reloadPanels.
                // Anything else passes false. onRefresh uses the same rule.
                if (adapter != null && adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 102) {
                    showFailure = true;
                }

                showLeftFloatButton();
                showRightFloatButton();

                // 设置状态栏
                DialogHelper.updateStatusBarMode(getActivity(), isHidden(), statusBarTransparent, false);
            } else {
                DialogHelper.updateStatusBarMode(getActivity(), isHidden(), statusBarTransparent, true);
            }

            // Reloads after the status bar is set, using the showFailure value chosen above.
            mPresenter.reloadPanels(showFailure);
            headerView.startRobotAnim();

        } else {
            // Hiding sets GONE directly, with no animation. Because showLeftFloatButton and
            // showRightFloatButton act only on a GONE button, the slide-in runs again when the
            // fragment is shown.
            if (floatButtonLeft != null) {
                floatButtonLeft.setVisibility(View.GONE);
            }

            if (floatButtonRight != null) {
                floatButtonRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the status bar mode from the remembered offset, using the same 55 dp threshold
        // as handleScroll. For example, at offset 30 with panels loaded the last argument is
        // false, and at offset 60 it is true.
        if (!isHidden()) {
            refreshMessageBox();

            if (scrollOffset >= 55) {
                DialogHelper.updateStatusBarMode(getActivity(), isHidden(), statusBarTransparent, true);
            } else if (scrollOffset == 0 && adapter != null && adapter.getItemCount() == 0) {
                DialogHelper.updateStatusBarMode(getActivity(), isHidden(), statusBarTransparent, true);
            } else {
                DialogHelper.updateStatusBarMode(getActivity(), isHidden(), statusBarTransparent, false);
            }
        }
    }

    /**
     * Order matters: initHeaderViews assigns scrollView, which initRecyclerView then uses in
     * setContentView.
     */
    private void initViews() {
        // header
        initHeaderViews();

        // recyclerview
        initRecyclerView();

        // banner
        initBannerViews();

        // The float buttons' starting visibility comes from the layout. The show methods animate
        // only from GONE.
        floatButtonLeft = (ImageView) getView().findViewById(R.id.cs_float_button_left);
        floatButtonLeft.setOnClickListener(this);

        floatButtonRight = (ImageView) getView().findViewById(R.id.cs_float_button_right);
        floatButtonRight.setOnClickListener(this);
    }

    private void initHeaderViews() {
        // The icon font is loaded once. phoneButton draws with it, and every FeedbackDialog built
        // in onClickNo reuses it.
        iconTypeface = Typeface.createFromAsset(CtripBaseApplication.getInstance().getApplicationContext().getAssets(), "iconfont/ct_customer_service.ttf");
        // The view with this id triggers presenter.startCall in onClick, not a back navigation.
        phoneButton = (TextView) getView().findViewById(R.id.cs_back_button);
        phoneButton.setTypeface(iconTypeface);
        phoneButton.setOnClickListener(this);

        messageBox = (CtripMessageBox) getView().findViewById(R.id.cs_message_box);
        // Sets up the message entry in the header. refreshMessageBox later updates it on resume
        // and when shown.
        messageBox.initBox(getActivity(), CtripMessageBox.MessageBoxType.Normal, "BizTech", null, null);

        titleText = (TextView) getView().findViewById(R.id.cs_title_text);

        iconLeft = (ImageView) getView().findViewById(R.id.cs_icon_left);

        iconRight = (ImageView) getView().findViewById(R.id.cs_icon_right);
        // This icon, the robot and its text description all lead to openRobotChat in onClick.
        iconRight.setOnClickListener(this);

        scrollView = (CSScrollView) getView().findViewById(R.id.cs_scroll_view);

        headerView = (CSHeaderView) getView().findViewById(R.id.cs_header_view);
        headerView.setRobotOnClickListener(this);

        // The scroll view gets the header and reports its scroll offsets back to
        // onObservableScrollViewListener.
        scrollView.setHeaderView(headerView);

        headerContainer = (LinearLayout) getView().findViewById(R.id.cs_header_container);

        scrollView.setListener(this);

        // A spacer as tall as the status bar keeps header content from being drawn under the
        // transparent status bar.
        if (statusBarTransparent) {
            Space spaceView = (Space) getView().findViewById(R.id.cs_statyusbar_space_view);
            spaceView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
            if (param != null) {
                param.height = statusBarHeight;
            }

            spaceView.setLayoutParams(param);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.cs_panel_list_view);
        // The list's top margin grows by the status bar height to match the header spacer.
        if (statusBarTransparent) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            param.setMargins(param.leftMargin, param.topMargin + statusBarHeight, param.rightMargin, param.bottomMargin);
            recyclerView.setLayoutParams(param);
        }

        scrollView.setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(CtripBaseApplication.getInstance().getApplicationContext()));
        // With nested scrolling off, the list's content moves with the enclosing CSScrollView,
        // whose offsets drive the header styling.
        recyclerView.setNestedScrollingEnabled(false);

        // This fragment is registered for every panel callback the adapter offers, including the
        // yes/no feedback buttons.
        adapter = new PanelAdapter();
        adapter.setOrderListener(this);
        adapter.setLocalServiceListener(this);
        adapter.setSceneListener(this);
        adapter.setRefreshListener(this);
        adapter.setComplaintListener(this);
        adapter.setTravelTipListener(this);
        adapter.setFeedbackListener(this);

        recyclerView.setAdapter(adapter);
    }

    private void initBannerViews() {
        bannerLayout = (RelativeLayout) getView().findViewById(R.id.cs_banner_layout);
        bannerImage = (ResizableImageView) getView().findViewById(R.id.cs_banner_image);
        imageTop = (ResizableImageView) getView().findViewById(R.id.cs_first_image);
        imageMiddle = (ImageView) getView().findViewById(R.id.cs_middle_image);
        expandButton = (ImageView) getView().findViewById(R.id.cs_expand_button);
        // The banner pieces stay as the layout sets them until showPanel makes them visible.
        expandButton.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        boolean showFailure = false;
        if (adapter != null && adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 102) {
            showFailure = true;
        }

        // The presenter check guards calls that may arrive before it exists.
        if (mPresenter != null) {
            mPresenter.reloadPanels(showFailure);
        }
    }

    @Override
    public void onRefreshClick() {
        if (mPresenter != null) {
            // An explicit refresh click always passes true, whatever the list currently holds.
            mPresenter.reloadPanels(true);
        }
    }

    @Override
    public void onObservableScrollViewListener(int x, int y, int oldX, int oldY) {
        handleScroll(x, y, oldX, oldY);
    }

    @Override
    public void onClick(View v) {
        // Click dispatch by view id. Ids not listed here are ignored.
        int id = v.getId();
        // 返回
        if (id == R.id.cs_back_button) {
            mPresenter.startCall();

        } else if (id == R.id.cs_icon_right || id == R.id.cs_main_robot || id == R.id.cs_main_robot_text_desc) {
            mPresenter.openRobotChat();

        } else if (id == R.id.cs_expand_button) {
            // The expand button steps the banner from login (1) to register (2) to closed (0).
            // Closing marks the guide shown, so showInitialPanel does not bring the login banner
            // back on the next updatePanels.
            if (panelState == 1) {
                showPanel(2);

            } else if (panelState == 2) {
                panelState = 0;
                bannerLayout.setVisibility(View.GONE);

                mPresenter.setGuideShown(true);
            }

        } else if (id == R.id.cs_float_button_left) {
            onLeftFloatButtonClick();

        } else if (id == R.id.cs_float_button_right) {
            onRightFloatButtonClick();
        }
    }

    /**
     * Type 1 opens the notice sheet and ignores param. Other types open param as an H5 URL only
     * when it is non-empty. Logging happens for every type, even with an empty param.
     */
    @Override
    public void onScenePanelClick(int type, String param) {
        if (type == 1) {
            showNoticeBottomSheet();

        } else if (StringUtil.isNotEmpty(param)) {
            CtripH5Manager.openUrl(getActivity(), param, "");
        }

        UbtLogger.logTypeUrl(type, param);
    }

    @Override
    public void onSceneRegisterClick() {
        mPresenter.openRegister();
    }

    @Override
    public void onSceneLoginClick() {
        mPresenter.openLogin();
    }

    @Override
    public void onActionClick(final SceneInfo info, SceneAction action) {
        // A null action returns at once and is not logged.
        if (action == null) {
            return;
        }

        final int type = action.getType();
        // Type 0 opens the action URL, and type 1 asks for confirmation before cancelling. Any
        // other type does nothing.
        if (type == 0) {
            CtripH5Manager.openUrl(getActivity(), action.getUrl(), "");

        } else if (type == 1) {
            CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
            // Only the positive button cancels the scene. The other button just closes the dialog.
            container.positiveClickCallBack = new CtripDialogHandleEvent() {

                @Override
                public void callBack() {
                    cancelScene(info);
                }
            };
            DialogHelper.showConfirmDialog("intentinalConfirm", "点错了",
                    "取消咨询", "取消后，此咨询订单将被撤销，且无法找回", "取消当前旅行咨询？", true, true, container, getActivity());
        }
    }

    private void cancelScene(SceneInfo info) {
        if (info != null && mPresenter != null) {
            // On success the panels reload through reloadPanels(false). A failed request, a null
            // info or a null presenter all end in the same toast. The toast inside the callback is
            // posted through ThreadUtils.runOnUiThread.
            mPresenter.cancelScene(info.getSceneId(), new ResultCallback() {

                @Override
                public void onResult(int errorCode, Object value, Exception exception) {
                    if (errorCode == 0) {
                        if (mPresenter != null) {
                            mPresenter.reloadPanels(false);
                        }

                    } else {
                        ThreadUtils.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(CtripBaseApplication.getInstance().getApplicationContext(), "咨询订单将撤销失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        } else {
            Toast.makeText(CtripBaseApplication.getInstance().getApplicationContext(), "咨询订单将撤销失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOrderDetailClick(OrderInfo order, String pageId) {
        // Strips a leading "/webapp" before opening. For example, "/webapp/order/detail?id=1"
        // becomes "/order/detail?id=1": indexOf returns 0 and 7 is the length of "/webapp". URLs
        // without that prefix are opened unchanged.
        LogUtil.d("enter onOrderDetailClick method, url = " + (order == null ? "" : order.getDetailUrl()));
        if (order != null && StringUtil.isNotEmpty(order.getDetailUrl())) {
            String url = order.getDetailUrl();
            if (url.startsWith("/webapp")) {
                int start = url.indexOf("/webapp");
                if (start >= 0) {
                    url = url.substring(start + 7);
                }
            }

            CtripH5Manager.openUrl(getActivity(), url, "");
        }

        if (order != null) {
            // Logging uses the original detail URL, including any "/webapp" prefix, not the
            // stripped one.
            UbtLogger.logTypeIdUrlPage(order.getType(), order.getId(), order.getDetailUrl(), pageId);

        } else {
            UbtLogger.logTypeIdUrlPage("", "", "", pageId);
        }
    }

    @Override
    public void onOrderQuestionClick(OrderOption option, String pageId, String orderType, String orderId) {
        // The URL opens only when the option has one, but the click is logged either way, with
        // empty title and URL when option is null.
        if (option != null && StringUtil.isNotEmpty(option.getUrl())) {
            CtripH5Manager.openUrl(getActivity(), option.getUrl(), "");
        }

        if (option != null) {
            UbtLogger.logTypeIdTitleUrlPage(orderType, orderId, option.getTitle(), option.getUrl(), pageId);

        } else {
            UbtLogger.logTypeIdTitleUrlPage(orderType, orderId, "", "", pageId);
        }
    }

    @Override
    public void onOrderOnLineChatClick(OrderInfo order, String pageId) {
        // Order chat is handed to the presenter as is, with no null check here.
        mPresenter.openOrderChat(order, pageId);
    }

    @Override
    public void onOrderMoreClick(String url) {
        // Opens the full order list sheet and logs the event. The url argument is not read.
        showOrderButtomSheet();

        UbtLogger.logStartEvent();
    }

    public void showOrderButtomSheet() {
        // The dismiss listener has no effect. This fragment is also passed in as the order
        // listener, so clicks inside the sheet come back to the onOrder methods.
        OrderBottomDialog orderBottomDialog = new OrderBottomDialog(getActivity(), new OnBottomDialogDismissListener() {

            @Override
            public void onDismiss() {

            }
        }, this);
        // The filter is taken from the presenter's current order panel before the sheet is shown,
        // and the list is fetched after it is on screen.
        orderBottomDialog.setOrderFilter(mPresenter.getOrderPanel());
        orderBottomDialog.showPopup(getView());

        orderBottomDialog.getOrderList();
    }

    public void showNoticeBottomSheet() {
        // Shown on a type 1 scene click. The notice content is fetched after the popup is
        // displayed.
        NoticeBottomDialog noticeBottomDialog = new NoticeBottomDialog(getActivity(), new OnBottomDialogDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        noticeBottomDialog.showPopup(getView());
        noticeBottomDialog.getNoticeInfo();
    }

    @Override
    public void onLocalServiceClick(LocalServiceInfo info) {
        // Opens the service URL when present and always logs, using empty strings when info is
        // null.
        if (info != null && StringUtil.isNotEmpty(info.getUrl())) {
            CtripH5Manager.openUrl(getActivity(), info.getUrl(), "");
        }

        if (info != null) {
            UbtLogger.logTitleUrl(info.getTitle(), info.getUrl());

        } else {
            UbtLogger.logTitleUrl("", "");
        }
    }

    @Override
    public void onChatNotifyClick(String url) {
        // The click is logged even when the URL is empty and nothing opens.
        if (StringUtil.isNotEmpty(url)) {
            CtripH5Manager.openUrl(getActivity(), url, "");
        }

        UbtLogger.logUrlClick(url);
    }

    @Override
    public void onComplaintMoreClick(String url) {
        // Same pattern as the chat notify handler, but logged as a view event.
        if (StringUtil.isNotEmpty(url)) {
            CtripH5Manager.openUrl(getActivity(), url, "");
        }

        UbtLogger.logUrlView(url);
    }

    @Override
    public void onTravelTipsMoreClick(String pageId) {
        // More travel tips are opened by the presenter. pageId is not read.
        mPresenter.openTravelTips();
    }

    @Override
    public void onTravelTipItemClick(TravelTipInfo tip, String pageId) {
        // The detail page opens only with a non-empty URL. The log still records pageId when tip
        // is null.
        if (tip != null && StringUtil.isNotEmpty(tip.getDetailUrl())) {
            CtripH5Manager.openUrl(getActivity(), tip.getDetailUrl(), "");
        }

        if (tip != null) {
            UbtLogger.logUrlPageTitle(tip.getDetailUrl(), pageId, tip.getTitle());

        } else {
            UbtLogger.logUrlPageTitle("", pageId, "");
        }
    }

    @Override
    public void onClickYes() {
        // A helpful answer is sent at once with an empty reason and no dialog.
        sendFeedback(true, "");
    }

    @Override
    public void onClickNo() {
        feedbackDialog = null;
        if (feedbackDialog == null) {
            // A new FeedbackDialog is built on each call with the shared icon font. Its send
            // callback goes through sendFeedback, so the same double-click filter and result
            // toasts apply.
            feedbackDialog = new FeedbackDialog(getAttachActivity(), iconTypeface);

            feedbackDialog.setFeedbackSendListener(new OnFeedbackSendListener() {

                @Override
                public void onSendFeedback(boolean isHelpful, String reason) {
                    sendFeedback(isHelpful, reason);
                }
            });
        }

        // show is skipped if the dialog is already on screen.
        if (feedbackDialog != null && !feedbackDialog.isShowing()) {
            feedbackDialog.show();
        }
    }

    @Override
    public void updateLoadingViewState(int state) {
        // State 1 fills the list with three loading placeholders. Any other value replaces the
        // list with a single failure panel that carries a refresh button.
        if (state == 1) {
            List<BasePanel> panels = new ArrayList<>();
            LoadingPanel panel1 = new LoadingPanel();
            LoadingPanel panel2 = new LoadingPanel();
            LoadingPanel panel3 = new LoadingPanel();
            panels.add(panel1);
            panels.add(panel2);
            panels.add(panel3);

            updatePanels(panels);

        } else {
            List<BasePanel> panels = new ArrayList<>();
            LoadFailurePanel panel = new LoadFailurePanel();
            panel.setBtnTitle("刷新");
            panel.setDescription("网络不给力，请再试试吧");
            panels.add(panel);

            updatePanels(panels);
        }
    }

    @Override
    public void updatePanels(final List<BasePanel> panels) {
        // A null or empty list leaves the adapter untouched. stopRefresh still runs, so the
        // pull-to-refresh indicator ends on every path.
        if (panels != null && panels.size() > 0) {
            adapter.setPanels(panels);

            // Float buttons and the banner are re-evaluated after each non-empty update, because
            // the presenter's flags may have changed with the new data.
            showLeftFloatButton();
            showRightFloatButton();

            showInitialPanel();
        }

        scrollView.stopRefresh();
    }

    @Override
    public void showCallConfirmDialg(final String phone) {
        // The phone number is captured for the positive callback. Cancelling the dialog places no
        // call.
        CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
        container.positiveClickCallBack = new CtripDialogHandleEvent() {

            @Override
            public void callBack() {
                mPresenter.callPhone(phone);
            }
        };

        DialogHelper.showConfirmDialog("callConfirm", "取消", "呼叫", "尊敬的贵宾客户，为您呼叫专属客服经理", "",
                true, true, container, getActivity());
    }

    /**
     * Worked example: with density 3 and y = 200 px, 200 / 3 + 0.5 = 67.17, which truncates to 67
     * dp. That falls in the 55–100 band: state 1, status bar argument true, header partly faded
     * in, float buttons hidden.
     */
    private void handleScroll(int x, int y, int oldX, int oldY) {
        // 按滚动距离(dp)切换标题栏样式:
        // <10: 透明标题栏; 10~55: 透明标题栏; 55~100: 标题栏渐变, α=(当前偏移量-55)/55; >=100: 白色标题栏
        int newY = (int) (y / density + 0.5f);

        scrollOffset = newY;
        if (newY < 10) {
            // Still at the top: only the float buttons are re-checked, and the header is not
            // restyled again.
            if (scrollState == 0) {
                // 左浮动按钮
                showLeftFloatButton();

                // 右浮动按钮
                showRightFloatButton();

            } else {
                // Returning from a lower band restores the transparent header and calls scrollUp
                // with the new offset.
                scrollState = 0;

                // 设置状态栏
                DialogHelper.updateStatusBarMode(getActivity(), isHidden(), statusBarTransparent, false);

                // 改变顶部的滚动样式
                updateHeaderStyle(scrollState, newY);
                headerView.scrollUp(newY);

                // 左浮动按钮
                showLeftFloatButton();

                // 右浮动按钮
                showRightFloatButton();
            }

        } else if (newY >= 10 && newY < 55) {
            // Both middle bands use state 1, so updateHeaderStyle uses the offset to tell them
            // apart.
            scrollState = 1;

            // 设置状态栏
            DialogHelper.updateStatusBarMode(getActivity(), isHidden(), statusBarTransparent, false);

            // 改变顶部的滚动样式
            updateHeaderStyle(scrollState, newY);
            headerView.scrollUp(newY);

            // 左浮动按钮
            hideLeftFloatButton();

            // 右浮动按钮
            hideRightFloatButton();

        } else if (newY >= 55 && newY < 100) {
            // From 55 dp on, the status bar argument switches to true, matching the header
            // starting to turn white.
            scrollState = 1;

            // 设置状态栏
            DialogHelper.updateStatusBarMode(getActivity(), isHidden(), statusBarTransparent, true);

            // 改变顶部的滚动样式
            updateHeaderStyle(scrollState, newY);
            headerView.scrollUp(newY);

            // 左浮动按钮
            hideLeftFloatButton();

            // 右浮动按钮
            hideRightFloatButton();

        } else if (scrollState != 2) {
            scrollState = 2;

            // 设置状态栏
            DialogHelper.updateStatusBarMode(getActivity(), isHidden(), statusBarTransparent, true);

            // 改变顶部的滚动样式
            updateHeaderStyle(scrollState, newY);
            headerView.scrollUp(newY);

            // 左浮动按钮
            hideLeftFloatButton();

            // 右浮动按钮
            hideRightFloatButton();
        }
    }

    /**
     * Colours the header for a scroll state. Only state 1 uses offset, and an offset outside
     * 10–100 in state 1 leaves the header as it was.
     */
    private void updateHeaderStyle(int scrollState, int offset) {
        switch (scrollState) {
            case 0:
                if (messageBox != null) {
                    messageBox.setIconColor(Color.parseColor("#FFFFFFFF"));
                }
                headerContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
                phoneButton.setSelected(false);
                titleText.setVisibility(View.GONE);
                iconLeft.setVisibility(View.GONE);
                iconRight.setVisibility(View.GONE);
                break;

            case 1:
                if (offset >= 10 && offset < 55) {
                    if (messageBox != null) {
                        messageBox.setIconColor(Color.parseColor("#FFFFFFFF"));
                    }
                    headerContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    phoneButton.setSelected(false);
                    titleText.setVisibility(View.GONE);
                    iconLeft.setVisibility(View.GONE);
                    iconRight.setVisibility(View.GONE);

                } else if (offset >= 55 && offset < 100) {
                    // The factor 0.018181818 is 1/55, so scale = (offset − 55) / 55. At offset 66,
                    // scale is 0.2 and the alpha is 51. At 99 it is 0.8 and the alpha is 204. Full
                    // opacity comes only with state 2.
                    float scale = 0.018181818F * (offset - 55);
                    if (messageBox != null) {
                        messageBox.setIconColor(Color.parseColor("#FF333333"));
                    }
                    headerContainer.setBackgroundColor(Color.argb((int) (255 * scale), 255, 255, 255));
                    phoneButton.setSelected(true);
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setTextColor(Color.argb((int) (255 * scale), 51, 51, 51));
                    iconLeft.setVisibility(View.VISIBLE);
                    iconLeft.setAlpha(scale);
                    iconRight.setVisibility(View.VISIBLE);
                    iconRight.setAlpha(scale);
                }

                break;

            case 2:
                if (messageBox != null) {
                    messageBox.setIconColor(Color.parseColor("#FF333333"));
                }
                headerContainer.setBackgroundColor(Color.argb(255, 255, 255, 255));
                phoneButton.setSelected(true);
                titleText.setVisibility(View.VISIBLE);
                titleText.setTextColor(Color.parseColor("#333333"));
                iconLeft.setVisibility(View.VISIBLE);
                iconLeft.setAlpha(1.0f);
                iconRight.setVisibility(View.VISIBLE);
                iconRight.setAlpha(1.0f);
                break;

            default:
                break;
        }
    }

    private void refreshMessageBox() {
        // The null check allows calls before initHeaderViews has run.
        if (messageBox != null) {
            messageBox.refresh();
        }
    }

    /**
     * Shows the banner for a state. State 2 uses the register images, and every other value falls
     * back to the login set. All four images are hidden first so that moving from 1 to 2 replays
     * the sequence from the start.
     */
    private void showPanel(int state) {
        // Stored first, because the expand-button click reads panelState to decide the next step.
        panelState = state;

        int firstImage = R.drawable.cs_login_first_image;
        int middleImage = R.drawable.cs_login_middle_image;
        int expandImage = R.drawable.cs_login_expand_image;

        int bannerImage = R.drawable.cs_login_banner;
        if (state == 1) {
            bannerImage = R.drawable.cs_login_banner;

        } else if (state == 2) {
            bannerImage = R.drawable.cs_register_banner;

            firstImage = R.drawable.cs_register_first_image;
            middleImage = R.drawable.cs_register_middle_image;
            expandImage = R.drawable.cs_register_expand_image;
        }

        bannerLayout.setVisibility(View.VISIBLE);

        this.bannerImage.setVisibility(View.GONE);
        this.imageTop.setVisibility(View.GONE);
        this.imageMiddle.setVisibility(View.GONE);
        this.expandButton.setVisibility(View.GONE);

        // The background banner appears at once. The other three pieces follow in order.
        DialogHelper.setImageFromRaw(bannerImage, this.bannerImage);
        this.bannerImage.setVisibility(View.VISIBLE);

        final int firstImageRes = firstImage;
        // Each piece is posted with a growing second argument (500, 1000, 1500) and fades in over
        // 500 ms. The top image, middle image and expand button therefore appear one after
        // another.
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogHelper.setImageFromRaw(firstImageRes, imageTop);
                imageTop.setVisibility(View.VISIBLE);
                setShowAnimation(imageTop, 500);
            }
        }, 500);

        final int middleImageRes = middleImage;
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogHelper.setImageFromRaw(middleImageRes, imageMiddle);
                imageMiddle.setVisibility(View.VISIBLE);
                setShowAnimation(imageMiddle, 500);
            }
        }, 1000);

        final int expandImageRes = expandImage;
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogHelper.setImageFromRaw(expandImageRes, expandButton);
                expandButton.setVisibility(View.VISIBLE);
                setShowAnimation(expandButton, 500);
            }
        }, 1500);
    }

    /**
     * Called from updatePanels, so every non-empty panel update can bring up the login banner
     * until the guide is marked shown.
     */
    private void showInitialPanel() {
        // The login banner appears only while the guide is not shown and no banner is up. A banner
        // already at state 1 or 2 is left as is.
        if (!mPresenter.isGuideShown() && panelState == 0) {
            showPanel(1);
        }
    }

    /**
     * A null view or a negative duration is ignored. The fade runs from 0 to 1, and fillAfter
     * false hands control back to the view's own alpha when it ends.
     */
    public void setShowAnimation(View v, int time) {
        if (v == null || time < 0) {
            return;
        }

        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(time);// 设置动画显示时间
        aa.setFillAfter(false);// 动画结束之后不保持动画状态
        v.startAnimation(aa);
    }

    /**
     * The left button shows only while hasServiceUpgrade() is true; otherwise a visible button is
     * hidden. It slides in from 138 dp to the right over 300 ms. The animator is built once and
     * reused, and a running hide animation is cancelled first so the two do not both drive
     * translationX.
     */
    private void showLeftFloatButton() {
        if (mPresenter != null && mPresenter.hasServiceUpgrade()) {
            // Acts only on a GONE button, so repeated calls while it is visible do not restart the
            // slide.
            if (floatButtonLeft.getVisibility() == View.GONE) {
                floatButtonLeft.setVisibility(View.VISIBLE);

                if (leftShowAnimator == null) {
                    float x = 138;
                    // 138 dp is converted to pixels, the offset the button slides in from.
                    x = DeviceUtil.getPixelFromDip(x);
                    leftShowAnimator = ObjectAnimator.ofFloat(floatButtonLeft, "translationX", x, 0);
                    leftShowAnimator.setDuration(300);
                }

                if (leftHideAnimator != null && leftHideAnimator.isRunning()) {
                    leftHideAnimator.cancel();
                }

                if (!leftShowAnimator.isRunning()) {
                    leftShowAnimator.start();
                }
            }

        } else {
            // When the flag turns false, a visible button is slid out rather than removed at once.
            if (floatButtonLeft.getVisibility() == View.VISIBLE) {
                hideLeftFloatButton();
            }
        }
    }

    /**
     * Slides the left button out by 138 dp over 300 ms and sets it to GONE at the end. Does
     * nothing if the button is not visible.
     */
    private void hideLeftFloatButton() {
        if (floatButtonLeft.getVisibility() == View.VISIBLE) {
            if (leftHideAnimator == null) {
                float x = 138;
                x = DeviceUtil.getPixelFromDip(x);
                leftHideAnimator = ObjectAnimator.ofFloat(floatButtonLeft, "translationX", 0, x);
                leftHideAnimator.setDuration(300);
                leftHideAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE is set only at the end, so the button stays visible while it
                        // slides.
                        floatButtonLeft.setVisibility(View.GONE);

                        // If the user has scrolled back near the top (under 10 dp) during the
                        // slide-out, the button is shown again right away.
                        if (scrollOffset < 10) {
                            showLeftFloatButton();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            // A running slide-in is cancelled so the two animators do not fight over translationX.
            if (leftShowAnimator != null && leftShowAnimator.isRunning()) {
                leftShowAnimator.cancel();
            }

            if (!leftHideAnimator.isRunning()) {
                leftHideAnimator.start();
            }
        }
    }

    /**
     * The right button follows hasQuestionnaire() and slides 84 dp. Otherwise it follows the same rules
     * as the left button.
     */
    private void showRightFloatButton() {
        if (mPresenter != null && mPresenter.hasQuestionnaire()) {
            if (floatButtonRight.getVisibility() == View.GONE) {
                floatButtonRight.setVisibility(View.VISIBLE);

                if (rightShowAnimator == null) {
                    float x = 84;
                    x = DeviceUtil.getPixelFromDip(x);
                    rightShowAnimator = ObjectAnimator.ofFloat(floatButtonRight, "translationX", x, 0);
                    rightShowAnimator.setDuration(300);
                }

                if (rightHideAnimator != null && rightHideAnimator.isRunning()) {
                    rightHideAnimator.cancel();
                }

                if (!rightShowAnimator.isRunning()) {
                    rightShowAnimator.start();
                }
            }

        } else {
            if (floatButtonRight.getVisibility() == View.VISIBLE) {
                hideRightFloatButton();
            }
        }
    }

    /**
     * Mirror of hideLeftFloatButton for the right button, with an 84 dp offset.
     */
    private void hideRightFloatButton() {
        if (floatButtonRight.getVisibility() == View.VISIBLE) {
            if (rightHideAnimator == null) {
                float x = 84;
                x = DeviceUtil.getPixelFromDip(x);
                rightHideAnimator = ObjectAnimator.ofFloat(floatButtonRight, "translationX", 0, x);
                rightHideAnimator.setDuration(300);
                rightHideAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        floatButtonRight.setVisibility(View.GONE);

                        // Same near-top check as for the left button, so both buttons come back
                        // together.
                        if (scrollOffset < 10) {
                            showRightFloatButton();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            if (rightShowAnimator != null && rightShowAnimator.isRunning()) {
                rightShowAnimator.cancel();
            }

            if (!rightHideAnimator.isRunning()) {
                rightHideAnimator.start();
            }
        }
    }

    private void onLeftFloatButtonClick() {
        // Service upgrade is opened by the presenter. The left button is shown only when
        // hasServiceUpgrade is true.
        if (mPresenter != null) {
            mPresenter.openServiceUpgrade();
        }
    }

    private void onRightFloatButtonClick() {
        // Questionnaire is opened by the presenter. The right button is shown only when
        // hasQuestionnaire is true.
        if (mPresenter != null) {
            mPresenter.openQuestionnaire();
        }
    }

    /**
     * Sends nothing when the presenter is missing or the click counts as a fast double click. Both
     * yes and no answers use this path.
     */
    private void sendFeedback(final boolean isHelpful, String reason) {
        if (mPresenter != null && !CheckDoubleClick.isFastDoubleClick()) {
            mPresenter.sendFeedback(isHelpful, reason, new ResultCallback() {

                @Override
                public void onResult(int errorCode, Object value, Exception exception) {
                    // Error code 0 means success. The dialog is closed only after a successful
                    // "not helpful" send. After a failure it stays open so the user can try again.
                    if (errorCode == 0) {
                        Toast.makeText(CtripBaseApplication.getInstance().getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
                        if (!isHelpful && feedbackDialog != null && feedbackDialog.isShowing()) {
                            feedbackDialog.dismiss();
                            feedbackDialog = null;
                        }

                    } else {
                        Toast.makeText(CtripBaseApplication.getInstance().getApplicationContext(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}

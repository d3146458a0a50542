/*
 * Shows the customer-service center screen: a paged grid of business-unit entries, a list of hot
 * questions, and buttons for messaging, calling, searching and complaints. Each time the screen is
 * built or shown again, initDatas parses the bundled default JSON, overlays the service manager's
 * cached model if one exists, and asks the server whether the complaint entrance should show.
 * initViewData then rebuilds the pager pages, dots and question rows from whichever lists won.
 * Taps open H5 pages through changeEnvir. Two Handlers take network replies: one sets the
 * complaint entrance, the other picks the chat target for the one business code that needs it.
 */
package ctrip.android.customerservice.livechat.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.customerservice.R;
import ctrip.android.customerservice.livechat.adapter.ImageTextAdapter;
import ctrip.android.customerservice.livechat.adapter.TabAdapter;
import ctrip.android.customerservice.livechat.base.FragmentBase;
import ctrip.android.customerservice.livechat.common.JsonParser;
import ctrip.android.customerservice.livechat.common.NetworkChatRequests;
import ctrip.android.customerservice.livechat.config.ServiceUrls;
import ctrip.android.customerservice.livechat.entity.GetAppComplaintEntrance;
import ctrip.android.customerservice.livechat.entity.ThirdSOA.GroupData;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.config.CtripConfig;
import ctrip.business.customservice.CtripCustomerServiceManager;
import ctrip.business.customservice.CtripCustomerServiceManager.CtripCustomerServiceModel;
import ctrip.business.customservice.CtripCustomerServiceManager.CustomerBuModel;
import ctrip.business.customservice.CtripCustomerServiceManager.CustomerHotQuestionModel;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服中心Fragment
 */
public class CallCenterFragment extends FragmentBase implements View.OnClickListener, CtripHandleDialogFragmentEvent {

    /**
     * 客服中心数据管理器
     */
    private CtripCustomerServiceManager serviceManager;
    /**
     * 部门列表数据model
     */
    private List<CustomerBuModel> buList;
    /**
     * Snapshot of the service model taken when the call button opens the VIP dialog;
     * onPositiveBtnClick reads its phone from here, and both dialog buttons clear it afterwards.
     */
    CtripCustomerServiceModel bosCustomerModel;
    /**
     * Latest cached model read in initDatas; when present it replaces both the default lists and
     * the fallback chat URL.
     */
    private CtripCustomerServiceModel customerModel;
    /**
     * 热点问题列表model
     */
    private List<CustomerHotQuestionModel> hotQuestions;
    /**
     * 默认的部门列表数据
     */
    private List<CustomerBuModel> defaultBuList;
    /**
     * Hot questions parsed from the bundled asset file, shown only while the cached list is null
     * or empty.
     */
    private List<CustomerHotQuestionModel> defaultHotQuestions;
    /**
     * 分页总数
     */
    private int tabCount = 16;
    /**
     * 导航按钮图标Id数组，默认16个
     */
    private int iconIds[] = {R.drawable.icon_kefu_ninja, R.drawable.icon_kefu_home, R.drawable.icon_kefu_zhou_bian,
            R.drawable.icon_kefu_hotel, R.drawable.icon_kefu_car_one, R.drawable.icon_kefu_home_inn,
            R.drawable.icon_kefu_flight, R.drawable.icon_kefu_cruises, R.drawable.icon_kefu_group,
            R.drawable.icon_kefu_business, R.drawable.icon_kefu_bu, R.drawable.icon_kefu_ticket,
            R.drawable.icon_kefu_packages, R.drawable.icon_kefu_train, R.drawable.icon_kefu_bus, R.drawable.icon_kefu_yupai};

    // 导航按钮对应url链接地址
    private String chatUrl = "http://m.travel.example/webapp/livechath5/chat?GroupCode=CustomerService&exinfo=0|home&origin=0&version=2.0";
    private String ivrUrl = "travelapp://wireless/h5?url=Y3RyaXA6Ly93aXJlbGVzcy9jYWxsX3Nob3dfaXZyP3BhZ2VpZD1jYWxsX2N1c3RvbWVyX3NlcnZpY2U=&type=3";
    /**
     * Empty means no entrance; the complaint handler fills it only when the server says the
     * entrance is visible, and onClick opens it only when non-empty.
     */
    private String complaintUrl = "";
    /**
     * Passed through changeEnvir before opening, like chatUrl.
     */
    private String searchUrl = "http://m.travel.example/webapp/livechath5/Search";
    /**
     * 热线电话
     */
    private String hotlinePhone = "4000000000";
    /**
     * UBT统计埋点
     */
    private String pageName = "kefu_center";

    /**
     * 默认的json数据文件
     */
    private String defaultDataFile = "call_center_default_data.data";

    /**
     * Scrolled back to the top whenever the screen is rebuilt on resume or unhide.
     */
    private ScrollView scrollView;
    /**
     * ViewPager界面
     */
    private ViewPager buPager;
    /**
     * Holds only the last dot created in initViewPager; pageIndicators keeps all of them.
     */
    private ImageView pageIndicator;
    /**
     * 当前页面下标
     */
    private int currentPage = 0;
    /**
     * 分页视图列表
     */
    private ArrayList<View> pageViews;
    /**
     * One dot per grid page, indexed like pager positions; replaced on every initViewPager call.
     */
    private ImageView[] pageIndicators;
    /**
     * Cleared before dots are added, so repeated rebuilds do not stack old dots.
     */
    private ViewGroup indicatorContainer;
    /**
     * 热点问题列表ListView
     */
    private ListView hotQuestionList;
    /**
     * 投诉入口 Rl
     */
    private RelativeLayout complaintEntrance;
    /**
     * Visibility comes from the complaint response; tapping the entrance hides it.
     */
    private ImageView remindPoint;
    /**
     * 搜索框
     */
    private LinearLayout searchLayout;
    /**
     * 留言按钮
     */
    private Button messageButton;
    /**
     * 拨打电话按钮
     */
    private Button callButton;
    /**
     * Shares the message button's action in onClick.
     */
    private TextView messageText;
    /**
     * vip会员 拨打电话按钮
     */
    private TextView vipCallTextView;
    /**
     * 首次resume时请求客服数据
     */
    public boolean canSend = true;

    /**
     * 待打开的url
     */
    private String pendingUrl = "";

    private static boolean remindDismissed = false;
    /**
     * vip会员贴心提醒标记
     */
    public static final String TAG_VIP_NOTIFY_CALL = "vip_notify_call";
    /**
     * Inflated in onCreateView; initViews looks up every child view from it, so it must be set
     * first.
     */
    private View rootView;

    /**
     * 继承FragmentBase方法，初始化视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // container is null when the fragment has no parent view; the resulting exception from
        // toString is caught and only logged.
        try {
            LogUtil.d("CallCenterFragment", "container:" + container.toString());
        } catch (Exception e) {
            LogUtil.e("CallCenterFragment", e.toString());
        }

        rootView = inflater.inflate(R.layout.call_center, container, false);
        try {
            LogUtil.d("CallCenterFragment", "mRootView:" + rootView.toString());
            LogUtil.d("CallCenterFragment", "container:" + container.toString());
        } catch (Exception e) {
            LogUtil.e("CallCenterFragment", e.toString());
        }
        // 获取服务中心管理器
        serviceManager = CtripCustomerServiceManager.getInstance();
        // The enabled flag gates the logged-in refetch in onResume, which turns it off again after
        // use.
        serviceManager.setEnabled(true);
        // Created before initDatas so initJasonData can clear and fill them.
        defaultBuList = new ArrayList<CustomerBuModel>();
        defaultHotQuestions = new ArrayList<CustomerHotQuestionModel>();

        // Order matters: initViews binds the views that the complaint Handler started by initDatas
        // writes to, and initDatas sets tabCount and buList before initViewData builds pages from
        // them.
        initViews();
        initDatas();
        initViewData();

        UBTLogUtil.logPageView(pageName, null);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always fetches because canSend starts true, and that fetch leaves the
        // manager enabled. Later resumes fetch only for a logged-in member while the manager is
        // still enabled, then disable it. So first resume fetches, second fetches and disables,
        // third fetches nothing. The fetched model is not read here; it reaches the screen only
        // when initDatas runs again.
        if ((CtripLoginManager.isMemberLogin() && serviceManager.isEnabled()) ||
                canSend) {
            serviceManager.fetchServiceModel();
            if (!canSend) {
                serviceManager.setEnabled(false);
            }
            canSend = false;
        }

        // On return from a pause, the screen is rebuilt from the cache and the previously viewed
        // grid page is restored.
        if (isGoPause) {
            initDatas();
            initViewData();
            scrollView.smoothScrollTo(0, 0);
            buPager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible again triggers the same rebuild as a resume after pause.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initDatas();
            initViewData();
            scrollView.smoothScrollTo(0, 0);
            buPager.setCurrentItem(currentPage);
        }
    }

    /**
     * 数据初始化，从本地文件中读取默认的bu和热点问题
     * 尝试读取serviceManager中保存的数据
     *
     */
    public void initDatas() {

        //1 从分包中读取部门列表和热点问题数据（默认）
        initJasonData(getFromAssets(defaultDataFile));
        // tabCount starts as the default entry count, for example 16, and is overridden below only
        // by a non-empty cached list.
        if (null == defaultBuList) {
            defaultBuList = new ArrayList<CustomerBuModel>();

        }
        tabCount = defaultBuList.size();

        // 2 读取serviceManager中缓存的最新数据
        customerModel = serviceManager.getServiceModel();

        // With a cached model, its lists take over the fields; without one, buList and
        // hotQuestions keep whatever earlier calls assigned.
        if (null != customerModel) {
            LogUtil.d("buge_test", "mCustomerModel get");
            buList = customerModel.buList;
            hotQuestions = customerModel.questionList;
            // An empty cached list keeps the default count, and initViewPager also falls back to
            // the defaults in that case, so count and source stay paired.
            if (buList.size() != 0) {
                tabCount = buList.size();
            }
            LogUtil.d("buge_test", "mTabCount = " + tabCount);
        }
        // Sends a fresh complaint-entrance request on every rebuild.
        initComplaintView();

    }

    /**
     * 初始化控件
     */
    public void initViews() {
        indicatorContainer = (ViewGroup) rootView.findViewById(R.id.indicator_container);
        buPager = (ViewPager) rootView.findViewById(R.id.bu_viewpager);
        hotQuestionList = (ListView) rootView.findViewById(R.id.hotquestion_list);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.search_layout);
        messageButton = (Button) rootView.findViewById(R.id.message_btn);
        callButton = (Button) rootView.findViewById(R.id.call_btn);
        messageText = (TextView) rootView.findViewById(R.id.message_text);
        vipCallTextView = (TextView) rootView.findViewById(R.id.call_btn_text);
        complaintEntrance = (RelativeLayout) rootView.findViewById(R.id.complaint_entrance);
        remindPoint = (ImageView) rootView.findViewById(R.id.remind_point);
        scrollView = (ScrollView) rootView.findViewById(R.id.call_center_scrollView);

        // 按钮监听
        callButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);

        vipCallTextView.setOnClickListener(this);
        messageText.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        complaintEntrance.setOnClickListener(this);

    }

    /**
     * viewPager及导航按钮适配器初始化
     * 先初始化上半部分，再初始化下半部分
     *
     */
    public void initViewData() {

        // 初始化第一个ViewPager
        initViewPager();
        // 初始化热点问题的ListView
        initListView();

    }

    /**
     * 初始化第一个ViewPager，部门列表
     *
     */
    public void initViewPager() {
        // Pages hold 8 entries, so the page count is tabCount divided by 8, rounded up. For
        // example, 16 entries give 2 pages, and 17 give 3 with one entry on the last page.
        pageViews = new ArrayList<View>();
        int pageCount = 0;
        if (tabCount % 8 == 0) {
            pageCount = tabCount / 8;
        } else {
            pageCount = tabCount / 8 + 1;
        }
        // Runs across all pages, so page j holds entries j*8 through j*8+7; the click handler
        // relies on this layout.
        int itemIndex = 0;
        for (int j = 0; j < pageCount; j++) {
            // 每屏数据初始化
            GridView gridView = new GridView(getActivity());
            gridView.setBackgroundColor(Color.WHITE);
            gridView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Four columns of up to 8 items give at most two rows per page.
            gridView.setNumColumns(4);
            gridView.setVerticalSpacing(convertDpToPixels(16.0f, getActivity()));
            ArrayList<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

            // 获取部门列表
            if (buList == null || buList.size() == 0) {
                LogUtil.d("buge_test", "buList use default data");
                for (int i = 0; i < 8; i++) {
                    if (itemIndex < tabCount) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Default entries carry a local icon id resolved when the JSON was parsed.
                        map.put("tabIcon", defaultBuList.get(itemIndex).imageId);
                        map.put("tabText", defaultBuList.get(itemIndex).name);
                        itemList.add(map);
                        itemIndex++;
                    } else {
                        break;
                    }
                }
            } else {
                LogUtil.d("buge_test", "buList user cache data");
                for (int i = 0; i < 8; i++) {
                    if (itemIndex < tabCount) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Cached entries use a local icon when mBuCodeMap knows the bu code;
                        // otherwise they pass the remote imageUrl under a different key for
                        // TabAdapter.
                        if (mBuCodeMap.get(buList.get(itemIndex).buCode) != null) {
                            LogUtil.d("buge_test", "mBucode is same");
                            map.put("tabIcon", mBuCodeMap.get(buList.get(itemIndex).buCode));
                        } else {
                            LogUtil.d("buge_test", "mBucode is not same");
                            map.put("imageUrl", buList.get(itemIndex).imageUrl);
                        }

                        map.put("tabText", buList.get(itemIndex).name);
                        itemList.add(map);
                        itemIndex++;
                    } else {
                        break;
                    }
                }
            }

            // 添加Item到网格中
            gridView.setAdapter(new TabAdapter(getActivity(), itemList));

            // 去除选择屏效果
            gridView.setSelector(new ColorDrawable(0));
            // 添加监听
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the tapped cell to a list index, with 8 cells per page. For example,
                    // page 1, position 3 gives 1 * 8 + 3 = 11. The page is the pager's own, as
                    // currentPage stays past the last page after a rebuild with fewer pages.
                    int iconNo = buPager.getCurrentItem() * 8 + position;

                    // Logs the tapped group code, rewrites the entry's URL for the environment,
                    // then opens it.
                    Map<String, String> map = new HashMap<String, String>();
                    if (buList == null || buList.size() == 0) {
                        map.put("groupcode", defaultBuList.get(iconNo).buCode);
                        UBTLogUtil.logAction("c_call_center_bulists", map);
                        String url = defaultBuList.get(iconNo).url;
                        String dst = changeEnvir(url);
                        LogUtil.d("buge_test", "iconNo = " + iconNo + " url = " + defaultBuList.get(iconNo).url);
                        LogUtil.d("buge_test", "groupCode " + defaultBuList.get(iconNo).buCode);
                        // Only the "packageseashort" code goes through openChatOrUrl, which may
                        // swap the target for a chat page; all other codes open their URL
                        // directly.
                        if (defaultBuList.get(iconNo).buCode.equalsIgnoreCase("packageseashort")) {
                            openChatOrUrl(dst);
                        } else {
                            CtripH5Manager.openUrl(getActivity(), dst, null);
                        }
                    } else {
                        map.put("groupcode", buList.get(iconNo).buCode);
                        UBTLogUtil.logAction("c_call_center_bulists", map);
                        String url = buList.get(iconNo).url;
                        String dst = changeEnvir(url);

                        LogUtil.d("buge_test", "iconNo = " + iconNo + " url = " + buList.get(iconNo).url);
                        if (buList.get(iconNo).buCode.equalsIgnoreCase("packageseashort")) {
                            openChatOrUrl(dst);
                        } else {
                            CtripH5Manager.openUrl(getActivity(), dst, null);
                        }
                    }

                }
            });
            pageViews.add(gridView);

        }
        pageIndicators = new ImageView[pageViews.size()];
        // 5dp is used both as the dot's width and height and as its left and right margin.
        int margin = convertDpToPixels(5.0f, getActivity());
        indicatorContainer.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            pageIndicator = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, margin);
            params.setMargins(margin, 0, margin, 0);
            pageIndicator.setLayoutParams(params);
            pageIndicators[i] = pageIndicator;
            // The first dot starts focused; callers that then restore currentPage rely on
            // onPageSelected to move the focus.
            if (i == 0) {
                pageIndicators[i].setBackgroundResource(R.drawable.dot_focus);
            } else {
                pageIndicators[i].setBackgroundResource(R.drawable.dot_blur);
            }

            indicatorContainer.addView(pageIndicators[i]);
        }
        // A new adapter on each build reads the freshly rebuilt pageViews.
        buPager.setAdapter(new BuPagerAdapter());
        buPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 初始化投诉入口
     */
    public void initComplaintView() {
        // The app version is sent with the request, and the reply arrives in
        // handlerGetAppComplaintEntrance.
        String version = CtripConfig.VERSION;
        //get投诉入口地址
        NetworkChatRequests.getAppComplaintEntrance(handlerGetAppComplaintEntrance, version);
    }

    /**
     * what 0 carries the response JSON string in obj, and what -1 carries a failure that is only
     * logged. A null parse result or a "Failure" ack returns early, leaving the entrance and dot
     * as they were.
     */
    public Handler handlerGetAppComplaintEntrance = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    LogUtil.d("CallCenterFragment", result);
                    GetAppComplaintEntrance complaintResult = JsonParser.parseAppComplaintEntrance(result);
                    if (complaintResult == null ||
                            complaintResult.getResponseStatus().getAck().equals("Failure")) {
                        return;
                    }

                    // A visible entrance records its URL; a hidden one clears complaintUrl so taps
                    // open nothing.
                    if (complaintResult.getIsEntranceVisible().trim().equalsIgnoreCase("true")) {
                        complaintEntrance.setVisibility(View.VISIBLE);
                        complaintUrl = complaintResult.getUrl();
                    } else {
                        complaintEntrance.setVisibility(View.GONE);
                        complaintUrl = "";
                    }
                    // The remind dot's visibility is set separately from the entrance's.
                    if (complaintResult.getIsRemindPointVisible().equalsIgnoreCase("true")) {
                        remindPoint.setVisibility(View.VISIBLE);
                    } else {
                        remindPoint.setVisibility(View.GONE);
                    }
                    break;

                case -1:
                    LogUtil.d("CallCenterFragment", msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 初始化热点问题的ListView
     */
    public void initListView() {
        // Rows come from the cached hot questions when non-empty, else from the defaults; the
        // click handler uses the same rule so positions line up.
        final ArrayList<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
        if (hotQuestions == null || hotQuestions.size() == 0) {
            LogUtil.d("buge_test", "hot problem  user default data");
            for (int i = 0; i < defaultHotQuestions.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Every row gets the same icon, and its title is passed through changeStringColor.
                map.put("image", R.drawable.customservice_icon);
                map.put("title", changeStringColor(defaultHotQuestions.get(i).content));
                itemList.add(map);
            }
        } else {
            LogUtil.d("buge_test", "hot problem user cache data");
            for (int i = 0; i < hotQuestions.size(); i++) {
                LogUtil.d("buge_test", "message = " + hotQuestions.get(i).content);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("image", R.drawable.customservice_icon);
                map.put("title", changeStringColor(hotQuestions.get(i).content));
                itemList.add(map);
            }
        }

        // 添加并且显示
        ImageTextAdapter imageAdapter = new ImageTextAdapter(getActivity(), itemList);
        hotQuestionList.setAdapter(imageAdapter);

        // 添加监听
        hotQuestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = new HashMap<String, String>();
                if (null != hotQuestions && hotQuestions.size() != 0) {
                    map.put("questionlist", hotQuestions.get(position).url);
                    UBTLogUtil.logAction("c_call_center_questions", map);
                    String url = hotQuestions.get(position).url;
                    String dst = changeEnvir(url);
                    CtripH5Manager.openUrl(getActivity(), dst, null);
                } else {
                    map.put("questionlist", defaultHotQuestions.get(position).url);
                    UBTLogUtil.logAction("c_call_center_questions", map);
                    String url = defaultHotQuestions.get(position).url;
                    String dst = changeEnvir(url);
                    CtripH5Manager.openUrl(getActivity(), dst, null);
                }

            }
        });

    }

    /**
     * 点击监听事件
     *
     */
    @Override
    public void onClick(View v) {
        // 按钮响应
        int id = v.getId();
        // 留言
        if (R.id.message_btn == id || R.id.message_text == id) {
            // 打开H5（chatUrl）
            UBTLogUtil.logAction("c_call_center_message", null);
            // Prefers the chat URL from the cached model and falls back to chatUrl; both go
            // through changeEnvir.
            if (null != customerModel
                    && null != customerModel.chatServiceUrl) {
                CtripH5Manager.openUrl(getActivity(), changeEnvir(customerModel.chatServiceUrl), null);
            } else {
                CtripH5Manager.openUrl(getActivity(), changeEnvir(chatUrl), null);
            }

            // 打电话
        } else if (R.id.call_btn == id || R.id.call_btn_text == id) {
            // VIP mode needs all of: a cached model, a logged-in member, working hours, the VIP
            // flag and a non-empty VIP phone. It shows a confirm dialog tagged
            // TAG_VIP_NOTIFY_CALL, answered by the two button callbacks below. Anything else takes
            // the ordinary call path.
            bosCustomerModel = serviceManager.getServiceModel();
            // 1、Vip用户通知模式，2、普通对话框模式
            if (null != bosCustomerModel && CtripLoginManager.isMemberLogin()
                    && isAtWorkTime() && bosCustomerModel.isBosUser && bosCustomerModel.bosUserPhone != null &&
                    !bosCustomerModel.bosUserPhone.isEmpty()) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.EXCUTE, TAG_VIP_NOTIFY_CALL);
                builder.setBackable(true).setSpaceable(true);
                builder.setDialogContext("尊敬的贵宾，为您呼叫专属客服经理");
                // 底部按钮1
                builder.setPostiveText("呼叫");
                // 底部按钮2
                builder.setNegativeText("取消");
                // Passes this fragment as the dialog event handler, so onPositiveBtnClick and
                // onNegtiveBtnClick receive the result.
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, null);
            } else {
                UBTLogUtil.logAction("c_call_center_common_call", null);
                // The ordinary call goes through the Bus with the "call_customer_service" key and
                // no phone number.
                Bus.callData(getActivity(), "call/handleNative", new Object[]{getActivity(), null, null, "call_customer_service"});
            }

            // 搜索问题
        } else if (R.id.search_layout == id) {

            // 打开H5（searchUrl）
            UBTLogUtil.logAction("c_call_center_search", null);
            CtripH5Manager.openUrl(getActivity(), changeEnvir(searchUrl), null);
            // 投诉
        } else if (R.id.complaint_entrance == id) {
            // Tapping hides the remind dot at once. The complaint URL opens as given, without
            // changeEnvir.
            remindPoint.setVisibility(View.GONE);
            remindDismissed = false;
            if (!complaintUrl.equals("")) {
                try {
                    // Any exception while opening is caught and logged.
                    CtripH5Manager.openUrl(getActivity(), complaintUrl, null);
                } catch (Exception e) {

                    LogUtil.e("CallCenterFragment", e.getLocalizedMessage());
                }
            }

        }
    }

    /**
     * 是否为营业时间内(9:00-18:00)
     */
    public boolean isAtWorkTime() {
        // Uses the device's default time zone. Hours 9 through 17 count, so 17:59 is inside and
        // 18:00 is outside.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour < 9 || hour >= 18) {
            return false;
        }
        return true;
    }

    /**
     * Serves the prebuilt GridViews from pageViews. instantiateItem adds a page and returns the
     * view itself as its key, isViewFromObject compares by identity, and destroyItem removes the
     * page.
     */
    class BuPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // Follows pageViews, which is rebuilt together with a new adapter each time.
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public int getItemPosition(Object object) {

            // The default PagerAdapter result keeps existing pages in place.
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved; the page position survives through currentPage instead.
            return null;
        }
    }

    /**
     * Records the selected page in currentPage, which onResume and onHiddenChanged restore, and
     * moves the dot focus.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // Ends with the selected dot focused and every other dot blurred.
            for (int i = 0; i < pageIndicators.length; ++i) {
                pageIndicators[position].setBackgroundResource(R.drawable.dot_focus);
                if (position != i) {
                    pageIndicators[i].setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }

    }

    /**
     * 调整字符中的部分颜色样式
     *
     * @param message 文字信息
     */
    public String changeStringColor(String message) {
        // Splits on '#' and bolds and colors the middle part, keeping its '#' marks, as HTML font
        // markup. "a#b#c" gives three parts, so "b" is wrapped between "a" and "c". Java's split
        // drops trailing empty strings, so "a#b#" gives two parts and still wraps "b". Text with
        // no '#' or with four or more parts comes back unchanged, and null comes back as "".
        String str = message;
        if (null == message) {
            str = "";
            return str;
        }
        String[] result = message.split("#");

        if (result.length == 1) {
            str = message;
        } else if (result.length == 2) {
            str = new StringBuilder(result[0]).append("<font color='#099fde'><b>#").append(result[1]).append("#</b></font>").toString();
        } else if (result.length == 3) {
            str = new StringBuilder(result[0]).append("<font color='#099fde'><b>#").append(result[1]).append("#</b></font>").append(result[2]).toString();
        }
        return str;
    }

    /**
     * 打开im聊天
     */
    private void openChatOrUrl(String url) {
        // Stored because handlerIMCheckJump opens it later. A guest opens it at once; a logged-in
        // member's user id is sent with the check first.
        pendingUrl = url;
        if (!CtripLoginManager.isMemberLogin()) {
            CtripH5Manager.openUrl(getActivity(), pendingUrl, null);
        } else {
            String uid = User.getUserID();
            LogUtil.d("CallCenterFragment", "Uid:" + uid);
            NetworkChatRequests.getRequestWithTimeout(handlerIMCheckJump, uid);
        }
    }

    /**
     * On success with a parsed result whose error is not "true" and which lists at least one
     * group, pendingUrl is replaced by the URL from ServiceUrls.getVtmUrl() and opened. Any other
     * reply, including what -1, opens the stored business URL.
     */
    public Handler handlerIMCheckJump = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    GroupData groupData = JsonParser.parseGroupData(result);
                    if (groupData != null && !groupData.getError().equalsIgnoreCase("true")
                            && groupData.getGroups() != null && groupData.getGroups().size() != 0) {
                        pendingUrl = ServiceUrls.getVtmUrl();
                        CtripH5Manager.openUrl(getActivity(), pendingUrl, null);
                    } else {
                        CtripH5Manager.openUrl(getActivity(), pendingUrl, null);
                    }
                    break;
                case -1:
                    CtripH5Manager.openUrl(getActivity(), pendingUrl, null);
                    break;
            }
        }
    };

    @Override
    public void onPositiveBtnClick(String tag) {
        // Dials the VIP phone from the snapshot through the Bus "call/goCall" route, then drops
        // the snapshot.
        UBTLogUtil.logAction("c_call_center_bos_call", null);
        Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", new Object[]{(CtripBaseActivity) getActivity(), bosCustomerModel.bosUserPhone, null, null});
        bosCustomerModel = null;
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Logs the cancel and drops the snapshot, so the next tap takes a fresh one.
        UBTLogUtil.logAction("c_call_center_bos_cancle_call", null);
        bosCustomerModel = null;
    }

    /**
     * 解析json格式数据
     */
    public void initJasonData(String data) {
        // Clears both lists first, because initDatas calls this on every rebuild and entries would
        // otherwise pile up. Any parse failure is caught and printed. A bad top level leaves both
        // lists empty; a missing array stops parsing at that point and keeps the entries already
        // added.
        if (defaultBuList == null) {
            defaultBuList = new ArrayList<CustomerBuModel>();
        }
        if (defaultHotQuestions == null) {
            defaultHotQuestions = new ArrayList<CustomerHotQuestionModel>();
        }
        defaultBuList.clear();
        defaultHotQuestions.clear();
        try {
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");

            // 解析BuList
            JSONArray jsonArray = jsonObject.optJSONArray("buList");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                CustomerBuModel bu = new CustomerBuModel();
                bu.buCode = o.optString("BUCode");
                bu.name = o.optString("Name");
                bu.imageUrl = null;
                // The icon comes from the bu code and is null for codes mBuCodeMap lacks. imageUrl
                // is left null because default entries only use local icons.
                bu.imageId = mBuCodeMap.get(o.optString("BUCode"));
                bu.url = o.optString("Url");
                bu.urltype = o.optString("UrlType");
                defaultBuList.add(bu);
            }

            // 解析问题List
            JSONArray jsonArrayQuestion = jsonObject.optJSONArray("hotQuestionList");
            size = jsonArrayQuestion.length();
            for (int i = 0; i < size; i++) {
                JSONObject o = jsonArrayQuestion.getJSONObject(i);
                CustomerHotQuestionModel q = new CustomerHotQuestionModel();
                q.content = o.optString("Content");
                q.url = o.optString("Url");
                defaultHotQuestions.add(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断环境修改链接地址
     */
    public String changeEnvir(String url) {
        // Only in a test environment does this swap the production mobile host for the FAT or UAT
        // test host. In every other case, including a URL without that host, the URL comes back
        // unchanged.
        if (Env.isTestEnv()) {
            FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE)
                    .getString("envType", "UAT");
            if (Env.isFAT()) {
                if (url.contains("m.travel.example")) {
                    return url.replace("m.travel.example", "m.fat19.qa.travel.example");
                }
            } else if (Env.isUAT()) {
                if (url.contains("m.travel.example")) {
                    return url.replace("m.travel.example", "m.uat.qa.travel.example");
                }
            }
        }
        return url;
    }

    /**
     * dp转px
     */
    public int convertDpToPixels(float dp, Context context) {
        // Scales by display density and truncates, so 16dp at density 2.0 gives 32 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}

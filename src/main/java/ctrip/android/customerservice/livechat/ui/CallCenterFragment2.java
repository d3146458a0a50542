/*
 * Builds a customer-service home screen with four parts: a paged grid of business-line tabs, a
 * hot-question list, a paged order list and a complaint entrance. Tapping an entry opens an H5
 * page or starts a call. onCreateView binds the views, then initDatas does three things: it
 * reloads fallback tabs and questions from an asset JSON file, reads the cached service model from
 * CtripCustomerServiceManager, and fires asynchronous requests for the complaint entrance and the
 * first order page. Replies arrive on four Handlers that rebuild the order list or toggle the
 * complaint views. onResume and onHiddenChanged repeat the load, sharing state such as currentTab,
 * orderPageIndex, pendingUrl and the static complaintEntranceVisible flag.
 */
package ctrip.android.customerservice.livechat.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.customerservice.R;
import ctrip.android.customerservice.livechat.adapter.GridPagerAdapter;
import ctrip.android.customerservice.livechat.adapter.ImageTextAdapter;
import ctrip.android.customerservice.livechat.adapter.QuestionAdapter;
import ctrip.android.customerservice.livechat.adapter.TabAdapter;
import ctrip.android.customerservice.livechat.base.FragmentBase;
import ctrip.android.customerservice.livechat.common.BusinessHours;
import ctrip.android.customerservice.livechat.common.DensityUtil;
import ctrip.android.customerservice.livechat.common.JsonParser;
import ctrip.android.customerservice.livechat.common.NetworkChatRequests;
import ctrip.android.customerservice.livechat.common.StringHelper;
import ctrip.android.customerservice.livechat.config.ServiceUrls;
import ctrip.android.customerservice.livechat.helper.OrderConverter;
import ctrip.android.customerservice.livechat.entity.GetAppComplaintEntrance;
import ctrip.android.customerservice.livechat.entity.GetOrderInfosResponseType;
import ctrip.android.customerservice.livechat.entity.RobatMessageItem;
import ctrip.android.customerservice.livechat.entity.ThirdSOA.GroupData;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.config.CtripConfig;
import ctrip.business.customservice.CtripCustomerServiceManager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CtripHandleDialogFragmentEvent so the VIP call dialog shown from onClick reports its
 * button presses back to onPositiveBtnClick and onNegtiveBtnClick.
 */
public class CallCenterFragment2 extends FragmentBase implements View.OnClickListener, CtripHandleDialogFragmentEvent {
    /**
     * Tag given to the VIP call dialog when it is built in onClick.
     */
    public static final String TAG_VIP_NOTIFY_CALL = "vip_notify_call";
    private static boolean remindDismissed=false;
    /**
     * Static, so the value is shared by every instance of this fragment and outlives it. Only
     * handlerGetAppComplaintEntrance writes it; both order handlers read it to decide whether to
     * show complaintLayout.
     */
    private static boolean complaintEntranceVisible =false;
    private QuestionAdapter orderAdapter;
    private CtripCustomerServiceManager customerServiceManager;
    private CtripCustomerServiceManager.CtripCustomerServiceModel customerServiceModel;
    /**
     * Fallback tabs and questions, refilled from the asset file by initJasonData on every
     * initDatas call.
     */
    private List<CtripCustomerServiceManager.CustomerBuModel> defaultBuModels;
    private List<CtripCustomerServiceManager.CustomerHotQuestionModel> defaultQuestions;
    /**
     * Lists taken from the cached service model; when they are null or empty, the grid and
     * hot-question list use the default lists instead.
     */
    private List<CtripCustomerServiceManager.CustomerBuModel> buModels;
    private List<CtripCustomerServiceManager.CustomerHotQuestionModel> questionModels;
    /**
     * Held from the moment the VIP dialog is shown until a dialog button is pressed, because
     * onPositiveBtnClick reads the phone number from it.
     */
    CtripCustomerServiceManager.CtripCustomerServiceModel bosUserModel;
    private String defaultDataFileName="call_center_default_data.data";
    /**
     * Replaced in initDatas by the size of the default list, or of buModels when that list is
     * non-empty, before initGridTabs uses it to size the pages.
     */
    private int tabCount = 16;
    private String chatUrl = "http://m.travelapp.example/webapp/livechath5/chat?GroupCode=CustomerService&exinfo=0|home&origin=0&version=2.0";
    private String callIvrUrl = "travelapp://wireless/h5?url=Y3RyaXA6Ly93aXJlbGVzcy9jYWxsX3Nob3dfaXZyP3BhZ2VpZD1jYWxsX2N1c3RvbWVyX3NlcnZpY2U=&type=3";
    private String searchUrl = "http://m.travelapp.example/webapp/livechath5/Search";
    private int[] tabIconIds = {R.drawable.kc_coacher, R.drawable.kc_chat, R.drawable.kc_ivr_onward, R.drawable
            .kc_hotel, R.drawable.kc_close, R.drawable.kc_flight, R.drawable.kc_ticket, R.drawable.kc_booking, R.drawable
            .kc_group, R.drawable.kc_chartered_bus, R.drawable.kc_scoot, R.drawable.kc_unwisedom, R.drawable
            .kc_request, R.drawable.kc_traffic, R.drawable.kc_mm, R.drawable.kc_tuan};
    private String complaintUrl="";
    private String pageId="kefu_center";
    /**
     * Index of the grid page on screen. It is updated by TabPageChangeListener, used to turn a
     * grid position into a list index, and restored after the grid is rebuilt.
     */
    private int currentTab =0;
    private ViewPager viewPager;
    private ViewGroup dotContainer;
    private ImageView dotImage;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private ImageView[] dotImages;
    private GridPagerAdapter pagerAdapter = new GridPagerAdapter();
    private ListView hotQuestionListView;
    private ListView orderListView;
    /**
     * Page number of the last requested order page. loadOrderView raises it before each request,
     * the paging handler lowers it again on failure, and initOrderView resets it to 0.
     */
    private Integer orderPageIndex=0;
    private LinearLayout searchLayout;
    private LinearLayout callLayout;
    private LinearLayout orderLayout;
    private LinearLayout hotLayout;
    private RelativeLayout complaintLayout;
    private RelativeLayout tipLayout;
    private ImageView complaintRemindPoint;
    private ImageView tipCloseButton;
    private View rootView;
    /**
     * Starts true so the first onResume always fetches the service model; onResume clears it
     * afterwards.
     */
    public boolean canSend=true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order of the following steps matters: the manager must be set before initViews reads
        // the guide flag, and the default lists must exist before initDatas clears and refills
        // them.
        super.onCreateView(inflater,container,savedInstanceState);
        rootView =inflater.inflate(R.layout.call_center2,container,false);

        customerServiceManager = CtripCustomerServiceManager.getInstance();
        customerServiceManager.setEnabled(true);
        customerServiceManager.applyDefaultConfig();
        defaultBuModels = new ArrayList<CtripCustomerServiceManager.CustomerBuModel>();
        defaultQuestions = new ArrayList<CtripCustomerServiceManager.CustomerHotQuestionModel>();

        // Views must be bound before initDatas, because its network replies and refreshTabsAndList
        // write into these views.
        initViews();
        initDatas();
        refreshTabsAndList();
        UBTLogUtil.logPageView(pageId,null);
        return rootView;

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A fetch happens when canSend is true or the member is logged in and the manager is
        // enabled. On the first resume canSend is true, so the fetch runs without disabling the
        // manager. On a later resume with a logged-in member, the fetch runs and then the manager
        // is disabled, which stops further fetches until canSend is set again.
        if ((CtripLoginManager.isMemberLogin()&&customerServiceManager.isEnabled()) || canSend) {
            customerServiceManager.fetchServiceModel();
            if(!canSend)
                customerServiceManager.setEnabled(false);
            canSend=false;
        }
        // When the inherited isGoPause flag is set, the fragment reloads everything, shows the
        // order loading layer again and returns the grid to the page the user last viewed.
        if (isGoPause) {
            orderPageIndex=0;
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            initDatas();
            refreshTabsAndList();
            viewPager.setCurrentItem(currentTab);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again triggers the same full reload as onResume, resetting order paging
        // to the first page.
        if(!hidden){
            orderPageIndex=0;
            try {
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }catch (Exception e){
                LogUtil.e("显示订单加载层异常",e.getLocalizedMessage());
            }

            initDatas();
            refreshTabsAndList();
            viewPager.setCurrentItem(currentTab);
        }
    }
    public void initDatas() {
        initComplaintView();
        initJasonData(getFromAssets(defaultDataFileName));
        // Guards the code below, which reads defaultBuModels.size().
        if(defaultBuModels==null){
            defaultBuModels = new ArrayList<CtripCustomerServiceManager.CustomerBuModel>();
        }
        tabCount = defaultBuModels.size();
        customerServiceModel = customerServiceManager.getServiceModel();
        // When the service model is null, buModels and questionModels keep whatever they held from
        // an earlier call, and tabCount stays at the default list size.
        if (customerServiceModel != null) {
            LogUtil.d("buge_test", "mCustomerModel get");
            buModels = customerServiceModel.buList;
            questionModels = customerServiceModel.questionList;
            if (buModels.size() != 0) {
                tabCount = buModels.size();
            }
            LogUtil.d("buge_test", "mTabCount = " + tabCount);
        }
        // Starts the first order request; its reply goes to handlerInitOrderView.
        initOrderView();
    }

    public void initViews() {
        dotContainer = (ViewGroup) rootView.findViewById(R.id.focus_container);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        hotQuestionListView=(ListView)rootView.findViewById(R.id.hotquestions);
        orderListView=(ListView)rootView.findViewById(R.id.orderlist);
        searchLayout=(LinearLayout)rootView.findViewById(R.id.callcenter_search);
        callLayout=(LinearLayout)rootView.findViewById(R.id.callcenter_call);
        orderLayout=(LinearLayout)rootView.findViewById(R.id.callcenter_order);
        hotLayout=(LinearLayout)rootView.findViewById(R.id.callcenter_hot);
        loadingLayout=(LinearLayout)rootView.findViewById(R.id.call_center_order_loading);
        errorLayout=(LinearLayout)rootView.findViewById(R.id.call_center_order_error);
        complaintLayout=(RelativeLayout)rootView.findViewById(R.id.callcenter_complaint);
        tipLayout=(RelativeLayout)rootView.findViewById(R.id.callcenter_tip);
        complaintRemindPoint=(ImageView)rootView.findViewById(R.id.complaintpoint);
        tipCloseButton=(ImageView)rootView.findViewById(R.id.tip_close);
        searchLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);
        tipCloseButton.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
        // The guide tip is shown once. Saving "0" makes every later creation hide it, and the tip
        // closes when tapped.
        if(customerServiceManager.getShowGuideLayout().equals("1")){
            tipLayout.setVisibility(View.VISIBLE);
            customerServiceManager.saveGuideLayout("0");
        }else{
            tipLayout.setVisibility(View.GONE);
        }

    }
    private void refreshTabsAndList(){
        initGridTabs();
        initListView();
    }

    private void initGridTabs() {
        // Eight tabs fit on each page, and pageCount rounds up. For example, tabCount 18 gives 18
        // % 8 = 2, so 18 / 8 + 1 = 3 pages holding 8, 8 and 2 tabs. A tabCount of 0 gives no pages
        // and no dots.
        int pageCount =  tabCount % 8 == 0 ? tabCount / 8 : tabCount / 8 + 1;
        pagerAdapter = new GridPagerAdapter();
        // 填充ViewPager的数据适配器
        for (int i = 0, m = 0; i < pageCount; i++) {
            GridView gridView = new GridView(getActivity());
            gridView.setBackgroundColor(Color.WHITE);
            gridView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setNumColumns(4);
            gridView.setVerticalSpacing(DensityUtil.dip2px(16, getActivity()));
            ArrayList<Map<String, Object>> listItems =

                    new ArrayList<Map<String, Object>>();
            // Default tabs carry a local image resource, while server tabs carry either a mapped
            // local icon or a remote image URL.
            if (buModels == null || buModels.size() == 0) {
                LogUtil.d("buge_test", "buList use default data");
                for (int j = 0; j < 8 && m < tabCount; j++, m++) {
                    Map<String, Object> listItem = new HashMap<String, Object>();
                    listItem.put("tabIcon", defaultBuModels.get(m).imageId);
                    listItem.put("tabText", defaultBuModels.get(m).name);
                    listItems.add(listItem);
                }
            } else {
                LogUtil.d("buge_test", "buList user cache data");
                for (int j = 0; j < 8 && m < tabCount; j++, m++) {
                    Map<String, Object> listItem = new HashMap<String, Object>();
                    // A buCode found in mBuCodeMap is shown with the mapped local icon; any other
                    // buCode falls back to the server's imageUrl.
                    if(mBuCodeMap.get(buModels.get(m).buCode)!=null){
                        LogUtil.d("buge_test","mBucode is same");
                        listItem.put("tabIcon",mBuCodeMap.get(buModels.get(m).buCode));
                    }else{
                        LogUtil.d("buge_test","mBucode is not same");
                        listItem.put("imageUrl", buModels.get(m).imageUrl);
                    }

                    listItem.put("tabText", buModels.get(m).name);
                    listItems.add(listItem);
                }
            }

            TabAdapter adapter = new TabAdapter(getActivity(), listItems);
            gridView.setAdapter(adapter);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Turns a position on the page into an index in the full list. For example, on
                    // the second page (currentTab 1), position 3 gives 1 * 8 + 3 = 11. This relies
                    // on currentTab matching the page on screen.
                    int iconNo = currentTab * 8 + position;
                    Map<String, Object> extraMap = new HashMap<String, Object>();
                    if (buModels == null || buModels.size() == 0) {
                        extraMap.put("groupcode", defaultBuModels.get(iconNo).buCode);
                        UBTLogUtil.logAction("c_call_center_bulists", extraMap);
                        String url = ServiceUrls.rewriteTestHost(defaultBuModels.get(iconNo).url);
                        LogUtil.d("buge_test", "iconNo = " + iconNo + " url = " + defaultBuModels.get(iconNo).url);
                        LogUtil.d("buge_test", "groupCode " + defaultBuModels.get(iconNo).buCode);
                        // Only this buCode, compared without regard to case, goes through the IM
                        // group check; every other tab opens its rewritten URL directly.
                        if(defaultBuModels.get(iconNo).buCode.equalsIgnoreCase("packageseashort")){
                            openUrlWithImCheck(url);
                        } else {
                            CtripH5Manager.openUrl(getActivity(), url, null);
                        }

                    } else {
                        extraMap.put("groupcode", buModels.get(iconNo).buCode);
                        UBTLogUtil.logAction("c_call_center_bulists", extraMap);
                        LogUtil.d("buge_test", "iconNo = " + iconNo + " url = " + buModels.get(iconNo).url);
                        String url = ServiceUrls.rewriteTestHost(buModels.get(iconNo).url);
                        if(buModels.get(iconNo).buCode.equalsIgnoreCase("packageseashort")){
                            openUrlWithImCheck(url);
                        } else {
                            CtripH5Manager.openUrl(getActivity(), url, null);
                        }
                    }
                }

            });

            pagerAdapter.addPage(gridView);
        }

        // 生成页卡上的圆点数组
        dotImages = new ImageView[pagerAdapter.getCount()];
        // Each dot is 5 dp square with 5 dp of space on its left and right, and the first dot
        // starts in the focused state.
        int margin = DensityUtil.dip2px(5, getActivity());
        dotContainer.removeAllViews();
        for (int count = 0; count < pagerAdapter.getCount(); count++) {
            dotImage = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(margin, margin);
            layoutParams.setMargins(margin, 0, margin, 0);
            dotImage.setLayoutParams(layoutParams);
            dotImages[count] = dotImage;

            if (count == 0) {
                dotImages[count].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                dotImages[count].setBackgroundResource(R.drawable.page_indicator);
            }

            dotContainer.addView(dotImages[count]);
        }

        viewPager.setAdapter(pagerAdapter);
        // The listener keeps currentTab and the dot highlight in step with swipes.
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
    }

    public void initListView() {
        ArrayList<Map<String, Object>> listItems =
                new ArrayList<Map<String, Object>>();
        // Chooses the list source by the same test the click handler uses, so a row position maps
        // to the item it displays.
        if (questionModels == null || questionModels.size() == 0) {
            LogUtil.d("buge_test", "hot problem  user default data");

            for (int j = 0; j < defaultQuestions.size(); j++) {
                Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("image", R.drawable.kc_circle_point);
                listItem.put("title", StringHelper.highlightHashtags(defaultQuestions.get(j).content));
                listItems.add(listItem);
            }
        } else {
            LogUtil.d("buge_test", "hot problem user cache data");
            for (int j = 0; j < questionModels.size(); j++) {
                LogUtil.d("buge_test", "message = " + questionModels.get(j).content);
                Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("image", R.drawable.kc_circle_point);
                listItem.put("title", StringHelper.highlightHashtags(questionModels.get(j).content));
                listItems.add(listItem);
            }
        }
        ImageTextAdapter adapter = new ImageTextAdapter(getActivity(), listItems);
        hotQuestionListView.setAdapter(adapter);
        hotQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Map<String, Object> extraMap = new HashMap<String, Object>();
                // Use the same source list that was used to fill the list view
                if (customerServiceModel != null && questionModels != null && questionModels.size() != 0) {
                    extraMap.put("questionlist", questionModels.get(position).url);
                    UBTLogUtil.logAction("c_call_center_questions", extraMap);
                    String url = ServiceUrls.rewriteTestHost(questionModels.get(position).url);
                    CtripH5Manager.openUrl(getActivity(),url, null);
                } else {
                    extraMap.put("questionlist", defaultQuestions.get(position).url);
                    UBTLogUtil.logAction("c_call_center_questions", extraMap);
                    String url = ServiceUrls.rewriteTestHost(defaultQuestions.get(position).url);
                    CtripH5Manager.openUrl(getActivity(),url, null);
                }
            }

        });
    }


    /**
     * Sets currentTab and redraws the dots so that only the selected page's dot uses the focused
     * drawable.
     */
    class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            for (int i = 0; i < dotImages.length; i++) {
                dotImages[position].setBackgroundResource(R.drawable.page_indicator_focused);
                if (position != i) {
                    dotImages[i].setBackgroundResource(R.drawable.page_indicator);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The call entry uses the VIP dialog only when five conditions hold: a service model
        // exists, the member is logged in, it is within business hours, the user is a VIP, and a
        // non-empty VIP phone number is present. Every other combination logs a common call and
        // hands off to the "call/handleNative" bus action.
        if (R.id.callcenter_call==id) {
            bosUserModel = customerServiceManager.getServiceModel();
            if (bosUserModel != null&&CtripLoginManager.isMemberLogin()&&BusinessHours.isWithinBusinessHours()) {
                if (bosUserModel.isBosUser) {
                    if (bosUserModel.bosUserPhone != null && !bosUserModel.bosUserPhone.equals("")) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                CtripDialogType.EXCUTE, TAG_VIP_NOTIFY_CALL);
                        {
                            builder.setBackable(true).setSpaceable(true);
                        }
                        builder.setDialogContext("尊敬的贵宾，为您呼叫专属客服经理");
                        builder.setPostiveText("呼叫");
                        builder.setNegativeText("取消");

                        // The dialog result comes back through onPositiveBtnClick or
                        // onNegtiveBtnClick, which read and then clear bosUserModel.
                        CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, null);
                    } else {
                        UBTLogUtil.logAction("c_call_center_common_call", null);
                        Bus.callData(getActivity(), "call/handleNative", new Object[]{getActivity(), null, null, "call_customer_service"});
                    }
                } else {
                    UBTLogUtil.logAction("c_call_center_common_call", null);
                    Bus.callData(getActivity(), "call/handleNative", new Object[]{getActivity(), null, null, "call_customer_service"});
                }
            } else {
                UBTLogUtil.logAction("c_call_center_common_call", null);
                Bus.callData(getActivity(), "call/handleNative", new Object[]{getActivity(), null, null, "call_customer_service"});
            }

        } else if (R.id.callcenter_search==id ) {
            UBTLogUtil.logAction("c_call_center_search",null);
            CtripH5Manager.openUrl(getActivity(),ServiceUrls.rewriteTestHost(searchUrl), null);
        }else if(R.id.callcenter_complaint == id){
            // Tapping the complaint entry hides the remind point. The page opens only if the
            // complaint response stored a URL; errors thrown while opening it are logged.
            complaintRemindPoint.setVisibility(View.GONE);
            remindDismissed =false;
            if(!complaintUrl.equals("")){
                try{
                    CtripH5Manager.openUrl(getActivity(),complaintUrl, null);
                }catch (Exception e){
                    LogUtil.e("CallCenterFragment",e.getLocalizedMessage());
                }

            }
        }else if(R.id.tip_close == id||R.id.callcenter_tip == id){
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets paging and requests the first batch of orders, whose reply is handled by
     * handlerInitOrderView. Tapping a control row with sortOrder 3 calls this again, which
     * restarts the list from scratch.
     */
    public void initOrderView(){
        orderPageIndex=0;
        UBTLogUtil.logAction("c_call_center_orderLoad",null);
        String version= CtripConfig.VERSION;
        NetworkChatRequests.getOrderInfosByFAQ(handlerInitOrderView,"App",version,"[1,2]",1,2);
    }
    /**
     * Raises the page number before the request, so the reply handler can tell from orderPageIndex
     * == 1 whether it is replacing the first list or appending a page.
     */
    public void loadOrderView(){
        orderPageIndex=orderPageIndex+1;
        LogUtil.d("CallCenterFragment2","orderIndex: "+orderPageIndex.toString());
        String version=CtripConfig.VERSION;
        // The last argument 6 matches the six-row threshold that handlerGetOrderView uses to
        // choose the closing row for page 1.
        NetworkChatRequests.getOrderInfosByFAQ(handlerGetOrderView,"App",version,"[1,2]",orderPageIndex,6);
    }
    /**
     * Handles the first order request. what 0 carries the response string in obj and -1 is treated
     * as a failure; every path hides the loading layer. The error layer is shown first and hidden
     * only after a usable response arrives.
     */
    public Handler handlerInitOrderView=new Handler(){
        public void handleMessage(Message m){
            switch (m.what){
                case 0:
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    String respstring=(String)m.obj;
                    // With no response body, the order section is hidden. The complaint entry is
                    // still shown if the last complaint response allowed it.
                    if(respstring==null){
                        orderLayout.setVisibility(View.GONE);
                        // complaintLayout is shown from the static flag left by the latest
                        // complaint-entrance response.
                        if(complaintEntranceVisible){
                            complaintLayout.setVisibility(View.VISIBLE);
                        }
                        LogUtil.e("CallCenterFragment","没有获取数据");
                        break;
                    }else{
                        LogUtil.d("CallCenterFragment",respstring);
                    }
                    GetOrderInfosResponseType orderResponse = JsonParser.parseGetOrderInfosResponse(respstring);
                    List<String> codes = JsonParser.parseOrderBasicInfoStrings(respstring);

                    // A parse that yields null or an ack of "Failure" also hides the order
                    // section; the error layer stays visible.
                    if (orderResponse == null || (orderResponse.getResponseStatus().getAck().equals("Failure"))) {
                        orderLayout.setVisibility(View.GONE);
                        if (complaintEntranceVisible) {
                            complaintLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // This handler only ever shows the complaint layout. Hiding it is left to the
                    // complaint handler, so the reply order between the two requests does not hide
                    // a visible entry.
                    errorLayout.setVisibility(View.GONE);
                    List<RobatMessageItem> orderSummaries = OrderConverter.toOrderSummaries(orderResponse.getOrderBasicInfos(), codes);
                    if(complaintEntranceVisible){
                        complaintLayout.setVisibility(View.VISIBLE);
                    }
                    // A non-empty list gets a control row appended as its last row; an empty list
                    // hides the whole order section.
                    if(orderSummaries.size()>0) {
                        orderLayout.setVisibility(View.VISIBLE);
                        orderSummaries.add(CreateMoreEntity());
                    }else{
                        orderLayout.setVisibility(View.GONE);
                    }
                    orderAdapter = new QuestionAdapter(getActivity(), orderSummaries);
                    orderListView.setAdapter(orderAdapter);
                    orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            RobatMessageItem item = orderAdapter.items.get(position);
                            // The last row is a control row: load more, collapse or retry
                            if (position == orderAdapter.items.size() - 1) {
                                if (item.getSortOrder() == 2) {
                                    UBTLogUtil.logAction("c_call_center_orderSpread", null);
                                    orderAdapter.updateItem(orderAdapter.items.size() - 1, CreateLoadingEntity());
                                    loadOrderView();
                                }
                                else if (item.getSortOrder() == 3) {
                                    UBTLogUtil.logAction("c_call_center_orderPickUp", null);
                                    initOrderView();
                                } else if (item.getSortOrder() == 5) {
                                    orderAdapter.updateItem(orderAdapter.items.size() - 1, CreateLoadingEntity());
                                    loadOrderView();
                                }
                            } else {
                                UBTLogUtil.logAction("c_call_center_orderClick", null);
                                // Builds the FAQ page URL by replacing "orderInfo" with
                                // "OrderFAQList" in the order-info URL, then appends the row's
                                // URL-encoded remark as the OrderInfo query value.
                                String urlString = ServiceUrls.getOrderInfoUrl().replace("orderInfo","OrderFAQList")+"?OrderInfo=" + StringHelper.urlEncode(item.getRemark());
                                LogUtil.d("CallCenterFragment2",urlString);
                                CtripH5Manager.openUrl(getActivity(), urlString, null);
                            }
                        }
                    });
                    break;
                // On a failed request, the loading layer gives way to the error layer and the
                // order section is hidden.
                case -1:
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    orderLayout.setVisibility(View.GONE);
                    if(complaintEntranceVisible)
                        complaintLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Handles paged order requests. On success, it replaces or extends the adapter's rows. On any
     * failure, it swaps the trailing loading row for a retry row and steps orderPageIndex back
     * one.
     */
    public Handler handlerGetOrderView=new Handler(){
        public void handleMessage(Message m){
            switch (m.what){
                case 0:
                    String respstring=(String)m.obj;


                    // Lowering the index makes the retry request the same page again. For example,
                    // if page 2 fails, the index drops to 1, and the next loadOrderView raises it
                    // back to 2.
                    if(respstring==null){
                        orderAdapter.removeItem(orderAdapter.items.size()-1);
                        orderAdapter.addItem(CreateReTryEntity());
                        orderPageIndex=orderPageIndex-1;
                        LogUtil.e("CallCenterFragment","加载分页订单数据失败~");
                        break;
                    }else{
                        LogUtil.d("CallCenterFragment",respstring);
                    }
                    GetOrderInfosResponseType orderResponse = JsonParser.parseGetOrderInfosResponse(respstring);
                    List<String> codes = JsonParser.parseOrderBasicInfoStrings(respstring);

                    if(orderResponse==null||(orderResponse.getResponseStatus().getAck().equals("Failure"))) {
                        orderAdapter.removeItem(orderAdapter.items.size() - 1);
                        orderAdapter.addItem(CreateReTryEntity());
                        orderPageIndex = orderPageIndex - 1;
                        break;
                    }
                    List<RobatMessageItem> orderSummaries = OrderConverter.toOrderSummaries(orderResponse.getOrderBasicInfos(), codes);

                    // Page 1 with fewer than six rows ends with the no-more row. Any other
                    // non-empty page ends with the more row, so a short later page still offers
                    // more until an empty page arrives; an empty page adds only the no-more row.
                    if(orderSummaries.size()>0){
                        if(orderPageIndex==1&&orderSummaries.size()<6)
                            orderSummaries.add(CreateNoMoreEntity());
                        else
                            orderSummaries.add(CreateMoreEntity());
                    }else{
                        orderSummaries.add(CreateNoMoreEntity());
                    }
                    // Page 1 replaces every row, including the rows from the initial request.
                    // Later pages drop the trailing loading row and append their rows plus the new
                    // closing row.
                    if(orderPageIndex==1){
                        orderAdapter.clear();
                        orderAdapter.addAllItems(orderSummaries);
                    }
                    else{
                        orderAdapter.removeItem(orderAdapter.items.size()-1);
                        orderAdapter.addEach(orderSummaries);
                    }
                    break;
                // Same recovery as the null-response case: the retry row replaces the loading row,
                // and the page number steps back.
                case -1:
                    orderAdapter.removeItem(orderAdapter.items.size()-1);
                    orderAdapter.addItem(CreateReTryEntity());
                    orderPageIndex=orderPageIndex-1;
                    break;
            }
        }
    };
    /**
     * Handles the complaint-entrance request. Only what 0 is acted on, with the response string in
     * obj.
     */
    public Handler handlerGetAppComplaintEntrance=new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    String respstring=(String)msg.obj;
                   GetAppComplaintEntrance response= JsonParser.parseAppComplaintEntrance(respstring);
                    // On a null parse or a "Failure" ack, the handler returns early, so the static
                    // flag, complaintUrl and both views keep their previous state.
                    if(response==null ||response.getResponseStatus().getAck().equals("Failure"))
                        break;
                    else{
                        LogUtil.d("CallCenterFragment",respstring);
                    }
                    // Visibility is "true" after trimming, compared without regard to case. Any
                    // other value hides the entry and clears complaintUrl, which onClick then
                    // treats as nothing to open.
                    if(response.getIsEntranceVisible().trim().equalsIgnoreCase("true")) {
                        complaintEntranceVisible =true;
                        complaintUrl=response.getUrl();
                    }
                    else {
                        complaintEntranceVisible =false;
                        complaintUrl="";
                    }
                    // This is the only place that hides complaintLayout; the order handlers only
                    // show it.
                    complaintLayout.setVisibility(complaintEntranceVisible ? View.VISIBLE : View.GONE);
                    // The remind point follows the response's own flag, independent of the
                    // entrance flag.
                    if(response.getIsRemindPointVisible().equalsIgnoreCase("true")) {
                        complaintRemindPoint.setVisibility(View.VISIBLE);
                    }
                    else {
                        complaintRemindPoint.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Sends the request whose reply updates complaintEntranceVisible, complaintUrl and the
     * complaint views.
     */
    public void initComplaintView(){
        String version=CtripConfig.VERSION;
        NetworkChatRequests.getAppComplaintEntrance(handlerGetAppComplaintEntrance,version);
    }
    /**
     * URL waiting for the IM group check. Each call to openUrlWithImCheck overwrites it, and
     * handlerIMCheckJump opens whatever value it holds when the reply arrives.
     */
    private String pendingUrl="";
    /**
     * Handles the IM group check. The pending URL is opened on failure (-1), on an unparsable
     * response, when error is "true", or when no groups are returned. Otherwise, pendingUrl is
     * replaced by ServiceUrls.getVtmUrl() and that page opens instead.
     */
    public Handler handlerIMCheckJump=new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    String response=(String)msg.obj;
                    GroupData groupData=JsonParser.parseGroupData(response);
                    if(groupData==null||groupData.getError().equalsIgnoreCase("true")||groupData.getGroups()==null||groupData.getGroups().size()==0){
                        CtripH5Manager.openUrl(getActivity(),pendingUrl, null);
                        break;
                    }
                    else{
                        pendingUrl= ServiceUrls.getVtmUrl();
                        CtripH5Manager.openUrl(getActivity(),pendingUrl,null);
                    }
                    break;
                case -1:
                    CtripH5Manager.openUrl(getActivity(),pendingUrl, null);
                    break;
            }
        }
    };
    /**
     * Members who are not logged in skip the check and the URL opens at once; logged-in members
     * trigger a group lookup by user ID, and the page opens from the handler.
     */
    private void openUrlWithImCheck(String url){
        pendingUrl=url;
        if(!CtripLoginManager.isMemberLogin()){
            CtripH5Manager.openUrl(getActivity(),pendingUrl, null);
            return;
        }
        String uid= User.getUserID();
        LogUtil.d("CallCenterFragment","Uid:"+uid);
        NetworkChatRequests.getRequestWithTimeout(handlerIMCheckJump,uid);
    }

    /**
     * Cancelling logs the action and drops the stored service model.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        UBTLogUtil.logAction("c_call_center_bos_cancle_call",null);
        bosUserModel=null;
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        UBTLogUtil.logAction("c_call_center_bos_call",null);
        // Dials the VIP phone from bosUserModel, which must still hold the model stored when the
        // dialog was shown, then clears it.
        Bus.callData((CtripBaseActivity)getActivity(), "call/goCall", new Object[]{(CtripBaseActivity)getActivity(), bosUserModel.bosUserPhone,null,null});
        bosUserModel=null;
    }
    /**
     * Both default lists are cleared before being refilled, so repeated initDatas calls do not
     * stack duplicates. The business-line parser also receives mBuCodeMap, the same map
     * initGridTabs later uses to pick tab icons.
     */
    public void initJasonData(String json) {
        defaultBuModels.clear();
        defaultQuestions.clear();
        defaultBuModels.addAll(JsonParser.parseCustomerBuList(json,mBuCodeMap));
        defaultQuestions.addAll(JsonParser.parseHotQuestionList(json));
    }
}

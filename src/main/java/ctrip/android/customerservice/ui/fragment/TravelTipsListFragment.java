/*
 * Renders tip banners in a vertical RecyclerView inside a pager tab. The layout is inflated in
 * onCreateView, but the list is wired only in onActivityCreated, when both getView() and
 * getActivity() return non-null. A linear layout manager and a 3dp spacing decoration lay out the
 * rows, and TravelTipBannerAdapter receives whichever tip list is chosen at the end.
 */
package ctrip.android.customerservice.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.adapter.TravelTipBannerAdapter;
import ctrip.android.customerservice.model.TravelTipInfo;
import ctrip.android.customerservice.ui.widget.RecyclerViewItemDecoration;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of tip banners: the tips the activity was started with (extra "travel_tips"), or
 * three fixed entries when it has none. Every tab shows the same list.
 */
public class TravelTipsListFragment extends CtripBaseFragment {
    private TravelTipBannerAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.cs_travel_tip_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fallback entries are built on every call, even when the extra is present and they go
        // unused; all three use the same image address.
        List<TravelTipInfo> travelTipInfoList = new ArrayList<>();
        TravelTipInfo travelTipInfo = new TravelTipInfo();
        travelTipInfo.setTitle("这才是今夏不可错过的古镇，风景如画性价比高，周末出发正好！");
        travelTipInfo.setSubTitle("支持副标题支持副标题支持副标题支持副标题");
        travelTipInfo.setImageUrl("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2980612762,3539717257&fm=27&gp=0.jpg");
        travelTipInfoList.add(travelTipInfo);

        travelTipInfo = new TravelTipInfo();
        travelTipInfo.setTitle("这才是今夏不可错过的古镇，风景如画性价比");
        travelTipInfo.setSubTitle("支持副标题支持副标题支持副标题支持副标题");
        travelTipInfo.setImageUrl("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2980612762,3539717257&fm=27&gp=0.jpg");
        travelTipInfoList.add(travelTipInfo);

        travelTipInfo = new TravelTipInfo();
        travelTipInfo.setTitle("这才是今夏不可错过的古镇，风景如画性价比xxxxxxxxxxxx");
        travelTipInfo.setSubTitle("支持副标题支持副标题支持副标题支持副标题xxxxxx");
        travelTipInfo.setImageUrl("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2980612762,3539717257&fm=27&gp=0.jpg");
        travelTipInfoList.add(travelTipInfo);

        // getView() is non-null here because onCreateView returned the inflated layout before this
        // callback runs.
        recyclerView = getView().findViewById(R.id.travel_tips_list);
        // The layout manager is given the application context, not the activity.
        recyclerView.setLayoutManager(new LinearLayoutManager(CtripBaseApplication.getInstance().getApplicationContext()));
        //item之间的间隔
        RecyclerViewItemDecoration divider = new RecyclerViewItemDecoration(RecyclerViewItemDecoration.TYPE_LINEAR_VERTICAL, DeviceUtil.getPixelFromDip(3), 0, 0);
        recyclerView.addItemDecoration(divider);

        adapter = new TravelTipBannerAdapter();
        recyclerView.setAdapter(adapter);
        // getParcelableArrayListExtra returns null when the key is missing, which selects the
        // fallback; an empty list that was passed in is used as it is and shows no rows.
        List<TravelTipInfo> startedTips = getActivity().getIntent().getParcelableArrayListExtra("travel_tips");
        adapter.setTravelTips(startedTips != null ? startedTips : travelTipInfoList);
    }
}

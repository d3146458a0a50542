/*
 * Shows a full-screen list of tips split into four tabs, with a ViewPager of fragments and a tab
 * strip bound to it. The static start method puts the tip list into the intent extra
 * "travel_tips", and each list fragment reads it back from this activity's intent. onCreate builds
 * the four tab titles and four fragments, gives both to the fragment adapter, and then connects
 * the tab layout to the pager. The close button finishes the activity.
 */
package ctrip.android.customerservice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.customerservice.R;
import ctrip.android.customerservice.adapter.TravelTipsFragmentAdapter;
import ctrip.android.customerservice.adapter.TravelTipsTabAdapter;
import ctrip.android.customerservice.model.TravelTipInfo;
import ctrip.android.customerservice.model.TravelTipsPagerInfo;
import ctrip.android.customerservice.ui.fragment.TravelTipsListFragment;
import ctrip.android.customerservice.ui.widget.tablayout.CSTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TravelTipsActivity extends CtripBaseActivity {

    private ImageView closeButton;

    public static void start(Context context, ArrayList<TravelTipInfo> travelTips) {
        Intent intent = new Intent(context, TravelTipsActivity.class);
        // Contexts that are not a CtripBaseActivity, such as the application context, get
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside
        // an activity.
        if (!(context instanceof CtripBaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The key must match the one TravelTipsListFragment reads; passing null leaves the extra
        // absent, so the fragments fall back to their built-in entries.
        intent.putParcelableArrayListExtra("travel_tips", travelTips);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cs_activity_travel_tips_bottom);

        closeButton = findViewById(R.id.travel_tips_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The titles are added in the same order as the fragments below, so the title at a given
        // position and the fragment at that position are handed to the adapter together.
        List<TravelTipsPagerInfo> travelTipsPagerInfos = new ArrayList<>();

        TravelTipsPagerInfo travelTipsPagerInfo1 = new TravelTipsPagerInfo();
        travelTipsPagerInfo1.setTitle("全部");
        travelTipsPagerInfos.add(travelTipsPagerInfo1);

        TravelTipsPagerInfo travelTipsPagerInfo2 = new TravelTipsPagerInfo();
        travelTipsPagerInfo2.setTitle("预订指南");
        travelTipsPagerInfos.add(travelTipsPagerInfo2);

        TravelTipsPagerInfo travelTipsPagerInfo3 = new TravelTipsPagerInfo();
        travelTipsPagerInfo3.setTitle("行程规划");
        travelTipsPagerInfos.add(travelTipsPagerInfo3);

        TravelTipsPagerInfo travelTipsPagerInfo4 = new TravelTipsPagerInfo();
        travelTipsPagerInfo4.setTitle("出行必备");
        travelTipsPagerInfos.add(travelTipsPagerInfo4);

        List<Fragment> fragments = new ArrayList<>();
        // Each fragment is created without arguments, so none of them knows which tab holds it.
        TravelTipsListFragment fragment1 = new TravelTipsListFragment();
        TravelTipsListFragment fragment2 = new TravelTipsListFragment();
        TravelTipsListFragment fragment3 = new TravelTipsListFragment();
        TravelTipsListFragment fragment4 = new TravelTipsListFragment();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        TravelTipsFragmentAdapter fragmentAdapter = new TravelTipsFragmentAdapter(getSupportFragmentManager(), fragments);
        fragmentAdapter.setTips(travelTipsPagerInfos);
        // The pager gets its adapter before the tab adapter is built from it, so the tab layout is
        // connected to a pager that already has its four pages.
        ViewPager viewPager = (ViewPager) findViewById(R.id.travel_tips_viewpager);
        viewPager.setAdapter(fragmentAdapter);

        CSTabLayout tablayout = (CSTabLayout) findViewById(R.id.travel_tips_tablayout);
        TravelTipsTabAdapter travelTipsTabAdapter = new TravelTipsTabAdapter(viewPager);
        tablayout.setUpWithAdapter(travelTipsTabAdapter);
    }

    /**
     * Returns a fixed identifier for this screen.
     */
    public String generatePageCode() {
        return "cs_travel_tips";
    }
}

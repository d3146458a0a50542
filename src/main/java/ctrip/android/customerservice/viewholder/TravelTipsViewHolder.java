/*
 * Shows a TravelTipsPanel's tips as a swipeable pager in which each page is a two-column grid of
 * up to four tips, with a row of page indicators beneath it. Each bind of a non-empty tip list
 * clears the old pages and indicators. It then builds new RecyclerView pages and indicators and
 * gives the pager a fresh PanelPagerAdapter. At most three pages are shown, and when the tips
 * would need more, the "more" icon and text are made visible. A page change listener keeps the
 * selected indicator in step with the current page. Taps on tips reach the TravelTipsListener
 * through TravelTipListAdapter.
 */
package ctrip.android.customerservice.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.adapter.TravelTipListAdapter;
import ctrip.android.customerservice.adapter.PanelPagerAdapter;
import ctrip.android.customerservice.listener.TravelTipsListener;
import ctrip.android.customerservice.model.TravelTipInfo;
import ctrip.android.customerservice.model.TravelTipsPanel;
import ctrip.android.customerservice.ui.widget.RecyclerViewItemDecoration;
import ctrip.android.customerservice.ui.widget.WrappableViewPager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * 旅游小贴士
 *
 */
public class TravelTipsViewHolder extends PanelViewHolder<TravelTipsPanel, TravelTipsListener> {

    private TextView titleText;
    private ImageView moreIcon;
    private TextView moreText;
    private WrappableViewPager tipsPager;
    /**
     * Pages built by the latest bind, one per visible page, handed to PanelPagerAdapter.
     */
    private RecyclerView[] travelTipsPages;
    private LinearLayout indicatorContainer;
    /**
     * Same length as travelTipsPages; its entries are left null when there is only one page, which
     * is why onPageSelected checks the page count first.
     */
    private ImageView[] pageIndicators;
    /**
     * Kept so bind can create the RecyclerView pages.
     */
    private Context context;

    public TravelTipsViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.ykf_panel_travel_tips);
        this.context = context;
        titleText = (TextView) itemView.findViewById(R.id.flight_panel_travel_tips_title);
        moreText = (TextView) itemView.findViewById(R.id.flight_panel_travel_tips_more);
        moreIcon = (ImageView) itemView.findViewById(R.id.flight_panel_travel_tips_more_icon);
        tipsPager = itemView.findViewById(R.id.flight_pager_travel_tips);
        indicatorContainer = itemView.findViewById(
                R.id.flight_panel_order_recommend_pager_indicator_container);
    }

    @Override
    public void bind(TravelTipsPanel data) {
        super.bind(data);

        if (data != null) {
            // 面板标题
            if (StringUtil.isNotEmpty(data.getTitle())) {
                titleText.setText(data.getTitle());
            }

            // 查看更多点击
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TravelTipsViewHolder.this.listener != null) {
                        TravelTipsViewHolder.this.listener.onTravelTipsMoreClick("");
                    }
                }
            };
            moreIcon.setOnClickListener(listener);
            moreText.setOnClickListener(listener);

            // 查看更多隐藏
            setMoreVisible(false);

            // 展示卡片信息
            final List<TravelTipInfo> travelTipInfoList = data.getTravelTipInfos();
            // Pages, indicators and the pager adapter are rebuilt only for a non-empty list;
            // otherwise the pager keeps its previous contents.
            if (travelTipInfoList != null && travelTipInfoList.size() > 0) {
                // Old pages and indicators are removed first; without this, indicators from an
                // earlier bind would pile up in the container.
                tipsPager.removeAllViews();
                indicatorContainer.removeAllViews();
                // Ceiling division by four tips per page, for example 9 tips gives 9/4 = 2 plus 1
                // for the remainder, so 3 pages, and 8 tips gives exactly 2.
                int pageCount =
                        travelTipInfoList.size() / 4 + (travelTipInfoList.size() % 4 == 0 ? 0 : 1);
                // The cap is three pages, or twelve tips: with 14 tips, 4 pages become 3, tips 13
                // and 14 are not shown, and the "more" controls appear.
                if (pageCount > 3) {
                    pageCount = 3;
                    setMoreVisible(true);
                }
                // A final copy lets the page change listener below read the page count.
                final int visiblePages = pageCount;
                if (visiblePages == 1) {
                    indicatorContainer.setVisibility(View.GONE);
                } else {
                    indicatorContainer.setVisibility(View.VISIBLE);
                }
                travelTipsPages = new RecyclerView[visiblePages];
                pageIndicators = new ImageView[visiblePages];
                for (int i = 0; i < visiblePages; i++) {
                    int total = travelTipInfoList.size();
                    int currentCount = (i + 1) * 4;
                    // Page i covers tips from 4i up to min(4i+4, total): with 10 tips, page 2
                    // holds indices 8 and 9.
                    List<TravelTipInfo> currentTipsInfoItem = travelTipInfoList.subList(i * 4,
                            currentCount > total ? total : currentCount);
                    RecyclerView travelTipsRecyclerView = new RecyclerView(context);
                    RecyclerView.LayoutParams layoutParams =
                            new RecyclerView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                    travelTipsRecyclerView.setLayoutParams(layoutParams);
                    // The grid is not meant to scroll by itself; nested scrolling, the scroll bar
                    // and over-scroll are all switched off.
                    travelTipsRecyclerView.setNestedScrollingEnabled(false);

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                    // The decoration is built for a grid with span count 2, matching the
                    // two-column layout manager above.
                    travelTipsRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(
                            RecyclerViewItemDecoration.TYPE_GRID, DeviceUtil.getPixelFromDip(5f),
                            DeviceUtil.getPixelFromDip(8f),
                            DeviceUtil.getPixelFromDip(8f),
                            2));
                    travelTipsRecyclerView.setLayoutManager(gridLayoutManager);
                    travelTipsRecyclerView.setVerticalScrollBarEnabled(false);
                    travelTipsRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    TravelTipListAdapter adapter = new TravelTipListAdapter(currentTipsInfoItem);
                    // The adapter gets the listener as it is at bind time, so a listener set later
                    // does not reach pages that were already built.
                    adapter.setTravelTipListener(this.listener);
                    travelTipsRecyclerView.setAdapter(adapter);
                    travelTipsPages[i] = travelTipsRecyclerView;

                    // Indicators are created only for two or more pages; a single page hides the
                    // container and leaves pageIndicators empty.
                    if (visiblePages != 1) {
                        ImageView imageView =
                                new ImageView(indicatorContainer.getContext());
                        imageView.setBackgroundResource(
                                R.drawable.ykf_selector_package_type_indicator);

                        RadioGroup.LayoutParams params =
                                new RadioGroup.LayoutParams(
                                        DeviceUtil.getPixelFromDip(12f),
                                        DeviceUtil.getPixelFromDip(3f));
                        // The left margin is a raw pixel value, while the width and height above
                        // are converted from dip.
                        params.leftMargin = 10;
                        indicatorContainer.addView(imageView, params);

                        // Only the first indicator starts selected, matching the first page.
                        if (i == 0) {
                            imageView.setSelected(true);
                        } else {
                            imageView.setSelected(false);
                        }
                        pageIndicators[i] = imageView;
                    }
                }

                // 设置适配器
                PanelPagerAdapter pagerAdapter = new PanelPagerAdapter(travelTipsPages);
                tipsPager.setAdapter(pagerAdapter);

                // 设置ViewPager滑动监听, in place of the one of an earlier bind
                tipsPager.clearOnPageChangeListeners();
                // On each page change, only the indicator at the new position is selected; for
                // example, moving to page 1 of 3 deselects indicators 0 and 2.
                tipsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // 底部滚动点
                        if (visiblePages != 1) {
                            for (int i = 0; i < pageIndicators.length; i++) {
                                if (i == position) {
                                    pageIndicators[i].setSelected(true);
                                } else {
                                    pageIndicators[i].setSelected(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }

    /**
     * The icon and text always change together, and GONE makes them take no space when hidden.
     */
    private void setMoreVisible(boolean visible) {
        if (visible) {
            moreIcon.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener(TravelTipsListener listener) {
        super.setListener(listener);
        // As in the other panel holders, click handlers read this field when the tap happens; tip
        // adapters, however, keep the value they were given at bind.
        this.listener = listener;
    }
}

/*
 * Draws the tab strip above a travel tips ViewPager, taking the tab count from the pager's
 * fragment adapter and each title from that adapter's tip list. Every tab is a quarter of the
 * screen wide. The tab at the current indicator position is shown selected with its indicator, and
 * tapping a tab switches the pager to that page.
 */
package ctrip.android.customerservice.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.model.TravelTipsPagerInfo;
import ctrip.android.customerservice.ui.widget.tablayout.CSTabLayout;

public class TravelTipsTabAdapter extends CSTabLayout.Adapter<TravelTipsTabAdapter.TabViewHolder> {

    private TravelTipsFragmentAdapter pagerAdapter;

    /**
     * The pager must already hold a TravelTipsFragmentAdapter: the cast fails for any other
     * adapter, and a missing adapter leaves this field null for the first count or bind call.
     */
    public TravelTipsTabAdapter(ViewPager viewPager) {
        super(viewPager);
        pagerAdapter = (TravelTipsFragmentAdapter) viewPager.getAdapter();
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cs_travel_tips_tab_item_layout_new, parent, false);
        return new TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        // bind title text
        TravelTipsPagerInfo info = pagerAdapter.getTip(position);
        holder.titleView.setText(info.getTitle());

        // set tab item width
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getScreenWidth(holder.itemContainer.getContext()) / 4, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.itemContainer.setLayoutParams(layoutParams);

        // Selection is decided at bind time, so a changed indicator position only shows once the
        // rows are rebound.
        if (position == getCurrentIndicatorPosition()) {
            holder.titleView.setSelected(true);
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setSelected(false);
            holder.indicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return pagerAdapter.getCount();
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    @Override
    public void setCurrentIndicatorPosition(int position) {
        super.setCurrentIndicatorPosition(position);
    }

    /**
     * Not static, because its click handler needs the outer adapter's ViewPager.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RelativeLayout itemContainer;
        private ImageView indicatorView;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cs_travel_tips_tab_item_title_text_new);
            indicatorView = itemView.findViewById(R.id.cs_travel_tips_tab_item_indicator_view_new);
            itemContainer = itemView.findViewById(R.id.cs_travel_tips_tab_item_container_new);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position, read at tap time, so the right
                    // page is chosen even after the holder is recycled.
                    getViewPager().setCurrentItem(getAdapterPosition());
                }
            });
        }
    }
}

/*
 * Shows a horizontal, non-reversed RecyclerView of tabs bound to a ViewPager through an Adapter
 * that stores the pager and the selected index. setUpWithAdapter reads the pager from the adapter
 * and listens for page changes. On each change it stores the new index in the adapter, rebinds
 * every tab and scrolls the row to that tab.
 */
package ctrip.android.customerservice.ui.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal row of tabs that follows a ViewPager. The tabs come from a CSTabLayout.Adapter,
 * which knows the pager and the selected tab and draws the selection itself.
 */
public class CSTabLayout extends RecyclerView {

    public CSTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Shows the adapter's tabs and keeps the selected tab on the pager's current page. The pager
     * must already have its own adapter.
     */
    public void setUpWithAdapter(final Adapter<?> adapter) {
        ViewPager viewPager = adapter.getViewPager();
        // Each call registers another listener on the pager; earlier ones stay registered.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.setCurrentIndicatorPosition(position);
                // Rebinding every tab lets the previously selected one be redrawn unselected as
                // well as the new one selected.
                adapter.notifyDataSetChanged();
                // Scrolls the row so a selected tab that is off screen comes into view.
                smoothScrollToPosition(position);
            }
        });
        setAdapter(adapter);
        // Syncs to the pager's page at setup time, for example page 2 if it was already moved
        // there, rather than the adapter's default of 0; scrollToPosition jumps there without
        // animation.
        int current = viewPager.getCurrentItem();
        adapter.setCurrentIndicatorPosition(current);
        adapter.notifyDataSetChanged();
        scrollToPosition(current);
    }

    /**
     * Tab adapter bound to a ViewPager. Subclasses mark the tab at getCurrentIndicatorPosition()
     * as selected when they bind it.
     */
    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private ViewPager viewPager;
        /**
         * An int starting at 0, so before setUpWithAdapter runs the first tab counts as selected.
         */
        private int currentIndicatorPosition;

        public Adapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public int getCurrentIndicatorPosition() {
            return currentIndicatorPosition;
        }

        public void setCurrentIndicatorPosition(int currentIndicatorPosition) {
            this.currentIndicatorPosition = currentIndicatorPosition;
        }
    }
}

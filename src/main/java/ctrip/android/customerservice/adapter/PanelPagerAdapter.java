/*
 * Pages a fixed array of RecyclerViews in a ViewPager, adding a page's view when it is created and
 * removing it when it is destroyed; each page's view serves as its own key.
 */
package ctrip.android.customerservice.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PanelPagerAdapter extends PagerAdapter {
    private final RecyclerView[] pages;

    public PanelPagerAdapter(RecyclerView[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    /**
     * The identity check works because instantiateItem returns the page view itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages[position]);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages[position]);
        return pages[position];
    }
}

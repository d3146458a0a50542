/*
 * ViewPager adapter over a list of GridView pages. Pages are added with addPage. instantiateItem
 * attaches the page at a position to the pager and returns the view itself as its key, and
 * destroyItem detaches that page again.
 */
package ctrip.android.customerservice.livechat.adapter;

import android.os.Parcelable;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/*
** 以 GridView 为页面的 ViewPager 适配器.
*/
public class GridPagerAdapter extends PagerAdapter
{
	private ArrayList<View> pages;

	public GridPagerAdapter()
	{
		pages = new ArrayList<View>();		
	}

	public void addPage( GridView grid )
	{
		pages.add(grid);
	}


	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView(pages.get(position));

	}

	public void finishUpdate(View container)
	{

	}

	public int getCount()
	{
		return pages.size();
	}

	public void restoreState(Parcelable state, ClassLoader loader)
	{

	}

	/**
	 * No state is saved, and restoreState ignores whatever it receives.
	 */
	public Parcelable saveState()
	{
		return null;
	}

	public void startUpdate(View container)
	{
	}

	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(pages.get(position));
		return pages.get(position);
	}

	/**
	 * Because instantiateItem returns the page view as the key, a page matches only itself, by
	 * identity.
	 */
	public boolean isViewFromObject(View v, Object o)
	{
		return v == o;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// The base method returns POSITION_UNCHANGED, so notifyDataSetChanged does not re-create
		// pages that are already shown.
		return super.getItemPosition(object);
	}
}

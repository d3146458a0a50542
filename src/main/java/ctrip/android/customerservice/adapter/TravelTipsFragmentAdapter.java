/*
 * Supplies a fixed list of fragments as ViewPager pages and keeps a separate list of tab infos
 * that TravelTipsTabAdapter reads by position. The tips list starts empty, so setTips must receive
 * at least one entry per fragment before the tabs bind, or getTip throws.
 */
package ctrip.android.customerservice.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ctrip.android.customerservice.model.TravelTipsPagerInfo;

import java.util.ArrayList;
import java.util.List;

public class TravelTipsFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<TravelTipsPagerInfo> tips;

    public TravelTipsFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.tips = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public TravelTipsPagerInfo getTip(int position) {
        return tips.get(position);
    }

    public void setTips(List<TravelTipsPagerInfo> tips) {
        this.tips = new ArrayList<>(tips);
    }
}

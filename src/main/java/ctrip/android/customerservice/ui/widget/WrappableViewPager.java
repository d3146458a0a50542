/*
 * Sizes a ViewPager to the height of its tallest page instead of the height its parent offers, by
 * running the normal measure pass, measuring each page freely and then measuring again.
 */
package ctrip.android.customerservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height wraps its pages: it takes the height of the tallest page.
 */
public class WrappableViewPager extends ViewPager {
    public WrappableViewPager(Context context) {
        super(context);
    }

    public WrappableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager adds its pages while it measures, so the first pass creates them. Then the
        // pages are measured without a height limit, and the tallest one gives the pager's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the pager's own width spec and an UNSPECIFIED height, so each page reports the
            // height it wants; only pages already added as children count.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childHeight = child.getMeasuredHeight();
            if (childHeight > height) {
                height = childHeight;
            }
        }
        // EXACTLY fixes the pager at the tallest height, for example 240 px when pages report 120
        // and 240; with no children the height stays 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}

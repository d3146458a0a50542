/*
 * Wraps ViewPager's intercept decision in a catch, so a stale pointer index during multi-touch
 * does not crash gesture handling.
 */
package ctrip.android.customerservice.livechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The image browser's pager. PhotoView's pinch zoom can leave ViewPager with a pointer index that
 * is gone, and ViewPager then throws IllegalArgumentException ("pointerIndex out of range") while
 * deciding whether to intercept: such an event is not intercepted instead.
 */
public class ImageViewPager extends ViewPager {
    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every other event keeps ViewPager's normal paging decision.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child, so the zoom gesture keeps it, and
            // ViewPager does not page on this event.
            return false;
        }
    }
}

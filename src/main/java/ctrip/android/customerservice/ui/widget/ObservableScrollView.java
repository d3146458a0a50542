/*
 * Reports every scroll change of a ScrollView, with new and old offsets, to one optional listener.
 */
package ctrip.android.customerservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    /**
     * scroll view listener
     */
    private OnObservableScrollViewListener scrollListener;

    public interface OnObservableScrollViewListener {
        /**
         * Called when scroll view scroll changed
         */
        void onObservableScrollViewListener(int x, int y, int oldx, int oldy);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置ScrollView的监听
     */
    public void setOnObservableScrollViewListener(OnObservableScrollViewListener listener) {
        // Replaces any earlier listener; passing null stops the reports.
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Calls the listener after the superclass has updated the scroll state, with the same four
        // values it received.
        if (scrollListener != null) {
            scrollListener.onObservableScrollViewListener(l, t, oldl, oldt);
        }
    }
}

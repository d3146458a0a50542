/*
 * List view that measures itself to the full height of its rows and picks a row-shaped pressed
 * selector at each touch-down. The selector depends on where the touched row sits in the adapter,
 * so first, last, middle and lone rows get matching inset backgrounds.
 */
package ctrip.android.customerservice.livechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;

import ctrip.android.customerservice.R;
import ctrip.base.ui.list.CtripBaseCommonListView;

public class CallCenterListView extends CtripBaseCommonListView {
	public CallCenterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CallCenterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallCenterListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
		// that fits; with AT_MOST the list measures every row rather than staying within the
		// parent height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // Maps the down point to an adapter position; touches between or below rows give
            // INVALID_POSITION and keep the current selector.
            int position = pointToPosition(x, y);
            if (position == AdapterView.INVALID_POSITION)
                break;
           else
            {
                // For a count of 3, position 0 gets the top inset, 1 the plain inset and 2 the
                // bottom inset; with a count of 1, position 0 is both first and last and gets the
                // single inset.
                if(position==0)
                {
                    if(position==getAdapter().getCount()-1)
                    	setSelector(R.drawable.bg_list_white_single_inset);
                    else
                    	setSelector(R.drawable.bg_list_white_top_inset);
                }
                else
                {
                    if (position==getAdapter().getCount()-1)
                    {
                    	setSelector(R.drawable.bg_list_white_bottom_inset);
                    }
                    else
                    {
                    	setSelector(R.drawable.bg_list_white_inset);
                    }
                }
            }
            break;
        }
		// Only the selector changes, and whether the touch is intercepted is left to the base
		// class.
		return super.onInterceptTouchEvent(ev);
	}
}

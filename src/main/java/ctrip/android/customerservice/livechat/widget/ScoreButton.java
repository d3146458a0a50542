/*
 * Button that remembers which scoring item it belongs to through a boxed index. The accessibility
 * overrides only call the base class, so accessibility output matches a plain Button.
 */
package ctrip.android.customerservice.livechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

public class ScoreButton extends Button{
	/**
	 * Null until setCurrentItemIndex is called; unboxing it to int before then would throw a
	 * NullPointerException.
	 */
	private Integer currentItemIndex;
	public Integer getCurrentItemIndex() {
		return currentItemIndex;
	}
	public void setCurrentItemIndex(Integer currentItemIndex) {
		this.currentItemIndex = currentItemIndex;
	}
	public ScoreButton(Context context) {
		super(context);
	}
	public ScoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScoreButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
    }
}

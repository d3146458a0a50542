/*
 * LinearLayout that carries a checked flag and an item name set and read by callers; this class
 * never draws either value.
 */
package ctrip.android.customerservice.livechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ComplaintItemLinearLayout extends LinearLayout{
	/**
	 * Defaults to false and changes only through setIsCheck.
	 */
	private boolean checked;
	private String itemName;
	
	public boolean isCheck() {
		return checked;
	}
	public void setIsCheck(boolean checked) {
		this.checked = checked;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public ComplaintItemLinearLayout(Context context) {
		super(context);
	}
	public ComplaintItemLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public ComplaintItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

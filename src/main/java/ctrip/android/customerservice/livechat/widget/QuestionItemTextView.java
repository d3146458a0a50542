/*
 * TextView that stores the same question metadata as QuestionItemRelativeLayout except the plain
 * text, which the TextView itself displays. The fields are set and read only through their
 * accessors.
 */
package ctrip.android.customerservice.livechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class QuestionItemTextView extends TextView{
	/**
	 * All String fields default to "", and typeText defaults to 1, so an unset item reads as type
	 * 1 with empty strings.
	 */
	private String urlTarget="";
	private String urlText="";
	private Integer typeText=1;
	private String hiddenText="";
	private String parentText="";
	/**
	 * Delegates straight to TextView, so text is shown exactly as given, with no extra processing.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}
	public String getUrlTarget() {
		return urlTarget;
	}
	public void setUrlTarget(String urlTarget) {
		this.urlTarget = urlTarget;
	}
	public String getUrlText() {
		return urlText;
	}
	public void setUrlText(String urlText) {
		this.urlText = urlText;
	}
	public Integer getTypeText() {
		return typeText;
	}
	public void setTypeText(Integer typeText) {
		this.typeText = typeText;
	}
	public String getHiddenText() {
		return hiddenText;
	}
	public void setHiddenText(String hiddenText) {
		this.hiddenText = hiddenText;
	}
	public String getParentText() {
		return parentText;
	}
	public void setParentText(String parentText) {
		this.parentText = parentText;
	}
	public QuestionItemTextView(Context context) {
		super(context);
	}
	public QuestionItemTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public QuestionItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

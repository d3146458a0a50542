/*
 * RelativeLayout that stores question metadata for its item: text, a URL target and label, a type
 * code, hidden text and parent text. These are plain fields with getters and setters, and the
 * layout never shows or reads them itself.
 */
package ctrip.android.customerservice.livechat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class QuestionItemRelativeLayout extends RelativeLayout{
	/**
	 * Each String field starts empty, so getters return "" rather than null unless a setter is
	 * given null.
	 */
	private String text="";
	private String urlTarget="";
	private String urlText="";
	/**
	 * Boxed Integer defaulting to 1; unboxing it to int after a null set would throw.
	 */
	private Integer typeText=1;
	private String hiddenText="";
	private String parentText="";
	
	
	/**
	 * Returns the stored string only; a RelativeLayout displays no text of its own.
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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


	public QuestionItemRelativeLayout(Context context) {
		super(context);
	}
	public QuestionItemRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public QuestionItemRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

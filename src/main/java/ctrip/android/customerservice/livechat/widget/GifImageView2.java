/*
 * ImageView subclass whose setImageResource2 passes its string to applyImageResource with the
 * background flag set to true. applyImageResource leaves the view untouched, so the view draws as
 * a plain ImageView.
 */
package ctrip.android.customerservice.livechat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView2 extends ImageView{

	public GifImageView2(Context context) {
		super(context);
	}

	public GifImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifImageView2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageResource2(String gifRes) {
		applyImageResource(true, gifRes);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void applyImageResource(boolean setBackGround,
			String gifRes) {
		// GIF decoding is not implemented
	}

}

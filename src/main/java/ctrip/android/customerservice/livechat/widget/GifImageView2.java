package ctrip.android.customerservice.livechat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView2 extends ImageView{

	public GifImageView2(Context paramContext) {
		super(paramContext);
	}

	public GifImageView2(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public GifImageView2(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * Always passes true for setBackGround; gifRes is forwarded unchanged.
	 */
	public void setImageResource2(String gifRes) {
		applyImageResource(true, gifRes);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void applyImageResource(boolean setBackGround,
			String paramString) {
		// GIF decoding is not implemented
	}

}

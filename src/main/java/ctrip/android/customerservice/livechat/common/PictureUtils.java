/*
 * Shrinks a bitmap to a center-cropped thumbnail. Null input returns null. Landscape or square
 * input becomes 200 by 200; portrait input becomes 200 high, with a width in proportion to its
 * shape but never below 50.
 */
package ctrip.android.customerservice.livechat.common;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import ctrip.foundation.util.LogUtil;

public class PictureUtils {
	static Integer maxLongSide = 200;
	static Integer maxShortSide = 200;
	static Integer minShortSide = 50;
	static Integer minLongSide = 50;
	static Integer fixedSide = 200;

	public static Bitmap createThumbnail(Bitmap bitmap) {
		Bitmap thumbnail=null;
		if(bitmap==null){
			return thumbnail;
		}
		float w=bitmap.getWidth();
		float h=bitmap.getHeight();
		float maxW=maxShortSide.intValue();
		float maxH=maxLongSide.intValue();
		float minValue;
		float scaledH;
		float scaledW;
		if(w>=h){
			scaledW=maxH;
			minValue=h/w*maxW;
			if(minValue<minLongSide){
				scaledH=minLongSide;
			}else{
				scaledH=minValue;
			}
			// landscape and square images always end up as a fixed square thumbnail
			scaledW=fixedSide;
			scaledH=fixedSide;
		}else{
			scaledH=maxW;
			// Example: 100x400 gives 0.25*200 = 50, so the thumbnail is 50x200; 10x1000 gives 2,
			// which is raised to 50.
			minValue=w/h*maxH;
			if(minValue<minShortSide){
				scaledW=minShortSide;
			}else{
				scaledW=minValue;
			}
			scaledW=scaledW*fixedSide/maxW;
			scaledH=fixedSide;
		}
		LogUtil.d("PictureUtils","w:"+scaledW+" h:"+scaledH);
		thumbnail = ThumbnailUtils.extractThumbnail(bitmap, (int) scaledW, (int) scaledH);
		return thumbnail;
	}

}

/*
 * An ImageView that takes the width it is offered and sets its height from the drawable's aspect
 * ratio, never shorter than the height it is offered.
 */
package ctrip.android.customerservice.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if(d != null){
            // 按图片宽高比计算高度，向上取整
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Height is the width times the drawable's height-to-width ratio, rounded up. A width
            // of 1080 with a 750x500 drawable gives 720.
            int imageHeight = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            // If the offered height is larger, it is used instead, so the view never shrinks below
            // it.
            if (height > imageHeight) {
                imageHeight = height;
            }
            setMeasuredDimension(width, imageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

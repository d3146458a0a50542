/*
 * Converts density-independent sizes to pixels using TypedValue.applyDimension and the display
 * metrics of the given context.
 */
package ctrip.android.customerservice.livechat.common;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp转px
 */
public class DensityUtil {

    /**
     * Converts dp to pixels for the current display, truncated to an int. For example, 16dp at
     * density 2.0 gives 32px.
     */
    public static int dip2px(float dp, Context context) {
        // The cast drops the fraction: 1.5dp at density 1.5 is 2.25 and gives 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

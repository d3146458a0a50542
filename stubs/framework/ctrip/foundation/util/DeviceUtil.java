// Stand-in for the maker's framework class DeviceUtil: sizes from the application's display metrics.
package ctrip.foundation.util;

import android.content.Context;
import android.util.DisplayMetrics;

import ctrip.foundation.FoundationContextHolder;

public class DeviceUtil {
    private static DisplayMetrics metrics() {
        return FoundationContextHolder.getApplication().getResources().getDisplayMetrics();
    }

    public static int getPixelFromDip(float dip) {
        return Math.round(dip * metrics().density);
    }

    public static float getDesity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}

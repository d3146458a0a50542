// Stand-in for the maker's framework class CheckDoubleClick: debounces taps that come within 500 ms of the previous one.
package ctrip.business.util;

import android.os.SystemClock;

public class CheckDoubleClick {
    private static long lastClick = -1;

    // Uses the looper clock (SystemClock), which the phone advances under Robolectric.
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClick >= 0 && now >= lastClick && now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}

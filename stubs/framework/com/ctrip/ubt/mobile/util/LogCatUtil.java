// Stand-in for the maker's trace library class LogCatUtil: a debug line in the Android log.
package com.ctrip.ubt.mobile.util;

import android.util.Log;

public class LogCatUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

// Stand-in for the maker's library class ThreadUtils (speech recognizer utils): posts work to the main looper.
package com.ctrip.lib.speechrecognizer.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}

// Stand-in for the maker's framework class SharedPreferenceUtil: app-wide preferences in one SharedPreferences file.
package ctrip.foundation.sp;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

public class SharedPreferenceUtil {
    private static SharedPreferences prefs() {
        return FoundationContextHolder.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }
}

// Stand-in for the maker's framework class FoundationContextHolder: holds the application context (set by CtripBaseApplication).
package ctrip.foundation;

import android.app.Application;
import android.content.Context;

public class FoundationContextHolder {
    public static Context context;

    public static Application getApplication() {
        return context == null ? null : (Application) context.getApplicationContext();
    }
}

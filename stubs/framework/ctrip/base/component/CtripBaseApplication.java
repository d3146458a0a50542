// Stand-in for the maker's framework class CtripBaseApplication: the application; keeps the running instance.
package ctrip.base.component;

import android.app.Application;

import ctrip.foundation.FoundationContextHolder;

public class CtripBaseApplication extends Application {
    private static CtripBaseApplication instance;

    public static CtripBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FoundationContextHolder.context = this;
    }
}

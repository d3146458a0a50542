// Stand-in for the maker's framework class BusObject: a module's entry point on the Bus, found by its host.
package ctrip.android.bus;

import android.content.Context;

public abstract class BusObject {
    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... data);
    }

    private final String host;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void onBundleCreate() {
    }

    public abstract Object doDataJob(Context context, String url, Object... args);

    public abstract void doAsyncDataJob(Context context, String url, AsyncCallResultListener listener, Object... args);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener);
}

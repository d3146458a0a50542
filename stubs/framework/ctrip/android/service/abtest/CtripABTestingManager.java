// Stand-in for the maker's framework class CtripABTestingManager: answers the experiment versions a static hook sets (none by default).
package ctrip.android.service.abtest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtripABTestingManager {
    private static final CtripABTestingManager INSTANCE = new CtripABTestingManager();
    private final Map<String, String> versions = new HashMap<>();
    private final List<OnABResultCallback> callbacks = new ArrayList<>();

    public interface OnABResultCallback {
        void onResult();
    }

    public static class CtripABTestResultModel {
        public String expVersion;
    }

    public static CtripABTestingManager getInstance() {
        return INSTANCE;
    }

    // Stand-in hook for the phone and tests: the results "arrive" with this version of expCode, and
    // the registered callbacks are told (over a copy, since a callback may unregister itself).
    public static void setVersion(String expCode, String version) {
        List<OnABResultCallback> copy;
        synchronized (INSTANCE) {
            INSTANCE.versions.put(expCode, version);
            copy = new ArrayList<>(INSTANCE.callbacks);
        }
        for (OnABResultCallback callback : copy) {
            callback.onResult();
        }
    }

    // null when no version of the experiment was set; the args are not used here.
    public synchronized CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, String> args) {
        String version = versions.get(expCode);
        if (version == null) {
            return null;
        }
        CtripABTestResultModel model = new CtripABTestResultModel();
        model.expVersion = version;
        return model;
    }

    public synchronized void addABTestResultCallback(OnABResultCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void removeABTestResultCallback(OnABResultCallback callback) {
        callbacks.remove(callback);
    }
}

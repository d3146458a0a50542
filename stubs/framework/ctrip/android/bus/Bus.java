// Stand-in for the maker's framework class Bus: routes "host/action" calls to the registered BusObject of that host.
package ctrip.android.bus;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Bus {
    private static final Map<String, BusObject> OBJECTS = new HashMap<>();

    // Stand-in hook: modules (and the phone) register their bus objects here. Like the maker's bus
    // loading a module, registering runs the object's onBundleCreate.
    public static void register(BusObject object) {
        synchronized (Bus.class) {
            OBJECTS.put(object.getHost(), object);
        }
        object.onBundleCreate();
    }

    private static synchronized BusObject find(String url) {
        int slash = url == null ? -1 : url.indexOf('/');
        return OBJECTS.get(slash < 0 ? url : url.substring(0, slash));
    }

    public static Object callData(Context context, String url, Object... args) {
        BusObject object = find(url);
        if (object == null) {
            print(url, args);
            return null;
        }
        return object.doDataJob(context, url, args);
    }

    public static void asyncCallData(Context context, String url, BusObject.AsyncCallResultListener listener, Object... args) {
        BusObject object = find(url);
        if (object == null) {
            print(url, args);
            return;
        }
        object.doAsyncDataJob(context, url, listener, args);
    }

    // No module owns the host (the dialler and sign-in are not rebuilt): one line, contexts by class name.
    private static void print(String url, Object[] args) {
        StringBuilder line = new StringBuilder("bus: ").append(url).append(" [");
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            line.append(i > 0 ? ", " : "").append(arg instanceof Context ? arg.getClass().getSimpleName() : String.valueOf(arg));
        }
        System.out.println(line.append(']'));
    }
}

package ctrip.android.customerservice;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.NetworkStateUtil;
import stubs.server.CustomerServiceServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the stand-in server and lets the main looper run while the HTTP stand-in's answers come in. */
public final class Screens {
    private static CustomerServiceServer server;

    private Screens() {
    }

    /** A fresh server (its state starts from the data files) and a guest on a connected phone. */
    public static CustomerServiceServer startServer() {
        stopServer();
        server = CustomerServiceServer.start(18673);
        CtripLoginManager.logout();
        NetworkStateUtil.setNetworkAvailable(true);
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Lets the given looper time pass, waiting for the answers to requests in flight. */
    public static void settle(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        long deadline = System.currentTimeMillis() + 20000;
        while ((SystemClock.uptimeMillis() < end || CTHTTPClient.pending() > 0) && System.currentTimeMillis() < deadline) {
            if (CTHTTPClient.pending() > 0) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

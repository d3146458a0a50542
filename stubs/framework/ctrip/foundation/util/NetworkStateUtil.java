// Stand-in for the maker's framework class NetworkStateUtil: a network flag the phone switches ("network off/on"); while it is off, requests fail.
package ctrip.foundation.util;

import java.net.ConnectException;

public class NetworkStateUtil {
    private static volatile boolean networkAvailable = true;

    public static boolean checkNetworkState() {
        return networkAvailable;
    }

    // Stand-in hook for the HTTP stand-ins: fails as a connect fails on a device without network.
    public static void connect() throws ConnectException {
        if (!networkAvailable) {
            throw new ConnectException("connect failed: ENETUNREACH (Network is unreachable)");
        }
    }

    // Stand-in hook for the phone.
    public static void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }
}

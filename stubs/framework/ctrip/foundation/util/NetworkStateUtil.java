// Stand-in for the maker's framework class NetworkStateUtil: a network flag the phone switches ("network off/on").
package ctrip.foundation.util;

public class NetworkStateUtil {
    private static volatile boolean networkAvailable = true;

    public static boolean checkNetworkState() {
        return networkAvailable;
    }

    // Stand-in hook for the phone.
    public static void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }
}

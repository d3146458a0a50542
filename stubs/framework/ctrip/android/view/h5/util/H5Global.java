// Stand-in for the maker's framework class H5Global: the slot where an H5 page leaves data for the native page that opened it.
package ctrip.android.view.h5.util;

public class H5Global {
    public static String h5WebViewCallbackString = "";
}

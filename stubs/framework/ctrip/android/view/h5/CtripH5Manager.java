// Stand-in for the maker's framework class CtripH5Manager: the H5 container is not rebuilt, so an opened page is one printed line.
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.Context;

public class CtripH5Manager {
    public static void openUrl(Context context, String url, String title) {
        System.out.println("H5 open: " + url);
    }

    // The flag (open in a page that hands data back through H5Global) changes nothing here.
    public static void openUrl(Context context, String url, String title, boolean flag) {
        System.out.println("H5 open: " + url);
    }

    public static void goToH5Container(Activity activity, String url, String title) {
        System.out.println("H5 open: " + url);
    }
}

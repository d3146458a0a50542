// Stand-in for the maker's framework class H5URL: base paths of the hybrid (H5) packages.
package ctrip.android.view.h5.url;

public class H5URL {
    public static String getHybridModuleURL(String module) {
        return "/" + module + "/";
    }
}

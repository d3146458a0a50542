// Stand-in for the maker's framework class CtripActionLogUtil (the older action log): the logger is not rebuilt, so a code or page is one printed line.
package ctrip.base.logical.util;

public class CtripActionLogUtil {
    public static void logCode(String code) {
        System.out.println("action log code " + code);
    }

    public static void logPage(String page) {
        System.out.println("action log page " + page);
    }
}

// Stand-in for the maker's framework class UBTLogUtil: the trace logger is not rebuilt, so a trace, action or page view is one printed line.
package ctrip.foundation.util;

import java.util.Map;

public class UBTLogUtil {
    public static void logTrace(String traceId, Map<String, ?> data) {
        System.out.println("trace " + traceId + " " + data);
    }

    public static void logAction(String action, Map<String, ?> data) {
        System.out.println("action " + action + " " + data);
    }

    public static void logPageView(String pageId, Map<String, ?> data) {
        System.out.println("page " + pageId + " " + data);
    }
}

// Stand-in for the maker's framework class UBTLogUtil: the trace logger is not rebuilt, so a trace is one printed line.
package ctrip.foundation.util;

import java.util.Map;

public class UBTLogUtil {
    public static void logTrace(String traceId, Map<String, ?> data) {
        System.out.println("trace " + traceId + " " + data);
    }
}

/*
 * Thin wrappers that send UBT action and page-view events with no extra data and swallow any
 * exception, so logging cannot break the caller.
 */
package ctrip.android.customerservice.livechat.common;

import ctrip.foundation.util.UBTLogUtil;

public class ChatUbtLogger {
    public static void logAction(String pageName) {
        try {
            UBTLogUtil.logAction(pageName, null);
        } catch (Exception e) {
        }
    }

    public static void logPageView(String pageName) {
        try {
            UBTLogUtil.logPageView(pageName, null);
        } catch (Exception e) {
        }
    }
}

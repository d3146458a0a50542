/*
 * Pass-through step for chat text: the given string, null included, comes back unchanged whatever
 * context is passed.
 */
package ctrip.android.customerservice.livechat.common;

import android.content.Context;

/**
 * Prepares a chat row's text for display. The rows show their text as HTML themselves, so the
 * text comes back as it is.
 */
public class ChatTextHelper {
    public static String processContent(Context context, String content) {
        return content;
    }
}

// Part of the stand-in for the AppLog analytics SDK (not served by any registry): hands
// out the SDK's request header.
package com.ss.android.common.applog;

import org.json.JSONObject;

public class ShareEventReporter {
    /** Null until the SDK has started. */
    public static JSONObject getHeader() {
        return AppLog.header();
    }
}

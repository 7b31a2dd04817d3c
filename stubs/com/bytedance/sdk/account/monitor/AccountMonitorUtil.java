// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// monitor.AccountMonitorUtil: the SDK's monitor events, written to the log only.
package com.bytedance.sdk.account.monitor;

import android.util.Log;

import org.json.JSONObject;

public class AccountMonitorUtil {
    public static void onEvent(String platform, String event, boolean success, int errorCode, JSONObject extra) {
        Log.d("AccountMonitor", event + " " + platform + " success=" + success + " error=" + errorCode
                + (extra == null ? "" : " " + extra));
    }
}

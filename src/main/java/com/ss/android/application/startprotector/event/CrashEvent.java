/*
 * Describes a crash as a statistics event tagged crash_occur, with Gson names matching the JSON
 * keys that report writes. report sends straight away only when an AppStateManager service exists
 * and says debug is on. It returns true once sendEvent returns, and false when not in debug or
 * when building or sending throws; StartProtector uses that false to store the crash instead.
 */
package com.ss.android.application.startprotector.event;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.StatisticEvent2;

import org.json.JSONObject;

public class CrashEvent extends StatisticEvent2 {
    @SerializedName("stacktrace")
    public String mStacktrace;

    @SerializedName("timestamp")
    public long mTimeStamp;

    @SerializedName("error_message")
    public String mErrorMessage;

    /**
     * Copied from CrashGuard's continue count when the crash happens.
     */
    @SerializedName("continue_count")
    public int mContinueCount;

    /**
     * 1 if the launch monitor was ready when the crash happened, 0 otherwise.
     */
    @SerializedName("page_shown")
    public int mPageShown;

    @Override
    public String getTagName() {
        return "crash_occur";
    }

    public static boolean report(CrashEvent event) {
        AppStateManager appStateManager = ServiceManager.getServiceOrNull(AppStateManager.class);
        if (appStateManager != null && appStateManager.isDebug()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("stacktrace", event.mStacktrace);
                jsonObject.put("timestamp", event.mTimeStamp);
                jsonObject.put("error_message", event.mErrorMessage);
                jsonObject.put("continue_count", event.mContinueCount);
                jsonObject.put("page_shown", event.mPageShown);
                ServiceManager.getServiceOrNull(AppStateManager.class).sendEvent("crash_occur",
                    jsonObject);
                return true;
            } catch (Exception e) {
                // Returning false here makes the caller fall back to storing the crash.
                return false;
            }
        }
        return false;
    }
}

// Stand-in for the push SDK (not served by any registry): the SDK client's switches (push on,
// keep-alive options, the sender update interval). It keeps what the app sets in the SDK's own
// preferences; no push service is started or kept alive here.
package com.ss.android.pushmanager.client;

import android.content.Context;

public class PushClientSettings {
    private static final PushClientSettings INSTANCE = new PushClientSettings();
    private static final String PREFS = "push_client_settings";

    public static PushClientSettings getInstance() {
        return INSTANCE;
    }

    private static void put(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public void setPushEnabled(Context context, boolean enabled) {
        put(context, "push_enabled", enabled);
    }

    public void setShutPushOnStopService(Context context, boolean shut) {
        put(context, "shut_push_on_stop_service", shut);
    }

    public void setAllowPushJobService(Context context, boolean allow) {
        put(context, "allow_push_job_service", allow);
    }

    public void setAllowPushDaemonMonitor(Context context, boolean allow) {
        put(context, "allow_push_daemon_monitor", allow);
    }

    public void setAllowOffAlive(Context context, boolean allow) {
        put(context, "allow_off_alive", allow);
    }

    public void setUpdateSenderIntervalTimeSecond(Context context, int seconds) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("update_sender_interval", seconds).apply();
    }
}

// Stand-in for the push SDK (not served by any registry): the SDK's entry point in the app process.
// It is told the app's log ids (handleAppLogUpdate) so it could register the device with the push
// server; this stand-in only keeps the latest ids, registers nowhere and delivers no message.
package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.AppInfoProvider;
import com.ss.android.pushmanager.BasePushDepend;

import java.util.HashMap;
import java.util.Map;

public class MessageAppManager {
    private static final MessageAppManager INSTANCE = new MessageAppManager();
    private final Map<String, String> ssidMap = new HashMap<>();
    private BasePushDepend extraDepend;
    private IMonitor monitor;
    private AppInfoProvider appInfo;

    public static MessageAppManager inst() {
        return INSTANCE;
    }

    public synchronized void handleAppLogUpdate(Context context, Map<String, String> ssids, boolean onlyRetryFailedMsg) {
        if (ssids != null) {
            ssidMap.putAll(ssids);
        }
    }

    public void setIExtraMessageDepend(BasePushDepend depend) {
        extraDepend = depend;
    }

    public void setMonitorImpl(IMonitor monitorImpl) {
        monitor = monitorImpl;
    }

    /** Keeps the app's info; the stand-in starts no push service. */
    public void initOnApplication(Context context, AppInfoProvider provider) {
        appInfo = provider;
    }
}

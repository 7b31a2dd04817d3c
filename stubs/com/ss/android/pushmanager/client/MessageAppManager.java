// Stand-in for the push SDK (not served by any registry): the SDK's entry point in the app process.
// It is told the app's log ids (handleAppLogUpdate) so it could register the device with the push
// server; this stand-in only keeps the latest ids, registers nowhere and delivers no message.
package com.ss.android.pushmanager.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MessageAppManager {
    private static final MessageAppManager INSTANCE = new MessageAppManager();
    private final Map<String, String> ssidMap = new HashMap<>();

    public static MessageAppManager inst() {
        return INSTANCE;
    }

    public synchronized void handleAppLogUpdate(Context context, Map<String, String> ssids, boolean onlyRetryFailedMsg) {
        if (ssids != null) {
            ssidMap.putAll(ssids);
        }
    }
}

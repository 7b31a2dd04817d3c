// Stand-in for the push SDK (not served by any registry): where the SDK reports its own status
// (MessageAppManager.setMonitorImpl).
package com.ss.android.pushmanager.client;

import org.json.JSONObject;

public interface IMonitor {
    void monitor(String service, int status, JSONObject extra);
}

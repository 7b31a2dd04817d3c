// Part of the stand-in for the IES speed-test library (not served by any registry): a
// speed test run: when enabled, fetches the test config (a json object with "data", an array of
// requests), has the app parse the requests and runs each.
package com.bytedance.ies.speedtest.core;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public abstract class BaseSpeedTestTask<T> implements Runnable {
    public abstract String fetchTestConfig();

    public abstract void runRequest(T request);

    public abstract boolean isEnabled();

    public abstract List<T> parseRequests(JSONArray data);

    @Override
    public void run() {
        if (!isEnabled()) {
            return;
        }
        String config = fetchTestConfig();
        if (config == null || config.isEmpty()) {
            return;
        }
        List<T> requests;
        try {
            JSONArray data = new JSONObject(config).optJSONArray("data");
            requests = data == null ? null : parseRequests(data);
        } catch (Exception e) {
            Log.w("SpeedTest", "bad config", e);
            return;
        }
        if (requests != null) {
            for (T request : requests) {
                runRequest(request);
            }
        }
    }
}

// Part of the stand-in for the IES speed-test library (not served by any registry):
// one request of a speed test (method, url, headers, body, whether the app's common parameters
// are added).
package com.bytedance.ies.speedtest.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpeedTestRequest {
    public String method;
    public String url;
    public Map<String, String> headers = new HashMap<>();
    public String body;
    public boolean addCommonParams;

    /** A request from the config's json ({"method", "url", "headers", "body", "common_params"}). */
    public static SpeedTestRequest fromJson(JSONObject json) {
        SpeedTestRequest r = new SpeedTestRequest();
        r.method = json.optString("method", "GET");
        r.url = json.optString("url", null);
        r.body = json.optString("body", null);
        r.addCommonParams = json.optBoolean("common_params", false);
        JSONObject h = json.optJSONObject("headers");
        if (h != null) {
            for (Iterator<String> it = h.keys(); it.hasNext(); ) {
                String k = it.next();
                r.headers.put(k, h.optString(k));
            }
        }
        return r;
    }
}

// Stand-in for the APM monitor SDK's set-up under its obfuscated name d (not served by
// any registry; an analytics SDK): keeps the settings urls and the common parameters given; no
// settings are fetched and nothing is uploaded.
package com.bytedance.framwork.core.monitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class d {

    /** The app's parameters for the monitor: a() common params, b() session, c() app id. */
    public interface a_2 {
        Map<String, String> a();

        String b();

        long c();
    }

    private static final List<String> SETTINGS_URLS = new ArrayList<>();
    private static volatile a_2 sParams;
    private static volatile JSONObject sHeaders;

    private d() {
    }

    public static synchronized void a(List<String> urls) {
        SETTINGS_URLS.clear();
        if (urls != null) {
            SETTINGS_URLS.addAll(urls);
        }
    }

    /** True once set up with headers and parameters. */
    public static boolean a(Context context, JSONObject headers, a_2 params) {
        if (context == null || headers == null || params == null) {
            return false;
        }
        sHeaders = headers;
        sParams = params;
        MonitorLog.log("init", headers);
        return true;
    }
}

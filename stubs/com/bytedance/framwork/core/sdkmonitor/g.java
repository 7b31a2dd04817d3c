// Stand-in for the SDK monitor registry under its obfuscated name g (not served by any
// registry; an analytics SDK): a(context, aid, params, callback) sets one SDK's monitor up,
// a(aid) gives it.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class g {
    private static final Map<String, f> MONITORS = new ConcurrentHashMap<>();

    private g() {
    }

    public static void a(Context context, String aid, JSONObject params, f.a_2 callback) {
        if (aid != null && !MONITORS.containsKey(aid)) {
            MONITORS.put(aid, new f(aid));
        }
    }

    public static f a(String aid) {
        f monitor = aid == null ? null : MONITORS.get(aid);
        if (monitor == null) {
            throw new IllegalStateException("monitor of " + aid + " not set up");
        }
        return monitor;
    }
}

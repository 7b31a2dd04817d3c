// Stand-in for the TTNet wrapper's TTNetManager (not served by any registry): holds the app's
// client configuration (init) that the clients read; requests go through OkHttp (TtnetEngine).
package com.bytedance.ttnet_wrapper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.ttnet_wrapper.config.TTNetClientConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TTNetManager {
    public static final TTNetManager INSTANCE = new TTNetManager();

    private volatile Context context;
    private volatile TTNetClientConfig config;
    private volatile boolean started;
    private final Map<String, AtomicInteger> failures = new ConcurrentHashMap<>();

    private TTNetManager() {
    }

    public void init(Context context, TTNetClientConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public TTNetClientConfig getConfig() {
        return config;
    }

    /** The active network's type name ("WIFI", "MOBILE"), or "NONE". */
    public String getNetworkInfo() {
        Context c = context;
        if (c == null) {
            return "NONE";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        } catch (Exception e) {
            return "NONE";
        }
    }

    /** Counts a failed request of the url. */
    public void onRequestFailed(String url) {
        if (url == null) {
            return;
        }
        AtomicInteger count = failures.get(url);
        if (count == null) {
            count = new AtomicInteger();
            failures.put(url, count);
        }
        count.incrementAndGet();
    }

    public int getFailureCount(String url) {
        AtomicInteger count = url == null ? null : failures.get(url);
        return count == null ? 0 : count.get();
    }
}

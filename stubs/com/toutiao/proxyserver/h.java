// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// h: the proxy's setup: a(config, context) / a(cache, context) / a(callback) / a(mode) keep what
// they are given, c() gives the config and d() the cache back.
package com.toutiao.proxyserver;

import android.content.Context;

public class h {
    private static d config;
    private static c cache;
    private static f callback;
    private static int mode;

    public static void a(d newConfig, Context context) {
        config = newConfig;
    }

    public static void a(c newCache, Context context) {
        cache = newCache;
    }

    public static void a(f newCallback) {
        callback = newCallback;
    }

    public static void a(int newMode) {
        mode = newMode;
    }

    public static d c() {
        return config;
    }

    public static c d() {
        return cache;
    }
}

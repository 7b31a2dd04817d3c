// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// i: the preload queue: a() is its instance, e() starts it (there is nothing to fetch).
package com.toutiao.proxyserver;

public class i {
    private static final i INSTANCE = new i();

    public static i a() {
        return INSTANCE;
    }

    public void e() {
    }
}

// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// Preloader: downloads the start of videos ahead; nothing is downloaded here (each request is
// only logged) and every cached or preloaded length is 0. d() is getInstance(); d().a(type, url,
// source) preloads, d().a/b(video, basicKey, key) give the total and cached bytes, d().c removes.
package com.toutiao.proxyserver;

import android.util.Log;

public class Preloader {
    private static final Preloader INSTANCE = new Preloader();

    public static Preloader getInstance() {
        return INSTANCE;
    }

    public static Preloader d() {
        return INSTANCE;
    }

    public void preload(boolean wifiOnly, boolean background, int priority, String key, String url) {
        Log.d("Preloader", "not preloaded (no video cache): " + key);
    }

    public void a(int playerType, String playUrl, String sourceUrl) {
        Log.d("Preloader", "not preloaded (no video cache): " + sourceUrl);
    }

    public void pauseAll() {
    }

    public void resumePreload() {
    }

    public long getCachedSize(boolean finished, boolean video, String key) {
        return 0;
    }

    public long getCacheLength(String url) {
        return 0;
    }

    public long getPreloadLength(boolean finished, boolean video, String key) {
        return 0;
    }

    public long a(boolean video, boolean basicKey, String key) {
        return 0;
    }

    public long b(boolean video, boolean basicKey, String key) {
        return 0;
    }

    public void c(boolean basicKey, boolean video, String key) {
    }
}

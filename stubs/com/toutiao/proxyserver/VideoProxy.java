// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// VideoProxy: the proxy's url for a video: the first of its source urls here.
package com.toutiao.proxyserver;

public class VideoProxy {
    private static final VideoProxy INSTANCE = new VideoProxy();

    public static VideoProxy getInstance() {
        return INSTANCE;
    }

    public String getProxyUrl(boolean preloaded, boolean video, String key, String[] urls) {
        return urls == null || urls.length == 0 ? null : urls[0];
    }
}

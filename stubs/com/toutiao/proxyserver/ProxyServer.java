// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// ProxyServer: the proxy's url for a video; the video's own url here.
package com.toutiao.proxyserver;

public class ProxyServer {
    private static final ProxyServer INSTANCE = new ProxyServer();

    public static ProxyServer getInstance() {
        return INSTANCE;
    }

    public String getProxyUrl(String cacheKey, String url) {
        return url;
    }
}

// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// ProxyListener: hears the proxy's logs, requests, preloads and cache results.
package com.toutiao.proxyserver;

import org.json.JSONObject;

import java.io.IOException;

public interface ProxyListener {
    void onLog(String tag, String message);

    void onRequestFinished(boolean preload, IOException error, int statusCode, long startTime, long endTime,
            String url, String fileHash, String filePath, String headers);

    void onPreloadStart(boolean video, String url, int vid, int playType);

    void onPreloadEnd(boolean video, String url, int vid, int playType);

    void onPreloadError(Boolean video, String url, Throwable error);

    void onMonitor(JSONObject data);

    void onCacheResult(boolean video, String cacheKey, boolean success, int cacheSize, int writeSize, int count,
            int copySize, String logExtra);

    void onPreloadTime(boolean video, String url, int time, long size);
}

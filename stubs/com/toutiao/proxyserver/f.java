// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// f: the callback that hears the proxy's logs, preload results and progress; nothing calls it here.
package com.toutiao.proxyserver;

import org.json.JSONObject;

import java.io.IOException;

public interface f {
    void a(JSONObject messages);

    void a(Boolean isSuccess, String url, Throwable t);

    void a(boolean finished, String key, int loadedBytes, int totalBytes);

    void b(boolean finished, String key, int loadedSize, int totalSize);

    void a(boolean isMp4, String key, boolean completed, int percent, int result, int downloaded, int total,
            String hlsIndexAvailable);

    void a(boolean isSuccess, String msg, int size, long duration);

    void a(boolean isSuccess, IOException e, int retryCount, long oldLength, long newLength, String oldUrl,
            String newUrl, String source, String cacheKey);

    void a(String key, String videoId);
}

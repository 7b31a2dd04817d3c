package com.bytedance.news.preload.cache.banner;

/**
 * Told how the preload of one key ended.
 */
public interface PreloadCallback {
    void onSuccess(CacheKey key);

    void onFail(CacheKey key, Throwable error);
}

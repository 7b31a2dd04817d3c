package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.banner.CacheKey;

/**
 * A cache key that is the given string.
 */
public class SimpleCacheKey extends CacheKey {
    private final String key;

    public SimpleCacheKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}

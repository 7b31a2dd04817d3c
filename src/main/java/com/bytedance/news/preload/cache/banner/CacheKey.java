package com.bytedance.news.preload.cache.banner;

/**
 * The key of a cached response. Two keys with one key string are the same key.
 */
public abstract class CacheKey {
    public abstract String getKey();

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && getKey().equals(((CacheKey) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return getKey();
    }
}

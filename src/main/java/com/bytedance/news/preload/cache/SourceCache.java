/*
 * Storage contract for cached responses keyed by CacheKey: look up, store and remove.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.banner.CacheKey;

public interface SourceCache {

    SourceData get(CacheKey key);

    void remove(CacheKey key);

    void put(CacheKey key, SourceData data);
}

package com.bytedance.news.preload.cache.banner;

/**
 * How a cache request treats the entries it finds.
 */
public interface CacheStrategy {
}

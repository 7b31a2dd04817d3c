package com.bytedance.news.preload.cache.banner;

/**
 * Sees a cache request before it runs.
 */
public interface RequestInterceptor {
}

package com.bytedance.news.preload.cache.banner;

/**
 * Decides whether a preload request goes ahead.
 */
public interface RequestFilter {
}

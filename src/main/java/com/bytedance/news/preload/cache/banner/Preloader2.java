package com.bytedance.news.preload.cache.banner;

/**
 * The preloader that PreloadManager holds: it loads requests into the source cache.
 */
public interface Preloader2 {
}

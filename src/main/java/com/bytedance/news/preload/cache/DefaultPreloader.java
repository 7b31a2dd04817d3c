/*
 * Preloader2 implementation that holds the CacheLoader and SourceCache that PreloadManager passes
 * in; its body defines nothing beyond that constructor.
 */
package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.banner.Preloader2;

class DefaultPreloader implements Preloader2 {
    private CacheLoader loader;
    private SourceCache sourceCache;

    DefaultPreloader(CacheLoader loader, SourceCache sourceCache) {
        this.loader = loader;
        this.sourceCache = sourceCache;
    }

}

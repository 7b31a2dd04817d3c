package com.bytedance.news.preload.cache;

import com.bytedance.services.storagemanager.api.StorageModule;

/**
 * The preload cache as the storage manager sees it: the cache and the folder it fills.
 */
class PreloadStorageModule implements StorageModule {
    private final SourceCache sourceCache;
    private final String path;

    PreloadStorageModule(SourceCache sourceCache, String path) {
        this.sourceCache = sourceCache;
        this.path = path;
    }

    SourceCache getSourceCache() {
        return sourceCache;
    }

    String getPath() {
        return path;
    }
}

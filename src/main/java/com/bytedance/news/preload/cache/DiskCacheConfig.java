package com.bytedance.news.preload.cache;

import android.content.Context;

import java.io.File;

/**
 * Where the default disk cache lives and how big it may grow.
 */
class DiskCacheConfig {
    private static final long MAX_SIZE = 50L * 1024 * 1024;

    static File getCacheDir(Context context) {
        return context == null ? null : new File(context.getCacheDir(), "preload_cache");
    }

    static long getMaxSize() {
        return MAX_SIZE;
    }
}

package com.ss.android.framework.imageloader.base

/**
 * The loader's caches: how many bytes of decoded bitmaps the pool keeps, and how many threads
 * read and write the disk cache.
 */
class ImageCacheConfig {
    var maxMemoryCacheSize: Long? = null

    var diskCacheThreads: Int = 1
}

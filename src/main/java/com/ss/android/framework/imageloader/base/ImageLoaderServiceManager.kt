/*
 * Registry of named loaders with one default that is chosen lazily. All the static getters go
 * through getLoader, which first runs initCallback while the initialized flag reads false and then
 * returns the default loader. The default is picked once, under the shared lock, and kept after
 * that, even if the map changes later.
 */
package com.ss.android.framework.imageloader.base

import java.util.concurrent.atomic.AtomicBoolean

class ImageLoaderServiceManager {

    val loaders = mutableMapOf<String, ImageLoaderService>()


    // default loader
    @Volatile
    private var defaultLoader: ImageLoaderService? = null
    private fun findDefaultLoader(): ImageLoaderService {
        // only initialized when it is required
        if (defaultLoader == null) {
            synchronized(lock) {
                if (defaultLoader == null) {
                    // mutableMapOf keeps insertion order, so the first loader registered becomes
                    // the default; with an empty map, next() throws NoSuchElementException.
                    val firstKey = loaders.keys.iterator().next()
                    defaultLoader = loaders[firstKey]!!
                }
            }
        }
        return defaultLoader!!
    }


    companion object {

        @JvmField
        val lock = Object()

        @JvmField
        val instance = ImageLoaderServiceManager()

        @JvmField
        var initCallback: Runnable? = null

        @Volatile
        @JvmField
        var initialized = AtomicBoolean(false)

        @JvmStatic
        fun getLoader(): ImageLoaderService {
            // The callback runs on every call for as long as the flag stays false.
            if (!initialized.get()) {
                // not yet initialized
                initCallback?.run()
            }
            return instance.findDefaultLoader()
        }

        @JvmStatic
        fun getDefaultLoader(): ImageLoaderService = getLoader()

        @JvmStatic
        fun getImageLoaderService(): ImageLoaderService = getLoader()

        @JvmStatic
        fun getImageLoader(): ImageLoaderService = getLoader()

        @JvmStatic
        fun getInstance(): ImageLoaderService = getLoader()

        @JvmStatic
        fun get(): ImageLoaderService = getLoader()
    }


}

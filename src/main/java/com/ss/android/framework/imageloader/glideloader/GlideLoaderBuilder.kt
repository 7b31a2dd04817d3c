/*
 * Sets up Glide for the app and creates the GlideLoader. build first makes a GlideBuilder from
 * ImageLoaderOption, covering log level, disk cache, memory cache, bitmap pool and disk-cache
 * executor, and initializes Glide with it. It then sets the view-target tag id and registers the
 * model loaders for ImageSource, GlideUrl and ImageSourceBytes. The registry steps use Glide.get,
 * so they come after Glide.init. The loader is made last and reuses the same lazily built disk
 * cache that Glide was given.
 */
package com.ss.android.framework.imageloader.glideloader

import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.target.ViewTarget
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.ImageLoaderOption
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.imageloader.base.source.ImageSourceBytes
import com.ss.android.framework.imageloader.glideloader.datafetcher.bytes.ByteArrayLoaderFactory
import com.ss.android.framework.imageloader.glideloader.datafetcher.url.UrlLoaderFactory
import com.ss.android.framework.imageloader.glideloader.datafetcher.url.UrlTypedLoaderFactory
import com.ss.android.framework.imageloader.glideloader.datafetcher.urllist.UrlListLoaderFactory
import com.ss.android.framework.imageloader.glideloader.datafetcher.urllist.UrlListTypedLoaderFactory
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class GlideLoaderBuilder(val imageLoaderOption: ImageLoaderOption) {


    /**
     * If Glide.init fails, the error is only printed, and the remaining steps still run.
     */
    fun build(): BaseImageLoader {
        val glideBuilder = createGlideBuilder()
        try {
            Glide.init(imageLoaderOption.context, glideBuilder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setupViewTarget()
        registerUrlFetchers()
        // Overwrites GlideLoader.INSTANCE on every call, so the companion always exposes the
        // loader from the most recent build.
        GlideLoader.INSTANCE = GlideLoader(this)
        return GlideLoader.INSTANCE
    }

    /**
     * Built on first read, which is normally when Glide calls the factory set in
     * createGlideBuilder; GlideLoader later reads this same instance.
     */
    internal val diskCache: DiskCache by lazy { createDiskCache() }

    private fun setupViewTarget() {
        try {
            // Glide stores its request on each view under this tag id. A failure goes to
            // errorMonitor if one is set and is otherwise dropped.
            ViewTarget.setTagId(R.id.glide_custom_view_target_tag)
        } catch (e: Exception) {
            imageLoaderOption.errorMonitor?.reportError(e)
        }
    }

    private fun registerUrlFetchers() {
        // When httpClient is set, both network loaders use it, and clientType must be non-null or
        // the `!!` below throws. Without httpClient, a private OkHttpClient is built instead.
        val retrofitClient = imageLoaderOption.httpClient
        if (retrofitClient != null) {
            // append adds the ImageSource loader after any already registered. replace, further
            // down, removes Glide's built-in GlideUrl loaders so that every GlideUrl load goes
            // through the custom factory.
            Glide.get(imageLoaderOption.context).registry
                .append(ImageSource::class.java,
                    InputStream::class.java,
                    UrlListTypedLoaderFactory(
                        imageLoaderOption.context,
                        retrofitClient,
                        imageLoaderOption.clientType!!
                    )
                )
            val glide = Glide.get(imageLoaderOption.context)
            val type = imageLoaderOption.clientType!!
            glide.registry
                .replace(
                    GlideUrl::class.java,
                    InputStream::class.java,
                    UrlTypedLoaderFactory(imageLoaderOption.context, retrofitClient, type)
                )
        } else {
            // Connect, read and write timeouts are each 20 seconds, and the Dispatcher runs calls
            // on imageFetchingPool.
            val client = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .dispatcher(Dispatcher(imageLoaderOption.imageFetchingPool))
                .build()

            Glide.get(imageLoaderOption.context).registry
                .append(
                    ImageSource::class.java,
                    InputStream::class.java,
                    UrlListLoaderFactory(imageLoaderOption.context, client)
                )
            Glide.get(imageLoaderOption.context).registry
                .replace(
                    GlideUrl::class.java,
                    InputStream::class.java,
                    UrlLoaderFactory(imageLoaderOption.context, client)
                )
        }
        // Registered in both branches, since byte-array sources need no network client.
        Glide.get(imageLoaderOption.context).registry
            .append(
                ImageSourceBytes::class.java,
                InputStream::class.java,
                ByteArrayLoaderFactory(imageLoaderOption.context)
            )
    }

    private fun createGlideBuilder(): GlideBuilder {
        val glideBuilder = GlideBuilder()
        // Glide logs at debug level only when debugEnabled is set; otherwise it logs errors only.
        val logLevel = if (imageLoaderOption.debugEnabled) Log.DEBUG else Log.ERROR
        glideBuilder.setLogLevel(logLevel)
            .setDiskCache(object : DiskCache.Factory {
                override fun build(): DiskCache {
                    return diskCache
                }
            })

        // The size is in bytes. For example, 20 * 1024 * 1024 gives a 20 MiB resource cache, and a
        // null size leaves Glide's own default in place.
        if (imageLoaderOption.memoryCacheSize != null) {
            glideBuilder.setMemoryCache(LruResourceCache(imageLoaderOption.memoryCacheSize!!.toLong()))
        }

        // The bitmap pool is replaced only when maxMemoryCacheSize is set. The disk-cache executor
        // is replaced whenever cacheConfig exists, using diskCacheThreads threads under the name
        // "disk-cache".
        if (imageLoaderOption.cacheConfig != null) {
            imageLoaderOption.cacheConfig?.let {
                it.maxMemoryCacheSize?.let { size ->
                    glideBuilder.setBitmapPool(
                        LruBitmapPool(size.toLong())
                    )
                }
                glideBuilder.setDiskCacheExecutor(
                    GlideExecutor.newDiskCacheExecutor(
                        it.diskCacheThreads,
                        "disk-cache",
                        GlideExecutor.UncaughtThrowableStrategy.DEFAULT
                    )
                )


            }
        }
        return glideBuilder
    }

    /**
     * Without a configured size, the cache is capped at BaseImageLoader.maxDiskCacheSize.
     */
    private fun createDiskCache(): DiskCache {
        // The cache lives in diskCacheDir, and its size is measured in bytes.
        return DiskLruCacheWrapper.create(
            imageLoaderOption.diskCacheDir,
            imageLoaderOption.diskCacheSize?.toLong() ?: BaseImageLoader.maxDiskCacheSize
        )
    }
}

/*
 * Configures Glide's caches and network loading. applyOptions sizes an in-memory resource cache
 * and bitmap pool from the heap limit, and routes disk caching through getDiskCache, which lazily
 * creates one shared on-disk cache under the app cache directory. registerComponents builds an
 * OkHttp client with 20-second timeouts, optionally behind the system proxy. It then makes Glide
 * fetch GlideUrl images as InputStreams through a UrlLoaderFactory using that client.
 */
package com.ss.android.application.app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.ss.android.framework.imageloader.glideloader.datafetcher.url.UrlLoaderFactory;
import com.ss.android.framework.env.AppEnvironment;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GlideGlobalModule implements GlideModule {
    public static final String TAG = GlideGlobalModule.class.getSimpleName();

    /**
     * Shared by every factory build and any direct caller of getDiskCache; volatile so the
     * double-checked lock publishes a fully created cache.
     */
    private static volatile DiskCache diskCache;

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        Logger.debug(TAG, "applyOptions");
        // Apply options to the builder here.

        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return GlideGlobalModule.getDiskCache(context);
            }
        });

        final long maxMemory = Runtime.getRuntime().maxMemory();
        final int MEMORY_CACHE_SIZE;
        final int BITMAP_POOL_SIZE;
        // Memory cache gets 1/24 of the max heap and the bitmap pool twice that; e.g. a 240 MB
        // heap gives a 10 MB cache and a 20 MB pool.
        MEMORY_CACHE_SIZE = (int) (maxMemory / 24);
        BITMAP_POOL_SIZE = (int) (maxMemory * 2 / 24);
        builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE));
        builder.setBitmapPool(new LruBitmapPool(BITMAP_POOL_SIZE));
    }

    public static DiskCache getDiskCache(final Context context) {
        if (diskCache == null) {
            synchronized (GlideGlobalModule.class) {
                // Second null check inside the lock stops two threads that both saw null from each
                // creating a cache.
                if (diskCache == null) {
                    diskCache = createDiskCache(context);
                }
            }
        }

        return diskCache;
    }

    private static DiskCache createDiskCache(Context context) {
        // The "hashedimages" directory is created if absent before the cache is opened on it,
        // capped at 10485760 bytes (10 MiB).
        File file = new File(context.getCacheDir().getAbsolutePath(), "hashedimages");
        if (!file.exists()) {
            file.mkdirs();
        }
        return DiskLruCacheWrapper.create(file, 10485760);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        Logger.debug(TAG, "registerComponents");

        // Register components with the registry here
        // such as replacing the default HttpUrlConnection based network layer
        // with the OkHttp or Volley network stack.
        OkHttpClient.Builder builder =
                new OkHttpClient.Builder()
                        .readTimeout(20L, TimeUnit.SECONDS)
                        .writeTimeout(20L, TimeUnit.SECONDS)
                        .connectTimeout(20L, TimeUnit.SECONDS);
        Logger.debug(AppEnvironment.TAG, "registerComponents");
        // Asks the default ProxySelector for a fixed http URI and uses the first result unless it
        // is NO_PROXY; otherwise OkHttp's default proxy handling stays.
        if (AppEnvironment.getInstance().useSystemProxy()) {
            // set proxy
            List<Proxy> proxies = ProxySelector.getDefault().select(URI.create("http://www.google.com"));
            if (proxies.size() > 0 && proxies.get(0) != Proxy.NO_PROXY) {
                builder.proxy(proxies.get(0));
                Logger.debug(TAG, "set proxy to " + proxies.get(0));
            }
        }

        Logger.debug(TAG, "Max cores: " + Runtime.getRuntime().availableProcessors());
        // Replacing the GlideUrl-to-InputStream loader sends image downloads through the client
        // built above.
        registry.replace(GlideUrl.class, InputStream.class, new UrlLoaderFactory(context, builder.build()));
    }
}

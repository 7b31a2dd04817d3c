package com.ss.android.application.app.glide;

import android.content.Context;

import c.aj;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.b.l;
import com.ss.android.framework.env.AppEnvironment;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GlideGlobalModule implements com.bumptech.glide.e.a_2 {
    public static final String TAG = GlideGlobalModule.class.getSimpleName();

    /**
     * Shared by all callers and filled lazily by getDiskCache.
     */
    private static volatile com.bumptech.glide.load.b.b.a_2 diskCache;

    @Override
    public void a(final Context context, h_2 builder) {
        Logger.debug(TAG, "applyOptions");
        // Apply options to the builder here.

        builder.a(new com.bumptech.glide.load.b.b.b_2() {
            @Override
            public com.bumptech.glide.load.b.b.a_2 a() {
                return GlideGlobalModule.getDiskCache(context);
            }
        });

        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int MEMORY_CACHE_SIZE;
        final int BITMAP_POOL_SIZE;
        // MEMORY_CACHE_SIZE is 1/24 of the heap limit and BITMAP_POOL_SIZE is twice that. For a
        // 256 MiB heap: 268435456 / 24 = 11184810 and 268435456 * 2 / 24 = 22369621 bytes.
        MEMORY_CACHE_SIZE = maxMemory / 24;
        BITMAP_POOL_SIZE = maxMemory * 2 / 24;
        builder.a(new l(MEMORY_CACHE_SIZE));
        builder.a(new com.bumptech.glide.load.b.a.i(BITMAP_POOL_SIZE));
    }

    public static com.bumptech.glide.load.b.b.a_2 getDiskCache(final Context context) {
        if (diskCache == null) {
            synchronized (GlideGlobalModule.class) {
                diskCache = createDiskCache(context);
            }
        }

        return diskCache;
    }

    private static com.bumptech.glide.load.b.b.a_2 createDiskCache(Context context) {
        // The directory sits under the app cache dir and is created if missing. 10485760 is 10 ×
        // 1024 × 1024 bytes.
        File file = new File(context.getCacheDir().getAbsolutePath(), "hashedimages");
        if (!file.exists()) {
            file.mkdirs();
        }
        return com.bumptech.glide.load.b.b.j.a(file, 10485760);
    }

    @Override
    public void a(Context context, g_2 registry) {
        Logger.debug(TAG, "registerComponents");

        // Register components with the registry here
        // such as replacing the default HttpUrlConnection based network layer
        // with the OkHttp or Volley network stack.
        aj builder =
                new aj()
                        .b(20L, TimeUnit.SECONDS)
                        .c(20L, TimeUnit.SECONDS)
                        .a(20L, TimeUnit.SECONDS);
        Logger.debug(AppEnvironment.TAG, "registerComponents");
        if (AppEnvironment.getInstance().useSystemProxy()) {
            // set proxy
            List<Proxy> proxies = ProxySelector.getDefault().select(URI.create("http://www.google.com"));
            if (proxies.size() > 0 && proxies.get(0) != Proxy.NO_PROXY) {
                builder.a(proxies.get(0));
                Logger.debug(TAG, "set proxy to " + proxies.get(0));
            }
        }

        Logger.debug(GlideLog.TAG, "Max cores: " + Runtime.getRuntime().availableProcessors());
        // The builder is finished here, so the proxy has to be set on it before this line.
        registry.a(com.bumptech.glide.load.c.d_2.class, InputStream.class, new HttpUrlLoaderFactory(builder.a()));
    }
}

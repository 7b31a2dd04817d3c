/*
 * Singleton that prepares the proxy cache and sends preload requests for article videos. pause()
 * runs resume(), which uses a CacheDirs directory with flag false, while startDownloadCache() runs
 * clearAll(), which uses one with flag true. Each is gated by its own flag, and both share
 * cacheStarted, so com.toutiao.proxyserver.i.a().e() runs at most once. download and
 * downloadWithCallback first check shouldPreload against network type, immersive mode and
 * settings, then pass the article to VideoPreloadManager. proxyCallback turns proxy notifications
 * into EventBus posts and cache calls, and queryPreloadStatus maps two byte counts to 0, 1 or 2.
 */
package com.ss.android.application.article.video.download;

import android.content.Context;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.VideoCacheProgressEvent;
import com.ss.android.application.article.video.control.VideoDownloadController;
import com.ss.android.application.article.video.settings.VideoSettings;
import com.ss.android.application.social.CacheDirs;
import com.ss.android.buzz.preload.PreloadHelper;
import com.ss.android.framework.AppContext;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.callback.LogCallback;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.toutiao.proxyserver.Preloader;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.servicecache.ServiceManager;

public class VideoCacheManager implements VideoDownloadController {

    protected static String TAG = "";
    /**
     * volatile so that double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VideoCacheManager instance = null;

    public static VideoCacheManager getInstance() {
        if (null == instance) {
            synchronized (VideoCacheManager.class) {
                if (null == instance) {
                    instance = new VideoCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by pause and startDownloadCache and never reset; it is set before the start call, so
     * a throwing call is not retried.
     */
    private boolean cacheStarted = false;
    private boolean cacheRunning = false;


    private VideoCacheManager() {
    }

    /**
     * Passed to com.toutiao.proxyserver.h.a in both resume and clearAll.
     */
    private com.toutiao.proxyserver.f proxyCallback = new com.toutiao.proxyserver.f() {
        @Override
        public void a(JSONObject messages) {
            if (messages != null) {
                Logger.d(TAG, messages.toString() + "");
            }
        }

        @Override
        public void a(Boolean isSuccess, String url, Throwable t) {
            // Null or false results post nothing; on success the url argument fills
            // PreloadResult's message field.
            if (isSuccess != null && isSuccess) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PreloadResult(isSuccess, t, url));
            }
        }

        @Override
        public void a(boolean finished, String key, int loadedBytes, int totalBytes) {
            // Every progress notification is posted as a PreloadProgress with the same four
            // values.
            org.greenrobot.eventbus.EventBus.getDefault().post(new PreloadProgress(finished, key, loadedBytes, totalBytes));
        }

        @Override
        public void b(final boolean finished, final String key, final int loadedSize, final int totalSize) {
            // Only a finished load whose sizes differ (say 300 of 1000) triggers work: g(key) runs
            // on the IO scheduler, then PreloadCompleteEvent is posted on the main thread.
            if (finished && loadedSize != totalSize) {
                final com.toutiao.proxyserver.c cache = com.toutiao.proxyserver.h.d();
                if (cache != null) {
                    rx.Observable.just(1).subscribeOn(ThreadPools2.getIoScheduler())
                            .map(new rx.functions.Func1<Integer, Integer>() {
                                @Override
                                public Integer call(Integer integer) {
                                    cache.g(key);
                                    return integer;
                                }
                            }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new PreloadCompleteEvent());
                        }
                    });
                }
            }
        }

        @Override
        public void a(boolean isMp4, String key, boolean completed, int percent, int result, int downloaded, int total, String hlsIndexAvailable) {
            // The isMp4 flag is not carried into the event.
            VideoCacheProgressEvent event = new VideoCacheProgressEvent(key, completed, percent, result, downloaded, total, hlsIndexAvailable);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }

        @Override
        public void a(boolean isSuccess, String msg, int size, long duration) {

        }

        @Override
        public void a(boolean isSuccess, IOException e, int retryCount, long oldLength, long newLength, String oldUrl, String newUrl, String source, String cacheKey) {
            // Only the source and the success flag are used.
            DownloadUrlCache.INSTANCE.remove(source, isSuccess);
        }

        @Override
        public void a(String key, String videoId) {
        }
    };

    /**
     * Prepares the download cache first, then asks for a wifi-only background preload at the top
     * priority, Integer.MAX_VALUE, with one URL.
     */
    public void preloadUrl(String key, String url) {
        startDownloadCache();

        PreloadHelper.preload(DownloadUrlCache.INSTANCE.newRequest()
            .setWifiOnly(true)
            .setBackground(true)
            .setPriority(Integer.MAX_VALUE)
            .setKey(key)
            .setUrls(new String[]{url}));
    }

    @Override
    public void pause() {
        // Returns at once after an earlier call succeeded; if anything throws, cacheRunning stays
        // false and the next call tries again.
        if (cacheRunning) {
            return;
        }
        Logger.d(TAG, "Try start Video Cache");

        try {
            // resume runs on every attempt, while the start call is guarded by cacheStarted.
            resume();
            if (!cacheStarted) {
                cacheStarted = true;
                com.toutiao.proxyserver.i.a().e();
            }
            cacheRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only after clearAll and the start call have both returned without throwing.
     */
    private boolean downloadStarted = false;

    private void startDownloadCache() {
        if (downloadStarted) {
            return;
        }
        Logger.d(TAG, "Try Start Download Video Cache");
        try {
            clearAll();
            if (!cacheStarted) {
                cacheStarted = true;
                com.toutiao.proxyserver.i.a().e();
            }
            downloadStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resume() {
        try {
            // Exceptions are swallowed here, so pause still sets cacheRunning even when this setup
            // failed.
            File rootDir = CacheDirs.getCacheDirectory(AppContext.context, false);
            com.toutiao.proxyserver.d config = new com.toutiao.proxyserver.d(rootDir);
            config.a(50 * 1024 * 1024L);
            com.toutiao.proxyserver.h.a(config, AppContext.context);
            com.toutiao.proxyserver.h.a(proxyCallback);
        } catch (Exception ignored) {
            // ignore
        }
    }

    @Override
    public void clearAll() {
        try {
            // Uses the CacheDirs directory with flag true and calls h.a(2) before passing in the
            // cache object.
            File rootDir = CacheDirs.getCacheDirectory(AppContext.context, true);
            com.toutiao.proxyserver.c cache = new com.toutiao.proxyserver.c(rootDir);
            com.toutiao.proxyserver.h.a(2);
            com.toutiao.proxyserver.h.a(cache, AppContext.context);
            com.toutiao.proxyserver.h.a(proxyCallback);
        } catch (Exception ignored) {
            // ignore
        }
    }

    @Override
    public void refresh() {
        // Calls a() only when h.c() returns a non-null object.
        com.toutiao.proxyserver.d config = com.toutiao.proxyserver.h.c();
        if (config != null) {
            config.a();
        }
    }

    @Override
    public void resumeDownload(Context context, final Article article, LogCallback callback) {

        // Either data-loader setting selects the wrapper call; otherwise the proxy cache is
        // prepared through pause().
        if (VideoSettings.INSTANCE.isVideoUrlDataLoaderEnabled() || VideoSettings.INSTANCE.isVideoModelDataLoaderEnabled()) {
            com.ss.android.ttvideo.wrapper.b.a.a(context);
        } else {
            pause();
        }

        // Native-encrypt videos first try preloadFromCache with basicKey false; the empty branch
        // means success ends here, while failure or any other video type falls back to
        // preloadWithPlayer.
        if (article.mVideo.isNativeEncrypt() && VideoPreloadManager.getInstance().preloadFromCache(context, article, false, callback)) {

        } else {
            VideoPreloadManager.getInstance().preloadWithPlayer(context, article, false);
        }

    }

    @Override
    public void downloadWithCallback(final Context context, final Article article, LogCallback callback) {
        // Unlike download, the preload runs on the calling thread and takes the log callback.
        if (shouldPreload(context, article)) {
            resumeDownload(context, article, callback);
        }
    }

    private static boolean shouldPreload(final Context context, final Article article) {
        // A null article never preloads.
        if (article == null) {
            return false;
        }
        boolean shouldPreload;
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
        // A non-immersive article on wifi preloads when wifi auto preload is on, and on 4G when 4G
        // preload is on. An immersive one uses isVideoPreloadEnabled and the immersive 4G setting
        // instead. Other network types pass only through the forced flag, which is checked last
        // and overrides everything else.
        if (!article.mIsImmersive && (type == NetworkUtils.NetworkType.WIFI && AppData.getInstance().isWifiAutoPreloadEnabled() || type == NetworkUtils.NetworkType.MOBILE_4G && AppData.getInstance().is4gPreloadEnabled())) {
            shouldPreload = true;
        } else if (article.mIsImmersive && (type == NetworkUtils.NetworkType.WIFI && AppData.getInstance().isVideoPreloadEnabled() || type == NetworkUtils.NetworkType.MOBILE_4G && AppData.getInstance().isImmersive4gPreloadEnabled())) {
            shouldPreload = true;
        } else if (ServiceManager.getServiceOrNull(FeatureFlags.class).isPreloadForced()) {
            shouldPreload = true;
        } else {
            shouldPreload = false;
        }
        return shouldPreload;
    }

    /**
     * Same choice as resumeDownload, but it prepares the download cache, uses basicKey true,
     * passes no callback and skips the settings and network check.
     */
    public void preloadForDownload(Context context, Article article) {
        startDownloadCache();
        if (article.mVideo.isNativeEncrypt() && VideoPreloadManager.getInstance().preloadFromCache(context, article, true, null)) {
        } else {
            VideoPreloadManager.getInstance().preloadWithPlayer(context, article, true);
        }
    }

    @Override
    public void download(final Context context, final Article article) {
        if (shouldPreload(context, article)) {
            if (VideoSettings.INSTANCE.isVideoUrlDataLoaderEnabled() || VideoSettings.INSTANCE.isVideoModelDataLoaderEnabled()) {
                com.ss.android.ttvideo.wrapper.b.a.a(context);
            } else {
                pause();
            }

            // Runs the player-path preload on a new pooled thread named video-push-preload, with
            // isIndependant false.
            new ThreadPoolHelper(new Runnable() {
                @Override
                public void run() {
                    VideoPreloadManager.getInstance().preloadWithPlayer(context, article, false);
                }
            }, "video-push-preload", false).start();
        }
    }

    @Override
    public int getDownloadState(String key) {
        // Always queries with basicKey false.
        return queryPreloadStatus(key, false);
    }


    public int queryPreloadStatus(String key, boolean basicKey) {
        // A null or empty key returns 0 without querying Preloader.
        if(StringUtils.isEmpty(key)) {
            return 0;
        }
        long cachedBytes = Preloader.d().b(true, basicKey, key);
        long totalBytes = Preloader.d().a(true, basicKey, key);
        // For example, 100 and 400 give 1, 400 and 400 give 2, and 0, or a first value above the
        // second, gives 0.
        if (cachedBytes > 0 && cachedBytes < totalBytes) {
            return 1;
        } else if (cachedBytes > 0 && cachedBytes == totalBytes) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void deleteVideo(String key) {
        // Does nothing when h.d() returns null.
        if (com.toutiao.proxyserver.h.d() != null) {
            com.toutiao.proxyserver.h.d().f(key);
        }
    }

    @Override
    public void setDownloaded(String key, boolean basicKey) {
        // Argument order is basicKey then true, unlike the query calls, which pass true first.
        Preloader.d().c(basicKey, true, key);
    }

}

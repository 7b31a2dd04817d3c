/*
 * Process-wide entry point that serves preloaded web resources from a cache. getInstance builds
 * the singleton only once the static config is non-null. The constructor fills in defaults for a
 * missing executor, disk cache, host list, fetcher or user agent, wires them into a CacheLoader,
 * registers a storage module when the storage manager service exists, and dispatches a key-only
 * request. getSource checks the enable flag and the allowed schemes and hosts before reading the
 * cache, and getWebResponse turns a cached entry into a WebView response.
 */
package com.bytedance.news.preload.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.frameworks.service.manager.ServiceManager;
import com.bytedance.news.preload.cache.banner.CachedResponse;
import com.bytedance.news.preload.cache.banner.Preloader2;
import com.bytedance.services.storagemanager.api.ITTStorageManagerService;
import com.bytedance.services.storagemanager.api.StorageModule;
import com.ss.alog.middleware.ALog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class PreloadManager {
    /**
     * Double-checked locking needs volatile so another thread never sees a partly built instance.
     */
    private static volatile PreloadManager instance;
    private static volatile PreloadConfig config;
    private ExecutorService executor;
    private Context context;
    private List<String> hosts;
    private SourceCache sourceCache;

    private CacheLoader cacheLoader;
    private Fetcher fetcher;
    private volatile String userAgent;
    /**
     * Read once from the EnableChecker at construction; later answers from the checker are not
     * seen by getSource.
     */
    private boolean preloadEnabled;
    private EnableChecker enableChecker;
    private Preloader2 preloader;

    /**
     * Static and set from the config by the constructor, so SourceData can read it without a
     * manager reference.
     */
    static boolean debug;
    private boolean cacheEnabled;
    /**
     * Matched by substring in containsAny, so "https" passes because it contains "http".
     */
    private List<String> allowedSchemes =
            Arrays.asList("http", "https");
    private StorageModule storageModule;

    public interface EnableChecker {
        boolean isEnabled();
    }


    PreloadManager() {

    }

    private PreloadManager(PreloadConfig config) {
        this.context = config.getContext();
        this.executor = config.getExecutor();
        this.sourceCache = config.getSourceCache();
        this.fetcher = config.getFetcher();
        this.userAgent = config.getUserAgent();
        this.enableChecker = config.getEnableChecker();
        PreloadManager.debug = config.isDebug();
        cacheEnabled = config.isPreloadEnabled();

        File file = DiskCacheConfig.getCacheDir(context.getApplicationContext());
        if (sourceCache == null) {
            // A cache supplied by the config takes priority; the disk cache is created only when
            // the config has none.
            sourceCache = DiskSourceCache.create(file,DiskCacheConfig.getMaxSize());
        }

        if (executor == null) {
            executor = new PreloadExecutor();
            ((PreloadExecutor) executor).setStrategy(new ExecutorStrategy());
        }

        // Without a policy the default host list is used. A null or empty list later lets every
        // host with an allowed scheme through.
        if (config.getPolicy() == null) {
            hosts = new DefaultHostPolicy().getHosts();
        } else {
            hosts = config.getPolicy().getHosts();
        }
        if (fetcher == null) {
            fetcher = new DefaultFetcher();
        }

        if (TextUtils.isEmpty(userAgent)) {
            // A fixed browser-style string is used when the config gives none or an empty one.
            userAgent = "Mozilla/5.0 (Linux; Android 9; MIX 3 Build/PKQ1.180729.001; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/68.0.3440.91 Mobile Safari/537.36 JsSdk/2 NewsArticle/7.0.4 NetType/wifi";
        }

        if (enableChecker == null) {
            // Without a checker, getSource returns null for every URL.
            preloadEnabled = false;
        } else {
            preloadEnabled = enableChecker.isEnabled();
        }

        cacheLoader = new CacheLoader(executor, sourceCache, fetcher,this,cacheEnabled);

        storageModule = new PreloadStorageModule(sourceCache,file==null?null:file.getAbsolutePath());
        ITTStorageManagerService localService = ServiceManager.getService(ITTStorageManagerService.class);
        if (localService != null) {
            localService.registerModule(storageModule);
        }
        preloader =new DefaultPreloader(cacheLoader, sourceCache);

        // Sent last, once the loader and preloader exist, through the same dispatch path as other
        // requests.
        cacheLoader.dispatch(CacheRequest.newBuilder2().setKey(new SimpleCacheKey("clean_database")).build());
    }

    public static PreloadManager getInstance() {
        // With debug on, a missing config throws. With it off, getInstance returns null while
        // config is null.
        if(config == null && debug){
            throw new IllegalStateException("TTPreloadConfig is null");
        }
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null && config!=null) {
                    instance = new PreloadManager(config);
                }
            }
        }
        return instance;
    }



    private boolean containsAny(List<String> target, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        for (String item : target) {
            // A substring match, not equality: with hosts ["example.com"], host "cdn.example.com"
            // is allowed.
            if (value.contains(item)) {
                return true;
            }
        }
        return false;
    }
    boolean isAllowed(Uri uri) {
        if (!containsAny(allowedSchemes, uri.getScheme())) {
            return false;
        }

        if (hosts == null || hosts.isEmpty()) {
            return true;
        }

        return containsAny(hosts, uri.getHost());
    }

    boolean isAllowed(String url){
        return isAllowed(Uri.parse(url));
    }

    public SourceData getSource(String url) {
        if(TextUtils.isEmpty(url)){
            ALog.e("TTPreload", "getSource empty url");
            return null;
        }

        // A disabled manager returns null before the debug log is written.
        if(!preloadEnabled){
            return null;
        }
        if(debug)
            ALog.i("TTPreload","请求preload_cache==="+ url);
        if (isAllowed(url)) {
            UrlCacheKey cacheKey = new UrlCacheKey(url);
            return PreloadUtils.readFromCache(this.sourceCache, cacheKey);
        }
        return null;
    }
    public WebResourceResponse getWebResponse(CachedResponse cachedSource){
        return PreloadUtils.toWebResourceResponse(cachedSource);
    }


    Context getContext() {
        return this.context;
    }

    String getUserAgent() {
        return this.userAgent;
    }


    /**
     * Read once by the manager's constructor; null or false fields fall back to the defaults
     * chosen there.
     */
    public static class PreloadConfig {
        private ExecutorService executor;
        private Context context;
        private SourceCache sourceCache;
        private HostPolicy policy;
        private Fetcher fetcher;
        private String userAgent;
        private boolean preloadEnabled;
        private EnableChecker enableChecker;
        private boolean debug;


        public ExecutorService getExecutor() {
            return executor;
        }



        public SourceCache getSourceCache() {
            return sourceCache;
        }

        public HostPolicy getPolicy() {
            return policy;
        }


        public Fetcher getFetcher() {
            return fetcher;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public Context getContext() {
            return context;
        }


        /**
         * Despite its name, this becomes the manager's cacheEnabled flag passed to CacheLoader;
         * the getSource gate comes from EnableChecker instead.
         */
        public boolean isPreloadEnabled() {
            return preloadEnabled;
        }

        public boolean isDebug() {
            return debug;
        }

        public EnableChecker getEnableChecker() {
            return enableChecker;
        }
    }
}

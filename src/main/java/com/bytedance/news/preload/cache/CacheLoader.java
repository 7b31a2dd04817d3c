package com.bytedance.news.preload.cache;

import com.bytedance.news.preload.cache.banner.PreloadCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Runs the requests of the preload cache on its executor: a cache request cleans expired
 * templates, any other request loads its URL into the cache (only while the cache is enabled).
 * A request already running is not started twice.
 */
class CacheLoader {
    private final ExecutorService executor;
    private final SourceCache sourceCache;
    private final Fetcher fetcher;
    private final PreloadManager manager;
    private final boolean cacheEnabled;
    private final Map<String, PreloadTask> running = new ConcurrentHashMap<>();

    CacheLoader(ExecutorService executor, SourceCache sourceCache, Fetcher fetcher, PreloadManager manager, boolean cacheEnabled) {
        this.executor = executor;
        this.sourceCache = sourceCache;
        this.fetcher = fetcher;
        this.manager = manager;
        this.cacheEnabled = cacheEnabled;
    }

    void dispatch(PreloadRequest request) {
        if (request == null || request.getKey() == null) {
            return;
        }
        PreloadTask task;
        if (request instanceof CacheRequest) {
            task = new CacheSyncTask(request, this, sourceCache);
        } else {
            if (!cacheEnabled || request.getUrl() == null || !manager.isAllowed(request.getUrl())) {
                return;
            }
            task = new FetchTask(request, this, fetcher, sourceCache, manager.getUserAgent());
        }
        String key = request.getKey().getKey();
        if (running.putIfAbsent(key, task) != null) {
            return;
        }
        task.setPriority(request.getPriority());
        if (request.getPriority() == null) {
            request.setPriority(Priority.NORMAL);
        }
        task.future = executor.submit(task);
    }

    void finish(PreloadRequest request) {
        running.remove(request.getKey().getKey());
        PreloadCallback callback = request.getListener();
        if (callback != null) {
            callback.onSuccess(request.getKey());
        }
    }

    void fail(PreloadRequest request, Throwable error) {
        running.remove(request.getKey().getKey());
        PreloadCallback callback = request.getListener();
        if (callback != null) {
            callback.onFail(request.getKey(), error);
        }
    }

    /** Stops the request of this key if it hasn't started yet. */
    boolean cancel(String key) {
        PreloadTask task = running.get(key);
        if (task != null && task.cancel()) {
            running.remove(key, task);
            return true;
        }
        return false;
    }
}

/*
 * Runs one preload on the executor: it fetches, stores the data on the request and in the cache,
 * then tells the loader, whose finish or fail frees the request's key.
 */
package com.bytedance.news.preload.cache;

import java.io.IOException;

/**
 * Loads one request into the source cache, retrying up to the request's retry count.
 */
class FetchTask extends PreloadTask {
    private final Fetcher fetcher;
    private final SourceCache cache;
    private final String userAgent;

    FetchTask(PreloadRequest request, CacheLoader loader, Fetcher fetcher, SourceCache cache, String userAgent) {
        super(request, loader);
        this.fetcher = fetcher;
        this.cache = cache;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        IOException failure = null;
        // A retry count of 2 gives up to three attempts; a negative one gives a single attempt.
        for (int attempt = 0; attempt <= Math.max(0, request.getRetryCount()); attempt++) {
            try {
                SourceData data = fetcher.fetch(request, userAgent);
                request.setSource(data);
                cache.put(request.getKey(), data);
                listener.finish(request);
                return;
            } catch (IOException e) {
                failure = e;
            } catch (RuntimeException e) {
                failure = new IOException(e);
                break;
            }
        }
        listener.fail(request, failure);
    }
}

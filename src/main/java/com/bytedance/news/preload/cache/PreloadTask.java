/*
 * Base for runnable preload jobs. Each job pairs a request with the CacheLoader it reports to and
 * keeps the Future from submission so it can be cancelled. The sort order adds the ordinals of the
 * request priority and the task priority, and the task priority defaults to NORMAL.
 */
package com.bytedance.news.preload.cache;

import java.util.concurrent.Future;

abstract class PreloadTask implements Runnable {
    protected PreloadRequest request;

    protected CacheLoader listener;

    Priority priority;
    Future<?> future;

    PreloadTask(PreloadRequest request, CacheLoader listener) {
        this.request = request;
        this.listener = listener;
    }

    boolean cancel() {
        // Returns false when no future has been set; cancel(false) does not interrupt a task that
        // is already running.
        return future != null && future.cancel(false);
    }

    void setPriority(Priority priority) {
        this.priority = priority;
    }

    int getSortOrder() {
        if (priority == null) {
            priority = Priority.NORMAL;
        }
        return this.request.getPriority().ordinal() + this.priority.ordinal();
    }

}

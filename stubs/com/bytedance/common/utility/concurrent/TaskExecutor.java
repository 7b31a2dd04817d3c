// Stand-in for the common utility library's concurrent.TaskExecutor (not served by any
// registry): a shared background pool.
package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskExecutor");
        t.setDaemon(true);
        return t;
    });

    public static Future<?> submitRunnable(Runnable runnable) {
        return POOL.submit(runnable);
    }
}

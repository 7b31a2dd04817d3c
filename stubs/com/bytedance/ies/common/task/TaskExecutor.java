// Stand-in for the IES common TaskExecutor (not served by any registry): a shared
// background pool.
package com.bytedance.ies.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ies-task");
        t.setDaemon(true);
        return t;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}

// Part of the stand-in for the video cache proxy server (not served by any registry; part of the
// video engine): no local proxy runs and nothing is cached here, so videos play from their own
// urls and every cached size is 0.
// b.c: the proxy's own background executor; b(task) runs the task on it.
package com.toutiao.proxyserver.b;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void b(Runnable task) {
        EXECUTOR.execute(task);
    }
}

/*
 * Runs a batch of startup Runnables in parallel on ThreadPoolHelper and lets a caller block until
 * all of them have finished. Tasks are collected with addTask; runAll sizes a CountDownLatch to
 * the list and submits each task, and await blocks on that latch. Each task counts down in a
 * finally block, so a task that throws still releases waiters.
 */
package com.ss.android.application.app.core;

import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 管理启动加速任务的并行执行。
 */
public class BootSpeedTaskRunner {
    private final List<Runnable> tasks = new ArrayList<>();
    CountDownLatch latch;
    private boolean done;

    //执行所有任务，所有任务必须在调用该方法前添加
    public void runAll() {
        latch = new CountDownLatch(tasks.size());//计数次数已经确定
        for (Runnable task : tasks) {
            runTask(task);
        }
    }

    /**
     * Must follow runAll, since latch is null until then. An interrupt leaves done false, so a
     * later call waits again.
     */
    public void await() {
        if (done) {//所有任务已经执行完毕了，直接返回
            return;
        }
        try {
            latch.await();
            done = true;
        } catch (InterruptedException ingored) {

        }
    }

    private void runTask(Runnable task) {
        // A null task is skipped; it still counts down, as the latch counted it.
        if (task == null) {
            latch.countDown();
            return;
        }
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    //捕获task执行的异常,不让其影响CountDownLatch
                    Logger.error("BootSpeed", "", t);
                } finally {
                    latch.countDown();
                }
            }
        });
    }

    public void addTask(Runnable task) {
        tasks.add(task);
    }

}

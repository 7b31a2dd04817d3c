/*
 * submit wraps each task in an OrderedTask through newTaskFor, and the priority queue hands
 * threads the smallest task first. Threads run at minimum priority, and all of them, core ones
 * included, stop after 30 idle seconds.
 */
package com.bytedance.news.preload.cache;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs preload tasks by priority: a smaller sort order first, equal ones in submission order.
 */
class PreloadExecutor extends ThreadPoolExecutor {
    private final AtomicLong sequence = new AtomicLong();

    PreloadExecutor() {
        // With an unbounded queue the pool never grows past its core size, so the core count set
        // by setStrategy is the number of tasks running at once.
        super(1, 1, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                runnable -> {
                    Thread thread = new Thread(runnable, "preload-cache");
                    thread.setPriority(Thread.MIN_PRIORITY);
                    return thread;
                });
        allowCoreThreadTimeOut(true);
    }

    void setStrategy(ExecutorStrategy strategy) {
        int threads = strategy.getThreadCount();
        // ThreadPoolExecutor rejects a core size above the maximum and a maximum below the core,
        // so the maximum is raised first: going from 1 to 4 threads sets max 4, core 4, max 4;
        // going from 4 to 2 keeps max 4, sets core 2, then max 2.
        setMaximumPoolSize(Math.max(threads, getCorePoolSize()));
        setCorePoolSize(threads);
        setMaximumPoolSize(threads);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Runnables that aren't PreloadTasks get the order of NORMAL times two, which is 4.
        int order = runnable instanceof PreloadTask ? ((PreloadTask) runnable).getSortOrder() : Priority.NORMAL.ordinal() * 2;
        return new OrderedTask<>(runnable, value, order, sequence.getAndIncrement());
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new OrderedTask<>(callable, Priority.NORMAL.ordinal() * 2, sequence.getAndIncrement());
    }

    private static class OrderedTask<T> extends FutureTask<T> implements Comparable<OrderedTask<?>> {
        private final int order;
        private final long sequence;

        OrderedTask(Runnable runnable, T value, int order, long sequence) {
            super(runnable, value);
            this.order = order;
            this.sequence = sequence;
        }

        OrderedTask(Callable<T> callable, int order, long sequence) {
            super(callable);
            this.order = order;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(OrderedTask<?> other) {
            int byOrder = Integer.compare(order, other.order);
            // E.g. order 2 with sequence 7 runs before order 4 with sequence 3; two tasks of order
            // 4 run in the order they were submitted.
            return byOrder != 0 ? byOrder : Long.compare(sequence, other.sequence);
        }
    }
}

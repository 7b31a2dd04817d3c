package com.bytedance.news.preload.cache;

/**
 * How many preload tasks may run at once: half the processors, at least one.
 */
class ExecutorStrategy {
    int getThreadCount() {
        return Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
    }
}

/*
 * Contract for scheduling and cancelling push background jobs: token refresh, delayed notification
 * display, normal and idle cache cleaning, GCM heart beat, and local pull.
 */
package com.bytedance.i18n.business.framework.push.service;

/**
 * Interface through which Push related tasks will be scheduled
 */
public interface PushScheduler {

    void scheduleJobs();

    void scheduleRefreshTokenJob();

    void cancelRefreshTokenJob();

    void scheduleNotifyDelayShowJob(long delayTime);

    void cancelNotifyDelayShowJob();

    void scheduleCleanCacheJob();

    void cancelCleanCacheJob();

    void markCleanCacheJobFinished();

    void scheduleIdleCleanCacheJob();

    void cancelIdleCleanCacheJob();

    void markIdleCleanCacheFinished();

    void scheduleGcmHeartBeatJob();

    void cancelGcmJob();

    void scheduleLocalPullTask();

    /**
     * This overload takes a delay in minutes, while the overload without arguments leaves the
     * timing to the implementation.
     */
    void scheduleLocalPullTask(long delayInMinutes);

    void cancelLocalPullTask();
}

/*
 * PushScheduler in which every schedule, cancel and mark-finished method returns at once, so no
 * push jobs are queued through it.
 */
package com.bytedance.i18n.business.framework.push.service;

/**
 * Placeholder of PushScheduler that does nothing
 */
public class NoOpPushScheduler implements PushScheduler {

    @Override
    public void scheduleJobs() {

    }

    @Override
    public void scheduleRefreshTokenJob() {

    }

    @Override
    public void cancelRefreshTokenJob() {

    }

    /**
     * The delay argument is ignored and nothing is queued.
     */
    @Override
    public void scheduleNotifyDelayShowJob(long delayTime) {

    }

    @Override
    public void cancelNotifyDelayShowJob() {

    }

    @Override
    public void scheduleCleanCacheJob() {

    }

    @Override
    public void cancelCleanCacheJob() {

    }

    @Override
    public void markCleanCacheJobFinished() {

    }

    @Override
    public void scheduleIdleCleanCacheJob() {

    }

    @Override
    public void cancelIdleCleanCacheJob() {

    }

    @Override
    public void markIdleCleanCacheFinished() {

    }

    @Override
    public void scheduleGcmHeartBeatJob() {

    }

    @Override
    public void cancelGcmJob() {

    }

    @Override
    public void scheduleLocalPullTask() {

    }

    /**
     * Both overloads of scheduleLocalPullTask do nothing, and this one ignores its delay in
     * minutes.
     */
    @Override
    public void scheduleLocalPullTask(long delayInMinutes) {

    }

    @Override
    public void cancelLocalPullTask() {

    }
}

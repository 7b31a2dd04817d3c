package com.bytedance.i18n.business.framework.push.service

/**
 * The push jobs as the services, receivers and notifications see them.
 */
interface PushJobScheduler {
    fun scheduleJobs()

    /** Called by the job once it has run, so the next schedule call is not skipped. */
    fun markCleanCacheJobFinished()

    fun markIdleCleanCacheFinished()

    fun scheduleNotifyDelayShowJob(delay: Long)

    fun cancelNotifyDelayShowJob()
}

package com.bytedance.i18n.business.framework.push.service

/**
 * The periodic and the idle cache-cleaning jobs.
 */
interface CleanCacheJobs {
    fun scheduleJobs()

    fun scheduleCleanCacheJob()

    fun cancelCleanCacheJob()

    fun scheduleIdleCleanCacheJob()

    fun cancelIdleCleanCacheJob()
}

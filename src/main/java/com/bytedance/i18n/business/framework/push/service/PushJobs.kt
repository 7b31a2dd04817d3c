/*
 * One scheduleJobs() in IJobManager satisfies this, PushJobScheduler and CleanCacheJobs together.
 */
package com.bytedance.i18n.business.framework.push.service

interface PushJobs {
    fun scheduleJobs()

}

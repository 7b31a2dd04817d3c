package com.bytedance.i18n.business.framework.push.service

interface JobScheduler {
    /**
     * Implementations decide what to schedule; ForumFollowerPresenter schedules nothing.
     */
    fun scheduleJobs()

}

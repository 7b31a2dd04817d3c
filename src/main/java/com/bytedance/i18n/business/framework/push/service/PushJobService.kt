package com.bytedance.i18n.business.framework.push.service

/**
 * The push jobs that the job settings reschedule when they change.
 */
interface PushJobService {
    fun scheduleGcmHeartBeatJob()

    fun scheduleRefreshTokenJob()

    fun scheduleLocalPullTask()
}

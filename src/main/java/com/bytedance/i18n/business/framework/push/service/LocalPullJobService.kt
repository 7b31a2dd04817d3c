package com.bytedance.i18n.business.framework.push.service

/**
 * Schedules the next pull of local push messages.
 */
interface LocalPullJobService {
    fun scheduleLocalPullTask()
}

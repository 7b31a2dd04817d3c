package com.bytedance.i18n.business.framework.push.service

import android.content.Context

/**
 * Starts the GCM heartbeat job.
 */
interface PushJobStarter {
    fun startJob(context: Context)
}

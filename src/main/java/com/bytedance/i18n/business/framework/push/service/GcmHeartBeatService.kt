/*
 * A PushJobStarter that also sends a GCM heartbeat, whose context may be null.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

interface GcmHeartBeatService : PushJobStarter {
    override fun startJob(alarmUploader: Context)

    fun sendGcmHeartBeat(deviceOs: Context?): Boolean

}

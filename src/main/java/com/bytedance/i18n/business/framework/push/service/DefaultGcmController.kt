/*
 * A stub GcmHeartBeatService: no job is started, and the heartbeat always reports false.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

class DefaultGcmController : GcmHeartBeatService {
    override fun sendGcmHeartBeat(status: Context?): Boolean {
        return false
    }

    override fun startJob(context: Context) {
        
    }
}

package com.bytedance.i18n.business.framework.push.service

import android.content.Context

/**
 * Uploads when the push alarms went off.
 */
interface AlarmTriggerTracker {
    fun uploadAlarmTriggerTime(application: Context)
}

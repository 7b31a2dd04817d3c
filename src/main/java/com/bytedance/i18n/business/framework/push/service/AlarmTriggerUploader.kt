/*
 * Redeclares AlarmTriggerTracker's upload as abstract, so every implementation supplies its own.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

interface AlarmTriggerUploader : AlarmTriggerTracker {
    override fun uploadAlarmTriggerTime(application: Context)

}

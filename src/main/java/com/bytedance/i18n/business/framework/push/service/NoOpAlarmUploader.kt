/*
 * An AlarmTriggerUploader that never uploads, so the trigger time is dropped.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

class NoOpAlarmUploader : AlarmTriggerUploader {
    override fun uploadAlarmTriggerTime(context: Context) {
        // do nothing
    }
}

package com.bytedance.i18n.business.framework.push.service

import android.content.Context

interface AlarmUploader {
    /**
     * Takes the application Context; NoOpAlarmUploader drops the call.
     */
    fun uploadAlarmTriggerTime(application: Context)

}

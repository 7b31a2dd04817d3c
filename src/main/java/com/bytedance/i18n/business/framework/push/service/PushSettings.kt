package com.bytedance.i18n.business.framework.push.service

import android.content.Context

/**
 * Hands the app's settings to the push SDK.
 */
interface PushSettings {
    fun initPushSdkSettings(application: Context)
}

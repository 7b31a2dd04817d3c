/*
 * Adds to PushSettings the other push SDK setup calls, each given a Context, plus a URL check.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

interface PushSdkService : PushSettings {
    fun initPushSdk(application: Context)
    override fun initPushSdkSettings(application: Context)
    fun initPushSdkIntoAppLog(application: Context)
    fun isPushSdkUrl(sendEventBatchUrl: String): Boolean


}

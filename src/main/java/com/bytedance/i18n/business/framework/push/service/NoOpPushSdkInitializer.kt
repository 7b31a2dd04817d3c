/*
 * A PushSdkService stub: the three init steps do nothing, and isPushSdkUrl returns false for any
 * URL.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

class NoOpPushSdkInitializer : PushSdkService{
    override fun initPushSdk(context: Context) {

    }

    override fun initPushSdkSettings(context: Context) {

    }

    override fun initPushSdkIntoAppLog(context: Context) {

    }

    override fun isPushSdkUrl(url: String): Boolean {
        return false
    }

}

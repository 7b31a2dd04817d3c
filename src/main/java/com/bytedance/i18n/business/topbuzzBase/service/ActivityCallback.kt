/*
 * Declares a hook that receives an Activity. The default implementation passes the call, along
 * with itself, to a defaults object that does nothing.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.app.Activity

interface ActivityCallback {
    fun onActivityReady(activity: Activity)
    object ActivityCallbackDefaults {
        fun onActivityReady(service: ActivityCallback, activity: Activity) = Unit
    }
    class ActivityCallbackDefault : ActivityCallback {
        override fun onActivityReady(activity: Activity) = ActivityCallbackDefaults.onActivityReady(this, activity)
    }
}

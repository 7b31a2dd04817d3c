/*
 * Declares how activity callbacks are registered, plus a tracking check and a notification that
 * each take an activity; it has no implementation.
 */
package com.bytedance.i18n.business.framework.legacy.service.statistic

import android.app.Activity

interface ActivityCallbackRegistry {

    fun register(callback: ActivityCallback)

    fun shouldTrack(activity: Activity)

    fun onActivity(activity: Activity)
}

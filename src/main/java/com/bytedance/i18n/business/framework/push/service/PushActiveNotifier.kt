/*
 * Declares reporting of app-active and launch events, plus listener registration and launch
 * marking. The two sendAppActiveEvent overloads differ by a nullable context and an extra Int.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

interface PushActiveNotifier {
    companion object

    fun sendAppActiveEvent(pushService: Context, pushIcon: String)

    fun sendAppActiveEvent(app: Context?, trigger: String, flag: Int)

    fun sendLaunchTechEvent(app: Context)

    fun registerListener(eventListener: Refreshable)

    /**
     * 标记已经启动
     */
    fun markAppLaunched()

    fun markAppLaunchTime(app: Long)
}

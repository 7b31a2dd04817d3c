/*
 * A PushActiveNotifier in which every method, including both sendAppActiveEvent overloads, has an
 * empty body. No activation or launch events are sent, and registered listeners are dropped.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context

class DefaultPushActiveNotifier : PushActiveNotifier {
    override fun sendAppActiveEvent(context: Context?, source: String, num: Int) {
        
    }

    override fun registerListener(eventListener: Refreshable) {
    }

    override fun markAppLaunchTime(app: Long) {
    }

    override fun sendLaunchTechEvent(context: Context) {
    }

    override fun sendAppActiveEvent(context: Context, source: String)  {
        
    }

    override fun markAppLaunched() {
    }
}

/*
 * A base activity that sends enter and stay analytics events for a sub-category. enterCategory
 * records the start time and entry source and sends an enter event. leaveCategory turns the
 * elapsed time into seconds, sends a stay event and resets the start time. Both first ask
 * shouldTrack, which returns false here, so nothing is sent unless a subclass overrides it; leave
 * must follow a matching enter to report anything.
 */
package com.ss.android.application.app.opinions.hashtag

import com.ss.android.application.app.event.AppEvents
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.framework.statistic.model.StatisticSender
import java.util.HashMap

abstract class CategoryEventActivity : AbsSlideBackActivity() {
    private var enterTimeMillis: Long = 0

    private var enterBy: String? = null

    fun enterCategory(category: String?, enterBy: String?) {
        if (!shouldTrack(category)) return
        this.enterBy = enterBy
        this.enterTimeMillis = System.currentTimeMillis()
        val streamEnterEvent = AppEvents.StreamEnterEvent()
        streamEnterEvent.combineEvent(buildEventParams())
        streamEnterEvent.isSubCategory = 1
        streamEnterEvent.mEnterBy = enterBy
        StatisticSender.getInstance().sendEvent(context!!.applicationContext, streamEnterEvent.toV3(eventParamHelper))
    }

    fun leaveCategory(category: String?) {
        if (!shouldTrack(category)) return
        // enterTimeMillis is non-zero only between an enterCategory and the next leaveCategory, so
        // a leave without an enter sends nothing.
        if (enterTimeMillis > 0) {
            var duration = System.currentTimeMillis() - this.enterTimeMillis
            // A negative gap, from the wall clock moving backwards, is clamped to 0 so no negative
            // stay is reported; 2500 ms becomes 2.5.
            if (duration < 0) {
                duration = 0
            }
            val streamStayEvent = AppEvents.StreamStayEvent()
            streamStayEvent.combineEvent(buildEventParams())
            streamStayEvent.isSubCategory = 1
            // Stay time in seconds
            streamStayEvent.mStayTime = duration.toDouble() / 1000
            streamStayEvent.mEnterBy = enterBy
            StatisticSender.getInstance().sendEvent(context, streamStayEvent.toV3(eventParamHelper))
        }
        // Resetting here means a second leave in a row sends no duplicate stay event.
        this.enterTimeMillis = 0
    }

    private fun buildEventParams(): StatisticParams {
        // Both events carry the same two values, read from paramHelper under "view_tab" and
        // "category_name".
        val eventParams = AppEvents.LogPbEvent()
        val logPbMap = HashMap<String, Any?>()
        logPbMap["View Tab"] = paramHelper.getParam("view_tab")
        logPbMap["View Channel"] = paramHelper.getParam("category_name")

        eventParams.combineMap(logPbMap)
        return eventParams
    }

    open fun shouldTrack(category: String?): Boolean {
        return false
    }
}

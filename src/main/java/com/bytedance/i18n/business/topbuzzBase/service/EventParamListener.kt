/*
 * Declares a listener that is handed an EventParamHelper. The default implementation passes the
 * call, with itself, to a defaults object that does nothing.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import com.ss.android.framework.statistic.helper.EventParamHelper

interface EventParamListener {
    fun onEventParams(eventParamHelper: EventParamHelper)

    object EventParamListenerDefaults {
        fun onEventParams(listener: EventParamListener, eventParamHelper: EventParamHelper) = Unit
    }

    class EventParamListenerDefault : EventParamListener {
        override fun onEventParams(eventParamHelper: EventParamHelper) = EventParamListenerDefaults.onEventParams(this, eventParamHelper)
    }
}

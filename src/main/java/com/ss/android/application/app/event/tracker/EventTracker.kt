/*
 * Sends the notice show and hide events with the caller's context attached to each event.
 */
package com.ss.android.application.app.event.tracker

import android.content.Context
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender

object EventTracker {

    fun trackNoticeShow(context: Context) {
        StatisticSender.sendEventWithContext(context, EventUtils.MetabBannerShowEvent())
    }

    /**
     * Hiding the notice is reported with the banner click event, not with a separate hide event.
     */
    fun trackNoticeHide(context: Context) {
        StatisticSender.sendEventWithContext(context, EventUtils.MetabBannerClickEvent())
    }
}

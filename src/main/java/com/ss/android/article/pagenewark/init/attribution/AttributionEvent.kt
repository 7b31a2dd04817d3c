/*
 * Base for attribution statistic events; reportEvent passes the event itself to
 * StatisticSender.send.
 */
package com.ss.android.article.pagenewark.init.attribution

import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

abstract class AttributionEvent : StatisticEvent2() {
    fun reportEvent() {
        StatisticSender.send(this)
    }
}

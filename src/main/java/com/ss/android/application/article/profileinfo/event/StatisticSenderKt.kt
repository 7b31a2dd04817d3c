/*
 * Lets any StatisticEvent2 send itself by passing itself to StatisticSender.sendEvent.
 */
package com.ss.android.application.article.profileinfo.event

import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

fun StatisticEvent2.send() {
    StatisticSender.sendEvent(this)
}

/*
 * Adds a send extension to every StatisticEvent2, so callers can write event.send(context) with
 * the context they already hold.
 */
package com.ss.android.article.ugc.event

import android.content.Context
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

fun StatisticEvent2.send(context: Context) {
    // This forwards the event to StatisticSender.
    StatisticSender.send(context, this)
}

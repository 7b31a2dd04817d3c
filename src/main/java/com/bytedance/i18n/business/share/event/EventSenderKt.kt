/*
 * Adds a send extension to StatisticEvent2 that passes the context and the event to
 * StatisticSender.
 */
package com.bytedance.i18n.business.share.event

import android.content.Context
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

fun StatisticEvent2.send(ctx: Context) {
    StatisticSender.send(ctx, this)
}

/*
 * Hands a StatisticEvent2 to StatisticSender; the no-argument send uses the application from
 * AppContext, while the other two use the given context.
 */
@file:JvmName("StatisticSendKt")

package com.ss.android.buzz.event

import android.content.Context
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

fun StatisticEvent2.send() {
    StatisticSender.sendEvent(AppContext.application as Context, this)
}

/**
 * Java callers see this overload as sendWith.
 */
@JvmName("sendWith")
fun StatisticEvent2.send(ctx: Context) {
    StatisticSender.sendEvent(ctx, this)
}

fun send(event: StatisticEvent2, context: Context) = event.send(context)

/*
 * Routes UGC logging to the host's facilities: events become StatisticEvent2 subclasses sent
 * through StatisticSender or StatisticService, log lines go to AlogLogger with any throwable's
 * stack trace appended, and exceptions reach ThrowableReporter tagged with the UGC-FATAL marker.
 */
package com.ss.android.application.ugc

import com.bytedance.i18n.servicecache.ClaymoreServiceLoader
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.util.slardar.alog.AlogLogger
import com.ss.android.article.ugc.depend.UgcLogger
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.getStackTraceString
import org.json.JSONObject

class UgcStatisticsLogger : UgcLogger {

    /**
     * Event whose tag is whatever string it is built with; used by sendEventWithBuilder.
     */
    class UgcTagStatistic(private val tagName: String) : StatisticEvent2() {
        override fun getTagName(): String {
            return tagName
        }
    }

    override fun sendEventV3(
        tagName: String,
        params: Map<String, Any?>?,
        extra: JSONObject?,
        useNewApi: Boolean
    ) {
        // useNewApi picks the event class; either way params and extra are merged in before
        // sending.
        val logEvent = if (!useNewApi)
            UgcTagEvent(tagName) else UgcEventTag(tagName)
        // A null params map or extra object is skipped rather than merged.
        params?.let(logEvent::combineMapV3)
        extra?.let { logEvent.combineJsonObjectV3(it) }
        StatisticSender.send(
            BaseApplication.getInstance(),
            logEvent
        )
    }

    override fun sendEvent(logType: String, message: JSONObject) {
        ClaymoreServiceLoader.load(StatisticService::class.java).logEvent(
            BaseApplication.getInstance(),
            logType,
            message
        )
    }

    override fun aLogD(tag: String, msg: String, exception: Throwable?) {
        // The trace goes on a new line only when an exception is given; with null, msg is logged
        // unchanged.
        AlogLogger.debug(tag, msg + if (exception != null) "\n ${exception.getStackTraceString()}" else "")
    }

    override fun aLogI(tag: String, msg: String, exception: Throwable?) {
        AlogLogger.info(tag, msg + if (exception != null) "\n ${exception.getStackTraceString()}" else "")
    }

    override fun aLogW(tag: String, msg: String, exception: Throwable?) {
        AlogLogger.warn(tag, msg + if (exception != null) "\n ${exception.getStackTraceString()}" else "")
    }

    override fun aLogE(tag: String, msg: String, exception: Throwable?) {
        AlogLogger.error(tag, msg + if (exception != null) "\n ${exception.getStackTraceString()}" else "")
    }

    override fun sendEventWithBuilder(tag: String, builder: (JSONObject.() -> Unit)?) {
        val event = UgcTagStatistic(tag)
        // The builder fills a new JSONObject that is then merged into the event; with no builder,
        // no JSON is merged.
        if (builder != null) {
            event.combineJsonObjectV3(
                JSONObject().apply { builder.invoke(this) }
            )
        }
        StatisticSender.send(
            event
        )
    }

    override fun logException(exception: Throwable) {
        with(exception.message) {
            // A message that already contains UGC-FATAL is reported as is; any other, including a
            // null message, is wrapped in a RuntimeException with message UGC-FATAL and the
            // original as cause, so every report carries the marker.
            if (this?.contains("UGC-FATAL") == true) {
                ThrowableReporter.reportSafely(
                    exception
                )
            } else {
                ThrowableReporter.reportSafely(
                    RuntimeException(
                        "UGC-FATAL",
                        exception
                    )
                )
            }
        }
    }
}

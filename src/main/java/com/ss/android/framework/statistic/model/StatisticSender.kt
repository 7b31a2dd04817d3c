package com.ss.android.framework.statistic.model

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.statistic.AppStatisticService
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.framework.AppContext
import com.ss.android.utils.kit.Logger
import org.json.JSONException
import org.json.JSONObject
import rx.Observable

/**
 * Sends statistic events: the event's JSON goes to the statistic service, which hands it to AppLog
 * and the other loggers that the event's category names.
 */
object StatisticSender {

    private const val TAG = "StatisticSender"

    @JvmStatic
    fun getInstance(): StatisticSender = this

    @JvmStatic
    fun send(event: StatisticParams?) = send(AppContext.application, event)

    /**
     * Events without a name are not sent. The JSON is made and sent once the event's observable
     * emits it; an event whose JSON fails is logged and dropped.
     */
    @JvmStatic
    fun send(context: Context?, event: StatisticParams?) {
        if (event == null || event.tagName.isNullOrEmpty()) {
            return
        }
        val appContext: Context = context?.applicationContext ?: AppContext.application ?: return
        event.observable.subscribe({ json ->
            ServiceManager.getService(StatisticService::class.java).trackEventAsync(
                appContext, event.provideCategory(), event.tagName, json, 0L,
                event.triggerEventReport(), event.appLogChannel
            )
        }, { throwable ->
            Logger.e(TAG, "drops " + event.tagName + ": " + throwable)
        })
    }

    /** Has the app log send the events that it holds now; nothing without a statistics service. */
    @JvmStatic
    fun flush() {
        val context = AppContext.application ?: return
        ServiceManager.getServiceOrNull(AppStatisticService::class.java)?.flush(context)
    }

    @JvmStatic
    fun report() = flush()

    /** Before an event that must not wait behind the held ones (a fullscreen start or end): sends those first. */
    @JvmStatic
    fun prepare() = flush()

    @JvmStatic
    fun sendEvent(context: Context?, event: StatisticParams?) = send(context, event)

    @JvmStatic
    fun sendEvent(event: StatisticParams?) = send(event)

    @JvmStatic
    fun sendEventWithContext(context: Context?, event: StatisticParams?) = send(context, event)

    @JvmStatic
    fun sendWithContext(context: Context?, event: StatisticParams?) = send(context, event)

    @JvmStatic
    fun sendV3Event(context: Context?, event: StatisticParams?) = send(context, event)

    @JvmStatic
    fun sendReportEvent(context: Context?, event: StatisticParams?) = send(context, event)

    @JvmStatic
    fun sendOpinionSdkEvent(context: Context?, event: StatisticParams?) = send(context, event)

    @JvmStatic
    fun logEvent(event: StatisticParams?) = send(event)

    @JvmStatic
    fun monitor(event: StatisticParams?) = send(event)

    @JvmStatic
    fun sendEventWithoutContext(event: StatisticParams?) = send(event)

    @JvmStatic
    fun sendBuzzEvent(event: StatisticParams?) = send(event)

    /**
     * The JSON of params with each key prefixed by "View " (toView) or "Source ", merged into
     * current: the same article params describe the viewed page or the page that led to it.
     */
    @JvmStatic
    fun mergeParamsWithPrefix(
        current: Observable<JSONObject>,
        params: Observable<JSONObject>,
        toView: Boolean
    ): Observable<JSONObject> {
        val prefix = if (toView) "View " else "Source "
        return Observable.zip(current, params) { target, source ->
            val keys = source.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                try {
                    target.put(prefix + key, source.opt(key))
                } catch (e: JSONException) {
                    Logger.e(TAG, "merge $key: $e")
                }
            }
            target
        }
    }
}

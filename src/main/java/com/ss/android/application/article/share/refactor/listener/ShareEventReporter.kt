/*
 * Reports share lifecycle events, each with the time elapsed since the share started. onShareStart
 * stores a start time in one shared field. Launch, complete, fail, cancel and success then write
 * the milliseconds since that time into the event map under their own keys. Every send goes
 * through one helper, which adds refactor flags and drops null values. Start and the three result
 * callbacks skip RtShareContext instances, but launch and complete do not, so for those contexts
 * the durations use the last recorded start time.
 */
package com.ss.android.application.article.share.refactor.listener

import android.app.Activity
import com.ss.android.application.article.share.refactor.event.ShareEventSender
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener

object ShareEventReporter : ShareListener {

    /**
     * There is one timestamp for the whole singleton, and each non-Rt start overwrites it, so
     * overlapping shares all measure from the latest start.
     */
    private var shareStartTime = 0L

    override fun onShareStart(eventMap: Map<String, Any?>, shareContext: ShareContext) {
        // RtShareContext shares are neither timed nor reported by this callback.
        if (shareContext is RtShareContext) return

        shareStartTime = System.currentTimeMillis()
        trackRefactorShareEvent("rt_share_to_platform", eventMap, shareContext)
    }

    override fun onShareLaunch(eventMap: Map<String, Any?>, shareContext: ShareContext, pollenModel: IPollenModel, shareProxyActivity: Activity) {
        reportPrepareLanding("prepare_landing_share", eventMap, shareContext)
    }

    override fun onShareComplete(eventMap: Map<String, Any?>, shareContext: ShareContext, model: IPollenModel?) {
        reportEnterShareSdk("on_enter_share_sdk", eventMap, shareContext)
    }

    override fun onFail(eventMap: Map<String, Any?>, exception: Throwable, shareContext: ShareContext, model: IPollenModel?) {
        if (shareContext is RtShareContext) return

        reportShareDuration("rt_share_to_platform_result", eventMap, shareContext)
    }

    override fun onCancel(eventMap: Map<String, Any?>, cancelReason: Throwable, shareContext: ShareContext, model: IPollenModel?) {
        if (shareContext is RtShareContext) return

        reportShareDuration("rt_share_to_platform_result", eventMap, shareContext)
    }

    override fun onShareSuccess(eventMap: Map<String, Any?>, shareContext: ShareContext, model: IPollenModel?) {
        if (shareContext is RtShareContext) return

        reportShareDuration("rt_share_to_platform_result", eventMap, shareContext)
    }

    /**
     * The duration is added only when the map is mutable at runtime; otherwise the safe cast gives
     * null and the event is sent without it. For example, a start at 1000 and a completion at 1450
     * records 450.
     */
    private fun reportEnterShareSdk(event: String, eventMap: Map<String, Any?>, shareContext: ShareContext) {
        (eventMap as? MutableMap<String, Any>)?.put("enter_share_sdk_duration", System.currentTimeMillis() - shareStartTime)
        trackRefactorShareEvent(event, eventMap, shareContext)
    }

    private fun reportPrepareLanding(event: String, eventMap: Map<String, Any?>, shareContext: ShareContext) {
        (eventMap as? MutableMap<String, Any>)?.put("prepare_landing_duration", System.currentTimeMillis() - shareStartTime)
        trackRefactorShareEvent(event, eventMap, shareContext)
    }

    private fun reportShareDuration(event: String, eventMap: Map<String, Any?>, shareContext: ShareContext) {
        (eventMap as? MutableMap<String, Any>)?.put("share_duration", System.currentTimeMillis() - shareStartTime)
        trackRefactorShareEvent(event, eventMap, shareContext)
    }

    /**
     * The flags are written into the caller's own map before sending. use_refactor_share follows
     * the enableRefactorShare setting as it reads at send time.
     */
    private fun trackRefactorShareEvent(event: String, eventMap: Map<String, Any?>, shareContext: ShareContext) {
        (eventMap as? MutableMap<String, Any>)?.let {
            it["is_refactor_share"] = 1
            it["use_refactor_share"] = if (BuzzSPModel.shareTestConfig.value.enableRefactorShare) 1 else 0
        }
        // Entries whose value is null are dropped, which turns the map into the non-null
        // Map<String, Any> the event takes.
        ShareEventSender.sendEvent(BuzzEvents.NamedMapEvent(event, eventMap.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()))
    }
}

/*
 * Turns share-component callbacks into tracking events sent through EventSender. The start,
 * launch, success, failure and cancel callbacks return early when the context is this package's
 * Luna ShareContext, so only other contexts produce those events; completion is sent for every
 * context, and channel choice falls back to the interface default. Before each send, two refactor
 * flags are written into the caller's map, which is then wrapped in a ShareEvent under its tag.
 */
package com.bytedance.i18n.business.share.report

import android.app.Activity
import com.bytedance.i18n.business.share.event.EventSender
import com.bytedance.i18n.business.share.event.ShareEvent
import com.bytedance.i18n.business.share.service.event.ShareEventReporter as IShareEventReporter
import com.bytedance.i18n.business.share.context.ShareContext as LunaShareContext
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.model.ShareChannel
import com.ss.i18n.share.service.ShareContext

/**
 * share 组件的埋点上报
 * 上报的埋点是 rt_share_to_platform,rt_share_to_platform_result,rd_prepare_landing_share,rd_on_enter_share_sdk
 * */
class ShareEventReporter : IShareEventReporter {

    override fun onShareStart(eventMap: Map<String, Any?>, shareContext: ShareContext) {
        if (shareContext is LunaShareContext) return
        send("rt_share_to_platform", eventMap, shareContext)
    }

    override fun onShareChannelChoose(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        shareChannel: ShareChannel?,
        model: IPollenModel?
    ) {
        // Defers to the interface's default handling; nothing is sent from this class for channel
        // choice.
        super.onShareChannelChoose(eventMap, shareContext, shareChannel, model)
    }

    override fun onFail(
        eventMap: Map<String, Any?>,
        exception: Throwable,
        shareContext: ShareContext,
        model: IPollenModel?
    ) {
        /**
         * 如果是luna的shareContext 则不处理
         * */
        if (shareContext is LunaShareContext) return
        send("rt_share_to_platform_result", eventMap, shareContext)
    }

    override fun onShareLaunch(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        pollenModel: IPollenModel,
        shareProxyActivity: Activity
    ) {
        if (shareContext is LunaShareContext) return
        send("rd_prepare_landing_share", eventMap, shareContext)
    }

    override fun onShareSuccess(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        model: IPollenModel?
    ) {
        if (shareContext is LunaShareContext) return
        // Success, failure and cancel all share this tag, so whatever tells the outcomes apart
        // must already be in eventMap.
        send("rt_share_to_platform_result", eventMap, shareContext)
    }

    override fun onCancel(
        eventMap: Map<String, Any?>,
        cancelReason: Throwable,
        shareContext: ShareContext,
        model: IPollenModel?
    ) {
        if (shareContext is LunaShareContext) return
        send("rt_share_to_platform_result", eventMap, shareContext)
    }

    override fun onShareComplete(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        model: IPollenModel?
    ) {
        // There is no Luna check here, so completion events go out for every context type.
        send("rd_on_enter_share_sdk", eventMap, shareContext)
    }

    private fun send(tag: String, eventMap: Map<String, Any?>, context: Any) {
        // 只有可修改的 map 才补充重构标记
        (eventMap as? MutableMap<String, Any?>)?.apply {
            put("is_refactor_share", 1)
            put("use_refactor_share", 1)
        }
        // The flags are written into the caller's own map, which ShareEvent then carries as its
        // payload.
        EventSender.send(ShareEvent(tag, eventMap))
    }

    companion object
}

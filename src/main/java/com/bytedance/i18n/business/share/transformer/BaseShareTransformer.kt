/*
 * Records one step of a share pipeline. transform adds this transformer's name and causeBy to the
 * trace in the shared eventMap, then sends a ShareTransformerEvent that carries the same map, and
 * returns null. Subclasses call it first and then build their own result.
 */
package com.bytedance.i18n.business.share.transformer

import android.content.Context
import com.bytedance.i18n.business.share.event.ShareTracker
import com.bytedance.i18n.business.share.event.ShareTransformerEvent
import com.bytedance.i18n.business.share.model.BaseShareConfig
import com.bytedance.i18n.business.share.transformer.result.ShareResultBase
import com.ss.android.share.ShareTraceInfo

/**
 * 基础分享transformer
 */
abstract class BaseShareTransformer<in In : BaseShareConfig, out Out : ShareResultBase>(
    //埋点事件
    private val eventMap: (MutableMap<String, Any>),
    //分享trace的causeby
    private val causeBy: String = "default"
)
{

    /**
     * 转换器名称
     */
    abstract fun getTransformerName(): String

    /**
     * 转换方法
     */
    open suspend fun transform(context: Context, shareConfig: In): Out? {
        // This runs before sendEvent, so the event's params are the map as this call left it.
        ShareTracker.appendShareTrace(eventMap, ShareTraceInfo(getTransformerName(), causeBy))
        ShareTracker.sendEvent(
            ShareTransformerEvent(
                shareTransformer = getTransformerName(),
                causeBy = causeBy,
                params = eventMap
            )
        )
        return null
    }
}

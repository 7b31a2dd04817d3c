package com.bytedance.i18n.business.share.transformer

import android.content.Context
import com.bytedance.i18n.business.share.model.ShareConfig
import com.bytedance.i18n.business.share.transformer.result.ShareTransformResult

/**
 * Luna转换transformer
 */
suspend fun ShareConfig.linkLunaTransform(
    context : Context,
    eventMap: (MutableMap<String, Any>)
): ShareTransformResult = LinkLunaShareTransformer(eventMap).transform(context, this)

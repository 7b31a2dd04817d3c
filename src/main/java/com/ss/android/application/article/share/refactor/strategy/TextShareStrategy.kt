/*
 * Turns a share media item into a text-only share model. The media is transformed with the context
 * and event params, and its resulting text is copied into a PollenModelFactory tagged as TEXT
 * content. A failed transform raises ShareStrategyException, and the strategy reports that it does
 * not support downgrading.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.transformer.transform
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.ShareListener

/**
 * Passes true as the base's first flag, the slot VideoShareStrategy fills with useCustomMediaUri,
 * and passes null report content.
 */
class TextShareStrategy(
    private val textShareInfo: ShareMedia,
    eventMap: Map<String, Any>,
    shareContext: ShareContext,
    context: Context,
    platform: PollenSharePlatform,
    shareListeners: List<ShareListener>? = null,
    causeBy: String,
    packageInfo: PollenPackageInfo? = null
) : BaseShareStrategy(true, eventMap, shareContext, context, platform, shareListeners, null, packageInfo, causeBy) {

    override fun getShareChannel(): String = "text_share_strategy"

    override fun supportDowngrade(): Boolean = false

    override suspend fun getShareJob(): PollenModelFactory {
        // A null transform result is turned into an exception, so callers never receive a model
        // with no text.
        val transformedText = textShareInfo.transform(context, eventParams)
            ?: throw ShareStrategyException("share text fail")
        val shareModel = PollenModelFactory()
        shareModel.apply {
            text = transformedText.text
            contentType = ShareContentType.TEXT
        }
        return shareModel
    }

}

/*
 * Builds the share job for a GIF and falls back to plain text when the GIF can't be prepared.
 * getShareJob runs the GIF transformer with the inherited event params and context. A non-null
 * result becomes a GIF-type model holding one image URI; otherwise the optional ShareMedia is
 * transformed to text under the "downgrade" tag. The strategy also asks for storage permission and
 * reports its own channel name.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.GifContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.transformer.GifShareTransformer
import com.ss.android.application.article.share.refactor.transformer.ShareTransformers
import com.ss.android.application.social.impl.GifShareException
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.ShareListener

/**
 *
 * Description: Pollen Gif Strategy
 *
 */
class GifShareStrategy constructor(
        private val gifShareInfo: GifContent,
        private val shareInfo: ShareMedia?,
        directShare: Boolean,
        eventMap: Map<String, Any>,
        shareContext: ShareContext,
        context: Context,
        platform: PollenSharePlatform,
        list: List<ShareListener>?,
        apkSource: ApkShareContent?,
        shareConfig: PollenPackageInfo?)
    : BaseShareStrategy(directShare, eventMap, shareContext, context, platform, list, apkSource, shareConfig) {


    @Throws(GifShareException::class)
    override suspend fun getShareJob(): PollenModelFactory {

        val uriFile = GifShareTransformer(eventParams).transform(context, gifShareInfo)

        // A null result from the GIF transformer is what triggers the text downgrade below.
        if (uriFile != null) {
            return PollenModelFactory().apply {
                caption = uriFile.mimeType ?: ""
                imageUris.add(uriFile.uri)
                contentType = ShareContentType.GIF
            }
        }
        // With no ShareMedia there is nothing to fall back to, so the job fails with
        // ShareStrategyException.
        val share = shareInfo ?: throw ShareStrategyException("gif transform fail")

        // A null text result also throws, so the method either returns a GIF model with one URI or
        // a text model, or it throws.
        val textFile = ShareTransformers.transform(share, context, eventParams, "downgrade")
                ?: throw ShareStrategyException("gif downgrade text share fail")

        return PollenModelFactory().apply {
            caption = textFile.text
            contentType = ShareContentType.TEXT
        }
    }

    override fun needsStoragePermission() = true

    override fun getShareChannel() = "gif_share_strategy"
}

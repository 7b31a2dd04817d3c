/*
 * Builds the share job for a watermarked image and falls back to plain text when the image can't
 * be prepared. getShareJob runs the image transformer with the inherited event params and context.
 * A non-null result becomes an IMAGE-type model holding one URI; otherwise the optional ShareMedia
 * is transformed to text under the "downgrade" tag. Storage permission is required, and the
 * channel name is reported.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.application.article.share.refactor.transformer.ImageShareTransformer
import com.ss.android.application.article.share.refactor.transformer.ShareTransformers
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.ShareListener

/**
 *
 * Description: Pollen Image Strategy
 *
 */
class ImageShareStrategy constructor(
        private val imageShareInfo: WatermarkContent,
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


    override suspend fun getShareJob(): PollenModelFactory {

        val uriFile = ImageShareTransformer(eventParams).transform(context, imageShareInfo)

        // The caption is taken from the transformed file's mime type, or is empty when that is
        // null.
        if (uriFile != null) {
            return PollenModelFactory().apply {
                caption = uriFile.mimeType ?: ""
                imageUris.add(uriFile.uri)
                contentType = ShareContentType.IMAGE
            }
        }

        // When the image transform fails and no ShareMedia was given, the job throws
        // ShareStrategyException.
        val share = shareInfo ?: throw ShareStrategyException("image transform fail")

        // A null text result also throws, so callers get an image model, a text model, or an
        // exception.
        val textFile = ShareTransformers.transform(share, context, eventParams, "downgrade")
                ?: throw ShareStrategyException("image downgrade text share fail")

        return PollenModelFactory().apply {
            caption = textFile.text
            contentType = ShareContentType.TEXT
        }
    }

    override fun needsStoragePermission() = true

    override fun getShareChannel() = "image_share_strategy"
}

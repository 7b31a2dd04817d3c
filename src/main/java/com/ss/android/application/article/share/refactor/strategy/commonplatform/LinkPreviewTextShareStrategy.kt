/*
 * Shares a link as plain text with the link preview channel. getShareJob runs the transformer
 * chain under the "default" key and builds a text-type PollenModelFactory from the result. The
 * original LinkContent fills in any missing value, and the title always comes from it. No storage
 * permission is requested.
 */
package com.ss.android.application.article.share.refactor.strategy.commonplatform

import android.content.Context
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.content.LinkContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.strategy.BaseShareStrategy
import com.ss.android.application.article.share.refactor.strategy.PollenModelFactory
import com.ss.android.application.article.share.refactor.transformer.ShareTransformers
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.ShareListener

class LinkPreviewTextShareStrategy(
    private val linkTextShareInfo: LinkContent,
    eventMap: Map<String, Any>,
    shareContext: ShareContext,
    context: Context,
    platform: PollenSharePlatform,
    eventList: List<ShareListener>?,
    private val pollenPackageInfo: PollenPackageInfo?
) : BaseShareStrategy(
    false,
    eventMap,
    shareContext,
    context,
    platform,
    eventList,
    null,
    pollenPackageInfo
) {

    /**
     * A null transform result falls back to the content's own link and an empty summary.
     */
    override suspend fun getShareJob(): PollenModelFactory {
        val shareText = ShareTransformers.transform(
            linkTextShareInfo, context, eventParams, "default", platform
        )

        return PollenModelFactory().apply {
            // Prefers the link from the transform, which may be the shortened URL, over the
            // content's link.
            this.link = shareText?.link ?: linkTextShareInfo.link
            // The summary holds the templated share text, not the bare link.
            this.summary = shareText?.text ?: ""
            this.title = linkTextShareInfo.title
            // Null when no package info was passed to the strategy.
            this.channelPkgInfo = pollenPackageInfo?.packageInfo
            this.contentType = ShareContentType.TEXT
        }
    }

    override fun needsStoragePermission(): Boolean = false

    /**
     * This string identifies the channel the strategy shares to.
     */
    override fun getShareChannel(): String = "link_preview_text_share_strategy"
}

/*
 * Shares a config as plain text. linkLunaTransform converts it, and the resulting title and short
 * URL go into a TEXT model along with the author name, share type and, when given, the channel
 * package info. No storage permission is requested, so the base class goes straight to the share
 * coroutine.
 */
package com.bytedance.i18n.business.share.strategy

import android.content.Context
import com.bytedance.i18n.business.share.context.BaseShareContext
import com.bytedance.i18n.business.share.model.ShareChannelHolder
import com.bytedance.i18n.business.share.model.ShareConfig
import com.bytedance.i18n.business.share.pollen.PollenModelBuilder
import com.bytedance.i18n.business.share.transformer.linkLunaTransform
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener

class LinkLunaShareStrategy(
    linkLunaShareInfo: ShareConfig,
    eventMap: Map<String, Any>,
    shareContext: BaseShareContext,
    context: Context,
    platform: PollenSharePlatform,
    shareListener: List<ShareListener>?,
    private val extraInfo: ShareChannelHolder?
) : BaseLunaShareStrategy(eventMap, shareContext as ShareContext, context, platform, shareListener) {
    private val shareInfo: ShareConfig = linkLunaShareInfo

    override fun getStrategyName(): String {
        return "text_share_strategy"
    }

    override fun getNeedsStoragePermission(): Boolean {
        return false
    }

    override suspend fun getShareModelBuilder(): PollenModelBuilder? {
        // A null transform result aborts the share by throwing LunaShareStrategyException with
        // "share text fail".
        val transformResult = shareInfo.linkLunaTransform(context, eventMap)
            ?: throw LunaShareStrategyException("share text fail")
        val builder = PollenModelBuilder(ShareContentType.TEXT)
        // A missing title or short URL becomes an empty string instead of failing the share.
        builder.title = transformResult.getTitle() ?: ""
        builder.shareUrl = transformResult.getShortUrl() ?: ""
        builder.mediaName = shareInfo.authorName
        builder.shareType = shareInfo.shareType
        // Without extraInfo, pkgInfo stays null.
        builder.pkgInfo = extraInfo?.pollenChannelPkgInfo
        return builder
    }
}

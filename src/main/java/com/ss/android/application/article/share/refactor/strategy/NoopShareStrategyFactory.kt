/*
 * Supplies a ShareStrategyFactory whose every builder ignores its arguments and returns a new
 * NoopShareStrategy. It has the same members as DefaultShareStrategyFactory, so it can stand in
 * wherever that factory is expected when nothing should actually be shared. No state is kept, and
 * each call allocates its own strategy, so two results are never the same object.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.ApkShareParams
import com.ss.android.application.article.share.refactor.content.EmailContent
import com.ss.android.application.article.share.refactor.content.LinkContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareListener

/**
 * Holds no fields, so one instance can be shared across callers without any setup.
 */
class NoopShareStrategyFactory : ShareStrategyFactory {

    /**
     * Marked suspend to match the interface, but it never suspends; apkShareParams,
     * eventParamHelper, buzzShareAction and shareListener are all ignored, so no ApkShareRequest
     * is created.
     */
    override suspend fun buildShareAppStrategyByContext(apkShareParams: ApkShareParams, eventParamHelper: EventParamHelper, buzzShareAction: BuzzShareAction, context: Context, paraInfo: ParaInfo?, causeBy: String?, shareListener: ShareListener?): IShareStrategy {
        return NoopShareStrategy()
    }


    /**
     * Ignores the link content and returns a no-op strategy where the default factory would build
     * a LinkPreviewTextShareStrategy.
     */
    override fun buildFileShareStrategy(
            linkTextShareInfo: LinkContent,
            eventMap: Map<String, Any>,
            shareContext: ShareContext,
            context: Context,
            platform: PollenSharePlatform,
            listeners: List<ShareListener>?,
            channelPkgInfo: PollenPackageInfo?): IShareStrategy {
        return NoopShareStrategy()
    }

    /**
     * Ignores the email content; the listeners passed in are neither stored nor called here.
     */
    override fun buildMediaShareStrategy(
            emailTextShareInfo: EmailContent,
            eventMap: Map<String, Any>,
            shareContext: ShareContext,
            context: Context,
            platform: PollenSharePlatform,
            listeners: List<ShareListener>?,
            channelPkgInfo: PollenPackageInfo?
    ): IShareStrategy {
        return NoopShareStrategy()
    }

    /**
     * Ignores the watermark content, the prefetch flag and any APK content, so nothing is
     * prefetched because of this call.
     */
    override fun buildImageShareStrategy(
            imageShareInfo: WatermarkContent,
            primaryContent: ShareMedia?,
            prefetch: Boolean,
            eventMap: Map<String, Any>,
            shareContext: ShareContext,
            context: Context,
            platform: PollenSharePlatform,
            listeners: List<ShareListener>?,
            apkShareInfo: ApkShareContent?,
            channelPkgInfo: PollenPackageInfo?
    ): IShareStrategy {
        return NoopShareStrategy()

    }
    /**
     * Ignores the text content and causeBy, returning a no-op strategy.
     */
    override fun buildTextShareStrategy(
            textShareInfo: ShareMedia,
            eventMap: Map<String, Any>,
            shareContext: ShareContext,
            context: Context,
            platform: PollenSharePlatform,
            listeners: List<ShareListener>?,
            causeBy: String,
            channelPkgInfo: PollenPackageInfo?
    ): IShareStrategy {
        return NoopShareStrategy()
    }

    /**
     * Ignores the video, watermark and primary content, returning a no-op strategy.
     */
    override fun buildVideoShareStrategy(
            videoShareInfo: VideoContent,
            watermarkContent: WatermarkContent?,
            primaryContent: ShareMedia?,
            prefetch: Boolean,
            eventMap: Map<String, Any>,
            shareContext: ShareContext,
            context: Context,
            platform: PollenSharePlatform,
            listeners: List<ShareListener>?,
            apkShareInfo: ApkShareContent?,
            causeBy: String,
            channelPkgInfo: PollenPackageInfo?
    ): IShareStrategy {
        return NoopShareStrategy()
    }


    /**
     * Ignores the APK content and platform, returning a no-op strategy.
     */
    override fun buildApkShareStrategy(
            apkShareInfo: ApkShareContent,
            eventMap: Map<String, Any>,
            shareContext: ShareContext,
            context: Context,
            platform: PollenSharePlatform,
            listeners: List<ShareListener>?,
            channelPkgInfo: PollenPackageInfo?
    ): IShareStrategy {
        return NoopShareStrategy()
    }

    /**
     * Even a cancelled or failed share yields a no-op strategy here, so the exception and source
     * event map are dropped instead of reaching an EventShareStrategy.
     */
    override fun buildCancelOrFailShareStrategy(sourceEventMap: Map<String, Any>,
            reason: Exception,
            type: IShareStrategy.Type,
            shareContext: ShareContext,
            context: Context,
            listeners: List<ShareListener>?): IShareStrategy {
        return NoopShareStrategy()
    }
}

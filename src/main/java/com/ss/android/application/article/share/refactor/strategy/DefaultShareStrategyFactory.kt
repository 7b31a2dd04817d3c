/*
 * Maps each kind of share request to a concrete IShareStrategy by handing the caller's arguments
 * straight to that strategy's constructor, with no checks or defaults added. A fresh strategy is
 * built on every call and nothing is kept between calls, so the factory holds no state. The one
 * asynchronous path, sharing the app itself, goes through ApkShareRequest and lets it choose the
 * strategy. The cancel-or-fail path builds an event strategy that needs no platform or package
 * info.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.apk.ApkShareRequest
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.ApkShareParams
import com.ss.android.application.article.share.refactor.content.EmailContent
import com.ss.android.application.article.share.refactor.content.LinkContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareMedia
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.application.article.share.refactor.strategy.commonplatform.LinkPreviewTextShareStrategy
import com.ss.android.application.article.share.refactor.strategy.email.EmailTextShareStrategy
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareListener

/**
 * Implements ShareStrategyFactory; NoopShareStrategyFactory implements the same interface, so
 * either can be supplied wherever a factory is expected.
 */
class DefaultShareStrategyFactory : ShareStrategyFactory {

    /**
     * Returns a LinkPreviewTextShareStrategy for link content; the arguments are passed by
     * position, so their order here has to track that constructor's parameter order.
     */
    override fun buildFileShareStrategy(
            linkTextShareInfo: LinkContent,
            eventMap: Map<String, Any>,
            shareContext: ShareContext,
            context: Context,
            platform: PollenSharePlatform,
            listeners: List<ShareListener>?,
            channelPkgInfo: PollenPackageInfo?): IShareStrategy {
        return LinkPreviewTextShareStrategy(
                linkTextShareInfo,
                eventMap,
                shareContext,
                context,
                platform,
                listeners,
                channelPkgInfo)
    }

    /**
     * Returns an EmailTextShareStrategy built from the email content together with the event map,
     * context, platform, listeners and package info.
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
        return EmailTextShareStrategy(
                emailTextShareInfo,
                eventMap,
                shareContext,
                context,
                platform,
                listeners,
                channelPkgInfo)
    }

    /**
     * Builds an ApkShareRequest and returns whatever its createStrategy() yields, so the choice of
     * strategy for sharing the app is made inside that request. The listener is handed over under
     * the parameter name shareService, and the function is suspend because an override must match
     * the interface's suspend declaration.
     */
    override suspend fun buildShareAppStrategyByContext(
            apkShareParams: ApkShareParams,
            eventParamHelper: EventParamHelper,
            buzzShareAction: BuzzShareAction,
            context: Context,
            paraInfo: ParaInfo?,
            causeBy: String?,
            shareListener: ShareListener?): IShareStrategy {
        // paraInfo and causeBy are not used. Only apkShareParams, eventParamHelper,
        // buzzShareAction, context and shareListener reach the request.
        return ApkShareRequest(
                apkShareParams,
                eventParamHelper,
                buzzShareAction,
                context,
                shareService = shareListener
        ).createStrategy()
    }

    /**
     * Returns a TextShareStrategy; unlike the link and email builders it also forwards causeBy,
     * which is non-null here.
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
        return TextShareStrategy(
                textShareInfo,
                eventMap,
                shareContext,
                context,
                platform,
                listeners,
                causeBy,
                channelPkgInfo)
    }

    /**
     * Returns a VideoShareStrategy carrying the video, an optional watermark, an optional primary
     * item, the prefetch flag and optional APK content, so one strategy receives more than the
     * video alone.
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
        return VideoShareStrategy(
                videoShareInfo,
                watermarkContent,
                primaryContent,
                prefetch,
                eventMap,
                shareContext,
                context,
                platform,
                listeners,
                apkShareInfo,
                causeBy,
                channelPkgInfo)
    }

    /**
     * Returns an ImageShareStrategy whose main content is a WatermarkContent, with the same
     * optional primary item, prefetch flag and APK content as the video builder but no causeBy.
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
        return ImageShareStrategy(
                imageShareInfo,
                primaryContent,
                prefetch,
                eventMap,
                shareContext,
                context,
                platform,
                listeners,
                apkShareInfo,
                channelPkgInfo)
    }

    /**
     * Returns an ApkShareStrategy built directly from APK content and a platform, without going
     * through ApkShareRequest as the suspend builder does.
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
        return ApkShareStrategy(
                apkShareInfo,
                eventMap,
                shareContext,
                context,
                platform,
                listeners,
                channelPkgInfo
        )
    }

    /**
     * Returns an EventShareStrategy for a cancelled or failed share, built from the original event
     * map, the exception and the strategy type; it takes no platform or package info, so the
     * result does not depend on which channel was picked.
     */
    override fun buildCancelOrFailShareStrategy(
            sourceEventMap: Map<String, Any>,
            reason: Exception,
            type: IShareStrategy.Type,
            shareContext: ShareContext,
            context: Context,
            listeners: List<ShareListener>?
    ): IShareStrategy {
        return EventShareStrategy(
                sourceEventMap,
                reason,
                type,
                shareContext,
                context,
                listeners)
    }
}

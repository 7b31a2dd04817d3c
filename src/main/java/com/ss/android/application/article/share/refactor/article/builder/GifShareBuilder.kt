/*
 * Turns an article's first image into a share strategy. If the image has a GIF mime type, the
 * result is a GifShareStrategy; otherwise it is the single-image card strategy from an inner
 * MultiImageShareBuilder. buildStrategy only picks the image and fails when there is none.
 * createShareStrategy makes the choice and is public, so a caller can pass any BzImage. Before
 * building GIF content it sends a GifShareUrlEvent when the image has no usable source URL, and
 * the share still goes ahead.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.article.share.events.ShareEvents.GifShareUrlEvent
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.BuzzSharePlatformMapper
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ArticleShareItem
import com.ss.android.application.article.share.refactor.article.wplan.WPlanState
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.GifContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.strategy.GifShareStrategy
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategyException
import com.ss.android.buzz.BzImage
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.buzz.event.send
import com.ss.i18n.share.service.ShareListener

/**
 *  分享GIF内容
 *  @param context 上下文
 *  @param eventParamHelper 事件参数
 *  @param eventMap 事件参数
 *  @param resultCallbacks 分享结果回调
 *
 */
class GifShareBuilder(
    articleShareWrapper: ArticleShareItem,
    context: Context,
    shareContext: ShareContext,
    shareAction: BuzzShareAction,
    private val pagePosition: ParaInfo,
    eventParamHelper: EventParamHelper,
    eventMap: Map<String, Any>,
    resultCallbacks: List<ShareListener>? = null,
    isDirectShare: Boolean,
    wPlanState: WPlanState?,
    apkShareContent: ApkShareContent?,
    pollenPackageInfo: PollenPackageInfo? = null
) : ShareStrategyBuilder(
    articleShareWrapper,
    context,
    shareContext,
    shareAction,
    eventParamHelper,
    eventMap,
    resultCallbacks,
    isDirectShare,
    wPlanState,
    apkShareContent,
    pollenPackageInfo
) {
    /**
     * This is used only for the non-GIF fallback. It gets the same arguments, so the fallback card
     * reads the same article, event map and wplan state.
     */
    private val multiImageBuilder = MultiImageShareBuilder(
        articleShareWrapper,
        context,
        shareContext,
        shareAction,
        pagePosition,
        eventParamHelper,
        eventMap,
        resultCallbacks,
        isDirectShare,
        wPlanState,
        apkShareContent,
        pollenPackageInfo
    )

    /** Shares the article's first image: the animation when it is a GIF. */
    override suspend fun buildStrategy(): IShareStrategy {
        // firstOrNull on a safe call covers both a null imageList and an empty one, so both throw
        // the same ShareStrategyException.
        val image = article.imageList?.firstOrNull() ?: throw ShareStrategyException("image list should not be empty")
        return createShareStrategy(image)
    }

    fun createShareStrategy(bzImage: BzImage): IShareStrategy {
        // Only the mime type decides the branch. A GIF whose URL is missing still takes this
        // branch, after the event is reported.
        return if (bzImage.isGifMimeType()) {
            val uri = bzImage.uri
            val srcUrl = bzImage.getFirstUrl()
            // Reporting runs before GifContent is built and never stops the share, so the GIF
            // content can carry a null or blank srcUrl.
            reportGifShare(srcUrl)
            val gifContent = GifContent(
                uri, createStrategyParams(), article.isWaterMarkEnabled(),
                srcUrl
            )
            // shareInfo is always null here and directShare follows wplanEnabled. These are the
            // same choices MultiImageShareBuilder makes for ImageShareStrategy.
            GifShareStrategy(
                gifContent, shareInfo = null, directShare = wplanEnabled,
                eventMap = eventMap, shareContext = shareContext, context = context,
                platform = BuzzSharePlatformMapper.toPollenPlatform(shareAction),
                list = shareTargets, apkSource = shareDataFetcher,
                shareConfig = shareExtra
            )
        } else {
            // A non-GIF image becomes a single ImageTextCard. This skips MultiImageShareBuilder's
            // gallery and image-count checks.
            multiImageBuilder.createSingleImageStrategy(bzImage)
        }
    }

    private fun reportGifShare(srcUrl: String?) {
        // Null, empty and whitespace-only URLs all count as missing, so a URL of only spaces also
        // sends the event. The groupId and itemId are sent as strings.
        if (srcUrl == null || srcUrl.isBlank()) {
            GifShareUrlEvent(
                from = "gif_share_builder", groupId = article.groupId.toString(),
                itemId = (article.itemId.toString())
            ).send()
        }
    }

}

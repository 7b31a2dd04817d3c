/*
 * Builds a video share strategy for slide articles that have images. It pairs a VideoContent with
 * a watermark model from an inner MultiImageShareBuilder. buildStrategy first checks that the
 * wrapper reports a slide and that imageList is non-empty, and throws ShareStrategyException
 * otherwise. It then builds VideoShareParams keyed by the item id and passes both contents to
 * VideoShareStrategy under the fixed tag "gallery_music". The inner builder gets the same
 * constructor arguments, so both builders read the same article, event map and listeners.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.article.share.channel.VideoShareParams
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.BuzzSharePlatformMapper
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ArticleShareItem
import com.ss.android.application.article.share.refactor.article.wplan.WPlanState
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategyException
import com.ss.android.application.article.share.refactor.strategy.VideoShareStrategy
import com.ss.android.article.mynews.br.R
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener

class GalleryMusicShareBuilder(
    articleShareWrapper: ArticleShareItem,
    context: Context,
    shareContext: ShareContext,
    shareAction: BuzzShareAction,
    private val pagePosition: ParaInfo,
    eventParamHelper: EventParamHelper,
    eventMap: Map<String, Any>,
    resultCallbacks: List<ShareListener>?,
    isDirectShare: Boolean,
    wPlanState: WPlanState?,
    apkShareContent: ApkShareContent?,
    pollenPackageInfo: PollenPackageInfo?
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
     * Takes every constructor argument, including pagePosition, which this class does not read
     * itself. It is used only through buildShareModel to get the watermark model.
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
        isDirectShare, wPlanState, apkShareContent, pollenPackageInfo
    )

    override suspend fun buildStrategy(): IShareStrategy {
        // The slide check runs before the image check, so a non-slide article fails with its
        // articleClass in the message even when it has images.
        if (!articleWrapper.isSlide()) {
            throw ShareStrategyException("article class not correct:${article.articleClass}")
        }
        val images = article.imageList
        if (images.isNullOrEmpty()) {
            throw ShareStrategyException("image list should not be empty")
        }
        // The item id as a string becomes the first argument of VideoShareParams; for itemId 42 it
        // is "42". The progress text comes from the string resource
        // R.string.ugc_ve_update_progress.
        val type = article.itemId.toString()
        val params =
            VideoShareParams(
                type, logoName, context.getString(R.string.ugc_ve_update_progress),
                shareType.type, true
            )
        val shareContent = VideoContent(params, createStrategyParams())
        // This can be null. With one image it returns a single-image model. With two or more
        // images it returns null unless the shareWithImage setting is on, for example 3 images
        // with the setting off.
        val watermarkContent = multiImageBuilder.buildShareModel()
        // The platform comes from shareAction through BuzzSharePlatformMapper. The targets,
        // fetcher and extra config come from the base class's fields.
        return VideoShareStrategy(
            shareContent, watermarkContent, createStrategyParams(), wplanEnabled, eventMap,
            shareContext, context, BuzzSharePlatformMapper.toPollenPlatform(shareAction),
            shareTargets, shareDataFetcher, "gallery_music", shareExtra
        )
    }

}

/*
 * Picks a share strategy for gallery-GIF articles. It first rejects any other article kind and any
 * null or empty image list by throwing ShareStrategyException. In the image viewer it shares the
 * current image through a GifShareBuilder; otherwise the image list decides between that GIF
 * builder and the inherited single-image and multi-image paths. The GifShareBuilder is created
 * once from the same constructor arguments, so both builders work on the same article, action and
 * event data.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ArticleShareItem
import com.ss.android.application.article.share.refactor.article.wplan.WPlanState
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategyException
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener

class GalleryGifShareStrategyBuilder(
    articleShareWrapper: ArticleShareItem,
    context: Context,
    shareContext: ShareContext,
    shareAction: BuzzShareAction,
    pagePosition: ParaInfo,
    eventParamHelper: EventParamHelper,
    eventMap: Map<String, Any>,
    textTargets: List<ShareListener>?,
    wplanEnabled: Boolean,
    wplanWrapper: WPlanState?,
    shareDataFetcher: ApkShareContent?,
    shareExtra: PollenPackageInfo?
) : MultiImageShareBuilder(
    articleShareWrapper,
    context,
    shareContext,
    shareAction,
    pagePosition,
    eventParamHelper,
    eventMap,
    textTargets,
    wplanEnabled,
    wplanWrapper,
    shareDataFetcher,
    shareExtra
) {

    /**
     * Overrides the inherited pagePosition with the constructor argument, which is also passed
     * unchanged to the parent constructor.
     */
    override val pagePosition: ParaInfo = pagePosition

    /**
     * Built from the same inputs as this builder.
     */
    private val gifStrategyBuilder = GifShareBuilder(
        articleShareWrapper,
        context,
        shareContext,
        shareAction,
        pagePosition,
        eventParamHelper,
        eventMap,
        textTargets,
        wplanEnabled,
        wplanWrapper,
        shareDataFetcher,
        shareExtra
    )

    override suspend fun buildStrategy(): IShareStrategy {
        if (!articleWrapper.isGalleryGif()) {
            throw ShareStrategyException("article class not correct:${article.tag}")
        }
        val images = article.imageList
        if (images.isNullOrEmpty()) {
            throw ShareStrategyException("image list should not be empty")
        }

        // In the image viewer only the image currently shown is shared, and it always goes to the
        // GIF builder whatever its type; outside the viewer the whole list decides.
        return if (this.isImageViewerAction()) {
            gifStrategyBuilder.createShareStrategy(getCurrentImage())
        } else {
            buildStrategyFromImages()
        }
    }

    // A single GIF goes to the GIF builder, other single images and image lists stay here
    internal suspend fun buildStrategyFromImages(): IShareStrategy {
        val images = article.imageList
        // Checked again because this internal method can be called without going through
        // buildStrategy, and it reads article.imageList afresh.
        if (images.isNullOrEmpty()) {
            throw ShareStrategyException("image list should not be empty")
        }

        // Example: one image with a GIF mime type goes to gifStrategyBuilder, one non-GIF image
        // goes to createSingleImageStrategy, and two or more images of any type go to
        // buildMultiImageStrategy.
        return if (images.size == 1) {
            val image = images[0]
            if (image.isGifMimeType()) {
                gifStrategyBuilder.createShareStrategy(image)
            } else {
                createSingleImageStrategy(image)
            }
        } else {
            buildMultiImageStrategy()
        }
    }
}

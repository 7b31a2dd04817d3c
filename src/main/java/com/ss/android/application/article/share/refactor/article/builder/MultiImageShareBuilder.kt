/*
 * Builds image-card share strategies and watermark models for gallery articles. With one image,
 * buildStrategy makes a single ImageTextCard. With several, buildMultiImageStrategy picks the
 * viewed image when detailType is "img_viewer", an ImageListCard when shouldUseWplan holds, and
 * the base text strategy otherwise. buildShareModel makes nearly the same choice but returns a
 * WatermarkContent or null instead of a strategy. Every card is wrapped by toShareModel with
 * createStrategyParams. Every card carries a header built from the article's user and the app, the
 * title's rich text, and the avatarUrl from SpipeData.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.BuzzSharePlatformMapper
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ArticleShareItem
import com.ss.android.application.article.share.refactor.article.wplan.WPlanState
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ImageShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategyException
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.richcard.CardHeader
import com.ss.android.buzz.richcard.RichText
import com.ss.android.buzz.richcard.item.BaseCard
import com.ss.android.buzz.richcard.item.ImageListCard
import com.ss.android.buzz.richcard.item.ImageTextCard
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.imageloader.base.model.ImageSource
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener

/**
 * 分享多图内容
 * 分享策略如下：
 * - 分享单张图片
 *  - 删除多余图片，只保留这张，按自定义卡片方案处理
 * - 分享多张图片
 *  - 中间页点击分享按钮分享
 *    - 判断设置，是否设置了分享多图，或者允许弹出选择窗口
 *      - 如果是，按自定义卡片分享多图
 *      - 否则按默认方案处理
 *   - 浏览页点击分享按钮分享
 *     - 删除多余图片，只保留这张，按自定义卡片方案处理
 */
open class MultiImageShareBuilder(
    articleShareWrapper: ArticleShareItem,
    context: Context,
    shareContext: ShareContext,
    shareAction: BuzzShareAction,
    open val pagePosition: ParaInfo,
    evenParamHelper: EventParamHelper,
    eventMap: Map<String, Any>,
    details: List<ShareListener>? = null,
    isDirectShare: Boolean,
    wplanState: WPlanState?,
    apkShareContent: ApkShareContent?,
    pollenPackageInfo: PollenPackageInfo? = null
) : ShareStrategyBuilder(
    articleShareWrapper, context, shareContext, shareAction, evenParamHelper, eventMap,
    details, isDirectShare, wplanState, apkShareContent, pollenPackageInfo
) {
    override suspend fun buildStrategy(): IShareStrategy {
        // The article must be a gallery. After that the image count decides the path: exactly 1
        // image goes straight to a single card, and 2 or more go to buildMultiImageStrategy, which
        // checks the list again.
        if (!articleWrapper.isGallery()) {
            throw Exception("article class not correct:${article.articleClass}")
        }
        val images = article.imageList
        if (images.isNullOrEmpty()) {
            throw Exception("url list should not be empty")
        }
        return if (images.size == 1) {
            createSingleImageStrategy(images[0])
        } else {
            buildMultiImageStrategy()
        }
    }

    /**
     * Returns null instead of throwing when the list is null or empty, so callers can share
     * without a watermark model.
     */
    fun buildShareModel(): WatermarkContent? {
        val images = article.imageList
        if (images.isNullOrEmpty()) {
            return null
        }
        if (images.size == 1) {
            val image = images[0]
            return buildSingleImageModel(image)
        }
        // With two or more images, only shareWithImage turns on a model. Unlike shouldUseWplan,
        // the WhatsApp dialog flag is not checked, so 3 images with shareWithImage off give null
        // even when the dialog is allowed.
        if (BuzzSPModel.BuzzSettingsModel.shareImageSetting.value.shareWithImage) {
            // In the image viewer only the currently viewed gallery item becomes a model, and
            // getCurrentImage can throw here.
            return if (isImageViewerAction()) {
                buildSingleImageModel(getCurrentImage())
            } else {
                toShareModel(createMultiImageRequest(images.map { it.getUrlImageUrlList() }))
            }
        }
        return null
    }


    /**
     * 这是构造多图策略的基本方法。
     * 它的逻辑如下：
     * - 如果没有图片，则抛出异常
     * - 如果只有一张图片，也抛出异常
     * - 如果是多张图片，则处理为图集的逻辑处理
     */
    protected fun buildMultiImageStrategy(): IShareStrategy {
        val list = article.imageList
        if (list.isNullOrEmpty()) {
            throw ShareStrategyException("image list should not be empty")
        }
        if (list.size <= 1) {
            throw ShareStrategyException("image size should large than 1")
        }
        // The image-viewer check comes first, so a share from the viewer always uses one image,
        // even when shouldUseWplan would allow the list card.
        return if (isImageViewerAction()) {
            createSingleImageStrategy(getCurrentImage())
        } else {
            // The list card is used only when shareWithImage is on or the wplan allows the
            // WhatsApp dialog. Otherwise the base class's text strategy is used.
            if (shouldUseWplan()) {
                // Each image adds its getUrlImageUrlList() in imageList order, so the card shows
                // the images in the article's order.
                createStrategy(
                    createMultiImageRequest(list.map {
                        it.getUrlImageUrlList()
                    }))
            } else {
                this.getTextStrategy()
            }
        }
    }

    private fun shouldUseWplan(): Boolean {
        // Returns false when wplanWrapper is null. When shareWithImage is on, the ||
        // short-circuits and the wrapper is never queried.
        return BuzzSPModel.BuzzSettingsModel.shareImageSetting.value.shareWithImage || (wplanWrapper?.isWhatsAppDialogAllowed()
            ?: false)
    }

    fun createSingleImageStrategy(bzImage: BzImage): IShareStrategy {
        // Both the first URL and the BzImage itself go into the card. getFirstUrl may give null,
        // which is passed on unchanged.
        val request = createImageRequest(bzImage.getFirstUrl(), bzImage)
        return createStrategy(request)
    }

    private fun buildSingleImageModel(bzImage: BzImage): WatermarkContent {
        val request =
            createImageRequest(bzImage.getFirstUrl(), bzImage)
        return toShareModel(request)
    }

    /**
     * Single and list cards both go into the same ImageShareStrategy, and only the card differs.
     * shareInfo is always null here.
     */
    private fun createStrategy(baseCard: BaseCard): IShareStrategy {
        return ImageShareStrategy(
            toShareModel(baseCard),
            shareInfo = null,
            directShare = wplanEnabled,
            eventMap = eventMap,
            shareContext = shareContext,
            context = context,
            platform = BuzzSharePlatformMapper.toPollenPlatform(shareAction),
            list = shareTargets,
            apkSource = shareDataFetcher,
            shareConfig = shareExtra
        )
    }

    /**
     * Shared by the strategy path and buildShareModel, so a model and a strategy built from the
     * same card get the same wrapping.
     */
    private fun toShareModel(baseCard: BaseCard): WatermarkContent {
        return WatermarkContent(
            baseCard, createStrategyParams()
        )
    }

    private fun createImageRequest(firstUrl: String?, image: BzImage): ImageTextCard {
        // The watermark flag comes from articleWrapper.checkWatermark(eventMap), so it depends on
        // the event map given to the constructor.
        return ImageTextCard(
            buildArticleInfo(), buildRichSpanInfo(),
            SpipeData.instance().avatarUrl, articleWrapper.isCanvas(), 0,
            firstUrl, articleWrapper.checkWatermark(eventMap), image = image
        )
    }

    private fun createMultiImageRequest(list: List<ImageSource>): ImageListCard {
        // The cover watermark setting, the avatar URL and checkWatermark are read each time a card
        // is built, so a settings change affects the next card.
        return ImageListCard(
            buildArticleInfo(), buildRichSpanInfo(), imageUrlInfo = list,
            clickable = BuzzSPModel.BuzzSettingsModel.shareImageSetting.value.enableCoverWaterMark,
            label = SpipeData.instance().avatarUrl,
            visible = articleWrapper.checkWatermark(eventMap)
        )
    }

    private fun buildRichSpanInfo(): RichText {
        // Splits the pair returned by getTitleAndRichSpan into the card's text and its spans.
        val (text, richSpan) = article.getTitleAndRichSpan()
        return RichText(text, richSpan)
    }

    private fun buildArticleInfo(): CardHeader {
        // When the user is null, the avatar URL, name, author info and avatar are all null. The
        // app icon and app name are always supplied.
        val sourceInfo = article.user
        return CardHeader(
            sourceInfo?.avatar?.getFirstUrl(), sourceInfo?.name,
            R.drawable.icon, context.getString(R.string.app_name),
            sourceInfo?.authorInfo, sourceInfo?.avatar
        )
    }

    /**
     * Reads from article.galleryList, not imageList. It throws ShareStrategyException when picIndex
     * is null or outside 0 until size, for example index 3 with 3 items. The `!!` throws if
     * galleryList or that item's image is null.
     */
    fun getCurrentImage(): BzImage {
        picIndex?.let {
            article.galleryList!!.let { list ->
                return if (it in 0 until list.size) {
                    list[it].image!!
                } else {
                    throw ShareStrategyException("index is not valid")
                }
            }
        }
        throw ShareStrategyException("index is not valid")
    }

    /**
     * Only the exact string "img_viewer" counts. This decides between the viewed image and the
     * whole list in both buildShareModel and buildMultiImageStrategy.
     */
    protected fun isImageViewerAction() = detailType == "img_viewer"
}

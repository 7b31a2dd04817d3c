/*
 * Builds the share strategy for canvas articles by sharing only their first image. It throws
 * ShareStrategyException for articles that are not canvas, or whose image list is null or empty.
 * It then hands images[0] to the inherited createSingleImageStrategy. It extends
 * MultiImageShareBuilder with the same arguments and overrides pagePosition as a constructor
 * property.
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

class SingleImageShareStrategyBuilder(
    articleShareWrapper: ArticleShareItem,
    context: Context,
    shareContext: ShareContext,
    shareAction: BuzzShareAction,
    override val pagePosition: ParaInfo,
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

    override suspend fun buildStrategy(): IShareStrategy {
        // The article kind is checked before the images, so a non-canvas article fails with its
        // tag in the message even if it has images.
        if (!articleWrapper.isCanvas()) {
            throw ShareStrategyException("article class not correct:${article.tag}")
        }
        val images = article.imageList
        if (images.isNullOrEmpty()) {
            throw ShareStrategyException("image list should not be empty")
        }
        // Images after the first are ignored: with three images only images[0] is shared.
        val image = images[0]
        return createSingleImageStrategy(image)
    }
}

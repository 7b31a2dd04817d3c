/*
 * Base class for builders that turn an article share request into an IShareStrategy; subclasses
 * only implement buildStrategy. At construction it reads the detail type and picture index from
 * the event helper and the logo name from share settings. It then asks the ShareContentFactory
 * service for a share link, and uses that link to get the share content and share message.
 * getTextStrategy and createCancelStrategy give ready-made strategies: a text share built from the
 * configured template plus that prebuilt content, and a CANCEL event strategy carrying a given
 * exception.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.base.ShareSettings
import com.ss.android.application.article.share.refactor.BuzzSharePlatformMapper
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ArticleShareItem
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.application.article.share.refactor.article.wplan.WPlanState
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareTextMedia
import com.ss.android.application.article.share.refactor.strategy.EventShareStrategy
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.TextShareStrategy
import com.ss.android.application.share.stub.ShareContentFactory
import com.ss.android.buzz.BuzzItem
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener

abstract class ShareStrategyBuilder(
    private val wrapper: ArticleShareItem,
    protected val context: Context,
    val shareContext: ShareContext,
    val shareAction: BuzzShareAction,
    private val eventParamHelper: EventParamHelper,
    open val eventMap: Map<String, Any>,
    val shareTargets: List<ShareListener>?,
    val wplanEnabled: Boolean,
    val wplanWrapper: WPlanState?,
    val shareDataFetcher: ApkShareContent?,
    val shareExtra: PollenPackageInfo?
) {
    val articleWrapper: ArticleShareItem
        get() = wrapper

    protected val article: BuzzItem = wrapper.article
    protected val detailType = eventParamHelper.getString("detail_type")
    /**
     * Null when pic_ind is absent; a present value that is not an integer makes toInt throw
     * NumberFormatException and fails construction.
     */
    protected val picIndex = eventParamHelper.getString("pic_ind")?.toInt()
    protected val logoName =
        ShareSettings.getInstance().shareDirectGuide.value.share_video_direct_logo_name ?: ""
    val shareType: ShareType = ShareType.ARTICLE
    /**
     * Computed during construction from the article URL, the action's destination and the
     * impression and group ids as strings; a null id becomes the text null through the string
     * template.
     */
    protected val shareUrl = ServiceManager.getService(ShareContentFactory::class.java).buildShareLink(
        article.shareUrl, shareAction.destination, "${article.imprId}", "${article.groupId}"
    )
    /**
     * Must stay below shareUrl, because property initializers run top to bottom and this one reads
     * shareUrl.
     */
    private val shareInfo = ServiceManager.getService(ShareContentFactory::class.java)
        .createShareContent(article.shortUrlInfo, shareUrl, shareAction.destination)

    private val socialShareHelper =
        ServiceManager.getService(ShareContentFactory::class.java)
            .createShareMessage(article.shortUrlInfo, shareUrl, shareAction.destination)

    /** The strategy that shares this builder's article on its action's platform. */
    abstract suspend fun buildStrategy(): IShareStrategy

    /**
     * Each call makes a new ShareTextMedia; the cast throws ClassCastException if the setting
     * value is not a ShareTextTemplateConfig.
     */
    fun createStrategyParams(): ShareTextMedia {
        return ShareTextMedia(
            (BuzzSPModel.shareTextTemplateConfig.value as BuzzSPModel.ShareTextTemplateConfig).articleShareTextNewTemplate,
            shareInfo,
            socialShareHelper
        )
    }

    protected fun getTextStrategy(caseBy: String = "default"): IShareStrategy {
        val strategyParams = createStrategyParams()
        val channel = BuzzSharePlatformMapper.toPollenPlatform(shareAction)
        return TextShareStrategy(
            strategyParams,
            eventMap,
            shareContext,
            context,
            channel,
            shareTargets,
            caseBy
        )
    }

    /**
     * Wraps the given reason in a CANCEL-typed EventShareStrategy that reuses this builder's event
     * map, share context, context and targets.
     */
    fun createCancelStrategy(reason: Exception): IShareStrategy {
        return EventShareStrategy(
            eventMap, reason, IShareStrategy.Type.CANCEL, shareContext, context, shareTargets
        )
    }
}

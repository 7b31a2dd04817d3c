package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.BuzzSharePlatformMapper
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ArticleShareItem
import com.ss.android.application.article.share.refactor.content.EmailContent
import com.ss.android.application.article.share.refactor.content.LinkContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.commonplatform.LinkPreviewTextShareStrategy
import com.ss.android.application.article.share.refactor.strategy.email.EmailTextShareStrategy
import com.ss.android.application.share.stub.ShareContentFactory
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener

/**
 * Builds plain link shares for one chosen platform. It passes false, null and null to the base
 * class for isDirectShare, wplan state and APK content, so those paths never apply here.
 */
class PlatformShareBuilder(
    articleShareWrapper: ArticleShareItem,
    context: Context,
    shareContext: ShareContext,
    shareAction: BuzzShareAction,
    private val pagePosition: ParaInfo,
    eventParamHelper: EventParamHelper,
    private val platform: com.ss.i18n.share.service.PollenSharePlatform,
    eventMap: MutableMap<String, Any>,
    shareTargets: List<ShareListener>?,
    pollenPackageInfo: PollenPackageInfo?
) : ShareStrategyBuilder(
    articleShareWrapper, context, shareContext, shareAction, eventParamHelper,
    eventMap, shareTargets, false, null, null, pollenPackageInfo
) {


    /**
     * Only EMAIL gets its own content type. Every other platform, known or new, gets a
     * link-preview text share.
     */
    override suspend fun buildStrategy(): IShareStrategy {
        return when (platform) {
            com.ss.i18n.share.service.PollenSharePlatform.EMAIL -> {
                buildEmailStrategy()
            }
            else -> {
                buildCommonPlatformStrategy()
            }
        }
    }

    /**
     * Title, link and summary come from the article's shareData. The ShareContentFactory service
     * builds the message from display name, summary and the action's destination.
     */
    private fun buildCommonPlatformStrategy(): IShareStrategy {
        val shareContent = LinkContent(
            articleWrapper.shareData.title, articleWrapper.shareData.link, articleWrapper.shareData.summary
        ).apply {
            // setTarget runs inside apply, so the content is complete before the strategy receives
            // it.
            setTarget(
                ServiceManager.getService(ShareContentFactory::class.java).createShareMessage(
                    articleWrapper.shareData.displayName,
                    articleWrapper.shareData.summary, shareAction.destination
                )
            )
        }

        // The platform passed on is mapped from shareAction, while the branch above was chosen by
        // the platform parameter, and nothing here ties the two together.
        return LinkPreviewTextShareStrategy(
            shareContent = shareContent, eventMap = eventMap, shareContext = shareContext,
            context = context, platform = BuzzSharePlatformMapper.toPollenPlatform(shareAction),
            shareTargets = shareTargets, shareExtra = shareExtra
        )
    }


    /**
     * Builds the same message text as the common path, but wraps it in EmailContent for
     * EmailTextShareStrategy.
     */
    private fun buildEmailStrategy(): IShareStrategy {
        val shareContent = EmailContent(
            articleWrapper.shareData.title, articleWrapper.shareData.link,
            summary = articleWrapper.shareData.summary
        ).apply {
            setTarget(
                ServiceManager.getService(ShareContentFactory::class.java).createShareMessage(
                    articleWrapper.shareData.displayName,
                    articleWrapper.shareData.summary, shareAction.destination
                )
            )
        }

        return EmailTextShareStrategy(
            shareContent = shareContent, eventMap = eventMap, shareContext = shareContext,
            context = context, platform = BuzzSharePlatformMapper.toPollenPlatform(shareAction),
            shareTargets = shareTargets, shareExtra = shareExtra
        )
    }


}

/*
 * Builds a link-style share strategy for a chosen pollen platform. Email gets EmailContent with
 * EmailTextShareStrategy, and every other platform gets LinkContent with
 * LinkPreviewTextShareStrategy. Both paths fill in title, abstract and shareUrl from the article.
 * Both also set target to a message that the ShareContentFactory service builds from the article's
 * short url info, the share url and the action's destination. The builder always passes false for
 * direct share and null for the wplan state and APK content to the base class.
 */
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


    override suspend fun buildStrategy(): IShareStrategy {
        // Only EMAIL is handled separately; any other platform value falls through to the link
        // preview path.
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
     * Title, description and share link come from the article. The ShareContentFactory service
     * builds the message from the short url info, share link and the action's destination.
     */
    private fun buildCommonPlatformStrategy(): IShareStrategy {
        val shareContent = LinkContent(
            article.title, article.abstract, shareUrl
        ).apply {
            // target is set inside apply, so the content is complete before the strategy receives
            // it.
            target = (
                ServiceManager.getService(ShareContentFactory::class.java).createShareMessage(
                    article.shortUrlInfo,
                    shareUrl, shareAction.destination
                )
            )
        }

        // The strategy's platform is mapped from shareAction, not taken from the constructor's
        // platform. The constructor's platform only chooses the branch.
        return LinkPreviewTextShareStrategy(
            linkTextShareInfo = shareContent, eventMap = eventMap, shareContext = shareContext,
            context = context, platform = BuzzSharePlatformMapper.toPollenPlatform(shareAction),
            eventList = shareTargets, pollenPackageInfo = shareExtra
        )
    }


    private fun buildEmailStrategy(): IShareStrategy {
        // Uses the same fields as the link path, with shareUrl passed as the named link argument.
        val shareContent = EmailContent(
            article.title, article.abstract,
            link = shareUrl
        ).apply {
            // The message is built exactly as in buildCommonPlatformStrategy, so email and other
            // platforms ask the service with the same inputs.
            target = (
                ServiceManager.getService(ShareContentFactory::class.java).createShareMessage(
                    article.shortUrlInfo,
                    shareUrl, shareAction.destination
                )
            )
        }

        // The listener list is passed under the name listeners here and eventList in the link
        // path, but both receive shareTargets.
        return EmailTextShareStrategy(
            emailTextShareInfo = shareContent, eventMap = eventMap, shareContext = shareContext,
            context = context, platform = BuzzSharePlatformMapper.toPollenPlatform(shareAction),
            listeners = shareTargets, pollenPackageInfo = shareExtra
        )
    }


}

/*
 * Picks and builds the share strategy for one article and one share action. The init block asks
 * the ShareContentFactory service for a share link key, then builds tracking content and a share
 * message from that key, the listener list and the analytics event parameters. getShareStrategy
 * then branches on the action. Platform actions go to PlatformShareBuilder. WhatsApp and WhatsApp
 * status pick a builder from the article's content type. WhatsApp contact and failed builds fall
 * back to a plain text strategy, and any other action gets a failing event strategy. Each builder
 * receives this context, the same eventParams map and the same platformList, so they all see one
 * shared set of state.
 */
package com.ss.android.application.article.share.refactor.article

import android.content.Context
import com.ss.android.application.article.share.channel.ShareParams
import com.ss.android.application.article.share.refactor.BuzzSharePlatformMapper
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.builder.GalleryGifShareStrategyBuilder
import com.ss.android.application.article.share.refactor.article.builder.GalleryMusicShareBuilder
import com.ss.android.application.article.share.refactor.article.builder.MultiImageShareBuilder
import com.ss.android.application.article.share.refactor.article.builder.PlatformShareBuilder
import com.ss.android.application.article.share.refactor.article.builder.SingleImageShareStrategyBuilder
import com.ss.android.application.article.share.refactor.article.builder.VideoShareStrategyBuilder
import com.ss.android.application.article.share.refactor.article.wplan.WPlanState
import com.ss.android.application.article.share.refactor.article.wplan.WhatsAppShareReporter
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareTextMedia
import com.ss.android.application.article.share.refactor.event.ShareEventDefaults
import com.ss.android.application.article.share.refactor.strategy.EventShareStrategy
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.TextShareStrategy
import com.ss.android.application.share.stub.ShareContentFactory
import com.ss.android.application.social.impl.ShareRequestInfo
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.getEventV3ParamName
import com.ss.android.utils.JsonUtils
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.i18n.share.service.ShareListener

/**
 * Holds everything needed to share one article; the shown code creates no strategy until
 * getShareStrategy is called.
 */
class BuzzArticleShareContext(
    private val context: Context,
    private val articleWrapper: ArticleShareItem,
    val eventParamHelper: EventParamHelper,
    private val pagePosition: ParaInfo,
    private val detailParams: DetailActionItem2?,
    private val shareAction: BuzzShareAction,
    private val sharePlatform: ShareListener?,
    private val shareCallback: PollenPackageInfo?
) : ShareContext {
    val article = articleWrapper.article
    /**
     * Only this class can assign it; it is passed unchanged to each content-type builder.
     */
    var wplanContext: WPlanState? = null
        private set
    private var shareConfig: ApkShareContent? = null

    private var enableCache = false
    /**
     * Filled during init and handed by reference to every strategy and builder created here.
     */
    private val eventParams = mutableMapOf<String, Any>()
    /**
     * Share link built from the article's share URL, the action's destination, the impression id
     * and the group id; tracker and socialService are both derived from it.
     */
    private val strategyKey: String
    private val tracker: ShareParams
    private val socialService: ShareRequestInfo
    /**
     * Ordered listeners: the caller's listener if given, then ArticleShareListener, then
     * WhatsAppShareReporter for the WHATSAPP action only.
     */
    private var platformList = mutableListOf<ShareListener>()

    companion object {}

    /**
     * The order matters: strategyKey must be assigned before tracker and socialService read it.
     * initPlatformList must run before verifyWhatsappAction, so the reporter is appended after the
     * default listeners.
     */
    init {
        strategyKey = ServiceManager.getService(ShareContentFactory::class.java).buildShareLink(
            article.shareUrl,
            shareAction.destination,
            article.imprId.toString(),
            article.groupId.toString()
        )
        tracker = ServiceManager.getService(ShareContentFactory::class.java)
            .createShareContent(
                article.shortUrlInfo,
                strategyKey,
                shareAction.destination
            )
        socialService = ServiceManager.getService(ShareContentFactory::class.java)
            .createShareMessage(article.shortUrlInfo, strategyKey, shareAction.destination)
        initPlatformList()
        fillEventParams()
        verifyWhatsappAction()
    }

    private fun initPlatformList() {
        // A null caller listener is skipped, so the list may start with ArticleShareListener.
        sharePlatform?.apply { platformList.add(this) }
        platformList.add(ArticleShareListener(this))
    }

    private fun verifyWhatsappAction() {
        // The WhatsApp share action prepares its model through this reporter and fails without it.
        if (shareAction == BuzzShareAction.WHATSAPP) {
            // Only the plain WHATSAPP action gets the reporter; WHATSAPP_STATUS and
            // WHATSAPP_CONTACT do not.
            platformList.add(WhatsAppShareReporter(context, this))
        }
    }

    /**
     * Copies media_type, media_category_1 and media_category_2 from the user's mediaLabel JSON,
     * each only when that key is present. A missing user or label adds none of them. Position and
     * platform are always set before the defaults are added.
     */
    private fun fillEventParams() {
        eventParams["position"] = pagePosition.getEventV3ParamName()
        eventParams["platform"] = shareAction.platformName
        article.user?.let {
            it.mediaLabel?.let { user_profile ->
                JsonUtils.parseMap<String, Any>(user_profile).apply {
                    get("media_type")?.let { media_type ->
                        eventParams["media_type"] = media_type
                    }
                    get("media_category_1")?.let { category1 ->
                        eventParams["media_category_1"] = category1
                    }
                    get("media_category_2")?.let { category2 ->
                        eventParams["media_category_2"] = category2
                    }
                }
            }
        }
        ShareEventDefaults.addDefaultEventParams(eventParamHelper, eventParams)
    }

    /**
     * The return type allows null, but this implementation always returns a strategy.
     */
    override suspend fun getShareStrategy(): IShareStrategy? {
        return getShareStrategyByAction()
    }

    /**
     * For example, TWITTER goes to PlatformShareBuilder with the platform mapped by
     * BuzzSharePlatformMapper. WHATSAPP_STATUS goes to the content-type builders.
     */
    private suspend fun getShareStrategyByAction(): IShareStrategy {
        when (shareAction) {
            BuzzShareAction.FACEBOOK,
            BuzzShareAction.FB_MESSAGER,
            BuzzShareAction.TWITTER,
            BuzzShareAction.MESSAGE,
            BuzzShareAction.EMAIL,
            BuzzShareAction.SYSTEM -> {
                return PlatformShareBuilder(
                    articleWrapper,
                    context,
                    this,
                    shareAction,
                    pagePosition,
                    eventParamHelper,
                    BuzzSharePlatformMapper.toPollenPlatform(shareAction),
                    eventParams,
                    platformList,
                    shareCallback
                ).buildStrategy()
            }
            BuzzShareAction.WHATSAPP, BuzzShareAction.WHATSAPP_STATUS -> {
                return getContentShareStrategy()
            }
            // WhatsApp contact shares text only, and "default" is recorded as the event name.
            BuzzShareAction.WHATSAPP_CONTACT ->
                return this.createDefaultStrategy("default")
            else -> {
                // The error is reported first. A second, separate exception is then carried by a
                // FAIL strategy, so the caller still gets a strategy to run.
                ThrowableReporter.reportThrowable(Exception("un handle action type"))
                return EventShareStrategy(
                    eventParams,
                    Exception("un handle action type"),
                    IShareStrategy.Type.FAIL,
                    this,
                    context
                )
            }
        }
    }

    /**
     * The checks run in order and the first match wins. An article for which both isGallery and
     * isVideo are true is shared as multiple images. All five builders take the same arguments and
     * differ only in the content they prepare.
     */
    private suspend fun getContentShareStrategy(): IShareStrategy {
        return try {
            when {
                articleWrapper.isGallery() -> {
                    MultiImageShareBuilder(
                        articleWrapper,
                        context,
                        this,
                        shareAction,
                        pagePosition,
                        eventParamHelper,
                        eventParams,
                        platformList,
                        enableCache,
                        wplanContext,
                        shareConfig,
                        shareCallback
                    ).buildStrategy()
                }
                articleWrapper.isGalleryGif() -> {
                    GalleryGifShareStrategyBuilder(
                        articleWrapper,
                        context,
                        this,
                        shareAction,
                        pagePosition,
                        eventParamHelper,
                        eventParams,
                        platformList,
                        enableCache,
                        wplanContext,
                        shareConfig,
                        shareCallback
                    ).buildStrategy()
                }
                articleWrapper.isSlide() -> {
                    GalleryMusicShareBuilder(
                        articleWrapper,
                        context,
                        this,
                        shareAction,
                        pagePosition,
                        eventParamHelper,
                        eventParams,
                        platformList,
                        enableCache,
                        wplanContext,
                        shareConfig,
                        shareCallback
                    ).buildStrategy()
                }
                articleWrapper.isVideo() -> {
                    VideoShareStrategyBuilder(
                        articleWrapper,
                        context,
                        this,
                        shareAction,
                        pagePosition,
                        eventParamHelper,
                        eventParams,
                        platformList,
                        enableCache,
                        wplanContext,
                        shareConfig,
                        shareCallback
                    ).buildStrategy()
                }
                articleWrapper.isCanvas() -> {
                    SingleImageShareStrategyBuilder(
                        articleWrapper,
                        context,
                        this,
                        shareAction,
                        pagePosition,
                        eventParamHelper,
                        eventParams,
                        platformList,
                        enableCache,
                        wplanContext,
                        shareConfig,
                        shareCallback
                    ).buildStrategy()
                }
                else -> {
                    // None of the content checks matched, so the article is shared as text and the
                    // event name records why.
                    this.createDefaultStrategy("un_handle_article_class")
                }
            }
        } catch (e: Exception) {
            // Any exception from a builder is reported and turned into the text fallback instead
            // of reaching the caller. The exception's string form is appended to the event name,
            // e.g. "gen_strategy_exception:java.lang.IllegalStateException".
            ThrowableReporter.reportThrowable(e)
            this.createDefaultStrategy("gen_strategy_exception:" + e)
        }
    }

    // Falls back to the configured article share text template when no template is given
    private fun createShareHelper(template: String? = null): ShareTextMedia {
        var share_media: String? = template
        // An empty template is treated like a missing one. Since createDefaultStrategy passes no
        // template, the configured template is always used on that path.
        if (share_media.isNullOrEmpty()) {
            share_media =
                (BuzzSPModel.BuzzSettingsModel.shareTextTemplateConfig()
                    .value() as BuzzSPModel.ShareTextTemplateConfig).articleShareTextNewTemplate
        }
        // The text media combines the template with the tracker and message objects built in init
        // from strategyKey.
        return ShareTextMedia(share_media, tracker, socialService)
    }

    /**
     * Used for both WhatsApp contact and the failure fallbacks. eventName tells them apart, and
     * the platform comes from the same mapper as the platform builder.
     */
    private fun createDefaultStrategy(eventName: String): IShareStrategy {
        return TextShareStrategy(
            createShareHelper(),
            eventParams,
            this,
            context,
            BuzzSharePlatformMapper.toPollenPlatform(shareAction),
            platformList,
            eventName,
            shareCallback
        )
    }
}

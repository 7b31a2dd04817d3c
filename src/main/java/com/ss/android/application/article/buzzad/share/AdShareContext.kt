/*
 * Picks and builds the share strategy for an ad item, based on the chosen share action and the
 * item's media. Image-only items become a watermarked image card, and video items open a dialog
 * that chooses between link, file and cancel strategies. Items with neither fall back to plain
 * text, while email and every other action share a link. Every strategy gets the same event map
 * and the same listener list, and it calls back into this context. The caller calls
 * getShareStrategy (a suspend function) and then executes the returned strategy.
 */
package com.ss.android.application.article.buzzad.share

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.article.share.base.ShareSettings
import com.ss.android.application.article.share.channel.VideoShareParams
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.toPollenPlatform
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.application.article.share.refactor.listener.RtShareContext
import com.ss.android.application.article.share.refactor.content.EmailContent
import com.ss.android.application.article.share.refactor.content.LinkContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareTextMedia
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategyException
import com.ss.android.application.article.share.refactor.strategy.ShareStrategyFactory
import com.ss.android.application.article.share.refactor.view.ShareViewFactory
import com.ss.android.application.share.stub.ShareContentFactory
import com.ss.android.application.social.impl.ShareRequestInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.BuzzVideo
import com.ss.android.buzz.richcard.CardHeader
import com.ss.android.buzz.richcard.RichText
import com.ss.android.buzz.richcard.item.ImageTextCard
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

/**
 * Acts as the runtime context that each strategy built here receives as `this`; AdShareInterceptor
 * creates one per share request and passes no listener, so AdShareListener is then the only entry
 * in shareListeners.
 */
class AdShareContext(
    private val context: Context,
    val adShareWrapper: AdShareWrapper,
    private val eventParamHelper: EventParamHelper,
    private val pagePosition: ParaInfo,
    private val detailActionItem: DetailActionItem2?,
    private val shareAction: BuzzShareAction,
    private val listener: ShareListener?,
    private val pollenPackageInfo: PollenPackageInfo?,
) : RtShareContext, ShareContext {

    /**
     * Read at construction, so the wrapper's lateinit buzzItem must already be assigned or this
     * constructor throws.
     */
    val buzzItem = adShareWrapper.buzzItem
    /**
     * One mutable map handed to every strategy built below; nothing in this class writes to it, so
     * it starts empty.
     */
    private val eventMap = mutableMapOf<String, Any>()
    private val shareLink = ServiceManager.getService(ShareContentFactory::class.java)
        .buildShareLink(buzzItem.shareUrl, shareAction.destination, "${buzzItem.imprId}", "${buzzItem.groupId}")

    /**
     * Fixed target used by every ShareTextMedia from createTextMedia, unlike the email and link
     * paths, which target the item's own share URL.
     */
    private val shareRequestInfo = ShareRequestInfo("exampleapp://app.example/feed/main", false, false)

    /**
     * Must stay declared above the init block: property initializers and init run in source order,
     * so moving it lower would leave it null when addShareListeners runs.
     */
    private val shareListeners: MutableList<ShareListener> = mutableListOf()

    private val videoLogoName = ShareSettings.getInstance().shareDirectGuide.value.share_video_direct_logo_name.orEmpty()

    init {
        addShareListeners()
    }

    override suspend fun getShareStrategy(): IShareStrategy {
        return getShareStrategyByAction()
    }

    private suspend fun getShareStrategyByAction(): IShareStrategy {
        // WhatsApp and WhatsApp Status share the item's media; EMAIL gets a title, abstract and
        // link mail; every other action shares a link.
        return when (shareAction) {
            BuzzShareAction.WHATSAPP, BuzzShareAction.WHATSAPP_STATUS -> getContentShareStrategy()
            BuzzShareAction.EMAIL -> buildEmailStrategy()
            else -> buildLinkStrategy()
        }
    }

    private suspend fun getContentShareStrategy(): IShareStrategy {
        return try {
            when {
                // Checked before hasVideo, and hasImagesWithoutVideo is false whenever a video
                // exists, so an item with both images and a video takes the video dialog branch.
                adShareWrapper.hasImagesWithoutVideo() -> buildImageShareStrategy()
                adShareWrapper.hasVideo() -> suspendCoroutine { continuation ->
                    // Resumed once the user picks link or file sharing in the dialog
                    requestVideoStrategy(continuation)
                }
                else -> buildTextShareStrategy("un_handle_article_class")
            }
        } catch (e: Exception) {
            // Also catches a failure from the dialog coroutine: it resumes the continuation with
            // an exception, which suspendCoroutine rethrows here, so the result becomes a text
            // strategy whose caption records the exception.
            ThrowableReporter.reportThrowable(e)
            buildTextShareStrategy("gen_strategy_exception:$e")
        }
    }

    private fun requestVideoStrategy(continuation: Continuation<IShareStrategy>) {
        showVideoChooseDialog(continuation)
    }

    private fun showVideoChooseDialog(continuation: Continuation<IShareStrategy>): Boolean {
        // Thrown inside the suspendCoroutine block, so it propagates to the catch in
        // getContentShareStrategy.
        val video = buzzItem.video ?: throw ShareStrategyException("video should not be null")
        // All three choices are built before the dialog shows, so the video strategy and its
        // VideoShareParams are created even if the user ends up picking link or cancel.
        val dialog = ServiceManager.getService(ShareViewFactory::class.java).create(
            context,
            buildTextShareStrategy("choose_video_link"),
            buildVideoShareStrategy(video, "choose_video_file"),
            buildCancelStrategy(Exception("video choose dialog cancel"))
        )
        // The dialog's return value, or its exception, resumes the continuation suspended in
        // getContentShareStrategy, which then returns it as the strategy.
        suspend { dialog.showDialog() }.startCoroutine(continuation)
        return true
    }

    private fun buildImageShareStrategy(): IShareStrategy {
        val imageList = adShareWrapper.buzzItem.imageList
        // Cannot be hit from getContentShareStrategy, which calls this only after
        // hasImagesWithoutVideo confirmed a non-empty list; if it is thrown, the caller's catch
        // turns it into a text strategy.
        val imageUrl = if (imageList.isNullOrEmpty()) {
            throw Exception("url list should not be empty")
        } else {
            imageList[0].getFirstUrl()
        }
        val cardHeader = buildCardHeader()
        val richText = buildRichText()
        // The card pairs the ad author's header with the avatar from SpipeData, not the author's
        // avatar.
        val userAvatarUrl = SpipeData.instance().avatarUrl
        val card = ImageTextCard(
            cardHeader,
            richText,
            userAvatarUrl,
            false,
            0,
            imageUrl,
            buzzItem.isWaterMarkEnabled()
        )
        val content = WatermarkContent(
            waterMarkMaterial = card,
            media = createTextMedia()
        )
        val platform = shareAction.toPollenPlatform()
        return ServiceManager.getService(ShareStrategyFactory::class.java)
            .buildImageShareStrategy(content, null, false, eventMap, this@AdShareContext, context, platform,
                shareListeners, null, null)
    }

    /**
     * The author fields are null-safe, so a missing user still gives a header with the app icon
     * and app name.
     */
    private fun buildCardHeader(): CardHeader {
        val author = buzzItem.user
        return CardHeader(
            author?.avatar?.getFirstUrl(),
            author?.name,
            R.drawable.icon,
            context.getString(R.string.app_name),
            author?.authorInfo
        )
    }

    private fun buildRichText(): RichText {
        val titleAndSpanPair = buzzItem.getTitleAndRichSpan()
        return RichText(
            text = titleAndSpanPair.first,
            span = titleAndSpanPair.second
        )
    }

    /**
     * Null or empty text falls back to the ad share template from BuzzSPModel; every caller in
     * this class passes no text, so the template is always used.
     */
    private fun createTextMedia(text: String? = null): ShareTextMedia {
        val strategyText = if (text.isNullOrEmpty()) {
            val config = BuzzSPModel.shareTextTemplateConfig.value
            config.adShareTextTemplate
        } else {
            text
        }
        return ShareTextMedia(strategyText, null, shareRequestInfo)
    }

    /**
     * The text argument becomes only the caption (a reason tag such as "un_handle_article_class"
     * or the exception string); the shared text itself is always the template.
     */
    private fun buildTextShareStrategy(text: String): IShareStrategy {
        return ServiceManager.getService(ShareStrategyFactory::class.java)
            .buildTextShareStrategy(createTextMedia(), eventMap, this, context, shareAction.toPollenPlatform(),
                list = shareListeners, caption = text, shareConfig = pollenPackageInfo)
    }

    /**
     * Uses the configured logo name, the downloading-dialog string and ShareType.AD; the text
     * argument is passed last as the caption.
     */
    private fun buildVideoShareStrategy(video: BuzzVideo, text: String): IShareStrategy {
        val videoParam = VideoShareParams(
            video.id,
            videoLogoName,
            context.getString(R.string.share_downloading_video_dialog),
            ShareType.AD.type,
            false
        )
        val videoContent = VideoContent(videoParam, createTextMedia())
        return ServiceManager.getService(ShareStrategyFactory::class.java)
            .buildVideoShareStrategy(videoContent, null, null, false, eventMap, this@AdShareContext,
                context, shareAction.toPollenPlatform(), shareListeners, null, text)
    }

    /**
     * Wraps the given exception as a CANCEL strategy, so dismissing the video dialog still reports
     * through shareListeners.
     */
    private fun buildCancelStrategy(e: Exception): IShareStrategy {
        return ServiceManager.getService(ShareStrategyFactory::class.java)
            .buildCancelOrFailShareStrategy(eventMap, e, IShareStrategy.Type.CANCEL, this, context, shareListeners)
    }

    private fun buildEmailStrategy() = ServiceManager.getService(ShareStrategyFactory::class.java)
        .buildMediaShareStrategy(
            EmailContent(
                buzzItem.title, buzzItem.abstract, link = buzzItem.shareUrl
            ).apply {
                // Unlike the text path, the target here is the item's share URL, with the app-link
                // flag read from BuzzSPModel when the strategy is built.
                target = ShareRequestInfo(buzzItem.shareUrl, BuzzSPModel.enableShareAppLink.value, false)
            }, eventMap, this, context, shareAction.toPollenPlatform(), shareListeners, shareConfig = pollenPackageInfo
        )

    /**
     * The link path goes through buildFileShareStrategy, with LinkContent carrying the item's
     * title, abstract and share URL.
     */
    private fun buildLinkStrategy() = ServiceManager.getService(ShareStrategyFactory::class.java)
        .buildFileShareStrategy(
            LinkContent(
                buzzItem.title, buzzItem.abstract, link = buzzItem.shareUrl
            ).apply {
                target = ShareRequestInfo(buzzItem.shareUrl, BuzzSPModel.enableShareAppLink.value, false)
            },
            eventMap, this, context, shareAction.toPollenPlatform(),
            shareListeners, shareConfig = pollenPackageInfo
        )

    private fun addShareListeners() {
        // The caller's listener, if any, is added before AdShareListener.
        listener?.let { shareListeners.add(it) }
        shareListeners.add(AdShareListener(adShareContext = this))
    }
}

/*
 * Turns a web page's WhatsApp share request (a WhatsAppShareConfig) into an IShareStrategy chosen
 * by the config's type. Construction fills one event-parameter map and one listener list. The
 * strategy builders hand that same map and list, plus this object as the share context, to the
 * ShareStrategyFactory from ServiceManager. getShareStrategy dispatches on the type; the video
 * case may suspend until a choose dialog returns a strategy. Any exception thrown while building
 * is turned into a FAIL strategy instead of escaping to the caller.
 */
package com.ss.android.buzz.magic.impl.share2whatsapp

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.application.article.share.base.ShareSettings
import com.ss.android.application.article.share.channel.VideoShareParams
import com.ss.android.application.article.share.refactor.BuzzSharePlatformMapper
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.application.article.share.refactor.article.wplan.WhatsAppShareReporter
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.ApkShareParams
import com.ss.android.application.article.share.refactor.content.PlainTextMedia
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.content.WatermarkContent
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategyFactory
import com.ss.android.application.article.share.refactor.view.ShareViewFactory
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.richcard.item.TextCard
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.JsonUtils
import com.ss.android.utils.toJson
import com.ss.i18n.share.service.ShareListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

/**
 * Only jsParams and jsBridge are public, because WhatsappShareListener reads them to report
 * results back to the page.
 */
open class JsWhatsappShareContext(
    val jsParams: WhatsAppShareConfig,
    private val context: Context,
    private val eventParamHelper: EventParamHelper? = null,
    val jsBridge: SchemeJsBridge? = null,
    private val shareType: ShareType = ShareType.H5,
    private val shareListener: ShareListener? = null
) : ShareContext {

    /**
     * Shared by every strategy built here; showVideoChooseDialogIfNeeded adds a flag to it after
     * construction, just before the dialog strategies are built.
     */
    private val eventParams: MutableMap<String, Any> = mutableMapOf()
    private val shareAction: BuzzShareAction = BuzzShareAction.WHATSAPP
    private val shareListeners: MutableList<ShareListener> = mutableListOf()
    /**
     * Read once at construction; an unset setting becomes an empty string, which is passed on in
     * the video parameters.
     */
    private val directLogoName = ShareSettings.getInstance().shareDirectGuide.value.share_video_direct_logo_name ?: ""

    /**
     * The fields above are initialised before this block runs, so both the map and the listener
     * list exist before any strategy can be requested.
     */
    init {
        fillEventParams()
        addShareListeners()
    }

    /**
     * logExtra is merged last, so its keys overwrite the fixed ones; a logExtra holding
     * "share_position" replaces "h5".
     */
    private fun fillEventParams() {
        eventParams["platform"] = shareAction.platformName
        eventParams["share_position"] = "h5"
        eventParams["share_type"] = shareType.typeName
        eventParams["js_share_params"] = jsParams.toJson()
        eventParams.putAll(JsonUtils.parseMap<String, Any>(jsParams.logExtra))
    }

    /**
     * Listener order is caller listener, reporter, then bridge listener. The page receives
     * ShareResult events only when a jsBridge was supplied.
     */
    private fun addShareListeners() {
        shareListener?.let {
            shareListeners.add(it)
        }
        // The WhatsApp share action prepares its model through this reporter and fails without it.
        shareListeners.add(WhatsAppShareReporter(context))
        jsBridge?.let {
            shareListeners.add(WhatsappShareListener(this))
        }
    }

    /**
     * Null or empty content throws here. causeBy is passed through as the last factory argument;
     * the video dialog passes "choose_video_link".
     */
    fun getTextShareStrategy(causeBy: String = "default"): IShareStrategy {
        // 无内容不可分享
        if (jsParams.content.isNullOrEmpty()) {
            throw Exception("share content should not be empty")
        }

        return ServiceManager.getService(ShareStrategyFactory::class.java).buildTextShareStrategy(buildTextContent(), eventParams, this, context, BuzzSharePlatformMapper.toPollenPlatform(shareAction), shareListeners, causeBy)
    }

    /**
     * Needs a non-empty videoId. skipPreview decides direct sharing, the APK attachment may be
     * null, and causeBy travels as the caption.
     */
    private fun getVideoShareStrategy(causeBy: String = "default"): IShareStrategy {
        // 无视频ID不可分享
        if (jsParams.videoId.isNullOrEmpty()) {
            throw Exception("video id should not be empty")
        }
        return ServiceManager.getService(ShareStrategyFactory::class.java).buildVideoShareStrategy(
            buildVideoShareRequest(),
            directShare = jsParams.skipPreview,
            eventMapInfo = eventParams,
            shareContext = this,
            context = context,
            pollenShareType = BuzzSharePlatformMapper.toPollenPlatform(shareAction),
            shareListeners = shareListeners,
            apkSource = getInjectInfoForShare(),
            caption = causeBy
        )
    }

    /**
     * Without picUrl this falls back to the text strategy, which still demands content. With
     * picUrl the image strategy is built even when content is null, because buildTextContent
     * substitutes an empty string.
     */
    fun getImmediateShareStrategy(): IShareStrategy {
        if (jsParams.picUrl.isNullOrEmpty()) {
            return getTextShareStrategy()
        } else {
            return ServiceManager.getService(ShareStrategyFactory::class.java).buildImageShareStrategy(buildTextShareRequest(), buildTextContent(), jsParams.skipPreview, eventParams, this, context, BuzzSharePlatformMapper.toPollenPlatform(shareAction), shareListeners, getInjectInfoForShare(), null)
        }
    }

    /**
     * The APK info is built unconditionally here, ignoring withApk and wifiRestrict, unlike
     * getInjectInfoForShare.
     */
    internal fun getFileShareStrategy(): IShareStrategy {
        return ServiceManager.getService(ShareStrategyFactory::class.java).buildApkShareStrategy(buildInjectInfo(), eventParams, this, context, BuzzSharePlatformMapper.toPollenPlatform(shareAction), shareListeners)
    }

    private fun buildVideoShareRequest(): VideoContent {
        val originParams = VideoShareParams(
            jsParams.videoId, directLogoName,
            context.getString(R.string.share_downloading_video_dialog),
            shareType.type,
            false,
            jsParams.videoUrl
        )
        // The video is paired with the same text content, so the caption accompanies the video
        // file.
        return VideoContent(originParams, buildTextContent())
    }

    private fun buildTextShareRequest(): WatermarkContent {
        return WatermarkContent(TextCard(jsParams.picUrl), buildTextContent())
    }

    private fun getInjectInfoForShare(): ApkShareContent? {
        // This reduces to "not restricted, or on Wi-Fi". For example, withApk true and
        // wifiRestrict true on a mobile network gives null, so no APK is attached.
        val canInject =
            (jsParams.wifiRestrict && NetworkUtils.isWifi(context)) || !jsParams.wifiRestrict
        return if ( jsParams.withApk && canInject) {
            buildInjectInfo()
        } else null
    }

    private fun buildTextContent(): PlainTextMedia {
        return PlainTextMedia(jsParams.content ?: "")
    }

    private fun buildInjectInfo(): ApkShareContent {
        // Missing keys fall back to "apk" for the source and an empty position; the whole parsed
        // object is also passed along.
        val jObj = JsonUtils.parseJsonObject(jsParams.apkInjectInfo)
        val apkSource = jObj.optString("apk_source", "apk")
        val sharePosition = jObj.optString("share_position", "")
        val apkParams = ApkShareParams(sharePosition, apkSource, jObj)
        return ApkShareContent(apkParams)
    }


    /**
     * Unlike the FAIL strategy in getShareStrategy, this CANCEL strategy receives the listener
     * list, so listeners hear the dialog cancel.
     */
    private fun getCancelShareStrategy(e: Exception): IShareStrategy {
        return ServiceManager.getService(ShareStrategyFactory::class.java).buildCancelOrFailShareStrategy(
            eventParams, e, IShareStrategy.Type.CANCEL, this, context, shareListeners
        )
    }

    /**
     * Returns true once the dialog has taken ownership of the continuation; the handler's
     * showDialog result resumes it. All three options are built before the dialog appears, so
     * empty content or an empty videoId throws before anything is shown.
     */
    private fun showVideoChooseDialogIfNeeded(continuation: Continuation<IShareStrategy>): Boolean {
        val willShowDialog = jsParams.enableVideoChooseDialog
        if (!willShowDialog) return false
        eventParams["video_choose_dialog_show"] = 1
        ServiceManager.getService(ShareViewFactory::class.java).create(
            context,
            getTextShareStrategy("choose_video_link"),
            getVideoShareStrategy("choose_video_file"),
            getCancelShareStrategy(Exception("video choose dialog cancel"))
        ).let { handler -> suspend { handler.showDialog() }.startCoroutine(continuation) }
        return true
    }

    /**
     * The continuation is resumed exactly once, either by the dialog or directly here when the
     * dialog is disabled.
     */
    private fun resolveVideoShareStrategy(continuation: Continuation<IShareStrategy>) {
        if (!showVideoChooseDialogIfNeeded(continuation)) {
            continuation.resume(getVideoShareStrategy())
        }
    }

    /**
     * The video branch suspends until resumed. Any thrown exception, including an unknown type
     * such as 4, ends as a FAIL strategy built without the listener list.
     */
    override suspend fun getShareStrategy(): IShareStrategy {
        return try {
            // jsParams.type: 0 picture (text without picUrl), 1 file, 2 video, 3 text
            when(jsParams.type) {
                0 -> {
                    getImmediateShareStrategy()
                }
                2 -> suspendCoroutine { resolveVideoShareStrategy(it) }
                1 -> getFileShareStrategy()
                3 -> getTextShareStrategy()
                else -> {
                    throw Exception("un handle share type:${jsParams.type}")
                }
            }
        } catch (e:Exception) {
            ServiceManager.getService(ShareStrategyFactory::class.java).buildCancelOrFailShareStrategy(
                eventParams, e, IShareStrategy.Type.FAIL, this, context
            )
        }
    }
}

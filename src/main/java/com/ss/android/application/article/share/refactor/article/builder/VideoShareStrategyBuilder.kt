/*
 * Picks the share strategy for a video article, suspending until the choice is known.
 * buildStrategy first suspends on resolveStrategy, which throws for a non-video article, then
 * checks the article's download and w-plan flags and the settings. It either resumes the
 * continuation itself or hands it to the choose dialog. If the result is a VideoShareStrategy, the
 * article allows the quality window and the video is not downloading, it suspends a second time
 * until the quality fragment's callback fires. Both phases read and write the shared eventMap
 * passed to every strategy built here.
 */
package com.ss.android.application.article.share.refactor.article.builder

import android.content.Context
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.business.video.facade.service.player.VideoQualitySettings
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.base.ShareSettings
import com.ss.android.application.article.share.channel.VideoShareParams
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.article.ArticleShareItem
import com.ss.android.application.article.share.refactor.article.quality.QualityFragmentFactory
import com.ss.android.application.article.share.refactor.article.quality.ShareCallback
import com.ss.android.application.article.share.refactor.article.wplan.WPlanState
import com.ss.android.application.article.share.refactor.content.ApkShareContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.VideoContent
import com.ss.android.application.article.share.refactor.strategy.IShareStrategy
import com.ss.android.application.article.share.refactor.strategy.ShareStrategyException
import com.ss.android.application.article.share.refactor.strategy.VideoShareStrategy
import com.ss.android.application.article.share.refactor.toPollenSharePlatform
import com.ss.android.application.article.share.refactor.view.VideoShareDialogHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzVideo
import com.ss.android.buzz.findAppCompatActivity
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.i18n.share.service.ShareListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class VideoShareStrategyBuilder(
    articleShareWrapper: ArticleShareItem,
    context: Context,
    shareContext: ShareContext,
    shareAction: BuzzShareAction,
    private val pagePosition: ParaInfo,
    eventParamHelper: EventParamHelper,
    override val eventMap: MutableMap<String, Any>,
    shareTargets: List<ShareListener>,
    isTransferEnabled: Boolean,
    wplanState: WPlanState?,
    apkContent: ApkShareContent?,
    packageInfo: PollenPackageInfo?
) : ShareStrategyBuilder(articleShareWrapper, context, shareContext, shareAction,
    eventParamHelper, eventMap, shareTargets, isTransferEnabled, wplanState, apkContent, packageInfo) {

    /**
     * The quality step only delays the return; it never changes which strategy comes back.
     */
    override suspend fun buildStrategy(): IShareStrategy {
        // A ShareStrategyException thrown inside resolveStrategy escapes this suspendCoroutine
        // block and reaches the caller of buildStrategy.
        val shareStrategy = suspendCoroutine<IShareStrategy> { resolveStrategy(it) }
        val videoCommonService = ServiceManager.getService(VideoCommonService::class.java)
        // A video with no id, or no video at all, counts as not downloading.
        val isDownloading = article.video?.id?.let { videoCommonService.isVideoDownloading(it) } ?: false
        if (shareStrategy is VideoShareStrategy && article.canShowVideoQualityWindow() && !isDownloading) {
            // wait until the quality dialog reports back, or go on at once if it can't be shown
            return suspendCoroutine<IShareStrategy> { continuation ->
                val callback = object : ShareCallback {
                    override fun onResult() {
                        // Sets the quality setting to true before resuming, so it is set only when
                        // the fragment reports back.
                        ServiceManager.getService(VideoQualitySettings::class.java).value = true
                        continuation.resume(shareStrategy)
                    }
                }
                val activity = context.findAppCompatActivity()
                if (activity != null) {
                    // A null url list skips the fragment and resumes with the same strategy.
                    article.video?.urlList?.let { videoUrls ->
                        ServiceManager.getService(QualityFragmentFactory::class.java)
                            .createQualityFragment(videoUrls, callback)
                            .show(activity.supportFragmentManager, "downloadVideo")
                    } ?: continuation.resume(shareStrategy)
                } else {
                    continuation.resume(shareStrategy)
                }
            }
        }
        return shareStrategy
    }

    /**
     * Must resume the continuation exactly once, unless the choose dialog took it over.
     */
    private fun resolveStrategy(continuation: Continuation<in IShareStrategy>) {
        if (!articleWrapper.isVideo()) {
            throw ShareStrategyException("article class not correct:" + article.articleClass)
        }
        val video = article.video
            ?: throw ShareStrategyException("video should not be null")

        // Starts at 0 for every resolve; only showChooseVideoDialog raises it to 1.
        eventMap["video_choose_dialog_show"] = 0
        if (article.enableVideoShareDownload) {
            // Order matters: the w-plan dialog wins over the w-plan setting, which wins over the
            // choose dialog. A null wplanWrapper skips both w-plan branches.
            if (wplanWrapper?.isDialogAllowed() == true) {
                continuation.resume(createStrategy(video, "w_plan"))
                return
            }
            if (wplanWrapper?.isSettingAllowed() == true) {
                continuation.resume(createStrategy(video, "w_plan_setting"))
                return
            }
            if (!showChooseVideoDialog(continuation, video)) {
                continuation.resume(createStrategy(video, "default"))
            }
        } else {
            // With download sharing off, a text strategy is used instead of a video one, whatever
            // the w-plan state.
            continuation.resume(getTextStrategy("unable_video_share_and_download"))
        }
    }

    /**
     * entrance is carried into the strategy unchanged, so each branch is tagged, e.g. "w_plan" or
     * "default".
     */
    private fun createStrategy(video: BuzzVideo, entrance: String): IShareStrategy {
        // The cover url may be null; the downloading-dialog text comes from resources.
        val params = VideoShareParams(video.id, article.middleCoverUrl?.getFirstUrl(), context.getString(R.string.share_downloading_video_dialog)
            , video.duration, false)
        return VideoShareStrategy(VideoContent(params, createStrategyParams()), null, null, wplanEnabled, eventMap,
            shareContext, context, shareAction.toPollenSharePlatform(), shareTargets, shareDataFetcher, entrance)
    }

    /**
     * Returns true when the choose dialog was shown; the dialog then resumes [continuation] itself.
     */
    private fun showChooseVideoDialog(continuation: Continuation<in IShareStrategy>, video: BuzzVideo): Boolean {
        // When this setting is true the dialog is skipped, and resolveStrategy resumes with the
        // "default" entrance.
        if (ShareSettings.getInstance().videoShareDialogWhatsapp.value) {
            return false
        }
        eventMap["video_choose_dialog_show"] = 1
        // The dialog gets three ready-built strategies: link text, video file and cancel, one for
        // each outcome the user can pick.
        VideoShareDialogHelper(
            context,
            getTextStrategy("choose_video_link"),
            createStrategy(video, "choose_video_file"),
            createCancelStrategy(Exception("video choose dialog cancel"))
        ).show(continuation)
        return true
    }
}

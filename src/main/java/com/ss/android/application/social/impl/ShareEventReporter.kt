/*
 * Sends share and video-download analytics events from a stateless singleton. Two methods build an
 * event from the caller's EventParamHelper and send it with the application context, while
 * reportOpen sends a parameterless event through StatisticSender.
 */
package com.ss.android.application.social.impl

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.share.channel.VideoShareParams
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * 统一收口分享的数据上报
 */
object ShareEventReporter {

    /**
     * 上报下载结果
     */
    fun reportResult(result: String, eventParamHelper: EventParamHelper) {
        // The result must be put into the helper before the event is constructed from it, or the
        // sent event would lack the result key.
        eventParamHelper.putParam("result", result)
        val videoDownloadResult = BuzzEvents.VideoDownloadResult(eventParamHelper)
        videoDownloadResult.send(BaseApplication.getInst())
    }

    /**
     * 视频下载上报，带上视频 id 与是否为音乐
     */
    fun reportVideoShare(eventParamHelper: EventParamHelper, videoRequestInfo: VideoShareParams) {
        val videoDownload = BuzzEvents.VideoDownload(eventParamHelper)
        // is_music is 1 when enableDownload is true, else 0.
        videoDownload.combineMapV3(mapOf(
            "video_id" to videoRequestInfo.videoId,
            "is_music" to if (videoRequestInfo.enableDownload) 1 else 0
        ))
        videoDownload.send(BaseApplication.getInst())
    }

    /**
     * 上报降级
     */
    fun reportOpen() {
        StatisticSender.sendEvent(BuzzEvents.MusicDowngradeImage())
    }

}

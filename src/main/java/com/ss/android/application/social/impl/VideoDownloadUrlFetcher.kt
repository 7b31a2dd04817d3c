/*
 * Looks up a video's download address off the main thread and records analytics for the request
 * and its outcome. fetchShareText returns a Deferred that is started at once in a fresh
 * CoroutineScope on the API dispatcher. The coroutine logs a request event, asks NetClient for the
 * address using the id and logo name, then logs success or fail with a message before yielding the
 * string or null.
 */
package com.ss.android.application.social.impl

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.share.stub.ShareTextProvider
import com.ss.android.application.social.ShareStatisticsTracker
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.kit.string.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * 获取短视频下载地址
 */
class VideoDownloadUrlFetcher : ShareTextProvider {
    override fun fetchShareText(videoID: String?, logoName: String?, eventHelper: EventParamHelper): Deferred<String?> = CoroutineScope(ThreadPools.getApiDispatcher()).async {
        val statisticsTracker = ShareStatisticsTracker(eventHelper)
        statisticsTracker.trackEvent {
            BuzzEvents.RequestVideoDownloadUrl(eventHelper)
        }
        var result: String? = null
        var msg = ""
        if (!StringUtils.isEmpty(videoID)) {
            try {
                val netClient: NetClient = ServiceManager.getService(NetClient::class.java)
                result = netClient.fetchByUrlWithRetry(videoID!!, logoName.orEmpty(), 1)
                // A blank response becomes null, so callers get a single failure value and the
                // result event below reports fail.
                if (result.isNullOrBlank()) result = null
            } catch (e: Exception) {
                // The exception text becomes the failure message; an empty id gets its own
                // message, and a blank response leaves msg empty.
                msg = "$e"
                e.printStackTrace()
            }
        } else {
            msg = "video id is empty"
        }
        statisticsTracker.trackResult(if (result.isNullOrEmpty()) "fail" else "success", msg) {
            BuzzEvents.RequestVideoDownloadUrlResult(it)
        }
        result
    }
}

/*
 * Produces a shareable video Uri on the API dispatcher and reports share events along the way. If
 * the video is already downloading, it returns that download's uri straight away. Otherwise it
 * uses the request's cover url, or a value fetched from ShareTextProvider when that url is null or
 * empty, and hands it to the download service's shareVideo. Each caught failure is timed, reported
 * and rethrown as ShareException with its own code, or as DowngradeShareImageException; a null
 * file uri instead yields null. The dialog controller is dismissed on every path that reaches the
 * try.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.net.Uri
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.channel.VideoShareParams
import com.ss.android.application.share.stub.ShareImageUriService
import com.ss.android.application.share.stub.ShareTextProvider
import com.ss.android.application.social.view.ShareDialogController
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.share.ShareException
import com.ss.android.share.ShareExceptionType
import kotlinx.coroutines.withContext

class ShareDownloadVideoManager : ShareImageUriService {
    override suspend fun createImageUri(activity: Activity?, videoRequestInfo: VideoShareParams?, eventParamHelper: EventParamHelper?): Uri? = withContext(ThreadPools.getApiDispatcher()) {
        // Null arguments throw here, before any event is reported or service is looked up.
        activity!!; videoRequestInfo!!; eventParamHelper!!
        val videoService = ServiceManager.getService(VideoCommonService::class.java)
        val downloads = videoService.createDownloadService(eventParamHelper)
        val shareDialogController =  ServiceManager.getService(ShareDialogController::class.java)
        ShareEventReporter.reportVideoShare(eventParamHelper, videoRequestInfo)
        // This early return skips the timing, the result reporting and the dismissal in finally.
        if (videoService.isVideoDownloading(videoRequestInfo.videoId)) {
            return@withContext downloads.resolveUri(videoRequestInfo.videoId)
        }
        // Taken before the url fetch, so load_duration also covers fetch time; for example, a
        // start at 1000 ms and a cancel at 3500 ms gives 2500.
        val startTime = System.currentTimeMillis()
        var downloadUrl = videoRequestInfo.coverUrl
        return@withContext try {
            // No url on the request: fetch one for the video
            if (downloadUrl.isNullOrEmpty()) {
                // A null result from await throws VideoDownloadUrlNotFoundException, which is
                // handled by the first catch below.
                downloadUrl = ServiceManager.getService(ShareTextProvider::class.java).fetchShareText(videoRequestInfo.videoId, videoRequestInfo.imageUrl, eventParamHelper).await() ?: throw VideoDownloadUrlNotFoundException()
            }

            val uri = downloads.shareVideo(activity, videoRequestInfo.videoId, shareDialogController, downloadUrl, videoRequestInfo.downloadHitStr)
            if (uri != null) {
                ShareEventReporter.reportResult("success", eventParamHelper)
                uri
            } else {
                // Thrown only to reach the FileUriNotFoundException handler below, which turns it
                // into a null return.
                throw FileUriNotFoundException()
            }
        } catch (videoNofound: VideoDownloadUrlNotFoundException) {
            // With downloading disabled, the share fails outright. Otherwise only an open event is
            // sent, and the caller is told to downgrade.
            if (!videoRequestInfo.enableDownload) {
                val duration = System.currentTimeMillis() - startTime
                eventParamHelper.addParam("load_duration", duration)
                eventParamHelper.addParam("err_msg", "don't have share video download url")
                ShareEventReporter.reportResult("fail", eventParamHelper)
                throw ShareException(videoRequestInfo.duration, 3, "don't have share video download url")
            } else {
                ShareEventReporter.reportOpen()
                throw DowngradeShareImageException()
            }
        } catch (exception: VideoShareDownloadCancel) {
            val duration = System.currentTimeMillis() - startTime
            eventParamHelper.addParam("load_duration", duration)
            ShareEventReporter.reportResult("cancel", eventParamHelper)
            throw ShareException(videoRequestInfo.duration, 2, "video cancel")
        } catch (exception: VideoDownloadFailException) {
            val duration = System.currentTimeMillis() - startTime
            eventParamHelper.addParam("load_duration", duration)
            eventParamHelper.addParam("err_msg", exception.error)
            ShareEventReporter.reportResult("fail", eventParamHelper)
            throw ShareException(videoRequestInfo.duration, 1, exception.error)
        } catch (e: FileUriNotFoundException) {
            val duration = System.currentTimeMillis() - startTime
            eventParamHelper.addParam("load_duration", duration)
            eventParamHelper.addParam("err_msg", ShareExceptionType.SHARE_FILE_URL_IS_EMPTY.getMessage())
            ShareEventReporter.reportResult("fail", eventParamHelper)
            // Unlike the other handlers, this one reports failure and returns null rather than
            // throwing.
            null
        } finally {
            // Runs after success and after each rethrown exception alike.
            shareDialogController.dismiss()
        }
    }
}

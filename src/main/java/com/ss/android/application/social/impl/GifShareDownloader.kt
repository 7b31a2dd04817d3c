/*
 * Shares a GIF by downloading it to a local file and returning a content Uri for it, with the
 * whole operation bounded by a ten-minute timeout. The download URL is the caller's source URL
 * when no watermark is wanted; otherwise GifUrlFetcher supplies it. GifFileFetcher then performs
 * the transfer. A start event is sent first. Each outcome except cancellation then sends a result
 * event carrying load_duration, result and, on failure, err_msg, and failures are rethrown as
 * GifShareException.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.net.Uri
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.share.events.ShareEvents
import com.ss.android.application.share.stub.ShareUriService
import com.ss.android.application.social.fetcher.GifUrlFetcher
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.share.ShareException
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.kit.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

class GifShareDownloader : ShareUriService {

    /**
     * 600 * 1000 = 600,000 ms. This single limit covers the URL lookup, the download and the Uri
     * creation together.
     */
    private val timeoutMs = 600 * 1000L // milliseconds of 10 minute
    private val logTag = "GifShareDownloader"

    @Throws(ShareException::class)
    override suspend fun shareToUri(
        activity: Activity?,
        uri: String?,
        eventHelper: EventParamHelper?,
        useWatermark: Boolean,
        sourceUrl: String?
    ): Uri {
        // A null activity, uri or event helper throws here. This happens outside the try, so no
        // result event is sent and the error is not wrapped.
        activity!!; uri!!; eventHelper!!

        val startTime = System.currentTimeMillis()
        Logger.debug(logTag, "start time ------->$startTime")
        eventHelper.putString("uri", uri)
        BuzzEvents.GifDownload(eventHelper).send(BaseApplication.getInst())

        try {
            return withTimeout(timeoutMs) {
                // Passing a fresh Job detaches the download from the withTimeout scope. Its
                // failure surfaces only at await, and the timeout does not cancel it on its own.
                val fileDeferred = async(Job()) {
                    val dwImageUrl = if (!useWatermark) {
                        // With no watermark, a null or blank source URL is reported. A null URL
                        // then reaches the throw below, while a blank one is still used.
                        reportMissingUrl(sourceUrl, eventHelper)
                        sourceUrl
                    } else {
                        ServiceManager.getService(GifUrlFetcher::class.java)
                            .getSingleGifUrl(uri)?.downloadUrl
                    } ?: throw WaterMarkGifUrlNotFoundException()
                    GifFileFetcher.fetchGifFile(activity, dwImageUrl, "$uri.gif")
                }
                // Cancels the detached download whenever the timeout scope completes, including on
                // timeout, so the download does not outlive the call.
                coroutineContext[Job]?.invokeOnCompletion { fileDeferred.cancel() }
                // poll until the file download completes
                while (!fileDeferred.isCompleted) {
                    // Waits by polling every 300 ms. Because delay is cancellable, the timeout can
                    // interrupt the wait.
                    delay(300L)
                }
                eventHelper.putLong("load_duration", System.currentTimeMillis() - startTime)
                // Rethrows whatever the download threw, such as a missing URL or a missing file,
                // so the catches below can map it.
                val file = fileDeferred.await()
                val fileUri = AppFileProvider.getUriForFile(activity, file)
                if (fileUri != null) {
                    eventHelper.putString("result", "success")
                    BuzzEvents.GifDownloadResult(eventHelper).send(BaseApplication.getInst())
                    return@withTimeout fileUri
                } else {
                    throw FileUriNotFoundException()
                }
            }
        } catch (e: GifDownloadFileNotExistException) {
            eventHelper.putLong("load_duration", System.currentTimeMillis() - startTime)
            eventHelper.putString("result", "fail")
            eventHelper.putString("err_msg", "gif download file not exist")
            BuzzEvents.GifDownloadResult(eventHelper).send(BaseApplication.getInst())
            throw GifShareException(ShareException.NO_GIF_SHARE_DOWNLOAD_URL, "gif download file not exist")
        } catch (e: WaterMarkGifUrlNotFoundException) {
            eventHelper.putLong("load_duration", System.currentTimeMillis() - startTime)
            eventHelper.putString("result", "fail")
            eventHelper.putString("err_msg", "server share gif downloadUrl is empty")
            BuzzEvents.GifDownloadResult(eventHelper).send(BaseApplication.getInst())
            throw GifShareException(ShareException.NO_GIF_SHARE_DOWNLOAD_URL, "server share gif downloadUrl is empty")
        } catch (e: FileUriNotFoundException) {
            eventHelper.putLong("load_duration", System.currentTimeMillis() - startTime)
            eventHelper.putString("result", "fail")
            eventHelper.putString("err_msg", "gif file uri not exist")
            BuzzEvents.GifDownloadResult(eventHelper).send(BaseApplication.getInst())
            throw GifShareException(ShareException.NO_GIF_SHARE_DOWNLOAD_URL, "gif file uri not exist")
        } catch (e: TimeoutCancellationException) {
            val endTime = System.currentTimeMillis()
            Logger.debug(logTag, "------timeout-------endTime---$endTime")
            val duration = endTime - startTime
            Logger.debug(logTag, "------duration------$duration")
            eventHelper.putLong("load_duration", duration)
            eventHelper.putString("result", "fail")
            eventHelper.putString("err_msg", "download timeout")
            BuzzEvents.GifDownloadResult(eventHelper).send(BaseApplication.getInst())
            throw GifShareException(ShareException.DOWNLOAD_GIF_TIMEOUT,e.toString())
        } catch (e: CancellationException) {
            throw e
        } catch (e : Throwable) {
            eventHelper.putLong("load_duration", System.currentTimeMillis() - startTime)
            eventHelper.putString("err_msg", e.toString())
            eventHelper.putString("result", "fail")
            BuzzEvents.GifDownloadResult(eventHelper).send(BaseApplication.getInst())
            throw GifShareException(ShareException.NO_GIF_SHARE_DOWNLOAD_URL, e.toString())
        }
    }

    /**
     * Sends a GifShareUrlEvent with the group and item ids only when the URL is null or blank.
     */
    private fun reportMissingUrl(url: String?, eventHelper: EventParamHelper) {
        if(url.isNullOrBlank()) {
            StatisticSender.sendEvent(
                ShareEvents.GifShareUrlEvent(
                    "gif_download",
                    eventHelper.getParam("group_id")?.toString(),
                    eventHelper.getParam("item_id")?.toString()
                )
            )
        }
    }
}

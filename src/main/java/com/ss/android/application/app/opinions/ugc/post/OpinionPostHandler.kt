/*
 * Turns a composed opinion post (text, rich spans and chosen media) into a UgcUploadTask and
 * submits it to the UGC upload service, with one path for images and one for a single video. Each
 * path launches a coroutine on the fast main dispatcher combined with the injected context. Each
 * path first runs hashtag generation, then builds upload info and publish info, then submits the
 * task. The callback gets onConfirm when a step fails and the post is dropped, and onDismiss once
 * the task has been submitted. The video path also grabs the first frame and writes it to the
 * activity cache directory as a JPEG cover.
 */
package com.ss.android.application.app.opinions.ugc.post

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.mediachooser.album.ImageInfo
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.album.VideoInfo
import com.ss.android.application.app.opinions.ugc.ModifyProxyPresenterImpl
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.article.opinion.OpinionActionCallback
import com.ss.android.application.article.opinion.ugc.HashtagGenerator
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.RichSpan
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ErrorReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * contextJob is added to every launched coroutine, so if it carries a Job, cancelling that Job
 * stops posts that have not yet reached submitTask.
 */
class OpinionPostHandler(private val activity: OpinionPostActivity, private val contextJob: CoroutineContext) {

    fun postImages(
        title: String,
        inputRichSpan: List<RichSpan.RichSpanItem>?,
        eventExtras: JSONObject,
        mediaList: List<MediaInfo>?,
        callback: OpinionActionCallback?,
        permissions: BuzzGroupPermission?,
        poiInfo: PoiInfo?,
        gpsInfo: GpsInfo?,
        normalParams: UgcPostNormalParams
    ) {
        GlobalScope.launch(contextJob + ThreadPools.getFastMainDispatcher()) {
            // The hashtag check runs before any media work. A false result logs an error, calls
            // onConfirm rather than onDismiss, and submits nothing.
            val checkResult = HashtagGenerator.checkAndGenerateHashtag(title, inputRichSpan?.toMutableList())
            if (!checkResult) {
                ErrorReporter.logError(Exception("create hashtag failed"))
                callback?.onConfirm()
                return@launch
            }
            val mediaItems: ArrayList<MediaItem> = ArrayList()
            mediaList?.forEach {
                // Entries that are not ImageInfo are reported and skipped, so the upload can hold
                // fewer items than mediaList. A null mediaList gives an empty upload list.
                if (it !is ImageInfo) {
                    ThrowableReporter.reportThrowable(Throwable("Unexpected Media Info"))
                } else {
                    val mimeType = if (it.mimeType.isNullOrEmpty()) "image/*" else it.mimeType!!
                    mediaItems.add(
                        MediaItem.fromFile(
                            it.imagePath,
                            mimeType,
                            "",
                            ""
                        ).apply {
                            // Non-positive sizes are replaced per axis. For example, an image with
                            // width 0 and height 600 is sent as 720 wide and 600 high.
                            mHeight = if (it.imageHeight <= 0) 480 else it.imageHeight
                            mWidth = if (it.imageWidth <= 0) 720 else it.imageWidth
                        }
                    )
                }
            }
            val mediaUploadItems = mediaItems.map {
                // Each MediaItem's metaJsonString is parsed into the JSONObject that the upload
                // item carries.
                UgcImageUploadItem(it.filePath, it.mWidth, it.mHeight, it.mimeType, JSONObject(it.metaJsonString))
            }
            val info = UgcImageUploadInfo(mediaUploadItems)

            // Rich spans are converted one by one to publish spans. A null span list becomes an
            // empty list, not null.
            val publishSpan = (inputRichSpan?.map { ModifyProxyPresenterImpl.toPublishSpan(it) }) ?: emptyList()
            val publishInfo = UgcImagesPublishInfo(
                title, publishSpan, LongArray(0), permissions,
                null, null, poiInfo, gpsInfo, null, "",
                normalParams
            )
            // The upload service is looked up on every post and receives the application context
            // rather than the activity.
            ServiceManager.getService(UgcDependencies::class.java)
                .getUploadService()
                .submitTask(
                    activity.applicationContext,
                    UgcUploadTask(
                        "0",
                        info,
                        publishInfo,
                        eventExtras
                    )
                )
            // onDismiss fires as soon as submitTask returns, so it does not wait for the upload
            // itself.
            callback?.onDismiss()
        }
    }

    /**
     * Only the first media entry is used, and only if it is a VideoInfo. Otherwise no coroutine
     * starts and neither callback is invoked.
     */
    fun postVideo(
        input: String,
        inputRichSpan: List<RichSpan.RichSpanItem>?,
        eventExtras: JSONObject,
        mediaList: List<MediaInfo>?,
        callback: OpinionActionCallback?,
        permissions: BuzzGroupPermission?,
        poiInfo: PoiInfo?,
        gpsInfo: GpsInfo?,
        normalParams: UgcPostNormalParams
    ) {
        (mediaList?.getOrNull(0) as? VideoInfo)?.let { videoInfo ->
            GlobalScope.launch(contextJob + ThreadPools.getFastMainDispatcher()) {
                val checkResult = HashtagGenerator.checkAndGenerateHashtag(input, inputRichSpan?.toMutableList())
                if (!checkResult) {
                    ErrorReporter.logError(Exception("create hashtag failed"))
                    callback?.onConfirm()
                    return@launch
                }
                // The frame at time 0 becomes the cover. Any exception from setDataSource or
                // getFrameAtTime yields null, which calls onConfirm and stops. release runs in
                // finally on both outcomes, and its own RuntimeException is swallowed.
                val bitmap: Bitmap = MediaMetadataRetriever().run {
                    try {
                        setDataSource(videoInfo.videoPath)
                        getFrameAtTime(0L)
                    } catch (e: Exception) {
                        null
                    } finally {
                        try {
                            release()
                        } catch (e: RuntimeException) {
                            // release failure is ignored
                        }
                    }
                } ?: run {
                    callback?.onConfirm()
                    return@launch
                }
                // The temp file is created on the current dispatcher. Only the JPEG compression at
                // quality 100 moves to the common dispatcher. If compress returns false, onConfirm
                // is called and nothing is submitted.
                val cover = File.createTempFile("cover", "tmp", activity.cacheDir)
                if (!withContext(ThreadPools.getCommonDispatcher()) {
                    cover.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                        }) {
                    callback?.onConfirm()
                    return@launch
                }
                val videoPicPath = cover.path
                // Width and height come from the extracted bitmap, not from videoInfo.
                val info = UgcVideoUploadInfo(videoInfo.videoPath, bitmap.width, bitmap.height, 0, videoPicPath)
                try {
                    val metaJson = JSONObject()
                    // millis to seconds
                    metaJson.putOpt("duration", (videoInfo.duration / 1000).toInt())
                    info.extJSON = metaJson.toString()
                } catch (e: Exception) {
                    ThrowableReporter.reportThrowable(e)
                }
                val publishSpan = (inputRichSpan?.map { ModifyProxyPresenterImpl.toPublishSpan(it) }) ?: emptyList()
                // Empty hashtag ids and the same span conversion as the image path are passed
                // here, but in the video publish info's own argument order.
                val publishInfo = UgcVideoPublishInfo(
                    input, publishSpan, LongArray(0), permissions,
                    poiInfo, gpsInfo, null, null,
                    null, null, normalParams
                )
                ServiceManager.getService(UgcDependencies::class.java)
                    .getUploadService()
                    .submitTask(
                        activity.applicationContext,
                        UgcUploadTask(
                            "0",
                            info,
                            publishInfo,
                            eventExtras
                        )
                    )
                // As in the image path, dismissal follows submission without waiting for the
                // upload result.
                callback?.onDismiss()
            }
        }
    }
}

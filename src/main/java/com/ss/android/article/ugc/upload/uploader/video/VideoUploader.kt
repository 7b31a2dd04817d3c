/*
 * Runs one video upload through a TTVideoUploaderWrapper and acts as its listener, turning each
 * uploader callback into a change of task state and status. onNotify first drops repeated
 * callbacks using the remembered code, progress and info held in three fields. On a finished
 * upload it copies the video id and cover fields into the task's UgcVideoUploadInfo. If there is
 * no video id the task fails. Otherwise afterUpload runs on the IO context, and once it reports
 * completion the uploader is released and, on the main context, the task moves to PUBLISHING and
 * bindArticle is called. Progress callbacks update the task, while uploader errors and client
 * failures mark it FAILED and log the uploader's events.
 */
package com.ss.android.article.ugc.upload.uploader.video

import android.text.TextUtils
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.ugc.debug.Code304Stage
import com.ss.android.article.ugc.debug.UGCProcessStage
import com.ss.android.article.ugc.debug.UGCStageStatus
import com.ss.android.article.ugc.debug.UgcDebugHelper
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.ttuploader.UploadInfoProvider
import com.ss.android.article.ugc.upload.ttuploader.wrapper.TTVideoUploaderWrapper
import com.ss.android.article.ugc.upload.uploader.AbsUgcMediaUploader
import com.ss.android.article.ugc.upload.interceptor.UgcUploadInterceptor
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.ttuploader.TTVideoInfo
import com.ss.ttuploader.UploadEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoUploader(interceptor: UgcUploadInterceptor, uploadManager: IUploadManager, task: UgcUploadTask) :
    AbsUgcMediaUploader<UgcVideoUploadInfo, TTVideoUploaderWrapper>(interceptor, uploadManager, task), TTVideoUploaderWrapper.TTVideoUploaderListener {

    /**
     * lastProgress, lastCode and videoInfo keep what the previous onNotify reported so
     * isInfoChanged can tell repeats apart; the -1 start makes almost any first callback count as
     * new.
     */
    private var lastProgress = -1L
    private var lastCode = -1
    /**
     * Replaced only when one of the compared fields differs, so it may stay null after a non-null
     * info whose fields are all null.
     */
    private var videoInfo: TTVideoInfo? = null

    override fun createUploader(): TTVideoUploaderWrapper {
        return createUploaderWrapper()
    }

    protected fun createUploaderWrapper(): TTVideoUploaderWrapper {
        // Passing this as the listener is what routes the wrapper's callbacks into onNotify,
        // onMessage and onFailure.
        return TTVideoUploaderWrapper(this)
    }

    override fun onNotify(code: Int, progress: Long, info: TTVideoInfo?) {
        // For example, two code 1 callbacks with progress 40 and identical info: the second
        // returns false, so the status is not pushed twice.
        if (isInfoChanged(code, progress, info).not()) return
        // 0: upload finished, 1: progress update, 2: uploader error
        if (code == 0) {
            // The cast throws ClassCastException if the task carries a different upload info type.
            val uploadResult = task.uploadInfo as UgcVideoUploadInfo
            uploadResult.videoId = info?.mVideoId
            uploadResult.coverUrl = info?.mCoverUrl
            uploadResult.coverUri = info?.mCoverUri
            // A null or empty videoId fails the task even though the code signalled completion;
            // with info or mErrcode null the error becomes "uploader_complete_error".
            if (TextUtils.isEmpty(uploadResult.videoId)) {
                task.setError("uploader",
                    "uploader_complete_${info?.mErrcode ?: "error"}",
                    "video_id:${uploadResult.videoId};cover_url${uploadResult.coverUrl}")
                UgcDependencies.get().getLogger().aLogE(
                    "ugc_upload_server",
                    "uploader_${task.taskId}: complete_failed, \n$task\n${UploadEventManager.instance.popAllEvents()}"
                )
                updateStatus(UgcUploadStatus.FAILED, RuntimeException("TTVideoUploader bad result"))
                UgcDebugHelper.configure {
                    setStage(Code304Stage)
                    setProcessStage(UGCProcessStage.End)
                    setStatus(UGCStageStatus.Fail)
                    setMessage("vid")
                    setDetail("${task.errorCode}_${task.errorMsg}")
                }
                // Returning here keeps a failed result away from afterUpload and publishing.
                return
            } else {
                UgcDependencies.get().getLogger().aLogI(
                    "ugc_upload_server",
                    "uploader_${task.taskId}: complete_success\n$uploadResult"
                )
            }
            // A new scope is built for each completion and is not stored, so nothing here cancels
            // the coroutine.
            CoroutineScope(UgcDependencies.get().getDispatchers().getIoContext()).launch {
                val complete = afterUpload()
                // When afterUpload returns false nothing else happens here and the status stays as
                // it was.
                if (complete) {
                    release()
                    // The status change and bindArticle run on the main context, and PUBLISHING is
                    // set before the article is bound.
                    withContext(UgcDependencies.get().getDispatchers().getMainContext()) {
                        updateStatus(UgcUploadStatus.PUBLISHING, null)
                        bindArticle()
                    }
                }
            }
        } else if (code == 1) {
            // Narrowing a Long to Int wraps values outside the Int range.
            task.progress = progress.toInt()
            updateStatus(UgcUploadStatus.UPLOADING, null)
        } else if (code == 2) {
            // The error code is mapped to a message by the UploadInfoProvider service, and null is
            // passed when info is null.
            val errorMsg =
                ServiceManager.getService(UploadInfoProvider::class.java).getErrorMessage(info?.mErrcode)
            task.setError("uploader", errorMsg, "")
            UgcDependencies.get().getLogger().aLogE(
                "ugc_upload_server",
                "uploader_${task.taskId}: $errorMsg, \n$task\n${UploadEventManager.instance.popAllEvents()}"
            )
            updateStatus(UgcUploadStatus.FAILED, RuntimeException("TTVideoUploader internal error"))
            UgcDebugHelper.configure {
                setStage(Code304Stage)
                setProcessStage(UGCProcessStage.End)
                setStatus(UGCStageStatus.Fail)
                setMessage("upi")
                setDetail("${task.errorCode}_${task.errorMsg}")
            }
        }
    }

    /**
     * Returns true if the code changed, if progress changed, or if any compared info field
     * changed. It updates the remembered state as a side effect. Two identical callbacks count
     * once.
     */
    private fun isInfoChanged(code: Int, progress: Long, info: TTVideoInfo?): Boolean {
        var hasChanged = false
        // All three checks always run with no early return, so the remembered state is refreshed
        // even once a change has already been found.
        if (lastCode != code) {
            lastCode = code
            hasChanged = true
        }
        if (lastProgress != progress) {
            lastProgress = progress
            hasChanged = true
        }
        // Null-safe comparisons make a null info equal to a previous info whose five compared
        // fields are all null.
        if (videoInfo?.mCoverUri != info?.mCoverUri ||
            videoInfo?.mCoverUrl != info?.mCoverUrl ||
            videoInfo?.mErrcode != info?.mErrcode ||
            videoInfo?.mVideoId != info?.mVideoId ||
            videoInfo?.mProgress != info?.mProgress) {
            hasChanged = true
            videoInfo = info
        }
        return hasChanged
    }

    override fun onMessage(code: Int, extra: Int, info: String) {
    }

    override fun onFailure(errorCode: String, errorMsg: String) {
        // Unlike onNotify, this path has no duplicate filter, so each call records the error, logs
        // it and sets FAILED again.
        task.setError("client", errorCode, errorMsg)
        UgcDependencies.get().getLogger().aLogE(
            "ugc_upload_server",
            "client_${task.taskId}: $errorCode, \n$task\n${UploadEventManager.instance.popAllEvents()}"
        )
        updateStatus(UgcUploadStatus.FAILED, RuntimeException("CLIENT_ERROR_PREFIX + $errorCode"))
    }
}

/*
 * Drives one UgcUploadTask through a media upload. start launches an IO coroutine that runs the
 * interceptor's beforeUpload. It then resumes the kept upload task or builds a new one with
 * createUploader, prepare and start. When the media is already uploaded, it instead finishes or
 * publishes the task. Status changes go through updateStatus, which drops the upload task on
 * terminal statuses and notifies every callback. The uploader and job fields are shared between
 * that coroutine and stopTask, release and updateStatus, and job is cancelled under the object's
 * lock.
 */
package com.ss.android.article.ugc.upload.uploader

import android.content.Context
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.publish.UgcPublishTypeAdapter
import com.ss.android.article.ugc.upload.UgcPublishResp
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UgcUploadUtils
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UploadDebugConfig
import com.ss.android.article.ugc.upload.interceptor.UgcUploadInterceptor
import com.ss.android.article.ugc.upload.ttuploader.UploadTask
import com.ss.android.article.ugc.upload.ttuploader.auth.AuthErrorCallback
import com.ss.android.article.ugc.upload.uploadinfo.UgcUploadInfo
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.getErrorCode2
import com.ss.android.utils.getStackTraceString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AbsUgcMediaUploader<T : UgcUploadInfo, U : UploadTask<T>>(
    private val interceptor: UgcUploadInterceptor,
    private val uploadManager: IUploadManager,
    task: UgcUploadTask
) : UploaderBase(task), AuthErrorCallback {

    /**
     * Set only after a new upload task has started; cleared by stopTask, release, a failed resume
     * and any terminal status, so a non-null value at start means an earlier upload can be
     * resumed.
     */
    protected var uploader: U? = null
    /**
     * The coroutine launched by start; stopTask cancels it only while PROCESSING, and release
     * always does.
     */
    private var job: Job? = null

    override fun start(context: Context): Boolean {

        (task.uploadInfo as? T)?.let { uploadInfo ->

            job = CoroutineScope(UgcDependencies.get().getDispatchers().getIoContext()).launch {

                // beforeUpload has already marked and reported any failure, so returning is
                // enough; isActive also stops here if the job was cancelled during interception.
                if (!beforeUpload() || !isActive) {
                    return@launch
                }

                if (!uploadInfo.isUploadComplete) {
                    // Copied to a local because the mutable property cannot be smart-cast to
                    // non-null.
                    val up = uploader
                    if (up != null) {
                        // try to start existing uploader
                        // 恢复之前创建，并且被暂停的上传
                        try {
                            up.start(context)
                            UgcUploadUtils.logTask(task, "resume upload")
                            return@launch
                        } catch (e: Exception) {
                            // A resume that throws drops the old upload task and falls through to
                            // creating a fresh one.
                            UgcUploadUtils.logTask(task, "resume upload failed: ${e.message}")
                            // try to create a new uploader
                            uploader = null
                        }
                    }

                    // uploader is null
                    // 创建并开始上传
                    val cloned = createUploader()
                    cloned.prepare(context, uploadInfo)

                    // The new task is kept and the status moved to UPLOADING only if the job is
                    // still active and start returned true; otherwise the status stays PROCESSING
                    // as set by beforeUpload.
                    if (isActive && cloned.start(context)) {
                        uploader = cloned
                        updateStatus(UgcUploadStatus.UPLOADING, null)
                    }

                } else {

                    // A stored successful publish response means the article is already bound, so
                    // the task finishes; otherwise it is published again via bindArticle.
                    task.publishResp.let { publishResp ->
                        if (publishResp?.isSuccess == true) {
                            // 发布过功能
                            UgcUploadUtils.logTask(task, "uploaded_bound")
                            updateStatus(UgcUploadStatus.FINISHED, null)
                        } else {
                            UgcUploadUtils.logTask(task, "uploaded_not_bound")
                            updateStatus(UgcUploadStatus.PUBLISHING, null)
                            bindArticle()
                        }
                    }
                }
            }

            return true

        } ?: run {

            // Reached when uploadInfo is null or the cast yields null; with UploadDebugConfig
            // enabled this throws, otherwise start returns false.
            if (UploadDebugConfig.isEnabled) {
                throw IllegalArgumentException("can not upload this type of UgcUploadInfo: ${task.uploadInfo}")
            } else {
                return false
            }
        }
    }

    /**
     * Any status other than UPLOADING, PROCESSING or PUBLISHING counts as paused, WAITING and
     * FAILED included.
     */
    override fun isPaused() = task.status != UgcUploadStatus.UPLOADING
            && task.status != UgcUploadStatus.PROCESSING
            && task.status != UgcUploadStatus.PUBLISHING

    override fun stopTask(): Boolean {
        UgcUploadUtils.logTask(task, null)
        // Active statuses are stopped and return true, and already ended ones return true
        // unchanged. PUBLISHING cannot be stopped and returns false, and any other status throws.
        return when(task.status) {
            UgcUploadStatus.WAITING,
            UgcUploadStatus.PROCESSING,
            UgcUploadStatus.UPLOADING -> {

                // Only in PROCESSING is the start coroutine still working, so only then is job
                // cancelled.
                if (task.status == UgcUploadStatus.PROCESSING) {
                    synchronized(this) {
                        if (job != null) {
                            job?.cancel()
                        }
                        job = null
                    }
                }

                uploader?.pause()
                // Cleared before updateStatus, so the STOPPED update finds no uploader and the
                // upload task receives only pause, not stop.
                uploader = null
                updateStatus(UgcUploadStatus.STOPPED, null)
                true
            }

            UgcUploadStatus.STOPPED,
            UgcUploadStatus.FAILED,
            UgcUploadStatus.DELETED,
            UgcUploadStatus.FINISHED -> true

            UgcUploadStatus.PUBLISHING -> false

            else -> throw RuntimeException()
        }
    }

    open fun release() {

        synchronized(this) {
            if (job != null) {
                job?.cancel()
            }
            job = null
        }

        uploader?.stop()
        uploader = null
    }

    protected fun bindArticle() {

        UgcUploadUtils.logTask(task, null)

        // Runs on the fast main dispatcher while publish switches to the common dispatcher;
        // storing publishResp lets a later start with a complete upload go straight to FINISHED.
        CoroutineScope(ThreadPools.getFastMainDispatcher()).launch {

            val resp = this@AbsUgcMediaUploader.publish(task)

            task.publishResp = resp

            if (resp.isSuccess) {
                updateStatus(UgcUploadStatus.FINISHED, null)
            } else {
                task.setError("publish", "publish_${resp.errorCode}", resp.errorCode)
                updateStatus(UgcUploadStatus.FAILED, RuntimeException(resp.errorCode))
            }
        }
    }

    suspend fun publish(task: UgcUploadTask): UgcPublishResp {
        return withContext(ThreadPools.getCommonDispatcher()) {

            // The parser is looked up by the runtime class of publishInfo; with no parser, the
            // response carries errorCode unsupported_ followed by the class.
            val resp = UgcPublishTypeAdapter.inst.resultParsers[task.publishInfo::class]
                ?.publish(task)

            resp ?: UgcPublishResp().apply {
                errorCode = "unsupported_${task.publishInfo::class}"
            }
        }
    }

    protected abstract fun createUploader(): U

    /**
     * update task status and notify task changed
     */
    protected fun updateStatus(status: UgcUploadStatus, throwable: Throwable?) {

        UgcUploadUtils.logTask(task, null)

        task.status = status

        // These four statuses end the task, so the upload task is stopped and dropped before
        // callbacks run.
        if (task.status == UgcUploadStatus.FINISHED
            || task.status == UgcUploadStatus.DELETED
            || task.status == UgcUploadStatus.STOPPED
            || task.status == UgcUploadStatus.FAILED) {

            uploader?.stop()
            uploader = null
        }

        callbacks.forEach {
            it.onTaskUpdated(this, throwable)
        }
    }

    /**
     * Records a client error coded auth_ plus the exception's code, then fails the task, which
     * also stops and drops the upload task.
     */
    override fun onError(e: Exception) {
        task.setError("client", "auth_${e.getErrorCode2()}", e.message)
        updateStatus(UgcUploadStatus.FAILED, RuntimeException("TTVideoUploader auth error", e))
    }

    /**
     * Sets PROCESSING before calling the interceptor, so a stopTask during interception cancels
     * the job. On any Throwable it marks FAILED and notifies callbacks directly, not through
     * updateStatus, and returns false.
     */
    protected fun beforeUpload(): Boolean {

        task.status = UgcUploadStatus.PROCESSING

        try {
            interceptor.beforeUpload(uploadManager, task)
            return true
        } catch (e: Throwable) {
            task.status = UgcUploadStatus.FAILED
            task.setError("client", "before_upload_${e.getErrorCode2()}", e.getStackTraceString())
            callbacks.forEach { it.onTaskUpdated(this, e) }
            return false
        }
    }

    /**
     * Same pattern for the interceptor's afterUpload, with error codes prefixed after_upload_.
     */
    protected fun afterUpload(): Boolean {

        task.status = UgcUploadStatus.PROCESSING

        try {
            interceptor.afterUpload(uploadManager, task)
            return true
        } catch (e: Throwable) {
            task.status = UgcUploadStatus.FAILED
            task.setError("client", "after_upload_${e.getErrorCode2()}", e.getStackTraceString())
            callbacks.forEach { it.onTaskUpdated(this, e) }
            return false
        }
    }
}

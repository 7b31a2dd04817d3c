/*
 * Uploads a task's images through a TTImageUploaderWrapper and turns the wrapper's callbacks into
 * task status changes. The wrapper is built with this object as its callback, so its events arrive
 * in onUploadNotify or onUploadError, and hasChanged drops repeats while recording the last values
 * seen. Progress events set task.progress from the byte sizes of the files, and each completed
 * image stores its URI in the task's UgcImageUploadInfo. The final completion checks that info,
 * then hands off on an IO coroutine to afterUpload and release, and on the main context to
 * PUBLISHING and bindArticle. Every failure path sets the task's error, logs it and marks the task
 * FAILED.
 */
package com.ss.android.article.ugc.upload.uploader.image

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
import com.ss.android.article.ugc.upload.ttuploader.wrapper.TTImageUploaderWrapper
import com.ss.android.article.ugc.upload.uploader.AbsUgcMediaUploader
import com.ss.android.article.ugc.upload.interceptor.UgcUploadInterceptor
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadItem
import com.ss.android.utils.ErrorReporter
import com.ss.ttuploader.TTImageInfo
import com.ss.ttuploader.UploadEventManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description 图片上传器。上传图片，成功后将图片uri和路径存入task的UploadInfo中。
 */
internal class ImageUploader(
    interceptor: UgcUploadInterceptor,
    uploadManager: IUploadManager,
    task: UgcUploadTask
) : AbsUgcMediaUploader<UgcImageUploadInfo, TTImageUploaderWrapper>(interceptor, uploadManager, task), TTImageUploaderWrapper.UploadCallback {

    // 统计参数，用于过滤重复回调
    private var lastState = -1
    /**
     * Last TTImageInfo seen by hasChanged, compared by file index, URI and progress.
     */
    private var imageInfo: TTImageInfo? = null
    /**
     * Last callback value seen by hasChanged; events of type 1 neither compare nor store it.
     */
    private var lastProgress = -1L
    /**
     * Last path seen by hasChanged, compared even when null.
     */
    private var lastPath: String? = null

    /**
     * Task progress at construction, added as an offset to every value computeProgress returns.
     */
    private val baseIndex = task.progress

    // 图片总大小
    private var totalSize = -1L

    override fun createUploader(): TTImageUploaderWrapper = createUploader2()

    /**
     * Passing this object as the wrapper's UploadCallback routes its events to onUploadNotify and
     * onUploadError.
     */
    protected fun createUploader2() = TTImageUploaderWrapper(this)

    /**
     * Handles a failure reported by the wrapper itself. The error is filed under "client" with the
     * given code and message, and the log line carries the popped image events. The task then
     * turns FAILED, with errorMsg as the throwable's message.
     */
    override fun onUploadError(errorCode: String, errorMsg: String) {
        task.setError("client", errorCode, errorMsg)
        UgcDependencies.get().getLogger().aLogE(
            "ugc_upload_server",
            "uploader_${task.taskId}: $errorCode, \n${task}\n${UploadEventManager.instance.popAllImageEvents()}"
        )
        updateStatus(
            status = UgcUploadStatus.FAILED,
            throwable = RuntimeException(errorMsg)
        )
    }

    /**
     * Ignores any event equal to the previous one in type, value (except for type 1), image info
     * and path. A type outside 0 to 4 does nothing beyond that record.
     */
    override fun onUploadNotify(type: Int, value: Long, info: TTImageInfo?, path: String?) {
        // 重复回调
        if (!hasChanged(type, value, info, path)) {
            return
        }
        when (type) {
            // 上传失败
            2 -> {
                val provider = ServiceManager.getService(UploadInfoProvider::class.java)
                val errorCode = path as? Long ?: value
                // The provider's message is stored as the task's error code, with an empty error
                // message.
                val errorMessage = provider.getErrorMessage(errorCode)
                task.setError("uploader", errorMessage, "")
                UgcDependencies.get().getLogger().aLogE(
                    "ugc_upload_server",
                    "uploader_${task.taskId}: fail, \n${task}\n${UploadEventManager.instance.popAllImageEvents()}"
                )
                // Records the failure stage for the debug helper, with the provider's message as
                // detail.
                UgcDebugHelper.configure {
                    setStage(Code304Stage)
                    setProcessStage(UGCProcessStage.End)
                    setStatus(UGCStageStatus.Fail)
                    setDetail(errorMessage)
                }
                // 标记为失败
                updateStatus(
                    status = UgcUploadStatus.FAILED,
                    throwable = RuntimeException("TTImageUploader internal error")
                )
            }
            // 正在上传
            1 -> {
                // Without image info no progress can be computed, so the event is dropped.
                if (info == null) return
                val progress = computeProgress(info)
                // Equal progress skips updateStatus, so listeners only hear of real changes.
                if (progress == task.progress) {
                    // 进度没有变化，忽略
                    return
                }
                task.progress = progress
                updateStatus(status = UgcUploadStatus.UPLOADING, throwable = null)
            }
            // 当前图片上传成功
            3 -> {
                UgcDependencies.get().getLogger().aLogI(
                    "ugc_upload_server",
                    "uploader_${task.taskId}: single_complete, {${path}: ${info?.mImageUri}}"
                )
                // A completion without info or with a null path can't be stored. It is handled as
                // a single-image failure instead, which pauses the uploader and fails the task.
                if (info == null || path !is String) {
                    reportSingleFail(path, value, info)
                    return
                }
                (task.uploadInfo as UgcImageUploadInfo).setItemUri(path, info.mImageUri)
            }
            // 全部上传完成
            0 -> {
                // A task already marked FAILED by an earlier event is not completed; only the log
                // and the debug stage record it.
                if (task.status == UgcUploadStatus.FAILED) {
                    UgcDependencies.get().getLogger().aLogE(
                        "ugc_upload_server",
                        "uploader_${task.taskId}: complete, status_${task.status}"
                    )
                    UgcDebugHelper.configure {
                        setStage(Code304Stage)
                        setProcessStage(UGCProcessStage.End)
                        setStatus(UGCStageStatus.Fail)
                        setMessage("s${task.status}")
                        setDetail("${task.errorCode}_${task.errorMsg}")
                    }
                } else {
                    val uploadInfo = task.uploadInfo as UgcImageUploadInfo
                    // 检查是否已上传
                    val (errorCode, moreInfo) = when {
                        !uploadInfo.isUploadComplete -> {
                            "uploader_complete_but_not_uploaded" to buildItemsJson(uploadInfo)
                        }

                        uploadInfo.imageItems.isNullOrEmpty() -> {
                            "uploader_complete_but_images_empty" to buildItemsJson(uploadInfo)
                        }

                        else -> {
                            null to ""
                        }
                    }
                    if (errorCode != null) {
                        task.setError("uploader", errorCode, moreInfo)
                        UgcDependencies.get().getLogger().aLogE(
                            "ugc_upload_server",
                            "uploader_${task.taskId}: $errorCode, \n${task}\n${UploadEventManager.instance.popAllImageEvents()}"
                        )
                        updateStatus(
                            status = UgcUploadStatus.FAILED,
                            throwable = RuntimeException("TTImageUploader internal error")
                        )

                        UgcDebugHelper.configure {
                            setStage(Code304Stage)
                            setProcessStage(UGCProcessStage.End)
                            setStatus(UGCStageStatus.Fail)
                            setMessage("upi")
                            setDetail("TTImageUploader internal error")
                        }
                    } else {
                        // 全部上传完成，进入后续流程
                        UgcDependencies.get().getLogger().aLogI(
                            "ugc_upload_server",
                            "uploader_${task.taskId}: complete, status_${task.status}"
                        )
                        // Post-upload work runs on the IO dispatcher. When afterUpload returns
                        // false, the task is neither released nor moved to PUBLISHING.
                        CoroutineScope(UgcDependencies.get().getDispatchers().getIoContext()).launch {
                            // after, release
                            if (!afterUpload()) {
                                return@launch
                            }
                            release()
                            val mainContext =
                                UgcDependencies.get().getDispatchers().getMainContext()
                            // The status change and bindArticle run on the main context, and only
                            // after release has returned.
                            withContext(mainContext) {
                                updateStatus(UgcUploadStatus.PUBLISHING, null)
                                bindArticle()
                            }
                        }
                    }
                }
            }
            // 单张图片上传失败
            4 -> {
                // Type 4 shares the single-image failure handling with a malformed type 3 event.
                reportSingleFail(path, value, info)
            }
        }
    }

    /**
     * Builds diagnostic JSON for a suspicious completion. Each item gets its path, its URI and
     * whether its path is among the wrapper's upload paths, and the raw path list is added after.
     * For example, items a.jpg and b.jpg with upload paths [a.jpg] give upload true for a.jpg and
     * false for b.jpg. With a null uploader every flag is false and the list is empty.
     */
    private fun buildItemsJson(uploadInfo: UgcImageUploadInfo): String {
        val items: List<UgcImageUploadItem> = uploadInfo.imageItems
        val allImgs: Set<String> = uploader?.uploadFilePaths?.toSet()
            ?: emptySet()
        val itemsJson = JSONObject()
        val itemsInfo = JSONArray().apply {
            items.forEach {
                put(JSONObject().apply {
                    put("path", it.filePath)
                    put("uri", it.imageUri)
                    put("upload", allImgs.contains(it.filePath))
                })
            }
        }
        itemsJson.put("items: ", itemsInfo)
        val array = JSONArray()
        uploader?.uploadFilePaths?.forEach {
            array.put(it)
        }
        itemsJson.put("upload items", array)
        return itemsJson.toString()
    }

    /**
     * Pauses the wrapper first, then picks an error suffix: file_no_path for a null or empty path,
     * file_missing when no file exists there, otherwise the callback value. For example, an
     * existing file with value 7 gives uploader_single_fail_7.
     */
    private fun reportSingleFail(path: String?, value: Long, info: TTImageInfo?) {
        // 直接暂停
        uploader?.pause()
        val error = if (TextUtils.isEmpty(path))
            "file_no_path"
        else if (!File(path).exists())
            "file_missing"
        else
            "$value"
        task.setError(
            "uploader", "uploader_single_fail_$error",
            "path: $path\ninfo: [index: ${info?.mFileIndex}, progress: ${info?.mProgress}, uri: ${info?.mImageUri}]"
        )
        UgcDependencies.get().getLogger().aLogE(
            "ugc_upload_server",
            "uploader_${task.taskId}: single_fail_$error, \n$task\n${UploadEventManager.instance.popAllImageEvents()}"
        )
        // 标记为失败
        updateStatus(
            status = UgcUploadStatus.FAILED,
            throwable = RuntimeException("TTImageUploader internal error")
        )
    }

    /**
     * Maps an image event to overall progress. Bytes of the files before the current index count
     * in full, the current file counts by mProgress, and the sum is scaled by 100 over the total
     * bytes, then baseIndex is added. Example: files of 300 and 100 bytes, mFileIndex 1, mProgress
     * 50, baseIndex 0 give (300*100 + 50*100) / 400 = 87. Returns 0 when the wrapper has no paths,
     * the total is not positive, or the index is out of range.
     */
    private fun computeProgress(info: TTImageInfo): Int {
        val paths = uploader?.uploadFilePaths ?: return 0
        // The total is computed once and cached, and is recomputed on later calls only while it
        // stays zero or below. Unreadable or empty files are reported, but their length is still
        // added.
        if (totalSize <= 0) {
            totalSize = paths.map { File(it) }.fold(mutableListOf<Long>()) { acc, file ->
                acc.apply {
                    if (!file.exists() || !file.canRead()) {
                        ErrorReporter.logError(
                            IllegalStateException(
                                "Invalid Image File: ${file.path}\nexists: ${file.exists()}\ncanRead: ${file.canRead()}"
                            )
                        )
                    } else if (file.length() <= 0) {
                        ErrorReporter.logError(
                            IllegalStateException("Invalid Image File: ${file.path}\nlength: ${file.length()}")
                        )
                    }
                    add(file.length())
                }
            }.reduce { acc, l -> acc + l }
        }
        // A zero total would make the Long division below throw, so 0 is returned instead.
        if (totalSize <= 0) {
            ErrorReporter.logError(
                IllegalStateException("Images Total Size is $totalSize\npaths: ${paths.joinToString(";")}")
            )
            return 0
        }
        if (info.mFileIndex < 0 || info.mFileIndex >= paths.size) return 0
        var baseSize = 0L
        paths.take(info.mFileIndex).forEach {
            baseSize += File(it).length() * 100
        }
        baseSize += info.mProgress * File(paths[info.mFileIndex]).length()
        // Integer division truncates, so partial percents round down.
        return (baseIndex + (baseSize / totalSize)).toInt()
    }

    /**
     * Returns true when any compared part of the event differs from the last one, and stores each
     * differing part as the new last value, so one call both tests and records. Image info is
     * replaced as a whole when its file index, URI or progress differs. Because lastState starts
     * at -1, the first event of types 0 to 4 always counts as changed.
     */
    private fun hasChanged(
        type: Int,
        progress: Long,
        info: TTImageInfo?,
        path: String?
    ): Boolean {
        var changed = false
        if (lastState != type) {
            lastState = type
            changed = true
        }
        // 上传中的回调不比较进度值
        if (type != 1
            && lastProgress != progress
        ) {
            lastProgress = progress
            changed = true
        }
        if (imageInfo?.mFileIndex != info?.mFileIndex) {
            imageInfo = info
            changed = true
        } else if (imageInfo?.mImageUri != info?.mImageUri) {
            imageInfo = info
            changed = true
        } else if (imageInfo?.mProgress != info?.mProgress) {
            imageInfo = info
            changed = true
        }
        if (lastPath != path) {
            lastPath = path
            changed = true
        }
        return changed
    }
}

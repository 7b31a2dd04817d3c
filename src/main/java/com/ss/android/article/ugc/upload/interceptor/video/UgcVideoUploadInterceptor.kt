/*
 * Prepares a video upload task before it is sent and tidies up after it. beforeUpload blocks its
 * caller while UgcCompileService compiles the video and the result replaces videoPath. It then
 * makes sure a cover image exists with known width and height and, if config allows, points
 * videoPath at a copy made by UploadPathHelper. afterUpload works in the background: it re-reads
 * the cover size, deletes the copy unless another unfinished task still uses it, and restores the
 * original path. The two hooks share state only through the mutable UgcVideoUploadInfo held by the
 * task.
 */
package com.ss.android.article.ugc.upload.interceptor.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Log
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.ugc.bean.VEMakerServiceCompileParams
import com.ss.android.article.ugc.debug.Code306Stage
import com.ss.android.article.ugc.debug.UgcDebugHelper
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.event.UgcEventReporter
import com.ss.android.article.ugc.service.UgcCompileService
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadPathHelper
import com.ss.android.article.ugc.upload.interceptor.UgcUploadInterceptor
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.article.ugc.workspace.files.UgcWorkspaceDirs
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.CustomErrorException
import com.ss.android.utils.FileUtils2
import com.ss.android.utils.getImageSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * Upload interceptor for video tasks; tasks whose upload info is not UgcVideoUploadInfo pass
 * through both hooks unchanged.
 */
class UgcVideoUploadInterceptor : UgcUploadInterceptor {
    /**
     * 把上传文件复制一份
     * @see UploadPathHelper
     */
    override fun beforeUpload(uploadManager: IUploadManager, task: UgcUploadTask) {
        Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.doBeforeUpload(task $task)")
        // Non-video info returns at once, so it skips compile, the cover check and copying.
        val uploadVideoInfo = task.uploadInfo as? UgcVideoUploadInfo ?: return
        // runBlocking holds the calling thread until compile and the cover check finish, so
        // videoPath and the cover fields are settled when copyVideo runs.
        runBlocking {
            var compileSuc = false
            var veException: Throwable? = null
            var isTemplate = false
            try {
                // A null extJSON counts as not a template; malformed JSON throws, is caught below,
                // and leaves isTemplate false.
                isTemplate = uploadVideoInfo.extJSON?.let { JSONObject(it).optBoolean("is_template") }
                    ?: false
                val compileResult = ServiceManager.getService(UgcCompileService::class.java)
                    .compileIfNeeded(
                        VEMakerServiceCompileParams(
                            uploadVideoInfo.stateId,
                            if (isTemplate) File(uploadVideoInfo.videoPath).apply {
                                FileUtils2.ensureFileSafely(this)
                            }.absolutePath
                            else UploadPathHelper.toCopyPath(uploadVideoInfo.videoPath),
                            false,
                            task.traceId
                        )
                    )
                // A null result means no output file, so videoPath keeps its value and compileSuc
                // stays false.
                val outputVideo = compileResult.await()
                if (outputVideo != null) {
                    compileSuc = true
                    uploadVideoInfo.videoPath = outputVideo.absolutePath
                }
                if (isTemplate) {
                    // Template workspace cleanup runs fire-and-forget on the IO dispatcher; the
                    // Deferred is never awaited, so its errors don't reach the catches below.
                    GlobalScope.async(UgcDependencies.get().getDispatchers().getIoContext()) {
                        val ext = uploadVideoInfo.stateId
                        if (ext != null) {
                            ServiceManager.getService(UgcCompileService::class.java)
                                .deleteWorkspaceData(task.traceId, ext)
                        } else {
                            null
                        }
                    }
                }
            } catch (e: NoClassDefFoundError) {
                veException = e
            } catch (e: Throwable) {
                veException = e
            }
            // Only a failure that threw is reported; a null compile result with no exception goes
            // unreported.
            if (!compileSuc && veException != null) {
                UgcEventReporter.reportCompileError(veException, false, isTemplate)
            }

            // A template with no compiled output aborts here; the exception leaves runBlocking and
            // beforeUpload, so the cover check and copying are skipped. Non-templates carry on
            // with the existing path.
            if (!compileSuc && isTemplate) {
                throw CustomErrorException("-6566")
            }
            confirmVideoCover(task, uploadVideoInfo)
        }
        // This runs after compile, so the copy is made from the compiled output when there is one.
        if (UgcDependencies.get().getConfig().isEnabled()) {
            copyVideo(UgcDependencies.get().getContext(), uploadVideoInfo)
        }
    }

    /**
     * 重新设定封面信息
     * 删除无用拷贝文件
     */
    override fun afterUpload(uploadManager: IUploadManager, task: UgcUploadTask) {
        // The work goes on a new scope on the IO dispatcher and afterUpload returns before it
        // runs.
        CoroutineScope(UgcDependencies.get().getDispatchers().getIoContext()).launch {
            val uploadVideoInfo = task.uploadInfo as? UgcVideoUploadInfo
            if (uploadVideoInfo != null) loadImageSize(uploadVideoInfo)
            val uploadVideoInfo2 = task.uploadInfo as? UgcVideoUploadInfo
            if (uploadVideoInfo2 != null) deleteVideoCopy(
                UgcDependencies.get().getContext(), uploadManager, task, uploadVideoInfo2
            )
        }
    }

    /**
     * Decodes bounds only, so no pixels are allocated; if the cover can't be decoded,
     * BitmapFactory leaves -1 in outWidth and outHeight, and those are stored.
     */
    private fun loadImageSize(uploadVideoInfo: UgcVideoUploadInfo) {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(uploadVideoInfo.coverPath, options)
        uploadVideoInfo.videoHeight = options.outHeight
        uploadVideoInfo.videoWidth = options.outWidth
    }


    /**
     * 检查封面，如果封面无效则重新生成
     */
    internal suspend fun confirmVideoCover(
        task: UgcUploadTask,
        uploadInfo: UgcVideoUploadInfo
    ) = withContext(ThreadPools.getCommonDispatcher()) {
        Log.d(
            "ugc_uploader_tag",
            "confirm video; path ${uploadInfo.videoPath}; timpstamp: ${uploadInfo.coverTimeStamp}; w: ${uploadInfo.videoWidth}; h: ${uploadInfo.videoHeight}"
        )
        // An existing readable cover is kept; its size is read from the image only when either
        // stored dimension is zero or negative.
        uploadInfo.coverPath?.let { coverPath ->
            val cover = File(coverPath)
            if (cover.isFile && cover.canRead()) {
                if (uploadInfo.videoWidth > 0 && uploadInfo.videoHeight > 0) {
                    Log.d(
                        "ugc_uploader_tag",
                        "confirm video; cover: ${cover.path}; infow: ${uploadInfo.videoWidth}; infoh: ${uploadInfo.videoHeight}"
                    )
                } else {
                    val imageSize = getImageSize(coverPath)
                    Log.d(
                        "ugc_uploader_tag",
                        "confirm video; cover: ${cover.path}; w: ${imageSize[0]}; h: ${imageSize[1]}"
                    )
                    uploadInfo.videoWidth = imageSize[0]
                    uploadInfo.videoHeight = imageSize[1]
                }
                return@withContext
            }
        }
        // Without a usable cover, a frame is taken from the video at coverTimeStamp, which
        // getFrameAtTime reads as microseconds.
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            Log.d("ugc_uploader_tag", "confirm video; retriever")
            retriever.setDataSource(uploadInfo.videoPath)
            bitmap = retriever.getFrameAtTime(uploadInfo.coverTimeStamp)
        } catch (e: RuntimeException) {
            Log.e("ugc_uploader_tag", "confirm video; retriever", e)
        } finally {
            // A failing release is ignored so that it cannot discard a frame already taken.
            try {
                retriever.release()
            } catch (ignored: RuntimeException) {
            }
        }
        // With no frame, coverPath and the sizes stay as they were and the upload goes on.
        if (bitmap == null) {
            Log.d("ugc_uploader_tag", "confirm video; retriever, no bitmap")
            return@withContext
        }
        Log.d(
            "ugc_uploader_tag",
            "confirm video; bitmap; w: ${bitmap.width}; h: ${bitmap.height}"
        )
        val cacheDir = UgcWorkspaceDirs.getCoverDirectory(task.traceId)
        // The full videoPath becomes the child name, so cover dir "/c" and video "/s/v.mp4" give
        // "/c/s/v.mp4.cover.jpeg".
        val cover = File(cacheDir, uploadInfo.videoPath + ".cover." + "jpeg")
        FileUtils2.ensureFile(cover)
        // Writes the frame at JPEG quality 100; use closes the stream even if compress throws.
        FileOutputStream(cover).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        uploadInfo.coverPath = cover.path
        uploadInfo.videoWidth = bitmap.width
        uploadInfo.videoHeight = bitmap.height
    }


    /**
     * Works out both the original and the copy path from whichever form videoPath is in, then
     * deletes only the copy.
     */
    private fun deleteVideoCopy(
        context: Context,
        uploadManager: IUploadManager,
        task: UgcUploadTask,
        uploadInfo: UgcVideoUploadInfo
    ) {
        Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.deleteVideoCopy: ${uploadInfo.videoPath}")
        val oriPath: String
        val copyPath: String
        if (UploadPathHelper.startsWithCopyDir(uploadInfo.videoPath)) {
            copyPath = uploadInfo.videoPath
            oriPath = UploadPathHelper.stripCopyDirPrefix(copyPath)
        } else {
            oriPath = uploadInfo.videoPath
            copyPath = UploadPathHelper.toCopyPath(oriPath)
        }
        // Equal paths mean there is no separate copy, so nothing is deleted.
        if (oriPath == copyPath) return
        val copyFile = File(copyPath)
        // The copy must also be writable before deletion is tried; otherwise videoPath stays
        // unchanged.
        if (isReadableFile(copyFile) && copyFile.canWrite()) {
            // another unfinished task still refers to the original or the copy
            val allTaskUsing = uploadManager.allTasks.firstOrNull {
                // Another unfinished task whose path is the original or the copy keeps the file
                // alive; tasks that aren't video give null, which matches neither path.
                it != task && !it.uploadInfo.isUploadComplete && (it.uploadInfo as? UgcVideoUploadInfo)?.videoPath.let {
                    it == oriPath || it == copyPath
                }
            }
            if (allTaskUsing != null) {
                Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.deleteVideoCopy: still using")
                return
            }
            try {
                // Records the debug stage and the file path before the delete is attempted.
                UgcDebugHelper.configure {
                    setStage(Code306Stage)
                    setMessage(copyFile.absolutePath)
                }
                copyFile.delete()
                Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.deleteVideoCopy: success")
            } catch (e: Throwable) {
                Log.e("ugc_uploader_tag", "UgcVideoUploadInterceptor.deleteVideoCopy", e)
            }
            // Reset to the original path even when delete threw, so the info no longer points into
            // the copy dir.
            uploadInfo.videoPath = oriPath
        } else {
            Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.deleteVideoCopy: no need")
        }
    }

    /**
     * Handles three path forms: the copy-prefixed form, paths already inside the copy dir, and
     * plain originals.
     */
    private fun copyVideo(context: Context, uploadVideoInfo: UgcVideoUploadInfo) {
        Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.copyVideo: ${uploadVideoInfo.videoPath}")
        var oriFile: File
        // If a copy-prefixed path is still readable it is kept; otherwise videoPath falls back to
        // the stripped original and the code below copies it again.
        if (UploadPathHelper.startsWithCopyDir(uploadVideoInfo.videoPath)) {
            oriFile = File(uploadVideoInfo.videoPath)
            if (isReadableFile(oriFile)) {
                Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.copyVideo: no need")
                return
            }
            uploadVideoInfo.videoPath =
                UploadPathHelper.stripCopyDirPrefix(oriFile.path)
        } else if (UploadPathHelper.isInCopyDir(uploadVideoInfo.videoPath)) {
            oriFile = File(uploadVideoInfo.videoPath)
            if (!isReadableFile(oriFile)) {
                Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.copyVideo: no origin")
                val canonical = UploadPathHelper.toCopyPath(oriFile.path)
                val testFile = File(canonical)
                if (isReadableFile(testFile)) {
                    Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.copyVideo: valid copy")
                    uploadVideoInfo.videoPath = testFile.path
                }
            }
            return
        }
        // Plain original: an existing readable copy is reused, otherwise the file is copied.
        oriFile = File(uploadVideoInfo.videoPath)
        val copyPath = UploadPathHelper.toCopyPath(oriFile.path)
        val copyFile = File(copyPath)
        if (isReadableFile(copyFile)) {
            Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.copyVideo: dest exists")
            uploadVideoInfo.videoPath = copyPath
            return
        }
        try {
            // overwrite replaces any leftover file at the copy path that failed the readable
            // check; if copying fails, videoPath stays on the original.
            oriFile.copyTo(copyFile, overwrite = true)
            uploadVideoInfo.videoPath = copyPath
            Log.d("ugc_uploader_tag", "UgcVideoUploadInterceptor.copyVideo: success")
        } catch (e: Throwable) {
            Log.e("ugc_uploader_tag", "UgcVideoUploadInterceptor.copyVideo", e)
        }
    }

    /**
     * True only for an existing regular file that this process can read.
     */
    private fun isReadableFile(file: File): Boolean {
        return file.exists() && file.isFile && file.canRead()
    }
}

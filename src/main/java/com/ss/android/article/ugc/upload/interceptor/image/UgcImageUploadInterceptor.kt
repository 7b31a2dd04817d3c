/*
 * Points the image files of an image upload task at copies before upload and restores the original
 * paths afterwards. beforeUpload works only when compression is enabled in the config. It points
 * each item's filePath at a copy placed by UploadPathHelper's path mapping, and reuses a readable
 * copy if one exists. afterUpload then, on the IO dispatcher, reads each current file's pixel
 * size. It deletes copies that no other unfinished image task references and switches those items
 * back to their original paths. Item filePath is the shared state both steps read and rewrite.
 */
package com.ss.android.article.ugc.upload.interceptor.image

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import com.ss.android.article.ugc.debug.Code303Stage
import com.ss.android.article.ugc.debug.UGCProcessStage
import com.ss.android.article.ugc.debug.UGCStageStatus
import com.ss.android.article.ugc.debug.UgcDebugHelper
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.IUploadManager
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.UploadPathHelper
import com.ss.android.article.ugc.upload.interceptor.UgcUploadInterceptor
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Adds the copy step to the image upload process and removes the copies afterwards.
 */
class UgcImageUploadInterceptor : UgcUploadInterceptor {

    /**
     * Does nothing for tasks whose info is not UgcImageUploadInfo, or when compression is off;
     * copy failures are logged inside copyImages rather than thrown.
     */
    @Throws(IOException::class)
    override fun beforeUpload(uploadManager: IUploadManager, task: UgcUploadTask) {
        Log.d("ugc_uploader_tag", "UgcImageUploadInterceptor.doBeforeUpload(task $task)")

        val info = task.uploadInfo as? UgcImageUploadInfo ?: return

        if (UgcDependencies.get().getConfig().isCompressEnabled()) {
            // optInt yields 0 when the key is absent or not numeric.
            val photoQuality = task.eventExtras.json.optInt("ugc_photo_quality_type")
            copyImages(
                UgcDependencies.get().getContext(),
                info,
                photoQuality
            )
        }
    }

    override fun afterUpload(uploadManager: IUploadManager, task: UgcUploadTask) {
        // The work runs in a new scope and is not awaited, so afterUpload returns before bounds
        // are read or copies deleted. Bounds are decoded first, so they come from the copy that
        // filePath still names.
        CoroutineScope(UgcDependencies.get().getDispatchers().getIoContext()).launch {
            (task.uploadInfo as? UgcImageUploadInfo)?.let { decodeImageBounds(it) }
            (task.uploadInfo as? UgcImageUploadInfo)?.let {
                deleteImagesCopy(
                    context = UgcDependencies.get().getContext(),
                    uploadManager = uploadManager,
                    task = task,
                    info = it
                )
            }
        }
    }

    /**
     * With inJustDecodeBounds set, decodeFile loads no pixels and only fills outWidth and
     * outHeight. One Options object can be reused because each decode sets those fields, and a
     * file that cannot be decoded leaves -1 in both.
     */
    private fun decodeImageBounds(info: UgcImageUploadInfo) {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        with(info.imageItems.listIterator()) {
            forEach { item ->
                BitmapFactory.decodeFile(
                    item.filePath,
                    options
                )
                item.width = options.outWidth
                item.height = options.outHeight
            }
        }
    }

    @Throws(IOException::class)
    private fun copyImages(context: Context, info: UgcImageUploadInfo, photoQuality: Int) {
        with(info.imageItems.listIterator()) {
            forEach { item ->
                if (UploadPathHelper.startsWithCopyDir(item.filePath)) {
                    Log.d(
                        "ugc_uploader_tag",
                        "UgcImageUploadInterceptor.copyImage: no need"
                    )
                    if (isReadableFile(File(item.filePath))) {
                        return@forEach
                    }
                    item.filePath =
                        UploadPathHelper.stripCopyDirPrefix(File(item.filePath).path)
                }

                val srcFile = File(item.filePath)
                val copyPath = UploadPathHelper.toCopyPath(srcFile.path)
                val copyFile = File(copyPath)
                // A readable copy left by an earlier run or another task is reused without copying
                // again.
                if (isReadableFile(copyFile)) {
                    item.filePath = copyPath
                    return@forEach
                }

                // Any failure here is caught and logged, leaving filePath on the source file, so
                // the upload goes on from the original.
                try {
                    copyFile.parentFile.mkdirs()
                    if (!UgcDependencies.get().getConfig().isDebug()) {
                        UgcDebugHelper.configure {
                            setStage(Code303Stage)
                            setProcessStage(UGCProcessStage.Start)
                        }
                        UgcDebugHelper.configure {
                            setStage(Code303Stage)
                            setProcessStage(UGCProcessStage.End)
                            setStatus(UGCStageStatus.Success)
                            // Integer division: a 1,536,000-byte file is reported as 1500KB.
                            setMessage("${File(item.filePath).length() / 1024}KB")
                        }
                    }
                    // overwrite=true replaces a copy that exists but failed the readability check
                    // above.
                    srcFile.copyTo(copyFile, true)
                    Log.d(
                        "ugc_uploader_tag",
                        "UgcImageUploadInterceptor.copyImage: " +
                            "compressed failed, copy to $copyPath"
                    )
                    item.filePath = copyPath
                    Log.d(
                        "ugc_uploader_tag",
                        "UgcImageUploadInterceptor.copyImage: success to $copyPath"
                    )
                } catch (e: Throwable) {
                    Log.e(
                        "ugc_uploader_tag",
                        "UgcImageUploadInterceptor.copyImage", e
                    )
                }
            }
        }
    }

    /**
     * A path counts only if it exists, is a regular file, and the process may read it; directories
     * fail.
     */
    private fun isReadableFile(file: File): Boolean = file.exists() && file.isFile && file.canRead()

    /**
     * For each item pointing at a copy, deletes the copy unless another unfinished image task uses
     * the same path, then points the item back at its original path.
     */
    private fun deleteImagesCopy(
        context: Context,
        uploadManager: IUploadManager,
        task: UgcUploadTask,
        info: UgcImageUploadInfo
    ) {
        with(info.imageItems.listIterator()) {
            forEach { item ->
                val file = File(item.filePath)
                Log.d(
                    "ugc_uploader_tag",
                    "UgcImageUploadInterceptor.deleteImagesCopy: ${item.filePath}"
                )

                val (origPath, copyPath) = if (UploadPathHelper
                        .startsWithCopyDir(item.filePath)
                ) {
                    val copyPath = item.filePath
                    val origPath = UploadPathHelper.stripCopyDirPrefix(copyPath)
                    origPath to copyPath
                } else {
                    val origPath = item.filePath
                    val copyPath = UploadPathHelper.toCopyPath(origPath)
                    origPath to copyPath
                }
                // Equal paths, or an item still holding its original path, mean there is no copy
                // of this item to remove.
                if (origPath == copyPath || item.filePath != copyPath) return@forEach

                val copyFile = File(copyPath)
                // Here item.filePath equals copyPath, so file and copyFile name the same path. An
                // unreadable or unwritable copy is skipped, and the item keeps the copy path.
                if (!isReadableFile(file) || !copyFile.canWrite()) {
                    Log.d(
                        "ugc_uploader_tag",
                        "UgcImageUploadInterceptor.deleteImagesCopy: no need"
                    )
                    return@forEach
                }

                // 查询所有的图片上传任务，是否使用了相同的压缩图片，没有则可以删除
                val isAnotherUsing = uploadManager.allTasks.firstOrNull {
                    // The current task and completed tasks never block deletion. Another task
                    // blocks it when one of its image items has exactly this item's path; that
                    // path is then compared with file.path and origPath.
                    when {
                        it == task -> {
                            return@firstOrNull false
                        }
                        it.uploadInfo.isUploadComplete -> {
                            return@firstOrNull false
                        }
                        else -> {
                            val imageUploadInfo = it.uploadInfo as? UgcImageUploadInfo
                                ?: return@firstOrNull false
                            val path = imageUploadInfo.imageItems
                                .firstOrNull { info -> info.filePath == item.filePath }
                                ?.filePath
                                ?: return@firstOrNull false

                            path == file.path || path == origPath
                        }
                    }
                }
                if (isAnotherUsing != null) {
                    return@forEach
                }

                // delete() signals failure by returning false rather than throwing, and the item
                // is switched back to origPath either way.
                try {
                    // TODO: copied file will be deleted, check it.
                    file.delete()
                    Log.d(
                        "ugc_uploader_tag",
                        "UgcImageUploadInterceptor.deleteImagesCopy: success"
                    )
                } catch (e: Throwable) {
                    Log.e(
                        "ugc_uploader_tag",
                        "UgcImageUploadInterceptor.deleteImagesCopy", e
                    )
                }
                item.filePath = origPath
            }
        }
    }
}

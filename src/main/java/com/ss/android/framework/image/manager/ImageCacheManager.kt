/*
 * Measures and clears two image cache folders: a hashedimages folder in the app's internal cache
 * and the app's cache folder on external storage. The constructor builds the paths and creates the
 * folders. getCacheSize adds up their sizes, and trimCache deletes their files except the names
 * getKeepFileNames returns. One instance is shared through getInstance.
 */
package com.ss.android.framework.image.manager

import android.content.Context
import android.os.Environment
import com.ss.android.framework.AppContext
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.Logger
import java.io.File

/**
 * <p/>
 * 图片缓存管理器，可自由调用清除图片缓存
 */
class ImageCacheManager(private val context: Context) {

    private val hashedImageDir: String
    private val picturesDir: String
    private val externalCacheDir: String

    init {
        hashedImageDir = context.cacheDir.absolutePath + "/hashedimages/"
        picturesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).absolutePath

        externalCacheDir = "${Environment.getExternalStorageDirectory().path}/Android/data/${AppContext.application.packageName}/cache/"

        // Both folders are created only when external storage is reported available, and a failure
        // is logged rather than thrown, so later calls may meet folders that do not exist.
        try {
            if (ActivityUtils.isExternalStorageAvailable()) {
                var file = File(hashedImageDir)
                if (!file.exists()) {
                    file.mkdirs()
                }
                file = File(externalCacheDir)
                if (!file.exists()) {
                    file.mkdirs()
                }
            }
        } catch (e: Exception) {
            Logger.e("ImageCacheManager", "create dir error", e)
        }
    }

    fun trimCache() {
        try {
            val keepNames = getKeepFileNames()
            ActivityUtils.deleteDirFiles(hashedImageDir, keepNames)
            // The internal folder is always trimmed, but the external one only while storage is
            // available; any exception is caught and dropped.
            if (ActivityUtils.isExternalStorageAvailable()) {
                ActivityUtils.deleteDirFiles(externalCacheDir, keepNames)
            }
        } catch (e: Exception) {
        }
    }

    fun getCacheSize(): Long {
        var size: Long = 0
        // An error stops the sum and the size gathered so far is returned, so a failure on the
        // first folder gives 0.
        try {
            val hashedDir = File(hashedImageDir)
            size += ActivityUtils.getDirSize(hashedDir, false)

            val externalCacheDir = File(externalCacheDir)
            size += ActivityUtils.getDirSize(externalCacheDir, false)
        } catch (e: Throwable) {
        }
        return size
    }

    /**
     * 返回要保留的文件名
     */
    protected fun getKeepFileNames(): Set<String>? {
        return null
    }

    companion object {
        private var instance: ImageCacheManager? = null

        @JvmStatic
        fun getInstance(context: Context): ImageCacheManager {
            if (instance == null) {
                synchronized(ImageCacheManager::javaClass) {
                    if (instance == null)
                        instance = ImageCacheManager(context.applicationContext ?: context)
                }
            }
            return instance!!
        }
    }
}

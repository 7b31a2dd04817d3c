/*
 * Maps image URLs to local files and downloads the files that are missing. getFileName joins c_2.b
 * of a URL with a suffix from getSuffix. getLocalFile, getOrDownloadFile and downloadFile each
 * look for that file in a folder before calling ImageServices. The public download methods first
 * check or request permission 5, then downloadFile starts an asynchronous download and passes its
 * callbacks on to the caller's listener. One instance is shared through getInstance.
 */
package com.ss.android.framework.image.manager

import android.app.Activity
import android.content.Context
import android.os.Environment
import com.bytedance.common.utility.c_2
import com.bytedance.common.utility.io.FileUtils
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.framework.image.Callback2
import com.ss.android.framework.image.service.ImageDownloadListener
import com.ss.android.framework.image.service.ImageServices
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.Logger
import java.io.File

class ImageDownloadHelper private constructor(private val context: Context, private val callback: Callback2<ImageDownloadHelper>?) {
    lateinit var defaultPictureDownloadDir: String
        private set

    init {
        // Runs before the creation callback so that the callback can read
        // defaultPictureDownloadDir, which as a lateinit property would throw if read while unset.
        setDefaultPictureDownloadDir("")
        callback?.onCreated(this)
    }

    /**
     * you can set a different default download dir
     *
     * @param dir Environment.DIRECTORY_PICTURES + "/" + dir
     */
    fun setDefaultPictureDownloadDir(dir: String) {
        val downloadDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath,
                dir)
        // The folder is made only when external storage is available, but its path is stored
        // either way, so the default may name a folder that does not exist.
        if (ActivityUtils.isExternalStorageAvailable()) {
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
        }
        defaultPictureDownloadDir = downloadDir.absolutePath
    }

    fun getLocalFile(url: String?, dir: String? = null): File? {
        if (url.isNullOrEmpty()) {
            return null
        }
        val downloadDir = dir ?: defaultPictureDownloadDir
        val file = File(
                downloadDir, getFileName(url))
        // Only checks the disk and returns null instead of downloading when the file is absent.
        return if (file.exists()) file else null
    }

    /**
     * Blocks on a synchronous download when the file is missing; here a given name is used as is,
     * unlike in downloadFile.
     */
    @Throws(Exception::class)
    fun getOrDownloadFile(url: String?, dir: String?, name: String?): File? {
        if (url.isNullOrEmpty()) {
            return null
        }
        val downloadDir = dir ?: defaultPictureDownloadDir
        val fileName = name ?: getFileName(url)
        val file = File(
                downloadDir, fileName)
        if (file.exists()) {
            return file
        }
        return ImageServices.getInstance().download(url, downloadDir, fileName)
    }


    /**
     * download image with default name and dir
     */
    fun downloadImage(activity: Activity?, url: String?, listener: ImageDownloadListener?, bypassPermission: Boolean) {
        downloadImageWithPermission(activity, url, null, defaultPictureDownloadDir, listener, false, bypassPermission)
    }

    fun downloadImageTo(activity: Activity?, url: String?, name: String?, listener: ImageDownloadListener?, bypassPermission: Boolean) {
        downloadImageWithPermission(activity, url, name, defaultPictureDownloadDir, listener, false, bypassPermission)
    }

    /**
     * bypassCheck skips the permission test. When the test fails, permission 5 is requested only
     * if activity is non-null and bypassPermission is true; otherwise the listener gets a failure.
     */
    fun downloadImageWithPermission(activity: Activity?, url: String?, name: String?, downloadDir: String, listener: ImageDownloadListener?, bypassCheck: Boolean, bypassPermission: Boolean) {
        if (url.isNullOrEmpty()) {
            listener?.onFailure(url, Exception("url is empty"))
        } else {
            if (bypassCheck || PermissionHelper.hasPermissions(5)) {
                this.downloadFile(url, downloadDir, name, listener)
            } else if (activity != null && bypassPermission) {
                // The download starts only from onGranted, so the listener hears nothing until the
                // request is answered.
                PermissionHelper.requestPermissions(activity, object : PermissionCallback {
                    override fun onGranted() {
                        downloadFile(url, downloadDir, name, listener)
                    }

                    override fun onDenied(permission: List<String>) {
                        listener?.onFailure(url, Exception("storage permission is deny"))
                    }
                }, false, 5)
            } else {
                listener?.onFailure(url, Exception("fail tp access storage permission"))
            }

        }
    }

    private fun downloadFile(url: String, dir: String?, name: String?, listener: ImageDownloadListener?) {
        // A given name is passed through getFileName like a URL, so it never becomes the file name
        // directly.
        val fileName = if (name != null) getFileName(name) else getFileName(url)
        var downloadDir = defaultPictureDownloadDir
        if (dir != null) {
            val dirFile = File(dir)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            downloadDir = dirFile.absolutePath
        }
        val file = File(downloadDir, fileName)
        // An existing file is reported at once through onSuccess, with no onStart or onProgress.
        if (file.exists()) {
            listener?.onSuccess(file)
        } else {
            ImageServices.getInstance().downloadAsync(url, downloadDir, fileName, object : ImageDownloadListener {
                override fun onStart(url: String?) {
                    listener?.onStart(url)
                }

                override fun onFailure(url: String?, throwable: Throwable?) {
                    Logger.d(TAG, "download url:" + url + " fail", throwable)
                    listener?.onFailure(url, throwable)
                }

                override fun onProgress(progress: Int) {
                    listener?.onProgress(progress)
                }

                override fun onSuccess(file: File) {
                    // Only files saved directly in the default folder are passed to the media
                    // scanner, found by comparing the parent path string with the stored absolute
                    // path.
                    if (defaultPictureDownloadDir == file.parent) {
                        ActivityUtils.notifyMediaScanner(context, file.absolutePath)
                    }
                    listener?.onSuccess(file)
                }
            })
        }
    }

    fun getFile(url: String?): File? {
        return getLocalFile(url)
    }

    fun getFileName(url: String): String {
        val suffix = getSuffix(urlName = url)
        return c_2.b(url) + suffix
    }


    /**
     * True when the dot is not the first character and at least one character follows it; for "x."
     * the index 1 fails because 2 is not below 2.
     */
    private fun isValidSuffixIndex(index: Int, name: String): Boolean {
        return index > 0 && index + 1 < name.length
    }

    private fun getSuffix(mimeType: String? = null, urlName: String? = null): String {
        // With both inputs null the result is ".jpg", which is also the default whenever no rule
        // below matches.
        if (urlName == null && mimeType == null) return ".jpg"
        var suffix = ".jpg"
        try {
            val type = FileUtils.a(mimeType)

            // The type picks .png, .gif or .jpg. A null type leaves .jpg and also skips the URL
            // scan below, which runs only for UNKNOWN.
            if (type != null) {
                suffix = when (type) {
                    FileUtils.ImageType.PNG -> ".png"
                    FileUtils.ImageType.GIF -> ".gif"
                    else -> ".jpg"
                }
            }

            if (FileUtils.ImageType.UNKNOWN == type && !urlName.isNullOrEmpty()) {
                urlName?.let {
                    // Takes the first dot after the last slash, so "img/photo.big.PNG" gives
                    // ".big.PNG", which is kept because the end test ignores case. "a/b.jpg?x=1"
                    // ends in "x=1" and leaves .jpg.
                    val index = it.indexOf('.', it.lastIndexOf('/') + 1)
                    if (isValidSuffixIndex(index, it)) {
                        var fileSuffix = it.substring(index)
                        // A separator in the tail keeps the .jpg default; return@let leaves only
                        // this block.
                        if (fileSuffix.contains('/') || fileSuffix.contains('\\')) {
                            return@let
                        }
                        if (fileSuffix.endsWith(".jpg", true) ||
                                fileSuffix.endsWith(".jpeg", true) ||
                                fileSuffix.endsWith(".png", true) ||
                                fileSuffix.endsWith(".gif", true) ||
                                fileSuffix.endsWith(".bmp", true)) {
                            suffix = fileSuffix
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The suffix set before the error is still returned.
            Logger.d(TAG, "getSuffix exception " + e)
        }

        return suffix
    }


    companion object {
        private var TAG = "ImageDownloadHelper"
        @Volatile
        private var instance: ImageDownloadHelper? = null
        @JvmField
        var creationCallback: Callback2<ImageDownloadHelper>? = null

        /**
         * Double-checked creation. creationCallback is read only when the first instance is built,
         * so setting it later has no effect.
         */
        @JvmStatic
        fun getInstance(context: Context): ImageDownloadHelper {
            if (instance == null) {
                synchronized(ImageDownloadHelper::javaClass) {
                    if (instance == null) {
                        instance = ImageDownloadHelper(context.applicationContext, creationCallback)
                    }
                }
            }
            return instance!!
        }

        /** [getInstance] under the name that other callers use. */
        @JvmStatic
        fun from(context: Context): ImageDownloadHelper = getInstance(context)
    }

}

/*
 * Finds, reuses or downloads the latest update APK. `preloadApk` and `downloadApk` each launch a
 * coroutine on `fastMainDispatcher` with a reporting exception handler, and both end in
 * `beginDownload`. `beginDownload` resolves the URL through `getLatestApkUrl`, returns early when
 * a finished copy exists or no folder is usable, and otherwise builds and submits a download
 * request with a `HelperDownloadListener`. The listener and the dialog's dismiss listener share
 * the `dialog` and `dialogShown` fields, and the dismiss decides what a waiting `downloadApk`
 * caller gets back. The URL, its fetch time and the last completed URL live in `BuzzSPModel`, so
 * later calls and the cleanup of old files depend on them.
 */
package com.ss.android.common.util.apkdownload

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.application.article.share.VideoDownloadDialog
import com.ss.android.application.article.share.base.ShareDialog2
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.getActivity5
import com.ss.android.framework.AppInit
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.socialbase.downloader.b.b
import com.ss.android.socialbase.downloader.b.v
import com.ss.android.socialbase.downloader.b.w
import com.ss.android.socialbase.downloader.downloader.f
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.socialbase.downloader.utils.FileUtils
import com.ss.android.uilib.base.contextJob
import com.ss.android.utils.file.AppFileProvider
import java.io.File
import java.lang.ref.WeakReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 预下载 Apk，或者开始一个有来源的下载
 */
class AppDownLoadHelper(val context: Context) {
    /**
     * Built with the `CoroutineExceptionHandler` key, so coroutines launched with it in their
     * context send uncaught exceptions to `ThrowableReporter` instead of the default handler.
     */
    private val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)

    /**
     * Set by `buildDialog` and cleared by its dismiss listener. `HelperDownloadListener` reads it
     * through a weak reference to draw progress and to dismiss it.
     */
    private var dialog: VideoDownloadDialog? = null
    /**
     * Set to true by the completion callback and to false by the failure callback. The dismiss
     * listener reads it to choose between resuming with the local APK path or with null.
     */
    private var dialogShown = false

    /**
     * 预下载
     */
    fun preloadApk() {

        // There is no dialog and no continuation here, so each `resume?.resume` in `beginDownload`
        // is skipped and the result is ignored.
        GlobalScope.launch(ThreadPools.fastMainDispatcher + exceptionHandler) {
            val listener = HelperDownloadListener(this@AppDownLoadHelper, context)
            beginDownload(listener, null, null)
        }
    }

    /**
     * 构建下载环形 dialog
     */
    private suspend fun buildDialog(con: Continuation<String?>?): VideoDownloadDialog? {
        // With no activity there is no dialog, and `downloadApk` goes on with a null dialog, so
        // `beginDownload` resumes with null right after submitting.
        val activity = context.getActivity5() ?: return null

        return withContext(ThreadPools.fastMainDispatcher) {
            // A continuation may be resumed only once. This flag makes a second dismiss report an
            // error instead of resuming again.
            var resumed = false
            val builder = VideoDownloadDialog.Builder()
            builder.setText(activity.getString(R.string.buzz_share_dialog_apkdownload_tips))
            builder.setContext(activity)
            builder.setCancelable(true)
            builder.setDismissListener(object : ShareDialog2.DismissListener {
                override fun onDismiss() {
                    if (!resumed) {
                        resumed = true
                        // For example, if the download completes first, `dialogShown` is true and
                        // the caller gets the path from `getLocalApkPath`; if the user cancels
                        // before completion, the caller gets null.
                        if (AppDownLoadHelper@ this@AppDownLoadHelper.dialogShown) {
                            con?.resume(getLocalApkPath(context))
                        } else {
                            con?.resume(null)
                        }
                        AppDownLoadHelper@ this@AppDownLoadHelper.dialog = null
                    } else {
                        ThrowableReporter
                            .reportThrowable(Exception("repeat resume"))
                    }
                }
            })
            builder.setTheme(R.style.share_video_choose_dialog_theme)
            dialog = builder.create()
            dialog
        }
    }

    /**
     * 开始下载
     */
    suspend fun downloadApk(showDialog: Boolean) = suspendCoroutine<String?> { con ->
        GlobalScope.launch(ThreadPools.fastMainDispatcher + exceptionHandler) {
            // The caller stays suspended until `con` is resumed, either by an early exit in
            // `beginDownload`, or, when a dialog exists, by that dialog's dismiss listener.
            val dialog = if (showDialog) buildDialog(con) else null
            val listener = HelperDownloadListener(this@AppDownLoadHelper, context)
            beginDownload(listener, dialog, con)
        }
    }

    /**
     * 获取最新的 Apk 下载地址
     */
    private suspend fun getLatestApkUrl(): String? {
        // The stored URL is reused without a network call only when a finished local APK exists
        // and the last fetch was within 24 * 60 * 60 * 1000 = 86,400,000 ms. For example, a fetch
        // 25 hours ago makes the code request a new URL.
        val url = BuzzSPModel.keyLatestApkUrl.value
        if (!url.isNullOrEmpty()) {
            // 尝试从本地获取 Apk
            val apk = getLocalApkPath(context)
            if (!apk.isNullOrEmpty()) {
                // 在一天之内，都是使用这同一个 Url
                // 不再请求网络
                val lastTime = BuzzSPModel.lastGetApkInfoTime.value
                if (System.currentTimeMillis() - lastTime <= 24 * 60 * 60 * 1000) {
                    return BuzzSPModel.keyLatestApkUrl.value
                }
            }
        }

        // 否则，从网络获取最新的 Apk 地址
        val newApkInfo = ApkDownloadRepo.getLatestApkInfoAsync().await()
        // If the request yields no info or no link, nothing is stored and the previously saved URL
        // is returned unchanged, which may be null or empty.
        newApkInfo?.link?.let {
            // 暂时不校验 Url
            BuzzSPModel.lastGetApkInfoTime.value = System.currentTimeMillis()
            BuzzSPModel.keyLatestApkUrl.value = it
        }

        return BuzzSPModel.keyLatestApkUrl.value
    }

    /**
     * 开始下载
     * 传入一个 listener 用于处理一些额外的事情
     */
    private suspend fun beginDownload(
        listener: HelperDownloadListener,
        dialog: VideoDownloadDialog?,
        resume: Continuation<String?>?
    ) {
        // 获取最新的 Apk 地址
        val downloadUrl = getLatestApkUrl()
        // With no URL nothing can be downloaded, so a waiting caller gets null.
        if (downloadUrl.isNullOrEmpty()) {
            resume?.resume(null)
            return
        }

        // 查询是否有下载信息，并尝试返回已下载地址
        val downLoadInfo = findDownloadInfo(context, downloadUrl)
        // `getLocalApkPath` reads the URL that `getLatestApkUrl` just stored, so it locates the
        // same finished file this check found.
        if (isDownloadComplete(downLoadInfo)) {
            resume?.resume(getLocalApkPath(context))
            return
        }

        // 否则，尝试下载
        val downloadDir = ensurePreloadDir(context)
        // `ensurePreloadDir` returns null when choosing or creating the folder throws.
        if (downloadDir.isNullOrEmpty()) {
            resume?.resume(null)
            return
        }

        // The dialog is shown only after the early exits, so a finished or impossible download
        // never flashes a dialog.
        dialog?.show()
        // The downloader is initialised on every attempt, just before the request is built.
        initDownloader(context)

        // 开始下载
        val build = com.ss.android.socialbase.appdownloader.d(context, downloadUrl)
            .a(false)
            .b(false)
            .d(null)
            .a(APK_NAME)
            .e(APK_MIME)
            .a(null as List<Nothing>?)
            .d(true)
            .a(listener as v)
            .a(getDownloadConfig())
            .c(downloadDir)

        com.ss.android.socialbase.appdownloader.b.l().a(build)

        downLoadInfo?.id?.let {
            // 如果已经在下载了，则覆盖前一个
            f.a(context).a(it, listener as v)
        }

        // When a dialog exists, the continuation is instead resumed later by the dialog's dismiss
        // listener, after the completion or failure callback dismisses it.
        if (dialog == null) {
            // 没有 dialog 时，下载在后台继续，直接返回
            resume?.resume(null)
        }
    }

    /**
     * 下载进度监听
     */
    class HelperDownloadListener(helper: AppDownLoadHelper, private val context: Context) :
        b() {

        // 防止内存泄漏
        private val helperRef = WeakReference<AppDownLoadHelper>(helper)

        /**
         * 下载进度更新
         */
        override fun a(info: DownloadInfo?) {
            // Progress is drawn only while the helper is still reachable and still holds a dialog.
            // Byte counts are narrowed to `Int` for the dialog.
            helperRef.get()?.dialog?.let {
                info?.let { info ->
                    it.setMaxProgress(info.totalBytes.toInt())
                    it.setProgress(info.downloadedBytes.toInt())
                }
            }
        }

        /**
         * Clearing `dialogShown` before dismissing makes the dismiss listener resume the caller
         * with null.
         */
        override fun a(info: DownloadInfo?, errMsg: BaseException?) {
            super.a(info, errMsg)
            helperRef.get()?.dialogShown = false
            // just dismiss
            helperRef.get()?.dialog?.dismissIfShowing()
        }

        /**
         * 下载完成
         */
        override fun b(info: DownloadInfo?) {
            // Setting `dialogShown` before dismissing makes the dismiss listener resume the caller
            // with the local APK path.
            helperRef.get()?.dialogShown = true
            info?.let {
                // Cleanup receives the previously completed URL before it is overwritten with this
                // download's URL, so a changed URL removes the earlier file.
                cleanupOldApks(info, BuzzSPModel.lastGetApkInfoUrl.value)

                BuzzSPModel.lastGetApkInfoUrl.value = info.url
            }

            helperRef.get()?.dialog?.dismissIfShowing()
        }
    }

    class LoggingExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Every exception that reaches this handler is only reported and is not rethrown.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ThrowableReporter.reportThrowable(exception)
        }
    }

    /**
     * 下载配置，名称为 apk_download
     */
    private fun getDownloadConfig(): w {
        return ApkDownloadConfig()
    }

    class ApkDownloadConfig : w {
        /**
         * The config is named "apk_download"; the JSON overload ignores its argument.
         */
        override fun a(): String {
            return "apk_download"
        }

        override fun a(json: JSONObject?) {
            // nothing to do here
        }
    }

    companion object {

        // 初始化 Downloader 组件
        fun initDownloader(context: Context) {
            contextJob(context)
            com.ss.android.socialbase.appdownloader.b.l()
                .a(
                    context.applicationContext, AppFileProvider.getAuthority(
                        AppInit.sApplication
                    )
                )
        }

        /**
         * 优先到 SD 卡查找
         * 如果找到了，则尝试检查完整性
         * 如果没找到，或者证明不完整，则再从 InternalDir 查找
         */
        fun getLocalApkPath(context: Context): String? {
            // Without a saved URL there is no download record to match, so no path is returned.
            val url = BuzzSPModel.keyLatestApkUrl.value
            if (TextUtils.isEmpty(url)) {
                return null
            }

            // 优先到 SD 卡查找
            var localPath: String? = null
            // The search order is the public external folder (only when storage is mounted and the
            // permission check passes), then the app's external files folder, then internal
            // storage. Each step returns the target path only if that record is complete.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                // 外部存储卡可用
                if (PermissionHelper.hasPermissions(5)) {
                    findDownloadInfo(context, url, externalPreloadDir())?.let {
                        localPath = if (isDownloadComplete(it)) it.targetFilePath else null
                        if (!TextUtils.isEmpty(localPath)) {
                            return localPath
                        }
                    }
                }

                // 用 getExternalFilesDir 查找
                val extPreloadDir = externalFilesPreloadDir(context)
                if (!extPreloadDir.isNullOrEmpty()) {
                    findDownloadInfo(context, url, extPreloadDir)?.let {
                        localPath = if (isDownloadComplete(it)) it.targetFilePath else null
                        if (!TextUtils.isEmpty(localPath)) {
                            return localPath
                        }
                    }
                }
            }

            // The internal lookup's result is returned as is, even when it is null because the
            // download is incomplete.
            findDownloadInfo(context, url, internalPreloadDir(context))?.let {
                return if (isDownloadComplete(it)) it.targetFilePath else null
            }

            return localPath
        }

        /**
         * 从 DB 中寻找 DownloadInfo
         */
        private fun findDownloadInfo(context: Context, url: String?): DownloadInfo? {
            // Building the folder this way also creates it as a side effect of `ensurePreloadDir`.
            // With no usable folder, no record is looked up.
            val downloadDir = ensurePreloadDir(context)
            if (downloadDir != null) {
                return findDownloadInfo(context, url, downloadDir)
            }
            return null
        }

        /**
         * apk 下载缓存文件夹中查找 url 对应的 downloadInfo
         */
        private fun findDownloadInfo(
            context: Context,
            url: String?,
            downloadDir: String
        ): DownloadInfo? {
            var downLoadInfo = f.a(context).a(
                url,
                downloadDir
            )

            // The fallback lookup uses an id computed from the URL and folder, and an id of 0 is
            // treated as no id.
            if (downLoadInfo == null) {
                // 如果没找到，则按 url 和目录计算出的 id 查找
                val downloader = com.ss.android.socialbase.downloader.a.c()
                val downloadId = com.ss.android.socialbase.downloader.downloader.b.a(url, downloadDir)
                if (downloadId != 0) {
                    downLoadInfo = downloader.c(downloadId)
                }
            }

            return downLoadInfo
        }

        fun isDownloadComplete(downloadInfo: DownloadInfo?): Boolean {
            val pair = downloadInfo?.let {
                return@let Pair(it.savePath, it.name)
            }

            // All three must hold: a record exists, its status equals -3, and the file at
            // `savePath` plus `name` exists on disk.
            return downloadInfo != null && downloadInfo.status == -3 && FileUtils.exists(
                pair?.first, pair?.second, false
            )
        }

        /**
         * 准备下载文件夹
         * 优先使用外部卡，并且在权限允许的情况下
         * 否则尝试使用 InternalFile 并确保文件夹存在且可用
         */
        private fun ensurePreloadDir(context: Context): String? {
            return try {
                // Choice of folder: mounted storage with permission gives the public folder;
                // mounted storage without permission gives the app's external files folder,
                // falling back to internal storage when that folder is missing; unmounted storage
                // gives internal storage.
                val downloadDir: String? =
                    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                        // 外部存储卡可用
                        if (PermissionHelper.hasPermissions(5)) {
                            externalPreloadDir()
                        } else {
                            val extPreloadDir = externalFilesPreloadDir(context)
                            if (extPreloadDir.isNullOrEmpty()) {
                                internalPreloadDir(context)
                            } else {
                                extPreloadDir
                            }
                        }
                    } else {
                        internalPreloadDir(context)
                    }

                downloadDir?.let {
                    val downloadFile = File(it)
                    // A plain file at the folder's path would block `mkdirs`, so it is deleted
                    // first.
                    if (downloadFile.exists() && !downloadFile.isDirectory) {
                        downloadFile.delete()
                    }

                    downloadFile.mkdirs()
                }

                downloadDir
            } catch (e: Exception) {
                // Any failure yields null, which makes `beginDownload` resume its caller with
                // null.
                null
            }
        }

        /**
         * SD卡根目录/helo/_helo_pre_apk_
         */
        fun externalPreloadDir() = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}helo${File.separator}$APK_CACHE_DIR_NAME"


        /**
         * SD卡根目录/Android/data/<package-name>/files/_helo_pre_apk_
         */
        fun externalFilesPreloadDir(context: Context) : String? {
            // Returns null when the app's external files folder is unavailable.
            return context.getExternalFilesDir(null)?.let {
                "${it.absolutePath}${File.separator}$APK_CACHE_DIR_NAME"
            }
        }

        /**
         * /data/data/$pkg/files/_helo_pre_apk_
         */
        fun internalPreloadDir(context: Context) = "${context.filesDir.absolutePath}${File.separator}$APK_CACHE_DIR_NAME"

        /**
         * 清除旧版本的 Apk
         */
        private fun cleanupOldApks(info: DownloadInfo, lastDownloadUrl: String?) {
            try {
                // When the URL has changed, the file name derived from the old URL is deleted from
                // all three folders.
                if (!lastDownloadUrl.isNullOrEmpty() && info.url != lastDownloadUrl) {
                    // 删除所有位置的 Apk
                    val nameToBeClean = com.ss.android.socialbase.appdownloader.a.a(
                        lastDownloadUrl,
                        APK_NAME,
                        APK_MIME
                    )

                    if (!TextUtils.isEmpty(nameToBeClean)) {
                        val files = mutableListOf<File>();
                        files.add(File(internalPreloadDir(AppInit.sApplication), nameToBeClean))
                        files.add(File(externalFilesPreloadDir(AppInit.sApplication), nameToBeClean))
                        files.add(File(externalPreloadDir(), nameToBeClean))

                        files.forEach { file ->
                            file.takeIf { it.exists() }?.let {
                                it.delete()
                            }
                        }

                    }

                }

                // 下载到 SD 卡根目录时，清除其它目录中同名的 Apk
                if (info.savePath == externalPreloadDir()) {
                    val nameToBeClean = com.ss.android.socialbase.appdownloader.a.a(
                        info.url,
                        APK_NAME,
                        APK_MIME
                    )

                    if (!TextUtils.isEmpty(nameToBeClean)) {
                        val files = mutableListOf<File>();
                        files.add(File(internalPreloadDir(AppInit.sApplication), nameToBeClean))
                        files.add(File(externalFilesPreloadDir(AppInit.sApplication), nameToBeClean))

                        files.forEach { file ->
                            file.takeIf { it.exists() }?.let {
                                it.delete()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // N.O.P
            }
        }

        /**
         * 下载文件名、类型及缓存文件夹名
         */
        private const val APK_NAME = "Helo_Update"
        /**
         * The name and MIME type are used both in the download request and to derive the file
         * names that cleanup deletes, so changing them affects both.
         */
        private const val APK_MIME = "application/vnd.android.package-archive"
        /**
         * All three folder helpers append this name, so lookups, downloads and cleanup share the
         * same folders.
         */
        private const val APK_CACHE_DIR_NAME = "_helo_pre_apk_"
    }
}

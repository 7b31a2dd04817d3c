/*
 * Downloads a video for sharing through a controller obtained from a bound service, and returns a
 * content Uri for the finished file. shareVideo suspends the caller and shows the optional dialog.
 * startDownload then stores the listener, and ensureServiceBound binds once, after which
 * reportShare starts the download and attaches the listener. The coroutine resumes with the Uri
 * from resolveUri when progress reaches the total. It fails on a preload result, or on a dismissal
 * before completion. Every outcome removes the listener and unbinds. controller, serviceConnection
 * and downloadCallback are shared by all calls on one instance.
 */
package com.ss.android.application.article.video.download

import android.app.Activity
import android.content.ComponentName
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.base.ShareDialog2
import com.ss.android.application.article.video.VideoBinder
import com.ss.android.application.article.video.control.UriResolver
import com.ss.android.application.article.video.control.VideoSourceController
import com.ss.android.application.social.CacheDirs
import com.ss.android.application.social.impl.VideoDownloadFailException
import com.ss.android.application.social.impl.VideoShareDownloadCancel
import com.ss.android.application.social.view.ShareDialogController
import com.ss.android.application.videoconfig.VideoConfigHolder
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.buzz.video.VideoCoreModel
import com.ss.android.framework.retrofit.share.ShareDownloadProxy
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.socialbase.downloader.utils.FileUtils
import com.ss.android.utils.kit.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class VideoDownloadRepository(val eventHelper: EventParamHelper) : UriResolver {

    /**
     * Kept so that unbindService releases the same connection object that was bound.
     */
    private var serviceConnection:ServiceConnection? = null
    /**
     * Stays null until onServiceConnected receives a VideoBinder; while it is null, every
     * controller?. call here does nothing.
     */
    private var controller: VideoSourceController? = null

    /**
     * Replaced on each startDownload; reportShare reads it to attach the listener after starting
     * the download.
     */
    private var downloadCallback : VideoSourceController.VideoDownloadListener ?= null

    companion object {
        private const val TAG = "VideoDownLoadRepository"

        /**
         * True when a file named by the proxy's download key for this ID exists in the CacheDirs
         * cache directory.
         */
        fun isDownloaded(videoId: String): Boolean {
            val inst = ServiceManager.getService(ShareDownloadProxy::class.java)
            val key = inst.getDownloadKey(videoId)
            val dir = CacheDirs.getCacheDirectory(ArticleApplication.getInst(), true)
            return FileUtils.exists(dir.absolutePath, key, false)
        }
    }

    private fun ensureServiceBound(activity: Activity?, onBound: () -> Unit) {
        // Binds only while no controller is held; once one is held, onBound runs at once without
        // binding again.
        if (controller == null) {
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(
                    componentName: ComponentName?,
                    iBinder: IBinder?
                ) {
                    // If the binder is not a VideoBinder, controller stays null, yet onBound still
                    // runs, so the start and addCallback calls become no-ops and the share never
                    // completes.
                    if (iBinder is VideoBinder) {
                        this@VideoDownloadRepository.controller = iBinder.getPlayer()
                    }
                    val keyListener = VideoConfigHolder.config
                    this@VideoDownloadRepository.controller?.setKeyUrlListener(keyListener)
                    onBound()
                }

                override fun onServiceDisconnected(componentName: ComponentName?) {
                }
            }
            // If the activity is null, or if permission is denied, nothing is bound, so onBound
            // and the pending download never start.
            VideoServiceLauncher.bindVideoService(activity, serviceConnection)
        } else {
            onBound()
        }

    }

    /**
     * Takes the listener off the controller once its download has ended; without a bound
     * controller it does nothing.
     */
    fun unregisterCallback(downloadCallBack: VideoSourceController.VideoDownloadListener){
        controller?.removeCallback(downloadCallBack)
    }

    /**
     * Asks the proxy for the download key, then for the Uri of the file stored under that key.
     */
    override fun resolveUri(videoId: String): Uri {
        val inst = ServiceManager.getService(ShareDownloadProxy::class.java)
        val key = inst.getDownloadKey(videoId)
        return ServiceManager.getService(ShareDownloadProxy::class.java).getFileUri(key)
    }

    private fun reportShare(key: String, url : String?) {
        // The download is started first and the listener is added second, always with the
        // WhatsAppShare position.
        controller?.startVideoDownload(key, url, VideoCoreModel.Position.WhatsAppShare,
            eventHelper
        )
        downloadCallback?.let {
            controller?.addCallback(it)
        }
    }

    /**
     * Errors from unbinding, such as an IllegalArgumentException for a connection that is not
     * registered, are reported and logged rather than thrown.
     */
    fun unbindService(activity: Activity?) {
        try {
            serviceConnection?.let {
                activity?.unbindService(it)
            }
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
            Logger.log(TAG, "----$e----")
        }
    }

    private fun startDownload(activity: Activity, videoId: String, downloadCallBack: VideoSourceController.VideoDownloadListener?, downloadUrl: String?) {
        val downloadProxy = ServiceManager.getService(ShareDownloadProxy::class.java)
        val key = downloadProxy.getDownloadKey(videoId)
        // Stored before binding because reportShare, run from the bind callback, reads this field.
        this.downloadCallback = downloadCallBack
        ensureServiceBound(activity) {
            reportShare(key, downloadUrl)
        }
    }

    // Suspends until the download finishes, fails or the dialog is dismissed
    override suspend fun shareVideo(activity : Activity, videoId: String, dialog : ShareDialogController?, downloadUrl: String, shareChannel: String): Uri = suspendCoroutine {  continuation ->
        val inst = ServiceManager.getService(ShareDownloadProxy::class.java)
        val key = inst.getDownloadKey(videoId)
        // Set before dialog.dismiss() so that a DismissListener fired by that dismiss skips
        // cancelling and does not resume the continuation a second time, which would throw.
        var isFinished = false
        val downloadCallBack = object : VideoSourceController.VideoDownloadListener {
            override fun onDownloadProgress(
                videoFinished: Boolean,
                downloadKey: String?,
                downloadedBytes: Int,
                totalBytes: Int
            ) {
                // The controller can report other downloads, so only events whose key matches this
                // video's key are handled.
                if (key != downloadKey) {
                    return
                }
                dialog?.updateProgress(downloadedBytes, totalBytes)
                // For example, 5000 of 10000 bytes only updates the dialog, while 10000 of 10000
                // completes. A report of 0 of 0 would also count as finished.
                if (downloadedBytes == totalBytes) {
                    isFinished = true
                    dialog?.dismiss()
                    this@VideoDownloadRepository.unregisterCallback(this)
                    unbindService(activity)
                    val uri = resolveUri(videoId)
                    continuation.resume(uri)
                }
            }

            // Any preload result ends the share as a failure, with the result's error text in the
            // exception message.
            override fun onPreloadResult(result: PreloadResult?) {
                isFinished = true
                dialog?.dismiss()
                unbindService(activity)
                unregisterCallback(this)
                continuation.resumeWithException(VideoDownloadFailException("videoDownloadFail-----exception--->${result?.error?.toString()}-----message--->${result?.error?.message}"))
            }
        }
        // The dialog is the only way to cancel; if it is null, the coroutine waits until the
        // download succeeds or fails.
        dialog?.show(activity, shareChannel, object : ShareDialog2.DismissListener{
            override fun onDismiss() {
                // A dismissal before the finish cancels the download by key, unbinds, and fails
                // the coroutine with VideoShareDownloadCancel.
                if (!isFinished) {
                    unregisterCallback(downloadCallBack)
                    cancelDownload(videoId)
                    unbindService(activity)
                    continuation.resumeWithException(VideoShareDownloadCancel())
                }
            }
        })
        startDownload(activity, videoId, downloadCallBack, downloadUrl)
    }

    /**
     * Does nothing until a controller has been bound.
     */
    fun cancelDownload(videoId: String) {
        controller?.cancelDownload(ServiceManager.getService(ShareDownloadProxy::class.java).getDownloadKey(videoId))
    }
}

/*
 * Starts one background download per key into the app cache directory, and reports progress,
 * completion and failure over the default EventBus. onKeyUrl skips any key already present in
 * downloadIds. Otherwise it builds a download with the configured retry count and a fixed retry
 * delay, then records the returned id under the key. The shared listener removes the key again on
 * success or failure, so the same key can be requested again after that.
 */
package com.ss.android.buzz.videodowload

import android.widget.Toast
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.article.video.control.KeyUrlListener
import com.ss.android.application.article.video.download.PreloadProgress
import com.ss.android.application.article.video.download.PreloadResult
import com.ss.android.application.social.CacheDirs
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.framework.AppContext
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.socialbase.downloader.listener.BaseDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.downloader.RetryDelayCalculator
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import org.greenrobot.eventbus.EventBus

object VideoDownloadManager : KeyUrlListener {
    private var wifiOnly = false
    /**
     * Read from settings on first use and then cached, so later changes to the setting are not
     * picked up by this object.
     */
    val retryCount: Int by lazy {
        BuzzSPModel.videoDownloaderSetting.value.retryCount
    }

    /**
     * Maps each key, which is also the download name, to the id returned by the downloader; a
     * present entry means that download is still in flight.
     */
    val downloadIds = HashMap<String, Int>()

    private val downloadListener = object : BaseDownloadListener() {
        override fun onProgress(downloadInfo: DownloadInfo?) {
            super.onProgress(downloadInfo)
            // Progress is posted only while bytes remain, so the event with the full byte count
            // comes from onSuccess instead.
            if (downloadInfo != null && downloadInfo.downloadedBytes < downloadInfo.totalBytes) {
                EventBus.getDefault().post(
                    PreloadProgress(
                        true,
                        downloadInfo.name,
                        downloadInfo.downloadedBytes.toInt(),
                        downloadInfo.totalBytes.toInt()
                    )
                )
            }
        }

        override fun onSuccess(downloadInfo: DownloadInfo?) {
            super.onSuccess(downloadInfo)
            if (downloadInfo != null) {
                EventBus.getDefault().post(
                    PreloadProgress(
                        true,
                        downloadInfo.name,
                        downloadInfo.downloadedBytes.toInt(),
                        downloadInfo.totalBytes.toInt()
                    )
                )
                // Removing the key lets onKeyUrl start a new download for it later.
                downloadIds.remove(downloadInfo.name)
            }
        }

        override fun onFailed(downloadInfo: DownloadInfo?, e: BaseException?) {
            super.onFailed(downloadInfo, e)
            if (downloadInfo != null) {
                EventBus.getDefault().post(PreloadResult(true, e, downloadInfo.name))
                downloadIds.remove(downloadInfo.name)
            }
        }
    }

    private val retryPolicy = DefaultRetryPolicy

    override fun onKeyUrl(key: String, url: String) {
        // A repeated request for an in-flight key is ignored; the toast appears only in debug
        // builds.
        if (downloadIds[key] != null) {
            if (AppConstants.IS_DEBUG) {
                ToastUtils.show("This Video is already downloading", Toast.LENGTH_SHORT)
            }
            return
        }
        val cacheDir = CacheDirs.getCacheDirectory(AppContext.application, true)
        val path = cacheDir.absolutePath

        Downloader.with(AppContext.application)
            .url(url)
            .name(key)
            .savePath(path)
            .onlyWifi(wifiOnly)
            .retryCount(retryCount)
            .retryDelayCalculator(retryPolicy)
            .listener(downloadListener)
            .download()
            .let {
                // The id returned by download() is stored under the key.
                downloadIds[key] = it
            }
    }

    private object DefaultRetryPolicy : RetryDelayCalculator {
        override fun calculateRetryDelay(attempt: Long): Int {
            // Gives every attempt the same delay, ignoring the attempt number; the setting is read
            // on each call.
            return BuzzSPModel.videoDownloaderSetting.value.retryInterval
        }
    }
}

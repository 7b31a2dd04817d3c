/*
 * Builds one stand-alone implementation for each video control interface, returning results that
 * signal "unavailable" or "nothing". Each factory uses an object expression, so every call creates
 * a new anonymous instance, and no instance holds any state. NoopVideoCommonService passes these
 * instances on to its callers.
 */
package com.bytedance.i18n.business.video.facade.service.common.noop

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.video.bitrate.BitRateEventListener
import com.ss.android.application.article.video.bitrate.StallRule
import com.ss.android.application.article.video.control.Availability
import com.ss.android.application.article.video.control.UriResolver
import com.ss.android.application.article.video.control.UrlProvider
import com.ss.android.application.article.video.control.VideoDownloadController
import com.ss.android.application.article.video.control.VideoTrackingListener
import com.ss.android.application.social.view.ShareDialogController
import com.ss.android.ttvideo.wrapper.net.NetDelegate
import com.ss.android.utils.callback.LogCallback
import rx.Observable

internal object NoopVideoServices {
    /**
     * The Observable is cold, so each subscriber gets its own onError carrying an
     * IllegalAccessException, and no URL is ever emitted.
     */
    fun createArticleUrlProvider() = object : UrlProvider {
        override fun loadUrl(article: Article) = Observable.create(ErrorOnSubscribe)
    }

    // startTask with a header map keeps the interface's default implementation
    fun createVideoEventLogger() = object : NetDelegate {
        // The callback is never invoked and the url is ignored, whether it is null or not.
        override fun startTask(url: String?, callback: NetDelegate.ResultCallback) {}
        override fun cancel() {}
    }

    fun createVideoSettings() = object : Availability {
        override fun isAvailable() = false
    }

    fun createDownloadHelper() = object : VideoDownloadController {
        override fun setDownloaded(videoId: String, downloaded: Boolean) {}
        // Returns the same 0 for every id, including null, because setDownloaded records nothing.
        override fun getDownloadState(videoId: String?): Int = 0
        override fun clearAll() {}
        override fun download(context: Context, article: Article) {}
        // The LogCallback is never invoked, whether or not it is null.
        override fun downloadWithCallback(context: Context, article: Article, callback: LogCallback?) {}
        override fun resumeDownload(context: Context, article: Article, callback: LogCallback?) {}
        override fun refresh() {}
        override fun deleteVideo(videoId: String) {}
        override fun resume() {}
        override fun pause() {}
    }

    fun createVideoUriProvider() = object: UriResolver {
        // Returns Uri.EMPTY for every id, so the result carries no path.
        override fun resolveUri(id: String): Uri = Uri.EMPTY
        // Returns the empty Uri at once without suspending. Callers must treat it as nothing to
        // share.
        override suspend fun shareVideo(activity: Activity, id: String, controller: ShareDialogController?, action: String, channel: String): Uri = Uri.EMPTY
    }

    fun createVideoRuleProvider() = object : BitRateEventListener {
        // Stall rules are reported as disabled, and addRule ignores the rule it is given.
        override fun isEnabled() = false
        // The arguments are dropped, so isEnabled stays false after configure.
        override fun configure(defaultResolution: Int, autoEnabled: Boolean, manualEnabled: Boolean) {}
        override fun addRule(rule: StallRule) {}
    }

    /**
     * The id and url are dropped, and nothing is tracked.
     */
    fun createVideoCacheStore() = object : VideoTrackingListener {
        override fun onEvent(id: String) {}
        override fun onEvent(id: String, url: String) {}
    }
}

/*
 * Implements VideoCommonService so that every request gets an inert result. The getters hand out
 * objects built by NoopVideoServices, apart from getVideoDelegate, which builds a
 * NoOpWebViewCallback. Each call makes a new instance, so two calls never return the same object.
 * The factory methods return null, the predicates return false, and the void methods do nothing.
 * The class keeps no state, so its methods can be called in any order.
 */
package com.bytedance.i18n.business.video.facade.service.common.noop

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.video.NoOpWebViewCallback
import com.ss.android.application.article.video.VideoWebListener
import com.ss.android.application.article.video.bitrate.BitRateEventListener
import com.ss.android.application.article.video.control.Availability
import com.ss.android.application.article.video.control.UriResolver
import com.ss.android.application.article.video.control.UrlProvider
import com.ss.android.application.article.video.control.VideoDownloadController
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.application.article.video.control.VideoTrackingListener
import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.ttvideo.wrapper.net.NetDelegate
import com.ss.android.uilib.base.page.AbsDialogFragment

internal class NoopVideoCommonService : VideoCommonService {
    /**
     * Returns an Availability whose isAvailable is false.
     */
    override fun getVideoUtils(): Availability {
        return NoopVideoServices.createVideoSettings()
    }

    /**
     * Every method on the returned controller does nothing, except getDownloadState, which reports
     * 0 for any id.
     */
    override fun getDownloadManager(): VideoDownloadController {
        return NoopVideoServices.createDownloadHelper()
    }

    /**
     * The two-argument startTask on this NetDelegate returns without calling its ResultCallback,
     * so anything waiting on that callback gets no result from here.
     */
    override fun getVideoNetwork(): NetDelegate {
        return NoopVideoServices.createVideoEventLogger()
    }

    /**
     * Subscribing to loadUrl on the returned provider fails straight away through
     * ErrorOnSubscribe.
     */
    override fun getVideoLeecher(): UrlProvider {
        return NoopVideoServices.createArticleUrlProvider()
    }

    /**
     * Both onEvent overloads of the returned listener discard their arguments.
     */
    override fun getPreloadLeecher(): VideoTrackingListener {
        return NoopVideoServices.createVideoCacheStore()
    }

    /**
     * The returned listener reports isEnabled as false and ignores configure and addRule.
     */
    override fun getBitRateManager(): BitRateEventListener {
        return NoopVideoServices.createVideoRuleProvider()
    }

    override fun getVideoDelegate(): VideoWebListener {
        return NoOpWebViewCallback()
    }

    /**
     * eventHelper is not used, and the resolver returns Uri.EMPTY for every id, including from
     * shareVideo.
     */
    override fun createDownloadService(eventHelper: EventParamHelper): UriResolver {
        return NoopVideoServices.createVideoUriProvider()
    }

    /**
     * Nothing is bound, so the given ServiceConnection receives no callbacks from this method.
     */
    override fun bindDownloadService(activity: Activity?, connection: ServiceConnection?, type: VideoCommonService.DownloadServiceType) {
    }

    /**
     * Always returns null, so callers must handle a missing dialog.
     */
    override fun createDialog(context: Context, clickListener: DialogInterface.OnClickListener): Dialog? {
        return null
    }

    /**
     * Returns null without touching the FragmentManager, so no fragment is added or replaced.
     */
    override fun createFragment(context: Context, fullscreenController: VideoFullscreenController?, event: ArticleEvent, data: List<FeedItem>, manager: FragmentManager, fragmentname: String): Fragment? {
        return null
    }

    /**
     * Reports false for every article and context.
     */
    override fun canPlayArticle(article: Article, context: Context): Boolean {
        return false
    }

    /**
     * The intent is not read, and no page is created.
     */
    override fun createPageFromIntent(intent: Intent): AbsDialogFragment? {
        return null
    }

    /**
     * Does nothing with any of its arguments, so the RecyclerView, the fragment and the manager
     * are left unchanged.
     */
    override fun showVideoView(activity: Activity, fullscreenController: VideoFullscreenController?, event: TimedArticle, data: List<FeedItem>?, manager: FragmentManager, recyclerView: RecyclerView, fragment: Fragment?, index: Int) {
    }

    /**
     * Returns false for every id, whatever setDownloaded was called with before, because the
     * controller from getDownloadManager keeps no record.
     */
    override fun isVideoDownloading(videoId: String): Boolean {
        return false
    }
}

/*
 * Gathers video operations behind one interface, so callers depend only on abstract types. Through
 * it they show a video view, create a dialog, fragment or page, create or bind a download service,
 * check a video id and test whether an article can play. The remaining getters hand out helpers
 * typed as Availability, BitRateEventListener, VideoDownloadController, VideoTrackingListener,
 * VideoWebListener, NetDelegate and UrlProvider. Three creators return nullable types, so code
 * holding only the interface must handle null from createDialog, createFragment and
 * createPageFromIntent.
 */
package com.bytedance.i18n.business.video.facade.service.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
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

interface VideoCommonService {
    /**
     * Passed to bindDownloadService to choose between two binding routes, one per constant.
     */
    enum class DownloadServiceType {
        DEFAULT_DOWNLOAD_HELPER,
        BUZZ_DOWNLOAD_HELPER,
    }

    /**
     * Receives the article, feed list, fragment manager, list view and container id in one call;
     * list and fragment may be null, the rest may not.
     */
    fun showVideoView(
        activity : Activity,
        videoFullscreenController : VideoFullscreenController?,
        event : TimedArticle,
        list: List<FeedItem>?,
        manager : FragmentManager,
        recyclerView: RecyclerView,
        fragment: Fragment?,
        containerId: Int
    )

    fun createDialog(
        context: Context,
        clickListener: DialogInterface.OnClickListener
    ): Dialog?


    fun getVideoUtils(): Availability

    /**
     * Builds a download service around the given EventParamHelper and hands it back typed only as
     * a UriResolver.
     */
    fun createDownloadService(
        eventHelper : EventParamHelper
    ): UriResolver

    fun isVideoDownloading(videoId: String) : Boolean

    /**
     * May return null, so callers must check before adding the fragment through the manager they
     * passed in.
     */
    fun createFragment(
        context: Context,
        videoFullscreenController: VideoFullscreenController?,
        event: ArticleEvent,
        data: List<FeedItem>,
        manager: FragmentManager,
        fragmentname: String
    ): Fragment?

    fun bindDownloadService(activity : Activity?, connection : ServiceConnection? , type : VideoCommonService.DownloadServiceType)

    fun getBitRateManager() : BitRateEventListener
    fun getDownloadManager() : VideoDownloadController
    fun getPreloadLeecher() : VideoTrackingListener
    fun getVideoDelegate() : VideoWebListener
    fun getVideoNetwork() : NetDelegate
    fun canPlayArticle(
        article: Article,
        context: Context
    ): Boolean

    fun getVideoLeecher(): UrlProvider
    /**
     * Builds a page from the data in an Intent, or null when none is produced.
     */
    fun createPageFromIntent(intent: Intent): AbsDialogFragment?
}

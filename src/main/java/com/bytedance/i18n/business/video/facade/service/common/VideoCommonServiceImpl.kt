/*
 * Implements VideoCommonService by delegating each method to a single call on an existing video
 * helper, keeping no state of its own. Creation methods forward to the comment and download
 * helpers, and bindDownloadService picks a binder by DownloadServiceType. The getters return
 * either a getInstance() result or a newly built object on every call (WapStatHelper,
 * TTVNetClientDelegateImpl). Two overrides narrow the interface's nullable return types to
 * non-null, so code that holds this class directly needs no null check there.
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
import com.ss.android.application.article.comscore.ComscoreTracker
import com.ss.android.application.article.video.ResolutionParser
import com.ss.android.application.article.video.VideoWebListener
import com.ss.android.application.article.video.WapStatHelper
import com.ss.android.application.article.video.bitrate.BitRateEventListener
import com.ss.android.application.article.video.bitrate.BitRateManager
import com.ss.android.application.article.video.control.Availability
import com.ss.android.application.article.video.control.UriResolver
import com.ss.android.application.article.video.control.UrlProvider
import com.ss.android.application.article.video.control.VideoDownloadController
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.application.article.video.control.VideoTrackingListener
import com.ss.android.application.article.video.VideoDownloadHelper
import com.ss.android.application.article.video.download.VideoDownloadRepository
import com.ss.android.application.article.video.download.VideoCacheManager
import com.ss.android.application.article.video.download.VideoPreloadManager
import com.ss.android.application.article.video.download.VideoServiceLauncher
import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle
import com.ss.android.application.article.video.network.TTVNetClientDelegateImpl
import com.ss.android.application.article.video.resolver.VideoUrlResolver
import com.ss.android.application.article.video.utils.handleCommentDismiss
import com.ss.android.application.article.video.utils.showCommentDialog
import com.ss.android.application.article.video.view.VideoPageFactory
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.ttvideo.wrapper.net.NetDelegate
import com.ss.android.uilib.base.page.AbsDialogFragment

class VideoCommonServiceImpl: VideoCommonService {
    override fun showVideoView(
        activity: Activity,
        videoFullscreenController: VideoFullscreenController?,
        event: TimedArticle,
        list: List<FeedItem>?,
        manager: FragmentManager,
        recyclerView: RecyclerView,
        fragment: Fragment?,
        containerId: Int
    ) {
        // Forwards all eight arguments unchanged and in order to handleCommentDismiss.
        handleCommentDismiss(
            activity,
            videoFullscreenController,
            event,
            list,
            manager,
            recyclerView,
            fragment,
            containerId
        )
    }

    override fun createDialog(
        context: Context,
        clickListener: DialogInterface.OnClickListener
    ): Dialog {
        // Always builds VideoDownloadHelper.createNoWifiDialog for the given context and listener;
        // the non-null Dialog return narrows the interface's Dialog?.
        return VideoDownloadHelper.createNoWifiDialog(context, clickListener)
    }

    override fun getVideoUtils(): Availability {
        return ResolutionParser.getInstance()
    }

    override fun createDownloadService(eventHelper: EventParamHelper): UriResolver {
        // Each call builds a new VideoDownloadRepository around eventHelper, so two calls yield
        // two separate resolvers.
        return VideoDownloadRepository(eventHelper)
    }

    override fun isVideoDownloading(videoId: String): Boolean {
        // Answered by the static VideoDownloadRepository.isDownloaded for the same id, without
        // creating a repository instance.
        return VideoDownloadRepository.isDownloaded(videoId)
    }

    override fun createFragment(
        context: Context,
        videoFullscreenController: VideoFullscreenController?,
        event: ArticleEvent,
        data: List<FeedItem>,
        manager: FragmentManager,
        fragmentname: String
    ): Fragment? {
        // Passes showCommentDialog's result straight through, null included, since this override
        // keeps the nullable Fragment? type.
        return showCommentDialog(
            context,
            videoFullscreenController,
            event,
            data,
            manager,
            fragmentname
        )
    }

    override fun bindDownloadService(
        activity: Activity?,
        connection: ServiceConnection?,
        type: VideoCommonService.DownloadServiceType
    ) {
        // DEFAULT_DOWNLOAD_HELPER goes to VideoDownloadHelper.startDownload and
        // BUZZ_DOWNLOAD_HELPER to VideoServiceLauncher.bindVideoService; activity and connection
        // are passed on even when null, and a new DownloadServiceType constant needs its own
        // branch here.
        when (type) {
            VideoCommonService.DownloadServiceType.DEFAULT_DOWNLOAD_HELPER -> VideoDownloadHelper.startDownload(
                activity,
                connection
            )
            VideoCommonService.DownloadServiceType.BUZZ_DOWNLOAD_HELPER -> VideoServiceLauncher.bindVideoService(
                activity,
                connection
            )
        }
    }


    override fun getDownloadManager(): VideoDownloadController {
        // This and the three other getInstance() getters return whatever each class's getInstance
        // yields, with no caching or wrapping here.
        return VideoCacheManager.getInstance()
    }

    override fun getPreloadLeecher(): VideoTrackingListener {
        return  VideoPreloadManager.getInstance()
    }

    override fun getBitRateManager(): BitRateEventListener {
        return BitRateManager.getInstance()
    }

    override fun getVideoDelegate(): VideoWebListener {
        // Unlike the getInstance() getters, this builds a new WapStatHelper on every call, so
        // instance state set on one result is not seen by the next.
        return WapStatHelper()
    }

    override fun getVideoNetwork(): NetDelegate {
        // Likewise constructs a fresh TTVNetClientDelegateImpl per call rather than sharing one.
        return TTVNetClientDelegateImpl()
    }

    override fun canPlayArticle(article: Article, context: Context): Boolean {
        // The playability answer is exactly the Boolean that ComscoreTracker.trackComscore returns
        // for this article and context.
        return ComscoreTracker.trackComscore(article,context)
    }

    override fun getVideoLeecher(): UrlProvider {
        return VideoUrlResolver.getInstance()
    }

    override fun createPageFromIntent(intent: Intent): AbsDialogFragment {
        // Declared non-null, narrowing the interface's AbsDialogFragment?, so
        // VideoPageFactory.createPage's result reaches callers as a non-null page.
        return VideoPageFactory.createPage(intent)
    }
}

/*
 * Shows the video detail page for a single opinion and plays its video inline, with share and
 * comment actions. The activity-scoped view model loads articles from the launching intent, and
 * ArticleObserver receives each FeedItem; it binds the body view every time, but picks a player
 * and starts playback only on the first emission. Lifecycle methods then keep playback in step:
 * onResume registers with EventBus and restarts a stopped player, onPause unregisters and pauses
 * it, and onStop releases it once the activity finishes. EventBus events open and close the
 * comment dialog, the fullscreen listener saves and restores the scroll offset, and the share
 * listener passes tapped action items to the share helper.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.ArticleEventListener
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.opinions.feed.view.OpinionBodyLargeImageRoundCornerView
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.geneArticleParamsObj
import com.ss.android.application.article.article.isYouTubeVideo
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.card.FeedVideoCard
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.video.VideoConfig
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle
import com.ss.android.article.mynews.br.R
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticEvent
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements ArticleEventListener so that the share helper, which is given this fragment through
 * setEventHost, reports its statistic events back through onArticleEvent.
 */
class OpinionDetailVideoFragment : com.ss.android.application.app.opinions.detail.BaseOpinionDetailFragment(), ArticleEventListener {
    private lateinit var bodyView: OpinionBodyLargeImageRoundCornerView
    /**
     * Assigned only by configureVideoController. It stays null until the first article arrives,
     * and also when no video kind matches.
     */
    var videoController: VideoFullscreenController? = null
        private set
    /**
     * Set by updateVideoHeight and used by startPlayback as the height when the container has not
     * been laid out yet.
     */
    private var videoHeight = 0
    private var commentFragment: AbsDialogFragment? = null
    private var article: Article? = null
    /**
     * Makes ArticleObserver start playback only once; later emissions only rebind the body view.
     */
    private var autoPlayed = false
    /**
     * The scrollY saved on entering fullscreen and scrolled back to on leaving it.
     */
    private var scrollPosition = 0
    /**
     * Scoped to the activity, so fragments of the same activity share one instance. loadArticles
     * runs on first access, with list_type defaulting to 1 and the category to an empty string. If
     * the fragment is not attached at that moment, the lazy value stays null for good.
     */
    private val viewModel by lazy {
        activity?.let { it ->
            val listType = it.intent?.getIntExtra("list_type", 1) ?: 1
            val categoryId = it.intent?.getStringExtra("article_list_data_key") ?: ""
            ViewModelProviders.of(it).get(OpinionDetailViewModel::class.java).apply {
                loadArticles(listType, categoryId)
            }
        }
    }
    /**
     * Passed to bindOpinionWithRequestCode; startPlayback later posts to and measures its
     * bottomContainer.
     */
    private val largeImageLayout = FeedVideoCard()
    /**
     * The first onResume comes after the observer has already started playback, so it must not
     * restart it.
     */
    private var firstResume = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.opinion_video_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // Bound to the view lifecycle, so updates stop when the view is destroyed. No observer is
        // added if the view model is null.
        viewModel?.articleLiveData?.observe(viewLifecycleOwner, ArticleObserver(viewModel!!, this))
    }

    private fun bindViews(view: View) {
        bodyView = view.findViewById(R.id.opinion_video_detail_body_view)
        // Set before the EventParamHelper wraps paramHelper, so the body view's events carry the
        // detail position.
        paramHelper.setParam("video_position", "detail")
        bodyView.mEventParamHelper = EventParamHelper(paramHelper, bodyView.javaClass.simpleName)
    }

    // Picks the player type from the kind of video the article carries
    private fun configureVideoController(article: Article) {
        val video = article.mVideo
        // The first matching branch wins, so order matters: a YouTube video the player can play
        // takes the first branch, and one it cannot play goes to the isYoutubePs check and then
        // the third branch. A null context returns early, and no match leaves videoController
        // unchanged.
        when {
            video.isYouTubeVideo() && ServiceManager.getService(PlayerProvider::class.java).createPlayer().canPlay(context
                    ?: return) -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(0)
            }
            video.isYoutubePs -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(4)
            }
            video.isYouTubeVideo() && !ServiceManager.getService(PlayerProvider::class.java).createPlayer().canPlay(context
                    ?: return) -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(4)
            }
            video.isFacebook -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(2)
            }
            video.isYoutubeLeech -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(2)
            }
            video.isNative -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(2)
            }
            video.isNativeEncrypt -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(2)
            }
            video.isLeech -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(2)
            }
            video.isGif -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(3)
            }
            video.isGifEncrypt -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(3)
            }
            video.isDailymotion -> {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer().selectItem(7)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        videoController?.let {
            val article = this.article
            when {
                // Skips the restart on the first resume, because ArticleObserver already started
                // playback.
                firstResume -> firstResume = false
                // On a later resume with a stopped player, the controller is chosen again. The old
                // one is released only if a different instance was picked, and then playback
                // restarts.
                !it.isPlaying && article != null -> {
                    configureVideoController(article)
                    if (videoController !== it) it.release(true)
                    startPlayback(article)
                }
            }
            // Goes through the field rather than `it`, so a controller replaced just above gets
            // the resume call.
            videoController?.onResume(activity)
        }
        // Also cleared when there is no controller yet, so any later resume counts as a return.
        firstResume = false
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so comment events only arrive while this page
        // is in the foreground.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        videoController?.let {
            if (it.isPlaying) {
                it.onPause(activity)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        activity?.let {
            // Releases players only when the activity is finishing, not on an ordinary stop, so
            // onResume can still restart playback.
            if (it.isFinishing) {
                ServiceManager.getService(PlayerProvider::class.java).createPlayer().release(true)
                videoController?.release(true)
            }
        }
    }

    private fun startPlayback(article: Article) {
        val builder = VideoConfig.Builder()
        val bodyLayout = bodyView.mLargeImageLayoutVal
        builder.setContainer(bodyLayout?.bottomContainer)
                .setParentContainer(viewModel?.containerLiveData?.value)
                .setLayoutId(9)
                .setMetadata(article.mVideo.type, article.mVideo.site, "video")
                .setPlayerListener(shareListener)
                .setLandscape(article.mVideo.landscapeEnable)
                .setView(bodyLayout?.gifIcon)
                .setFragment(this)
                .setPlayerController(playerCallback)

        val config = builder.build()

        // Player setup is posted to the container so it runs after layout. It is skipped if the
        // activity is finishing or no controller was chosen.
        largeImageLayout.bottomContainer.post(object : Runnable {
            override fun run() {
                videoController?.takeIf {
                    activity?.isFinishing != true
                }?.run {
                    init(activity, config)
                    setEventContext(this@OpinionDetailVideoFragment, article)
                    // Falls back to videoHeight while the container still measures 0.
                    val height = if (largeImageLayout.bottomContainer.height > 0) largeImageLayout.bottomContainer.height else videoHeight
                    // The width is the screen width minus 32dp, the same width updateVideoHeight
                    // uses.
                    val width = ViewUtils.getScreenWidth(BaseApplication.getInstance()) - ViewUtils.dpToPx(32).toInt()
                    loadVideo(article, width, height, false, null)
                }
            }
        })
    }

    /**
     * Integer arithmetic, capped at the width. Example: at 1080px wide with 32dp = 96px, widthPx
     * is 984. A video with no size gives 984*9/16 = 553, while a 720x1280 portrait video gives
     * 984*1280/720 = 1749, which is capped to 984.
     */
    fun updateVideoHeight(article: Article?) {
        var widthPx = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(32).toInt()
        if (article == null || article.mVideo.height == 0 || article.mVideo.width == 0) {
            videoHeight = widthPx * 9 / 16
        } else {
            videoHeight = widthPx * article.mVideo.height / article.mVideo.width
        }
        videoHeight = Math.min(widthPx, videoHeight)
    }


    /**
     * Returns the controller's onBackPressed result, or false when there is no controller.
     */
    override fun isAutoLoadEnabled(): Boolean {
        return videoController?.onBackPressed() ?: false
    }

    /**
     * Aggregates the article's parameters into a fresh ArticleAggrEvent.
     */
    private fun buildStatisticEvent(article: Article?): StatisticParams {
        return AppEvents.ArticleAggrEvent().apply {
            combineEvent(article?.geneArticleParamsObj())
        }
    }

    /**
     * Merges the article parameters and the extra map into the incoming event, then sends it.
     */
    override fun onArticleEvent(event: StatisticEvent?, article: Article?, map: Map<String, Any?>?) {
        event?.combineEvent(buildStatisticEvent(article))
        event?.combineMap(map)
        StatisticSender.send(context, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentClickEvent(event: ArticleEvent) {
        // EventBus delivers to every registered subscriber, so events are ignored unless this
        // fragment's activity is the current one.
        if (AppData.getInstance().currentActivity != activity) {
            return
        }
        val article = event.article
        val intent = Intent().apply {
            putExtra("list_type", 1)
            putExtra("section", "comment")
            // The keyboard opens right away when the article has no comments yet.
            putExtra("show_keyboard", article.commentCount <= 0)
        }
        // Stores a one-item feed state at position 0 under list type 1 and key "0", matching the
        // list_type extra above.
        val list = ArrayList<FeedItem>()
        val feedItem = FeedItem(0)
        feedItem.article = article
        list.add(feedItem)
        val feedState = FeedPageState()
        feedState.position = 0
        feedState.items = list
        AppData.getInstance().putFeedPageState(feedState, 1, "0")
        // Pauses a fullscreen video before the comment page covers it.
        if (videoController?.isFullScreen == true) {
            videoController?.pause()
        }
        intent.putExtra("detail_view", event.source)
        commentFragment = ServiceManager.getService(VideoCommonService::class.java).createPageFromIntent(intent)
        // When the event carries statistics, they are turned into a bundle together with the
        // intent extras.
        if (event.statistic != null) {
            commentFragment?.arguments = event.statistic.toBundle(intent.extras)
        } else {
            commentFragment?.arguments = intent.extras
        }
        commentFragment?.show(childFragmentManager.beginTransaction(), this.javaClass.simpleName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoCommentCloseEvent(event: TimedArticle) {
        if (AppData.getInstance().currentActivity != activity) {
            return
        }
        commentFragment?.let {
            val transaction = childFragmentManager.beginTransaction().apply {
                remove(it)
            }
            // Committing while allowing state loss avoids an exception if the close event arrives
            // after the state has been saved.
            transaction.commitAllowingStateLoss()
        }
        // Leaves fullscreen and restores the status bar as the comments close.
        if (videoController?.isFullScreen == true) {
            videoController?.onBackPressed()
            StatusBarUtils.setFullScreen(activity, false)
        }
    }

    private val playerCallback = object : VideoFullscreenController.FullscreenChangeListener {
        override fun onFullscreenChanged(fullscreen: Boolean) {
            // Entering fullscreen saves the offset; leaving it posts a scroll back to that offset.
            restoreScroll(fullscreen)
        }
    }

    private fun restoreScroll(restore: Boolean) {
        viewModel?.scrollLayout?.let {
            if (restore) {
                scrollPosition = it.scrollY
            } else {
                // Posted so that the scroll runs after the layout returns from fullscreen.
                it.post(ScrollToRunnable(it, this, restore))
            }
        }
    }

    private class ScrollToRunnable(val layout: CoordinateScrollLinearLayout, val fragment: OpinionDetailVideoFragment, val restore: Boolean) : Runnable {
        override fun run() {
            // Reads scrollPosition when it runs, not when it was created.
            layout.scrollTo(0, fragment.scrollPosition)
        }
    }

    private val shareListener = object : VideoFullscreenController.EmptySeekBarListener() {
        override fun onClick(view: View) {
            // The two settings buttons are left to the player itself.
            if (view.id == R.id.video_setting || view.id == R.id.fullscreen_video_setting) {
                return
            }
            if (view.tag is DetailActionItem2) {
                val article = viewModel?.articleLiveData?.value?.article
                // Prefers the controller's own param helper and falls back to the fragment's
                // helper.
                val paramHelper = if (videoController?.eventParamHelper != null) videoController?.eventParamHelper
                        ?: null else paramHelper
                StatisticHelper.putItemId(paramHelper, article)
                // Request code 200. The cast assumes the host activity is an AbsActivity.
                val socialService = ArticleShareHelper2((activity as AbsActivity), paramHelper, 200)
                socialService.setArticle(article)
                socialService.setEventHost(this@OpinionDetailVideoFragment)
                val item = (view.tag as DetailActionItem2)
                // Uses the default share button id when the item has no paraInfo.
                socialService.performAction(article, item.getActionType(), item.paraInfo
                        ?: EventUtils.ShareButtonIds.videoEndedButtonViewAlt)
            }
        }
    }

    private class ArticleObserver(val viewModel: OpinionDetailViewModel, val fragment: OpinionDetailVideoFragment) : Observer<FeedItem> {
        override fun onChanged(feed: FeedItem) {
            val article = feed.article
            fragment.article = article
            // Rebinds the body view on every emission, with list type 1 when none is set and
            // request code 1000.
            fragment.bodyView.bindOpinionWithRequestCode(feed, fragment.largeImageLayout, viewModel.listTypeLiveData.value
                    ?: 1, 1000)
            if (!fragment.autoPlayed) {
                fragment.autoPlayed = true
                // The height is computed before playback starts, because startPlayback may need it
                // as the fallback.
                fragment.updateVideoHeight(article)
                fragment.configureVideoController(article)
                fragment.startPlayback(article)
            }
        }
    }
}

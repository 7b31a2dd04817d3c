/*
 * Shows the video of a reposted article inside an opinion detail page and keeps its player,
 * comment dialog and scroll position in step with the page. The activity-scoped view model loads
 * the article list and publishes a feed item. An observer binds the nested repost into the body
 * view and, only on the first delivery, sizes the video, picks a player controller by video kind
 * and attaches it once the container is laid out. Between onResume and onPause the fragment is
 * registered on the default EventBus, so comment open and close events reach it only while
 * resumed. Fullscreen changes save the scroll offset and restore it afterwards.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.ArticleEventListener
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.opinions.feed.view.OpinionBodyRepostLargeImageView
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
import com.ss.android.framework.statistic.ThrowableReporter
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

class OpinionRepostVideoDetailFragment : BaseOpinionDetailFragment(), ArticleEventListener {
    /**
     * Assigned in initBodyView from onViewCreated; the article observer dereferences it, so it
     * must be set before observing starts.
     */
    private lateinit var mBodyView: OpinionBodyRepostLargeImageView
    private var videoController: VideoFullscreenController? = null
    /**
     * Fallback height for loadVideo when the container has not been measured yet; computed by
     * updateVideoHeight.
     */
    private var videoHeight = 0
    private var commentFragment: AbsDialogFragment? = null
    /**
     * Scroll offset recorded on entering fullscreen and restored after leaving it.
     */
    private var savedScrollY = 0
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.opinion_repost_video_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the observer is registered: LiveData can deliver a value during observe,
        // and the lateinit body view would throw if still unset.
        initBodyView(view)
        // The lazy view model is null when the fragment had no activity at first access; then
        // nothing is observed.
        mViewModel?.let {
            it.articleLiveData?.observe(viewLifecycleOwner, RepostArticleObserver(it))
        }
    }

    private fun initBodyView(view: View) {
        mBodyView = view.findViewById(R.id.opinion_repost_video_detail_body_view)
        mBodyView.mEventParamHelper = EventParamHelper(paramHelper, mBodyView.javaClass.simpleName)
    }

    private inner class RepostArticleObserver(
        private val viewModel: OpinionDetailViewModel
    ) : Observer<FeedItem> {

        override fun onChanged(feedItem: FeedItem) {
            bindRepostArticle(feedItem)
        }

        fun bindRepostArticle(feedItem: FeedItem) {
            // The playable video lives on the reposted article nested inside the feed item's
            // article; without it the error is reported and nothing is bound.
            val article: Article? = feedItem.article?.mRepostArticle
            if (article == null) {
                ThrowableReporter.reportThrowable(Throwable("Unexpected Null Article!"))
                return
            }
            currentArticle = article
            // The list type falls back to 1 while the view model has not published one.
            mBodyView.bindOpinionWithRequestCode(
                feedItem,
                mLargeImageVal,
                viewModel.listTypeLiveData.value ?: 1,
                1000
            )
            // Later deliveries only rebind the body; player selection, sizing and loading happen
            // once per fragment instance, because this flag is never reset.
            if (!repostInitialized) {
                repostInitialized = true
                updateVideoHeight(article)
                setupVideoController(article)
                bindVideoToLayout(article)
            }
        }
    }

    /**
     * Chooses the controller from the video kind; every branch asks the provider for a new player
     * and keeps the result of selectItem. A playable YouTube video takes index 0 and returns
     * early; otherwise the first matching when branch wins, so a YouTube video that cannot play
     * here falls to index 4. If no branch matches, videoController keeps its previous value, which
     * is null on the first call.
     */
    private fun setupVideoController(article: Article) {
        if (article.mVideo.isYouTubeVideo()) {
            // The elvis return leaves the whole method when the fragment has no context, so no
            // controller is set.
            if (ServiceManager.getService(PlayerProvider::class.java).createPlayer().canPlay(context ?: return)) {
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                    .selectItem(0)
                return
            }
        }
        when {
            article.mVideo.isYoutubePs() -> videoController =
                    ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                    .selectItem(4)
            // Here too a missing context returns from setupVideoController instead of only
            // skipping this branch.
            article.mVideo.isYouTubeVideo()
                && !ServiceManager.getService(PlayerProvider::class.java).createPlayer().canPlay(context ?: return) ->
                videoController = ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                    .selectItem(4)
            article.mVideo.isFacebook() -> videoController =
                    ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                .selectItem(2)
            article.mVideo.isYoutubeLeech() -> videoController =
                    ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                    .selectItem(2)
            article.mVideo.isNative() -> videoController =
                    ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                .selectItem(2)
            article.mVideo.isNativeEncrypt() -> videoController =
                    ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                .selectItem(2)
            article.mVideo.isLeech() -> videoController =
                    ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                .selectItem(2)
            article.mVideo.isGif() -> videoController =
                    ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                .selectItem(3)
            article.mVideo.isGifEncrypt() -> videoController =
                    ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                .selectItem(3)
            article.mVideo.isDailymotion() -> videoController =
                    ServiceManager.getService(PlayerProvider::class.java).createPlayer()
                .selectItem(7)
        }
    }

    private var repostInitialized = false

    override fun onResume() {
        super.onResume()
        // EventBus throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        videoController?.let { videoController ->
            val article = currentArticle
            // skipNextResume starts true, so the first resume after creation does not rebuild the
            // player that the observer just set up. On later resumes a playing controller is
            // re-selected and rebound; the original controller still receives onResume.
            if (skipNextResume) {
                skipNextResume = false
            } else if (videoController.isPlaying && article != null) {
                setupVideoController(article)
                bindVideoToLayout(article)
            }
            videoController.onResume(activity)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here means comment events are ignored while the page is paused.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        videoController?.let { videoController ->
            videoController.onPause(activity)
        }
    }

    override fun onStop() {
        super.onStop()
        // Players are released only when the activity is finishing, not on an ordinary stop such
        // as switching apps.
        if (activity?.isFinishing == true) {
            ServiceManager.getService(PlayerProvider::class.java).createPlayer().release(true)
            videoController?.release(true)
        }
    }

    private var skipNextResume = true

    /**
     * Builds the player config from the body view's containers and the article's video metadata;
     * the load itself is posted so it runs after the container's layout pass.
     */
    private fun bindVideoToLayout(article: Article) {
        val builder = VideoConfig.Builder()
        builder.setContainer(mBodyView.mLargeImageLayoutVal?.bottomContainer)
            .setParentContainer(mViewModel?.containerLiveData?.value)
            .setLayoutId(9)
            .setMetadata(article.mVideo.type, article.mVideo.site, "video")
            .setPlayerListener(videoActionListener)
            .setAutoPlay(article.mVideo.landscapeEnable)
            .setView(mBodyView.mLargeImageLayoutVal?.gifIcon)
            .setFragment(this).setPlayerController(videoListener)
        val config = builder.build()

        // Posting lets the container report a real height; width is the screen width minus 32dp,
        // and height falls back to videoHeight while the measured height is still 0.
        mLargeImageVal.bottomContainer.post {
            videoController?.run {
                init(activity, config)
                setEventContext(this@OpinionRepostVideoDetailFragment, article)
                loadVideo(
                    article,
                    ViewUtils.getScreenWidth(BaseApplication.getInstance()) - ViewUtils.dpToPx(32).toInt(),
                    if (mLargeImageVal.bottomContainer.height > 0) mLargeImageVal.bottomContainer.height else videoHeight,
                    false,
                    null
                )
            }
        }
    }

    private val mLargeImageVal = FeedVideoCard()
    /**
     * Forwards every fullscreen change to updateScrollPosition so the detail page scroll survives
     * the switch.
     */
    private val videoListener = object : VideoFullscreenController.FullscreenChangeListener {
        override fun onFullscreenChanged(fullscreen: Boolean) {
            updateScrollPosition(fullscreen)
        }
    }

    /**
     * Keeps the video's aspect ratio across the screen width minus 32dp, using integer arithmetic.
     * Example: width 984 with unknown dimensions gives 984*9/16 = 553; a 720x1280 portrait video
     * gives 984*1280/720 = 1749, clamped to 984, so the player is never taller than it is wide.
     */
    fun updateVideoHeight(article: Article?) {
        val width = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(32).toInt()
        // A zero width or height would divide by zero or give a zero height, so 16:9 is used
        // instead.
        if (article == null || article.mVideo.height == 0 || article.mVideo.width == 0) {
            videoHeight = width * 9 / 16
        } else {
            videoHeight = width * article.mVideo.height / article.mVideo.width
        }
        videoHeight = Math.min(width, videoHeight)
    }

    /**
     * Handles only share buttons on the player; every other click is ignored.
     */
    private val videoActionListener: VideoFullscreenController.EmptySeekBarListener =
        object : VideoFullscreenController.EmptySeekBarListener() {
            override fun onClick(view: View) {
                when {
                    // The setting buttons are excluded. Only views tagged with a DetailActionItem2
                    // start a share.
                    view.id != R.id.video_setting
                        && view.id != R.id.fullscreen_video_setting
                        && view.tag is DetailActionItem2 -> {
                        // share action item clicked
                        val article = mViewModel?.articleLiveData?.value?.article
                        val defaultHelper = paramHelper
                        // Statistics use the controller's own param helper when it has one, else
                        // the fragment's.
                        val eventHelper = if (videoController?.eventParamHelper != null) videoController?.eventParamHelper else defaultHelper
                        StatisticHelper.setItemId(eventHelper, article)
                        val shareHelper = ArticleShareHelper2(
                            activity as AbsActivity,
                            eventHelper,
                            200
                        )
                        shareHelper.setArticle(article)
                        shareHelper.setEventHost(this@OpinionRepostVideoDetailFragment)
                        val actionItem = view.tag as DetailActionItem2
                        // Without paraInfo on the item, the video-ended alternate button id is
                        // reported as the share source.
                        shareHelper.performAction(
                            article, actionItem.actionType,
                            actionItem.paraInfo ?: EventUtils.ShareButtonIds.videoEndedButtonViewAlt
                        )
                    }
                }
            }
        }

    /**
     * Wraps the article's parameters in an aggregate event so onArticleEvent can merge them into
     * any outgoing event.
     */
    private fun buildShareEvent(article: Article?): StatisticParams {
        val event = AppEvents.ArticleAggrEvent()
        event.combineEvent(article?.geneArticleParamsObj())
        return event
    }

    /**
     * Called back by the share helper through setEventHost; article parameters are merged first,
     * then the caller's extras, and the result is sent.
     */
    override fun onArticleEvent(event: StatisticEvent?, article: Article?, extras: Map<String, Any>?) {
        event?.combineEvent(buildShareEvent(article))
        event?.combineMap(extras)
        StatisticSender.send(context, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentClickEvent(event: ArticleEvent) {
        // Events from a page in another activity are dropped, so only the foreground detail page
        // opens a dialog.
        if (AppData.getInstance().currentActivity != activity) {
            return
        }
        val article = event.article
        val intent = Intent()
        intent.putExtra("list_type", 1)
        intent.putExtra("section", "comment")
        // The keyboard is shown right away only when the article has no comments yet.
        intent.putExtra("show_keyboard", article.commentCount <= 0)
        val obj = FeedItem(0)
        obj.article = article
        val list = ArrayList<FeedItem>()
        list.add(obj)
        val feedPageState = FeedPageState()
        feedPageState.position = 0
        feedPageState.items = list
        // The single-item page state is stored under list type 1 and key "0", matching the
        // list_type extra above, for the comment page to read.
        AppData.getInstance().putFeedPageState(feedPageState, 1, "0")
        // Only a fullscreen video is paused; an inline one keeps playing under the dialog.
        if (videoController?.isFullScreen == true) {
            videoController?.pause()
        }
        intent.putExtra("detail_view", event.source)
        commentFragment = ServiceManager.getService(VideoCommonService::class.java).createPageFromIntent(intent)
        // When the event carries statistics, they convert the intent extras into the arguments;
        // otherwise the extras are used unchanged.
        event.statistic?.run {
            commentFragment?.arguments = toBundle(intent.extras)
        } ?: run {
            commentFragment?.arguments = intent.extras
        }
        commentFragment?.show(childFragmentManager.beginTransaction(), this@OpinionRepostVideoDetailFragment.javaClass.simpleName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoCommentCloseEvent(event: TimedArticle) {
        if (AppData.getInstance().currentActivity != activity) {
            return
        }
        // Removes the dialog opened by onCommentClickEvent, then leaves fullscreen and restores
        // the status bar.
        commentFragment?.let { childFragmentManager.beginTransaction().remove(it).commit() }
        videoController?.run {
            if (isFullScreen) {
                onBackPressed()
                StatusBarUtils.setFullScreen(activity, false)
            }
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Entering fullscreen saves the offset; leaving it posts the restore so it runs after the
     * layout regains its normal size.
     */
    private fun updateScrollPosition(fullscreen: Boolean) {
        mViewModel?.scrollLayout?.let { layout ->
            if (fullscreen) {
                savedScrollY = layout.scrollY
            } else {
                layout.post(ScrollToOffsetRunnable(layout, fullscreen))
            }
        }
    }

    private inner class ScrollToOffsetRunnable(private val layout: CoordinateScrollLinearLayout, private val fullscreen: Boolean) : Runnable {
        override fun run() {
            layout.scrollTo(0, savedScrollY)
        }
    }

    /**
     * Delegates to the controller's onBackPressed and returns false when there is no controller.
     */
    override fun isAutoLoadEnabled(): Boolean =
        videoController?.onBackPressed() ?: false

    /**
     * Activity-scoped, so the model is shared with the host activity; loadArticles runs once on
     * first access, using the intent's list type (default 1) and list key (default empty).
     * Kotlin's lazy also caches a null result, so a first access without an activity stays null.
     */
    private val mViewModel: OpinionDetailViewModel? by lazy {
        activity?.let { fragmentActivity: FragmentActivity ->
            (ViewModelProviders.of(fragmentActivity).get(OpinionDetailViewModel::class.java)).also { viewModel ->
                val type = fragmentActivity.intent?.getIntExtra("list_type", 1) ?: 1
                val articleListKey = fragmentActivity.intent?.getStringExtra("article_list_data_key") ?: ""
                viewModel.loadArticles(type, articleListKey)
            }
        }
    }

    /**
     * Set by the article observer; onResume uses it to rebind a playing video.
     */
    private var currentArticle: Article? = null
}

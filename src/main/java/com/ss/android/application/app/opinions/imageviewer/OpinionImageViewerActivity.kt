/*
 * Full-screen image viewer for an opinion post. It reads the group id, start position and entry
 * source from the intent, then loads the post through OpinionDetailViewModel. Its LiveData
 * observer fills imageList and galleryList, which the pager adapter shares, and binds the share,
 * digg and toolbar helpers to the article. Toolbar and header callbacks act on the field article,
 * which is the reposted article when one exists. EventBus subscriptions, registered in onCreate
 * and removed in onDestroy, keep the comment count in sync and close the viewer when its article
 * is hidden, while onResume and onPause bracket the stay-time report.
 */
package com.ss.android.application.app.opinions.imageviewer

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.ixigua.touchtileimageview.CatchExceptionViewPager
import com.ixigua.touchtileimageview.FixScrollJumpViewPager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.ArticleToggle
import com.ss.android.application.app.opinions.detail.OpinionDetailViewModel
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.spipe.SpipeStorage
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.ArticleHelper
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.DetailToolbarView
import com.ss.android.application.article.detail.FavorEvent
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.liked.LikedPageState
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.commentbusiness.CommentListUpdateEvent
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.application.detailcallback.ArticleStateListener
import com.ss.android.application.detailcallback.DetailActionListener
import com.ss.android.article.mynews.br.R
import com.ss.android.detailaction.ParaInfo
import com.ss.android.events.Event
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.StatisticPages
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ImageTintHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as its own click, toolbar, background-alpha and comment-business listener. Most views and
 * helpers are lateinit and assigned in onCreate, so callbacks must not arrive before onCreate has
 * finished.
 */
class OpinionImageViewerActivity : AbsActivity(), View.OnClickListener, BackgroundAlphaListener,
    DetailToolbarView.ClickCallback, CommentBusinessModel.CommentBusinessListener {
    private var groupId: Long = 0
    /**
     * Starts at the intent's "position" extra and is then kept equal to the selected page by the
     * page-change listener.
     */
    private var position: Int = 0
    private var fromArticleDetail: Boolean = false
    /**
     * Set on the first fade-in and never cleared, so later LiveData emissions do not replay the
     * animation.
     */
    private var animating: Boolean = false
    private lateinit var rootView: ViewGroup
    private lateinit var closeButton: SSImageView
    private lateinit var headMoreButton: SSImageView
    /**
     * Set in onResume and zeroed in onPause; reportStayTime measures the time since this value.
     */
    private var enterTime: Long = 0
    /**
     * Null until the cached feed list or the view model supplies a feed item; when the item's
     * article is a repost, this holds the reposted article instead.
     */
    private var article: Article? = null
    /**
     * Built on the first onCommentClick that gets past the null and zero-comment checks, then
     * reused so the feed page state is stored once.
     */
    private var feedItem: FeedItem? = null
    private lateinit var shareHelper: ArticleShareHelper2
    private lateinit var diggBuryHelper: ArticleHelper
    private lateinit var actionHelper: DetailActionListener
    private lateinit var viewPager: CatchExceptionViewPager
    private lateinit var indexTipsView: SSTextView
    private lateinit var toolbarView: DetailToolbarView
    private lateinit var headerView: ViewGroup
    private lateinit var bottomView: ViewGroup
    /**
     * Local copy of the article's comment count, used as the base when a comment event carries
     * only a delta.
     */
    private var commentCount: Int = 0
    /**
     * "article_detail" selects the detail-thumbnail image source, and both "article_detail" and
     * "opinion_detail" make a comment click return to the caller.
     */
    private var enterFrom: String? = ""
    private var firstResume = true
    private lateinit var statusBarHelper: ImmersedStatusBarHelper

    override fun onContentChanged() {
        super.onContentChanged()
        statusBarHelper.onContentChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            OpinionImageViewerFragment.setViewerListener(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs first so groupId, position and enterFrom are set before the views and adapter that
        // read them are created.
        readIntentExtras()
        actionHelper = ServiceManager.getService(ActionSheetFactory::class.java).createActionSheet(
            this
        )
        diggBuryHelper = ArticleHelper(this)
        shareHelper =
                ArticleShareHelper2(
                    this,
                    paramHelper,
                    200
                )
        // Must come before setContentView, because setContentView triggers onContentChanged, which
        // reads the lateinit statusBarHelper.
        setupSlideBack()
        setContentView(R.layout.opinion_image_viewer_activity)
        // Views are bound after the layout is set and before observeViewModel, because the
        // observer writes to indexTipsView and viewPager.
        bindViews()
        observeViewModel()
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.B0_test))
        // At 1.0 the overlay alpha works out to 1.0 × 2.5 − 0.75 = 1.75, clamped to 1, so the
        // header and bottom bar start fully visible.
        setBackgroundAlpha(1.0f)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun readIntentExtras() {
        groupId = intent.getLongExtra("group_id", 0)
        position = intent.getIntExtra("position", 0)
        enterFrom = intent.getStringExtra("enter_from")
        // TextUtils.equals accepts a null enterFrom and then returns false.
        fromArticleDetail = TextUtils.equals(enterFrom, "article_detail")
        loadArticleFromList()
    }

    /**
     * Works only while article is null. It looks up the feed page state for the intent's list type
     * and key and takes the item at that state's own position; getOrNull yields null when the
     * position is out of range.
     */
    private fun loadArticleFromList() {
        if (article == null) {
            val listType = intent.getIntExtra("list_type", 0)
            val boxId = intent.getStringExtra("article_list_data_key") ?: ""
            val data = AppData.getInstance().getFeedPageState(listType, boxId)
            val feedItem = data?.items?.run {
                getOrNull(data.position)
            }
            article = feedItem?.article?.run {
                mRepostArticle ?: this
            }
        }
    }

    private fun setupSlideBack() {
        // Transparent immersive status bar with a dark-content style that is never switched
        // automatically.
        val builder =
                ImmersedStatusBarHelper.Builder().setFitsSystemWindows(true).setImmersive(true).setLightStatusBar(false)
                    .setAutoLightStatusBar(false).setTransparentStatusBar(true)
        statusBarHelper =
                ImmersedStatusBarHelper(
                    this,
                    builder
                )
        statusBarHelper.setup()
        statusBarHelper.setStatusBarColor(R.color.transparent)
    }

    private fun bindViews() {
        rootView = findViewById(R.id.root_view)
        toolbarView = findViewById(R.id.opinion_image_viewer_tool_bar)
        headMoreButton = findViewById(R.id.opinion_image_detail_head_more)
        closeButton = findViewById(R.id.opinion_image_detail_close)
        viewPager = findViewById(R.id.view_pager)
        indexTipsView = findViewById(R.id.opinion_image_index_tips)
        headerView = findViewById(R.id.opinion_image_detail_header)
        bottomView = findViewById(R.id.opinion_image_detail_bottom)
        // The adapter receives the same list instances that the observer later refills, followed
        // by notifyDataSetChanged; at this point both lists are still empty.
        viewPager.adapter = OpinionImagePagerAdapter(
            supportFragmentManager,
            imageList,
            galleryList,
            position
        )
        viewPager.addOnPageChangeListener(object : FixScrollJumpViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the activity's position in step with swipes so the index label matches the
            // page shown.
            override fun onPageSelected(position: Int) {
                this@OpinionImageViewerActivity.position = position
                indexTipsView.text = formatIndexText(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        toolbarView.setStyle(1)
        // Comment input is hidden, so the toolbar shows only action buttons.
        toolbarView.setCommentInputVisible(false)
        toolbarView.setClickCallback(this)
        toolbarView.isClickable = true
        headMoreButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
    }

    /**
     * Property initializers run during construction, so these lists exist before bindViews passes
     * them to the adapter even though they are declared later.
     */
    private val imageList = mutableListOf<Any>()
    private val galleryList = mutableListOf<Any>()

    /**
     * Uses the same list type and key extras as loadArticleFromList, so both read the same cached
     * feed list.
     */
    private fun observeViewModel() {
        val listType = intent.getIntExtra("list_type", 0)
        val boxId = intent.getStringExtra("article_list_data_key") ?: ""
        viewModel2 = ViewModelProviders.of(this).get(OpinionDetailViewModel::class.java)
        viewModel2.loadArticles(listType, boxId)
        // The observer runs on each emission; a null feed item is ignored and leaves the previous
        // state in place.
        viewModel2.articleLiveData?.observe(this, object : Observer<FeedItem> {
            override fun onChanged(feedItem: FeedItem?) {
                if (null != feedItem) {
                    val article = feedItem.article?.run {
                        mRepostArticle ?: this
                    }
                    this@OpinionImageViewerActivity.article = article
                    if (article != null) {
                        // Coming from an article detail, the thumbnails are the pager images and
                        // the related items' image info becomes the gallery. imageList is replaced
                        // only when thumbnailInfos is non-null; otherwise it keeps its earlier
                        // contents.
                        if (fromArticleDetail) {
                            article.run {
                                mArticleDetail?.thumbnailInfos?.let {
                                    imageList.clear()
                                    imageList.addAll(it)
                                }
                                galleryList.clear()
                                article.mArticleDetail?.relatedItems?.map { it.mImageInfo }?.apply {
                                    galleryList.addAll(this)
                                }
                            }
                        } else {
                            // From a feed, the article's image list and the image info of its
                            // gallery entries are used; gallery entries without image info are
                            // skipped.
                            if (article.mImageInfoList != null) {
                                imageList.clear()
                                imageList.addAll(article.mImageInfoList!!)
                            }
                            galleryList.clear()
                            val isNullOrEmpty = article.mGallery.isNullOrEmpty()
                            if (!isNullOrEmpty) {
                                // map is used only for its side effect of appending each non-null
                                // imageInfo.
                                article.mGallery.map {
                                    it.imageInfo?.apply {
                                        galleryList.add(this)
                                    }
                                }
                            }
                        }
                        val galleryListSize = galleryList.size
                        val imageListSize = imageList.size
                        // On a size mismatch the report is always sent, but the lists are aligned
                        // only when the gallery is shorter. With gallery 2 and images 5, the
                        // gallery is replaced by the 5 images; with gallery 6 and images 5, both
                        // are left as they are.
                        if (galleryListSize != imageListSize) {
                            if (galleryListSize < imageListSize) {
                                galleryList.clear()
                                galleryList.addAll(imageList)
                            }
                            ThrowableReporter.reportSafely(
                                RuntimeException(
                                    "Unexpected gallery field from api, originSize=$galleryListSize thumbnailSoize=$imageListSize groupId=${article.mGroupId}"
                                )
                            )
                        }
                        // The index text is computed after the lists are reconciled, because its
                        // total comes from galleryList.size.
                        indexTipsView.text = formatIndexText(position)
                        viewPager.currentItem = this@OpinionImageViewerActivity.position
                        runFadeInAnimation()
                        viewPager.adapter?.notifyDataSetChanged()
                    }

                    // These bindings run even when article is null, so the helpers may receive
                    // null.
                    StatisticHelper.putItemInfo(
                        paramHelper,
                        this@OpinionImageViewerActivity.article
                    )
                    shareHelper.setSource(feedItem.url)
                    shareHelper.setArticle(this@OpinionImageViewerActivity.article)
                    diggBuryHelper.setActionListener(actionHelper)
                    diggBuryHelper.setArticle(this@OpinionImageViewerActivity.article)
                    toolbarView.bindArticle(this@OpinionImageViewerActivity.article)
                    // Falls back to 0 when there is no article.
                    commentCount = this@OpinionImageViewerActivity.article?.mCommentCount ?: 0
                }
            }
        })
    }

    /**
     * Turns the zero-based page into a one-based label, for example position 0 with 5 gallery
     * items gives "1/5".
     */
    private fun formatIndexText(position: Int): String {
        return "${position + 1}/${galleryList.size}"
    }

    override fun setBackgroundAlpha(backgroundAlpha: Float) {
        // Maps 0..1 to the drawable's 0..255 range, for example 0.5 gives 127 after truncation.
        val alpha = (255 * backgroundAlpha).toInt()
        rootView.background?.setAlpha(alpha)
        val overlayAlpha = computeOverlayAlpha(backgroundAlpha)
        headerView.alpha = overlayAlpha
        bottomView.alpha = overlayAlpha
    }

    /**
     * Shows the header and bottom bars only over the 0.3..0.7 background range: 0.3 gives 0, 0.5
     * gives 0.5, 0.7 gives 1. Values below 0.3 go negative and are clamped to 0, values above 0.7
     * are clamped to 1.
     */
    private fun computeOverlayAlpha(backgroundAlpha: Float): Float {
        var alpha = backgroundAlpha * 2.5f - 0.75f
        alpha = when {
            alpha < 0 -> 0f
            alpha > 1 -> 1f
            else -> alpha
        }
        return alpha
    }

    /**
     * Reads the article from the LiveData rather than the field, resolving a repost the same way
     * as the observer does.
     */
    override fun showRepostDialog() {
        eventParamHelper.put("publish_post_icon_click_event_click_by", "comment_area_repost")
        eventParamHelper.put("publish_post_icon_click_event_content_type", "comment_repost")
        val commentBottomBarFragment = CommentBottomBarFragment()
        // Writes its tracking params to eventParamHelper, whereas onRepostClick writes to
        // paramHelper.
        val article = viewModel2.articleLiveData?.value?.article?.run {
            mRepostArticle ?: this
        }
        val arg = CommentRepostHelper
            .createArguments(null, article)
        commentBottomBarFragment.arguments = arg
        commentBottomBarFragment.show(supportFragmentManager, "")
    }

    private fun isFromDetailPage(): Boolean {
        return enterFrom == "opinion_detail" || enterFrom == "article_detail"
    }

    /**
     * From a detail page, no new screen opens; the activity finishes with is_to_view_comment so
     * the caller can scroll to its comments.
     */
    override fun onCommentClick() {
        if (isFromDetailPage()) {
            Intent().apply {
                putExtra("is_to_view_comment", true)
                setResult(Activity.RESULT_OK, this)
            }
            finish()
            return
        }
        val feedItemLiveData = viewModel2.articleLiveData
        feedItemLiveData?.value?.let {
            val article = article
            // Does nothing when no feed item has loaded, and reports and stops when the article is
            // null.
            if (article == null) {
                ThrowableReporter.reportThrowable(RuntimeException("Unexpected Null Reposted Article!"))
                return
            }
            // With no comments yet, a repost dialog opens instead of the detail page.
            if (article.mCommentCount == 0) {
                showRepostDialog()
                return
            }
            // Defaults to list type 1 when the view model has no list type.
            val listTypeValue = viewModel2.listTypeLiveData.value ?: 1
            // On the first click, a single-item FeedPageState at position 0 is stored under the
            // article's itemKey, or an empty key, so the detail screen can find the item; later
            // clicks skip this step.
            if (feedItem == null) {
                feedItem = FeedItem(
                    it.category,
                    it.source,
                    article.mBehotTime, article
                )
                val feedPageState =
                    FeedPageState().apply {
                        position = 0
                        items = listOf(feedItem!!)
                    }
                AppData.getInstance().putFeedPageState(feedPageState, listTypeValue, article.itemKey ?: "")
            }
            // Falls back to a new helper when paramHelper is null.
            val entryEventHelper = paramHelper ?: EventParamHelper("OpinionBodyRepostDoubleImageView")
            LazyOpinionsService.openDetail(
                this,
                feedItem!!,
                entryEventHelper,
                true,
                listTypeValue,
                null, null
            )
        }
    }

    override fun onFavorClick(viewSection: String?) {
        article?.let {
            // Toggles the saved flag first, and the rest of the branch follows the new value.
            it.mUserRepin = !it.mUserRepin
            EventBus.getDefault().post(FavorEvent(it.mItemId, it.mUserRepin))
            val favorState: Int
            if (it.mUserRepin) {
                ToastUtils.show(
                    ImageTintHelper.getTintedDrawable(
                        BaseApplication.getInstance(),
                        R.drawable.vector_doneicon_popup_textp,
                        Color.WHITE
                    ), R.string.action_forall_saved, Toast.LENGTH_SHORT
                )
                it.mRepinCount += 1
                // The state code is passed on to actionHelper below.
                favorState = 4
                ServiceManager.getService(ArticleStateListener::class.java)
                    .updateArticleState(true, it)
                val articleFavoriteEvent = AppEvents.ArticleFavoriteEvent()
                articleFavoriteEvent.mViewSection = viewSection
                StatisticSender.send(
                    BaseApplication.getInstance(),
                    articleFavoriteEvent.toV3(EventParamHelper(paramHelper, javaClass.name).apply { put("favor_position", viewSection) })
                )
            } else {
                it.mRepinCount -= 1
                // Stops the repin count from going below zero when unsaving.
                if (it.mRepinCount < 0) it.mRepinCount = 0
                favorState = 5
                ServiceManager.getService(ArticleStateListener::class.java)
                    .updateArticleState(false, it)
                val articleUnfavoriteEvent = AppEvents.ArticleUnfavoriteEvent()
                articleUnfavoriteEvent.mViewSection = viewSection
                StatisticSender.send(
                    BaseApplication.getInstance(),
                    articleUnfavoriteEvent.toV3(EventParamHelper(paramHelper, javaClass.name).apply { put("favor_position", viewSection) })
                )
            }
            AppData.inst().setLastRepinTime(System.currentTimeMillis())
            // An empty saved-user list is passed on as null.
            val favoredIds = ServiceManager.getService(SpipeStorage::class.java).getUserList()
            if (it.mUserRepin) {
                actionHelper.onItemRelatedLoaded(
                    favorState, it, if (favoredIds.isNullOrEmpty()) {
                        null
                    } else {
                        favoredIds
                    }
                )
            } else {
                actionHelper.onItemUpdated(favorState, it)
            }
        }
    }

    override fun onDiggClick() {
        try {
            // handleDigg decides whether the digg went through; only then are the like events and
            // the flagged event sent. Exceptions are reported instead of thrown.
            if (diggBuryHelper.handleDigg(true, false))
                likeArticle()
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    override fun onRepostClick() {
        // Only the two opinion sources set click_by; any other source leaves whatever value
        // paramHelper already holds.
        when (enterFrom) {
            "opinion_detail" ->
                paramHelper.put("publish_post_icon_click_event_click_by", "detail_repost")
            "opinion_feed" ->
                paramHelper.put(
                    "publish_post_icon_click_event_click_by",
                    "channel_repost"
                )
        }
        paramHelper.put("publish_post_icon_click_event_content_type", "repost")
        article?.apply {
            shareHelper.showShareDialog(this, StatisticPages.DetailActions.TOOL_BAR, 3)
        }
    }

    override fun onShareChannelClick(channel: Int) {
        article?.apply {
            shareHelper.performAction(
                this,
                channel, StatisticPages.DetailActions.TOOL_BAR_BUTTON
            )
        }
    }

    /**
     * The close button goes through onBackPressed so that an open viewer fragment can animate out.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.opinion_image_detail_close -> {
                onBackPressed()
            }
            R.id.opinion_image_detail_head_more -> {
                showShareDialog(StatisticPages.DetailActions.DETAIL_TITLE_BAR)
            }
        }
    }

    private fun showShareDialog(shareBtnId: ParaInfo) {
        article?.apply {
            shareHelper.showShareDialog(this, shareBtnId)
        }
    }

    /**
     * Retries the cached-list lookup in case the LiveData has not delivered yet. Without an
     * article it reports and returns a model for group 0.
     */
    override fun getCommentContext(): CommentBusinessModel? {
        loadArticleFromList()
        article?.let {
            return CommentModelImpl(it.mGroupId)
        }
        ThrowableReporter.reportThrowable(RuntimeException("Unexpected Null Article!"))
        return CommentModelImpl(0)
    }

    /**
     * Must run after handleDigg, because it reads the updated mUserDigg to choose between the digg
     * and cancel events. The sticky post lets subscribers registered later still receive the
     * latest digg and bury state.
     */
    private fun likeArticle() {
        article?.let {
            paramHelper.put("like_by", "click_button")
            paramHelper.put("action_position", "tool_bar")
            LikedPageState.setFromLikedArticle(it.mUserDigg, it)
            if (it.mUserDigg) {
                StatisticSender.send(
                    BaseApplication.getInstance(),
                    AppEvents.ArticleDiggEvent().toV3(paramHelper)
                )
            } else {
                StatisticSender.send(
                    BaseApplication.getInstance(),
                    AppEvents.ArticleCancelDiggEvent().toV3(paramHelper)
                )
            }
            EventBus.getDefault().postSticky(
                Event.FlaggedEvent(
                    it.mGroupId,
                    it.mItemId,
                    it.mUserDigg,
                    it.mDiggCount,
                    it.mUserBury,
                    it.mBuryCount,
                    OpinionImageViewerActivity::class.java.simpleName
                )
            )
        }
    }

    /**
     * Animates 0..255 over 200 ms and passes value / 255 to setBackgroundAlpha, so the bars appear
     * only once the background passes about 0.3.
     */
    private fun runFadeInAnimation() {
        if (animating) return
        animating = true
        val valueAnimator = ValueAnimator.ofInt(0, 0xFF)
        valueAnimator.duration = 200
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            setBackgroundAlpha(value / 255f)
        }
        valueAnimator.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentListCountUpdatedEvent(event: CommentListUpdateEvent?) {
        // Only events for the shown article's group are handled.
        if (article?.mGroupId == event?.groupId && event != null) {
            // A negative count means the event carries only a delta, for example a local count of
            // 10 with delta +1 gives 11.
            if (event.commentCount < 0) {
                event.commentCount = commentCount + event.countDelta
            }
            commentCount = event.commentCount
            // Writes the new count into the LiveData article and pushes it through updateArticle
            // so observers see the change.
            viewModel2.articleLiveData?.value?.article?.let {
                it.mCommentCount = commentCount
                viewModel2.updateArticle(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideArticle(event: ArticleToggle) {
        val gid = event.article.itemKey
        val gotKey = viewModel2.articleLiveData?.value?.article?.itemKey
        if (gid == gotKey) {
            super.finish()
        }
    }

    private fun reportStayTime() {
        // Negative spans are clamped to 0, and milliseconds become seconds, for example 2500 ms
        // gives 2.5.
        var stay = System.currentTimeMillis() - enterTime
        if (stay < 0) stay = 0
        val e = AppEvents.ArticleDetailStayEvent()
        e.mStayTime = stay.toDouble() / 1000.0
        StatisticSender.send(BaseApplication.getInstance(), e.buildStayEvent(paramHelper))
    }

    private fun reportPageView() {
        StatisticSender.sendEvent(AppEvents.ArticleDetailEnterEvent(paramHelper).toV3(paramHelper))
    }

    override fun onResume() {
        super.onResume()
        enterTime = System.currentTimeMillis()
        // The page view is reported only on the first resume, while the stay time is reported on
        // every pause.
        if (firstResume) {
            reportPageView()
            firstResume = false
        }
    }

    override fun onPause() {
        super.onPause()
        reportStayTime()
        // Reset so a stale start time is not reused before the next onResume.
        enterTime = 0L
    }

    private lateinit var viewModel2: OpinionDetailViewModel

    /**
     * When any OpinionImageViewerFragment is present, closing is delegated to its animation and
     * super.onBackPressed is skipped. Either way the result is RESULT_OK with an empty intent.
     */
    override fun onBackPressed() {
        var handled = false
        supportFragmentManager.fragments?.forEach {
            if (it is OpinionImageViewerFragment) {
                it.closeWithAnimation()
                setResult(Activity.RESULT_OK, Intent())
                handled = true
            }
        }
        if (!handled) {
            setResult(Activity.RESULT_OK, Intent())
            super.onBackPressed()
        }
    }
}

/*
 * Shows a single opinion post: ids and options come from the launch intent, and the article comes
 * from a view model that loads it from list data passed in the intent. A detail fragment is picked
 * by the article's list style. loadArticle asks the presenter for the article, and the presenter
 * answers through onArticleLoaded or onError, which fill the header, title bar and toolbar. The
 * view model's observer separately swaps in the deleted layout or adds the comment list. Event-bus
 * subscriptions and a subscribe-service listener are registered in onCreate and removed in
 * onDestroy. They keep the shared comment count, the dig state and the follow/block state in step
 * with actions taken elsewhere.
 */
package com.ss.android.application.app.opinions.detail

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.bytedance.i18n.business.opinions.service.OpinionsFragmentFactory
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.business.user.service.UserServiceLocator
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.PositionHolder
import com.ss.android.application.app.mainpage.controller.BottomTabRouter
import com.ss.android.application.app.nativeprofile.data.ProfileFlags
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.detail.DetailToolbarView
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.article.detail.newdetail.comment.CommentSlot
import com.ss.android.application.article.myposts.event.MyPostDeleteEvent
import com.ss.android.application.article.myposts.view.MyPostActionDialog
import com.ss.android.application.article.opinion.sug.helper.TopicEventHelper
import com.ss.android.application.commentbusiness.CommentListUpdateEvent
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel
import com.ss.android.application.commentbusiness.comment.list.CommentListDisplayHost
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListViewFragment
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.application.subscribe.SubscribeListener
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.tracking.ItemRequest
import com.ss.android.buzz.tracking.TimeRange
import com.ss.android.framework.AppContext
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.block.user.action.BlockUserAction
import com.ss.android.uilib.base.page.slideback.SlideBackHelper
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpinionDetailActivity : AbsSlideBackActivity(), View.OnClickListener, OpinionsFragmentFactory,
    OpinionTitleBarView.OpinionTitleBarCallback,
    OpinionDetailPresenter.PresenterCallback,
    DetailToolbarView.ClickCallback,
    CommentBusinessModel.CommentBusinessListener, BlockUserListener, SubscribeListener {

    companion object {
        /**
         * Matched case-sensitively against the "section" extra; only an exact match makes the
         * comment-loaded event scroll the page down to the comments.
         */
        const val OPEN_COMMENT_SECTION = "comment"
    }

    private lateinit var mTitleBarView: OpinionTitleBarView
    private lateinit var mLoadingLayout: DetailPlaceHolderView

    private lateinit var mToolbarView: DetailToolbarView
    private lateinit var mScrollView: CoordinateScrollLinearLayout
    private lateinit var mOpinionDetailBodyViewDivider: View
    /**
     * Stays null when the article's list style matches no branch in createDetailFragment;
     * onArticleLoaded then tries to create it again.
     */
    private var detailFragment: BaseOpinionDetailFragment? = null
    /**
     * Last known article, written by loadArticle, onArticleLoaded and createDetailFragment.
     */
    private var article: Article? = null

    /**
     *  true：打开评论区, false：不打开评论区, 默认不打开
     */
    private var commentSection = false

    private var groupId: Long = 0
    private var itemId: Long = 0
    /**
     * Makes showCommentList run only on the first non-deleted article emission, not on every later
     * one.
     */
    private var headerVisible = false
    /**
     * Makes the page-show event fire once per activity instance rather than on every resume.
     */
    private var firstResume = true

    /**
     * Kept up to date by comment-count and CommentSlot events; a value above zero turns the
     * comment entry into a scroll toggle instead of opening the composer.
     */
    private var commentCount = 0
    /**
     * Start time of the current visible interval, used by trackStayTime when the activity pauses.
     */
    private var resumeTime: Long = 0
    private var initialized = false
    private var cityCode: String? = null
    private var categoryName: String? = null
    private var categoryApplied = false
    /**
     * Target of the next comment-entry click: true scrolls to the last child, false scrolls back
     * to the top.
     */
    private var scrollToBottom = true
    /**
     * Lets finish() take the transition path once; every later call goes straight to super.finish.
     */
    private var transitionFinishPending = true

    override fun getLayoutId() = R.layout.opinion_detail_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before loadArticle at the end of onCreate, which builds its placeholder article
        // from groupId and itemId and passes cityCode to the presenter.
        readIntentExtras()
        setStatusBarColor(resources.getColor(R.color.white))
        StatusBarUtils.setStatusBarTransparent(this)
        mEventParamHelper?.put("unblock_page", "group_detail")
        mEventParamHelper?.put("with_bubble", 0)
        // Reads the view model's article to choose a fragment class; if no article is there yet,
        // no fragment is added and onArticleLoaded retries.
        initDetailFragment()
        mViewModel.containerLiveData.value = findViewById(R.id.opinion_full_screen_layout)
        val articleLiveData = mViewModel.articleLiveData
        // Each emission either switches to the deleted layout or binds the header and title bar;
        // the comment list is added only on the first bound emission.
        articleLiveData?.observe(this, Observer { item ->
            item?.apply {
                if (article.isDeletedOrBlocked()) {
                    applyDeletedLayout()
                } else {
                    article?.let {
                        mOpinionHeaderView.bindData(it, false)
                        mTitleBarView.bindArticle(it)
                        if (!headerVisible) {
                            headerVisible = true
                            showCommentList()
                        }
                    }

                    mPresenter.onCellBound(this)
                    StatisticHelper.bindItem(mEventParamHelper, article)
                    mTitleBarView.setEventParamHelper(mEventParamHelper)
                }
            }
        })
        // Delivers follow changes to onSubscribeStateChanged; it must be paired with the
        // removeListener call in onDestroy.
        ServiceManager.getService(SubscribeService::class.java).getManager().addListener(this)
        // EventBus throws when the same subscriber registers twice, so the check guards against a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Runs last, so the views, the fragment and the observer are ready before the presenter
        // can call back.
        loadArticle()
    }

    /**
     * Hides the toolbar, the comment container, the scroll body and the toolbar shadow, and shows
     * only the deleted-post text.
     */
    private fun applyDeletedLayout() {
        val commentContainer = findViewById<View>(R.id.opinion_detail_comment_container)
        val deleteLayout = findViewById<View>(R.id.opinion_delete_text)
        val shadow = findViewById<View>(R.id.opinion_detail_toolbar_shadow)

        ViewUtils.setVisibility(mToolbarView, View.GONE)
        ViewUtils.setVisibility(commentContainer, View.GONE)
        ViewUtils.setVisibility(mScrollView, View.GONE)
        ViewUtils.setVisibility(deleteLayout, View.VISIBLE)
        ViewUtils.setVisibility(shadow, View.GONE)
    }

    /**
     * With an article already in the view model, it binds that article at once and lets the
     * presenter fetch without the network. Otherwise it uses a placeholder. Example: group_id 7
     * and no list data gives Article(7, itemId, 0), needNetwork true, and no binding until the
     * presenter calls onArticleLoaded. The retry button runs this again.
     */
    private fun loadArticle() {
        var realArticle = mViewModel.articleLiveData?.value?.article
        if (realArticle == null) {
            realArticle = Article(groupId, itemId, 0)
        }
        this.article = realArticle
        val needNetwork = (mViewModel.articleLiveData?.value?.article == null)
        if (!needNetwork) {
            onArticleLoaded(realArticle)
        }
        mPresenter.fetchKolArticle(realArticle, needNetwork, cityCode)

    }

    /**
     * Missing id extras read as 0, and missing string extras stay null.
     */
    private fun readIntentExtras() {
        groupId = intent?.getLongExtra("group_id", 0) ?: 0
        itemId = intent?.getLongExtra("item_id", 0) ?: 0

        cityCode = intent?.getStringExtra("city_code")

        categoryName = intent?.getStringExtra("jump_channel_id")

        val section = intent?.getStringExtra("section")
        commentSection = (section?.equals(OPEN_COMMENT_SECTION) ?: false)
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        if (firstResume) {
            firstResume = false
            // Resuming again after returning from another screen sends no second page-show event.
            trackPageShow()
        }
    }

    override fun onPause() {
        super.onPause()
        // Each pause sends one stay event for the interval since the last resume, then clears the
        // start time.
        trackStayTime()
        resumeTime = 0
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        ServiceManager.getService(SubscribeService::class.java).getManager().removeListener(this)

        super.onDestroy()
    }

    /**
     * The loading placeholder stays up until onArticleLoaded hides it or onError turns it into an
     * error view with a retry button.
     */
    override fun initViews() {
        super.initViews()

        mTitleBarView = findViewById(R.id.opinion_detail_titlebar)
        mTitleBarView.callback = this
        mTitleBarView.mBlockUserPresenter = this
        // This is the first use of the lazy header view, so the layout must already be set when
        // initViews runs.
        mOpinionHeaderView.mBlockUserPresenter = this
        mTitleBarView.bindArticle(mViewModel.articleLiveData?.value?.article)

        mScrollView = findViewById(R.id.opinion_scroll_layout)
        mLoadingLayout = findViewById(R.id.opinion_loading_layout)
        mLoadingLayout.setRetryClickListener(this)
        mLoadingLayout.showLoading()
        mOpinionDetailBodyViewDivider = findViewById(R.id.opinion_detail_container_divider)

        mToolbarView = findViewById(R.id.opinion_detail_toolbar)
        mToolbarView.setToolbarType(101)
        mToolbarView.setClickCallback(this)

        // Gives the view model the scroll container that is used to move between the body and the
        // comments.
        mViewModel.scrollLayout = mScrollView

    }

    private fun initDetailFragment() {
        // A restored activity already holds its detail fragment; adding another would stack a
        // second one over it.
        detailFragment = supportFragmentManager.findFragmentById(R.id.opinion_detail_container) as? BaseOpinionDetailFragment
        if (detailFragment != null) return
        detailFragment = createDetailFragment()
        detailFragment?.let {
            supportFragmentManager.beginTransaction().add(R.id.opinion_detail_container, it).commit()
        }
    }

    private fun trackPageShow() {
        val preEvent = AppEvents.ArticleDetailEnterEvent(mEventParamHelper)
        StatisticSender.send(preEvent.toV3(mEventParamHelper))
    }

    private fun trackStayTime() {

        // Example: resumed at 10000 ms and paused at 14500 ms gives 4500 ms, sent as 4.5 seconds;
        // maxOf keeps a clock step backwards from giving a negative time.
        val stayTime = maxOf(System.currentTimeMillis() - resumeTime, 0L)

        val appEvent = AppEvents.ArticleDetailStayEvent()
        appEvent.mStayTime = stayTime / 1000.0
        StatisticSender.send(BaseApplication.getInstance(), appEvent.buildStayEvent(mEventParamHelper))
    }

    /**
     * Scrolls to the last scroll child, where the comment container sits, before tagging the click
     * source and opening the comment composer for the current article.
     */
    override fun showCommentDialog() {
        mScrollView.scrollToChild(mScrollView.childCount - 1)

        eventParamHelper.put("publish_post_icon_click_event_click_by", "comment_area_repost")
        eventParamHelper.put("publish_post_icon_click_event_content_type", "comment_repost")
        eventParamHelper.put("comment_view_position", "comment_area")

        val commentBottomBarFragment = CommentBottomBarFragment()
        commentBottomBarFragment.arguments = CommentRepostHelper.createArguments(null, mViewModel.articleLiveData?.value?.article)
        commentBottomBarFragment.show(supportFragmentManager, "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteUgcArticleEvent(deleteEvent: ItemRequest) {
        // On success the page closes after the toast; on failure it stays open so the post remains
        // visible.
        if (deleteEvent.enabled) {
            ToastUtils.show(getString(R.string.opinion_article_delete_alert_success), Toast.LENGTH_SHORT)
            finish()
        } else {
            ToastUtils.show(getString(R.string.opinion_article_delete_alert_failed), Toast.LENGTH_SHORT)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteUgcArticleEvent(deleteEvent: MyPostDeleteEvent) {
        if (isFinishing) return
        // Closes the page only when the event reports success false and deleted true; events that
        // arrive while the activity is finishing are ignored.
        if (!deleteEvent.success) {
            if (deleteEvent.deleted) {
                finish()
            }
        }
    }

    /**
     * Example: with commentCount 3 and scrollToBottom true, the first click scrolls to the
     * comments and the second returns to the top. With 0 comments it opens the composer like
     * showCommentDialog, but without scrolling.
     */
    override fun onCommentEntryClick() {
        if (commentCount > 0) {
            if (scrollToBottom) {
                mScrollView.scrollToChild(mScrollView.childCount - 1)
            } else {
                mScrollView.scrollToChild(0)
            }
            scrollToBottom = !scrollToBottom
        } else {
            eventParamHelper.put("publish_post_icon_click_event_click_by", "comment_area_repost")
            eventParamHelper.put("publish_post_icon_click_event_content_type", "comment_repost")
            eventParamHelper.put("comment_view_position", "comment_area")

            val commentBottomBarFragment = CommentBottomBarFragment()
            commentBottomBarFragment.arguments = CommentRepostHelper.createArguments(null, mViewModel.articleLiveData?.value?.article)
            commentBottomBarFragment.show(supportFragmentManager, "")
        }
    }

    override fun onBlockUserClick() {
        // Passes the view model to the presenter's syncLikeState; the activity keeps no state for
        // this click.
        mPresenter.syncLikeState(mViewModel)
    }

    override fun onPopIconClick() {
        mPresenter.reportItemClick(mViewModel.articleLiveData?.value)
    }

    override fun onToolbarItemClick(position: Int) {
        mPresenter.reportItemPosition(mViewModel.articleLiveData?.value, position)
    }

    /**
     * Hides the loading view, makes sure a detail fragment exists, and falls back to the view
     * model's article when the argument is null.
     */
    override fun onArticleLoaded(article: Article?) {
        mLoadingLayout.showError(gone = true)
        if (detailFragment == null) {
            initDetailFragment()
        }
        val realArticle = article ?: mViewModel.articleLiveData?.value?.article
        this.article = realArticle

        // The divider margin is set only for the first loaded article; later loads leave it as it
        // is.
        if (!initialized) {
            initialized = true
            updateBodyDivider(realArticle)
        }

        mTitleBarView.bindArticle(realArticle)
        mToolbarView.bindArticle(realArticle)
        mOpinionHeaderView.bindData(realArticle, false)

        mScrollView.setOnScrollChangeListener(object : CoordinateScrollLinearLayout.OnScrollChangeListener {
            override fun onScrollChange(v: CoordinateScrollLinearLayout, l: Int, t: Int, oldl: Int, oldt: Int) {
                // Skips while the header is hidden or not yet measured, because a height of 0
                // would count every scroll position as past the header.
                if (mOpinionHeaderView.visibility != View.VISIBLE || mOpinionHeaderView.height == 0) {
                    return
                }

                val headerViewHeight = mOpinionHeaderView.height

                // show the title bar once the header has scrolled out, hide it when it comes back
                if ((oldt > headerViewHeight || t < headerViewHeight)) {
                    if (t <= headerViewHeight && oldt >= headerViewHeight) {
                        mTitleBarView.hideAnimated()
                    }
                } else {
                    mTitleBarView.showAnimated()
                }
            }

        })
        // Called on every load, but applyCategoryJump acts only once.
        applyCategoryJump()
    }

    /**
     * Only the KOL no-image style is adjusted: the divider's top margin is 16dp when the first URL
     * preview entry exists and 4dp otherwise.
     */
    private fun updateBodyDivider(article: Article?) {
        if (article == null) {
            return
        }
        if (article.mListStyle == Article.LIST_STYLE_KOL_NO_IMAGE) {
            val padding16 = 16.dpToPx(this).toInt()
            val padding4 = 4.dpToPx(this).toInt()
            val padding = if (article.mUrlPreviewModelList?.getOrNull(0) != null) {
                padding16
            } else {
                padding4
            }
            ViewUtils.setMargins(mOpinionDetailBodyViewDivider, 0, padding, 0, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailCommentLoadedEvent(event: PositionHolder?) {
        // Only pages opened on the comment section auto-scroll. The target is the last child
        // index, or 0 when the container is empty. The flag is cleared so the next comment-entry
        // click goes back up.
        if (commentSection) {
            val childCount = if (mScrollView.childCount <= 0) 0 else mScrollView.childCount - 1
            mScrollView.smoothScrollToChild(childCount)
            scrollToBottom = false
        }
    }

    private fun showCommentList() {
        val fragment = CommentListViewFragment()
        fragment.arguments = CommentRepostHelper.createArguments(null, mViewModel.articleLiveData?.value?.article)
        // Uses replace with a fixed tag, so the container holds one comment list however often
        // this runs.
        supportFragmentManager.beginTransaction().replace(R.id.opinion_detail_comment_container, fragment, "opinion_detail_comment_list_fragment")
            .commit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentListCountUpdatedEvent(e: CommentListUpdateEvent?) {
        e?.apply {
            // Events for other groups, and events that are not count updates, are ignored.
            if (isCountUpdate() && this.groupId == this@OpinionDetailActivity.groupId) {
                // A negative count means only the change is known. Example: a stored 5 with
                // countDelta +1 gives 6, which is written back into the event before it is stored.
                if (this.commentCount < 0) {
                    this.commentCount = this@OpinionDetailActivity.commentCount + countDelta
                }
                this@OpinionDetailActivity.commentCount = this.commentCount
                updateCommentCount(commentCount, update = true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiggBuryEvent(body: TimeRange.DetailedRange?) {
        body?.apply {
            // The event's startTime is compared with this page's groupId, and its autoPlay flag
            // sets the dig button's selected state.
            if (startTime == this@OpinionDetailActivity.groupId) {
                mToolbarView.mDigView.isSelected = autoPlay
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(f: CommentSlot?) {
        f?.apply {
            if (item?.mGroupId == groupId) {
                // Position 0 adds one comment and 1 removes one; any other position leaves the
                // count as it is but still refreshes the toolbar.
                when (position) {
                    0 -> commentCount++
                    1 -> commentCount--
                }
                updateCommentCount(commentCount, update = true)
            }
        }
    }

    /**
     * Returns the existing fragment if there is one. Otherwise it maps the article's list style to
     * a fragment class: 52/53 video, 47–51 standard, 54–56 repost. A deleted or blocked repost, or
     * one with no repost style match, gets the simple fragment, and a repost in 52/53 gets the
     * repost video fragment. A null article or any other style returns null.
     */
    fun createDetailFragment(): BaseOpinionDetailFragment? {
        detailFragment?.let {
            return it
        }
        val articleItem = mViewModel.articleLiveData?.value?.article

        article = articleItem
        when (articleItem?.mListStyle) {
            53, 52 -> {
                detailFragment = OpinionDetailVideoFragment()
            }

            47, 48, 49, 50, 51 -> {
                detailFragment = OpinionDetailFragment()
            }

            55, 56, 54 -> {
                val repostArticle = articleItem?.mRepostArticle
                detailFragment = if (repostArticle != null && repostArticle.isDeletedOrBlocked()) {
                    OpinionDetailSimpleFragment()
                } else when (repostArticle?.mListStyle) {
                    53, 52 -> {
                        OpinionRepostVideoDetailFragment()
                    }
                    else -> {
                        OpinionDetailSimpleFragment()
                    }
                }
            }
        }
        return detailFragment
    }


    override fun getCommentContext(): CommentBusinessModel? {

        // Supplies the comment list with this page's ids. The display type is BAN_COMMENT whenever
        // the current article has action control, and NORMAL otherwise.
        return object : CommentListDisplayHost {
            override fun getGroupId() = this@OpinionDetailActivity.groupId

            override fun getItemId() = this@OpinionDetailActivity.groupId

            override fun getDisplayType(): CommentListDisplayType {
                return if (mViewModel.articleLiveData?.value?.article?.hasActionControl() == true) {
                    CommentListDisplayType.BAN_COMMENT
                } else {
                    CommentListDisplayType.NORMAL
                }
            }

            override fun getDataFilterType() = DataFilterType.NORMAL

            override fun getAggrType() = 0
        }
    }

    override fun onClick(v: View?) {
        // Only the pop icon and retry ids are handled; any other view is ignored.
        when (v?.id) {
            R.id.opinion_pop_icon -> {
                onPopIconClick()
            }
            R.id.retry -> {
                loadArticle()
            }
        }
    }

    override fun onBackPressed() {
        // The default back handling is skipped only when the detail fragment reports auto-load as
        // enabled; a missing fragment counts as not enabled.
        if (detailFragment?.isAutoLoadEnabled() != true) {
            super.onBackPressed()
        }

        // When this page is the task root, the app's launch intent is started, with the category
        // name from the intent added if present.
        if (isTaskRoot) {
            val homeIntent = ActivityUtils.getLaunchIntent(this, packageName)
            if (homeIntent != null && !TextUtils.isEmpty(categoryName)) {
                homeIntent.putExtra("open_category_name", categoryName)
            }
            startActivity(homeIntent)
        }

    }

    override fun onBackClicked() {
        // Sets RESULT_OK with an empty intent before running the same path as a hardware back
        // press.
        setResult(Activity.RESULT_OK, Intent())
        onBackPressed()
    }

    /**
     * The author id comes from the subscribe item's sourceId, then from mAuthorId parsed as a
     * Long, and is 0 when neither exists. If the profile tracker reports that id as blocked, the
     * post action dialog opens; otherwise the presenter's reportItemShow is called.
     */
    override fun onMoreClicked() {
        val articleLiveData = mViewModel.articleLiveData?.value

        // get item author id
        val authorId = try {
            (articleLiveData?.article?.mSubscribeItem?.sourceId ?: articleLiveData?.article?.mAuthorId?.toLongOrNull()) ?: 0L
        } catch (e: Exception) {
            ErrorReporter.logError(e)
            0L
        }

        if (MineServiceHolder.getProfileClickTracker().isBlocked(authorId)) {
            MyPostActionDialog(this).showForArticle(articleLiveData)
        } else {
            mPresenter.reportItemShow(articleLiveData)
        }
    }

    override fun onProfileClicked() {
        // A post with hashtag info logs a topic click and routes to the hashtag page with the
        // topic id. Without it, a profile impression is reported for the subscribe item, if one
        // exists.
        val hashtagInfo = mViewModel.articleLiveData?.value?.article?.hashtagInfo
        if (hashtagInfo != null) {
            val currentHashtagInfo = mViewModel.articleLiveData?.value?.article?.hashtagInfo!!
            val param = EventParamHelper(mEventParamHelper, CommentRepostHelper::class.java.name)
            param.put("topic_id", currentHashtagInfo.id.toString())
            param.put("topic_click_by", "group_detail")
            param.put("topic_class", 1)
            TopicEventHelper.logTopicClick(param)
            com.bytedance.router.h.a(AppContext.context, "//topbuzz/hashtag_detail")
                .a("forum_id", currentHashtagInfo.id.toString())
                .a(param.toBundle(null)).a()
            return
        } else {
            val param = EventParamHelper(eventParamHelper, OpinionDetailActivity::class.java.simpleName)
            param.put("enter_profile_click_by", "detail_page_top_bar")
            val articleLiveData = mViewModel.articleLiveData?.value
            articleLiveData?.article?.mSubscribeItem?.let {
                MineServiceHolder.getProfileClickTracker()
                    .reportProfileImpression(baseContext, it.sourceId, it.iconUrl, it.sourceName, "detail_page_top_bar", "detail", param)
            }
            return
        }
    }

    /**
     * Skips the toolbar when there is no article or the article has action control; callers still
     * store the new count in commentCount.
     */
    private fun updateCommentCount(count: Int, update: Boolean) {
        val currentArticle = mViewModel.articleLiveData?.value?.article
        if (currentArticle != null && !currentArticle.hasActionControl()) {
            mToolbarView.updateCommentCount(count, update)
        }
    }

    override fun createFragment(): Fragment? {
        return detailFragment
    }

    private fun applyCategoryJump() {
        // Runs at most once per instance, and only when a jump_channel_id was supplied.
        if (!categoryApplied && !StringUtils.isEmpty(categoryName)) {
            categoryApplied = true

            val activity = SlideBackHelper.getActivity(this)
            if (activity != null) {
                val position = BottomTabRouter.getTabPosition(activity)
                // A position of -1 means the host activity has no tab to select, so no category is
                // changed.
                if (position != -1) {
                    val jumpCategory = CategoryManager.getInstance(BaseApplication.getInstance()).getCategoryItem(categoryName ?: "", position)
                    BottomTabRouter.selectCategory(activity, jumpCategory, 5)
                }
            }
        }
    }

    override fun onTextAction(text: String?) {
        // no-op
    }

    /**
     * The user id is checked against both the author's sourceId and the hashtag id, in two
     * separate checks. Either match updates the stored subscription flag, the title bar and the
     * header.
     */
    override fun onSubscribeStateChanged(userId: Long, subscribe: Boolean) {
        mViewModel.articleLiveData?.value?.let { liveData ->
            liveData.article?.let { currentArticle ->
                val subscribeItem = currentArticle.mSubscribeItem
                if (subscribeItem != null && subscribeItem.sourceId == userId) {
                    currentArticle.mUserSubscription = if (subscribe) 1 else 0
                    mTitleBarView.updateFollowButton(subscribe)
                    mOpinionHeaderView.updateFollowState(subscribe)
                }
            }
        }

        // hashtag
        mViewModel.articleLiveData?.value?.let { liveData ->
            val hashtag = liveData.article?.hashtagInfo
            if (hashtag != null && hashtag.id == userId) {
                hashtag.userSubscription = if (subscribe) 1 else 0
                mTitleBarView.updateFollowButton(subscribe)
                mOpinionHeaderView.updateFollowState(subscribe)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scrolls to the comments only when all four conditions on request code, result and extra
        // hold; any other result is left to the base class alone.
        if (data != null && requestCode == 2019
            && resultCode == Activity.RESULT_OK
            && data.getBooleanExtra("is_to_view_comment", false)
        ) {
            mScrollView.scrollToChild(mScrollView.childCount - 1)
        }
    }

    /**
     * Created on first access, which must come after the layout is set; the event parameters are
     * attached once at that point.
     */
    private val mOpinionHeaderView: OpinionHeadView by lazy {
        findViewById<OpinionHeadView>(R.id.opinion_detail_header).apply {
            setEventParamHelper(mEventParamHelper)
        }
    }
    /**
     * First access loads articles using the list_type extra (default 1) and the
     * article_list_data_key extra (empty when absent), so this has to happen after the intent is
     * available.
     */
    private val mViewModel: OpinionDetailViewModel by lazy {
        val vm = ViewModelProviders.of(this).get(OpinionDetailViewModel::class.java)
        val listType = intent.getIntExtra("list_type", 1)
        val dataKey = intent.getStringExtra("article_list_data_key")
        vm.loadArticles(listType, dataKey ?: "")
        vm
    }
    /**
     * Results from the presenter come back to this activity through the listener set here.
     */
    private val mPresenter: OpinionDetailPresenter by lazy {
        OpinionDetailPresenter(this,
            eventParamHelper).apply {
            listener = this@OpinionDetailActivity
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserResultEvent(event: ProfileFlags?) {
        // Ignored when null or when the activity is finishing.
        if (event == null) return
        if (isFinishing) return
        mViewModel.articleLiveData?.value?.apply {
            article?.apply {
                val isBlocked = event.liked
                mSubscribeItem?.let { item ->
                    if (item.sourceId == event.timestamp) {
                        mUserSubscription = 0
                        mTitleBarView.setBlockedState(isBlocked)
                        mOpinionHeaderView.setBlockingState(isBlocked)
                    }
                }
            }
        }

        // Runs even when the article doesn't match: any current subscription to the event's id is
        // dropped.
        ServiceManager.getService(SubscribeService::class.java).getManager().run {
            if (isSubscribed(event.timestamp)) unsubscribe(event.timestamp)
        }
    }

    override fun onError(e: Exception) {
        // Shows the error state; its retry button calls loadArticle through onClick.
        mLoadingLayout.showError(gone = false)
    }

    override fun finish() {
        if (transitionFinishPending) {
            transitionFinishPending = false
            // finishAfterTransition exists from Lollipop on; earlier versions finish at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            } else {
                super.finish()
            }
        } else {
            super.finish()
        }
    }

    /**
     * Created on first block request, with this page's event parameters.
     */
    private val mBlockUserPresenter: BlockUserAction by lazy {
        UserServiceLocator.createBlockUserAction(this, eventParamHelper)
    }

    override fun requestBlockState(isBlock: Boolean, userName: String, userId: Long) {
        // Requests that arrive after the activity is no longer alive are dropped.
        if (isAlive) {
            mBlockUserPresenter.showBlockDialog(isBlock, userName, userId)
        }
    }

    override fun notifyBlockState(success: Boolean, userName: String, userId: Long) {
        // Starts the follow loading indicators on both the title bar and the header, only while
        // the activity is alive.
        if (isAlive) {
            mTitleBarView.startFollowing()
            mOpinionHeaderView.startFollowLoading()
        }
    }
}

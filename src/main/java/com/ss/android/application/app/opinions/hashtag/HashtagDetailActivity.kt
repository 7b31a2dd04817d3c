/*
 * Shows the detail page for one hashtag or forum: a collapsible header, a follow button with
 * follower and post counts, and a tab pager of content. The `open` helper packs the forum id, type
 * and event parameters into the intent, and `initPage` reads them back and picks a presenter by
 * forum type. Hashtag data reaches the screen only through the view model's `hashtagInfo`, whose
 * observer binds the header, builds the tabs and starts tab tracking. Follow state is kept in the
 * view model's `loading` value, which is fed by the login-guarded click, the subscribe callback
 * and the global subscribe listener. Tab switches move the posting button and the category
 * enter/leave events between tabs.
 */
package com.ss.android.application.app.opinions.hashtag

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.MotionScene
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.bytedance.i18n.business.opinions.service.OpinionsFragmentProvider
import com.bytedance.i18n.business.opinions.service.OpinionsModuleProvider
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.SmartRouter
import com.google.android.material.appbar.AppBarLayout
import com.ss.android.application.app.football.FootballRepostHelper
import com.ss.android.application.app.image.loadModel
import com.ss.android.application.app.mainpage.ViewGroupProvider
import com.ss.android.application.app.opinions.entrance.OpinionEntranceHelper
import com.ss.android.application.app.opinions.hashtag.adapter.CategoryParams
import com.ss.android.application.app.opinions.hashtag.adapter.HashtagPagerAdapter
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.app.opinions.hashtag.presenter.HashtagDetailPresenter
import com.ss.android.application.app.opinions.hashtag.presenter.HashtagPresenter
import com.ss.android.application.app.opinions.hashtag.presenter.LeagueHashtagPresenter
import com.ss.android.application.app.opinions.hashtag.presenter.TeamHashtagPresenter
import com.ss.android.application.app.opinions.hashtag.tab.HashtagTabBuilder
import com.ss.android.application.app.opinions.hashtag.view.HashtagTabLayout
import com.ss.android.application.app.opinions.hashtag.view.TBFollowButton
import com.ss.android.application.app.opinions.hashtag.view.OnTabItemClickListener
import com.ss.android.application.app.opinions.hashtag.viewmodel.HashtagViewModel
import com.ss.android.application.app.spipe.LoginGuard
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.opinion.follow.FollowReporter
import com.ss.android.application.article.opinion.sug.report.SugReporter
import com.ss.android.application.subscribe.SubscribeListener
import com.ss.android.application.subscribe.SubscribeApi.SubscribeCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.Checkable
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ActivityUtils

class HashtagDetailActivity : CategoryEventActivity(), OpinionsModuleProvider, ViewGroupProvider, SubscribeListener {
    companion object {

        /**
         * Does nothing when `context` is null or no activity class is available. The extras are
         * stored as strings ("forum_id", and the forum type converted with `toString`), and
         * `parseIntentArgs` reads them back under the same keys and converts them again. The event
         * parameters are written into the same bundle.
         */
        fun open(
            context: Context?,
            requestParam: EventParamHelper?,
            forumId: String?,
            forumType: Int,
            clickBy: String?,
            topicName: String?
        ) {
            if (context == null) {
                return
            }
            val clazz = LazyOpinionsService.getActivityClass() ?: return
            val intent = Intent(context, clazz)
            val bundle = Bundle()
            bundle.putString("forum_id", forumId)
            bundle.putString("forum_type", forumType.toString())
            val hashTagParams = EventParamHelper(requestParam, clazz.simpleName).apply {
                put("topic_class", 1)
                put("topic_click_by", clickBy)
                put("topic_name", topicName)
            }
            hashTagParams.writeToBundle(bundle)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Set in `onStart` and subtracted in `onStop` to get the visible time that is reported on
     * leave.
     */
    private var pageStartTime = 0L
    private lateinit var backView: SSImageView
    private lateinit var shareView: SSImageView
    private lateinit var backgroundView: SSImageView
    private lateinit var nameView: SSTextView
    private lateinit var followButton: TBFollowButton
    private lateinit var avatarView: SSImageView
    private lateinit var followersTextView: SSTextView
    private lateinit var postsTextView: SSTextView
    private lateinit var descriptionView: SSTextView
    private lateinit var hashTagInfoViewModel: HashtagViewModel
    private lateinit var presenter: HashtagPresenter
    /**
     * Kept locally so that subscribe events can adjust the count without reloading;
     * `refreshCounts` clamps it to zero or above before display.
     */
    private var followerCount = 0
    private var postCount = 0
    private var forumId = 0L
    /**
     * Starts at 0, which matches neither orientation constant, so the landscape-to-portrait reset
     * only fires after a landscape change has been recorded.
     */
    private var lastOrientation = 0
    /**
     * Transition progress of the header motion layout, from 0 at the start to 1 at the end; it
     * feeds `statusBarColor` and `applyStatusBarAlpha`.
     */
    private var scrollProgress = 0f
    private var forumType = 0
    /**
     * The tab whose category is currently entered, so the next page change or pause can leave that
     * same category.
     */
    private var currentTab: CategoryParams? = null
    /**
     * Set to "Click" by a tab tap and cleared on the next page selection, so a selection without a
     * tap counts as "Swipe".
     */
    private var currentSource: String? = null

    private lateinit var hashTagRootView: ViewGroup
    private lateinit var hashTagTabLayout: HashtagTabLayout
    private lateinit var hashTagInfoDivider: View
    private lateinit var hashTagViewPager: ViewPager
    private lateinit var hashTagViewPagerAdapter: HashtagPagerAdapter
    private lateinit var hashTagStatus: DetailPlaceHolderView

    private lateinit var hashTagAppbarLayout: AppBarLayout
    private lateinit var hashTagFabView: SSImageView
    private lateinit var hashTagFabGroup: FrameLayout
    private lateinit var motionLayout: MotionLayout

    /**
     * Each progress step recomputes the status bar colour from the new progress, on Lollipop and
     * later only.
     */
    private val motionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionChange(
            layout: MotionLayout?,
            startId: Int,
            endId: Int,
            progress: Float
        ) {
            scrollProgress = progress
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = statusBarColor
            }
        }

        override fun onTransitionStarted(layout: MotionLayout?, startId: Int, endId: Int) {

        }

        override fun onTransitionTrigger(layout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
        }

        fun allowsTransition(transition: MotionScene.Transition): Boolean {
            return true
        }

        override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
        }

    }

    /**
     * The follow branch reads the button state before the login check, so the action after login
     * is the inverse of what was shown. If login fails, writing the old state back to `loading`
     * restores the button that `showLoading` replaced.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (v == backView) {
                finish()
            } else if (v == shareView) {
                presenter.shareHashtag(hashTagInfoViewModel.hashtagInfo.value)
            } else if (v == followButton) {
                followButton.showLoading()
                val isFollowing = followButton.isFollowing()
                val action = if (isFollowing) "unfollow" else "follow"
                ServiceManager.getService(LoginGuard::class.java)
                    .ensureLoggedIn(activity, action, mEventParamHelper, object : ResultCallback {
                        override fun onResult(success: Boolean) {
                            if (success) {
                                sendSubscribeRequest(!isFollowing)
                            } else {
                                hashTagInfoViewModel.loading.value = isFollowing
                            }
                        }
                    })
            }
        }
    }

    private val tabItemListener = object : OnTabItemClickListener {
        override fun onTabItemClick(position: Int) {
            currentSource = "Click"
        }

    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // The old tab's posting button and category are closed before the new tab's are opened, so
        // enter and leave events stay paired. The swipe-back gesture is enabled only on the first
        // page.
        override fun onPageSelected(position: Int) {
            hideFab(currentTab?.category)
            leaveCategory(currentTab?.category)
            val tab  = hashTagViewPagerAdapter.getDataItem(position)
            showFab(tab.category)
            reportCategoryName(tab.category)
            enterCategory(tab.category, if (currentSource == "Click") currentSource else "Swipe")
            currentSource = null
            currentTab = tab
            setSlideBackEnabled(position == 0)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Backed by the `lateinit` adapter, so this is usable only after `bindViews` has run.
     */
    override fun getFragmentProvider(): OpinionsFragmentProvider = hashTagViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(
            ContextCompat.getColor(
            this,
            R.color.white
        ))

        StatusBarUtils.setStatusBarTransparent(this)
        SugReporter.reportEnter(mEventParamHelper)
        // Paired with `removeListener` in `onDestroy`; while registered, `onSubscribeChanged`
        // receives follow changes made anywhere.
        ServiceManager.getService(SubscribeService::class.java).getManager().addListener(this)

    }

    /**
     * The order matters. The view model must exist before `parseIntentArgs` attaches observers,
     * views must be bound before those observers touch `followButton`, and the presenter needs the
     * parsed `forumType` before `loadPage` uses it with `forumId`.
     */
    override fun initPage() {
        super.initPage()
        hashTagInfoViewModel = ViewModelProviders.of(this).get(HashtagViewModel::class.java)
        bindViews()
        parseIntentArgs()
        presenter = when (forumType) {
            4 -> LeagueHashtagPresenter(this, mEventParamHelper)
            5 -> TeamHashtagPresenter(this, mEventParamHelper)
            else -> HashtagDetailPresenter(this, mEventParamHelper)
        }
        loadPage()
    }

    /**
     * Maps the collapse progress to an alpha from 0 to 255; for example, a progress of 0.5 gives
     * `(0.5 * 255).toInt()` = 127. Slide-back is also turned off here.
     */
    fun applyStatusBarAlpha() {
        mSlideBackHelper?.setSlideable(false)
        StatusBarUtils.setStatusBarLightMode(this, false)
        StatusBarHelper.applyTranslucent(
            this,
            (scrollProgress * 255).toInt()
        )
    }

    private fun parseIntentArgs() {
        // A missing extra falls back to "0", and a missing bundle falls back to 0L; either way the
        // page then finishes.
        forumId = intent.extras?.getString("forum_id", "0")?.toLong() ?: 0L

        if (forumId <= 0L) {
            finish()
            return
        }

        forumType = intent.extras?.getString("forum_type", "0")?.toInt() ?: 0
        mEventParamHelper.apply {
            put("topic_id", forumId)
            put("topic_class", 1)
            // Copies the lowercase "view_tab" value into "View Tab" only when "View Tab" is not
            // set yet, so a value already present is never overwritten.
            if (mEventParamHelper.get("View Tab") == null) {
                mEventParamHelper.put("View Tab", mEventParamHelper.get("view_tab"))
            }
        }
        // Every new `HashtagInfo` rebuilds the page and records its name; a null value shows the
        // deleted state.
        hashTagInfoViewModel.hashtagInfo.observe(this, Observer { info ->
            bindHashtagInfo(info)
            reportTopicName(info)
        })
        hashTagInfoViewModel.loading.observe(this, Observer { isFollowing ->
            followButton.setFollowing(isFollowing)
        })

    }

    private fun bindViews() {
        hashTagRootView = findViewById(R.id.hashtag_detail_root_view)
        hashTagStatus = findViewById(R.id.hashtag_status)
        hashTagTabLayout = findViewById(R.id.hashtag_detail_tab)
        hashTagInfoDivider = findViewById(R.id.hashtag_detail_divider)
        hashTagViewPager = findViewById(R.id.hashtag_detail_pager)
        hashTagAppbarLayout = findViewById(R.id.hashtag_appbar_layout)
        motionLayout = findViewById(R.id.hashtag_motion_layout)
        motionLayout.setTransitionListener(motionListener)

        hashTagFabView = findViewById(R.id.hashtag_detail_fab_view)
        hashTagFabGroup = findViewById(R.id.hashtag_detail_fab_group)
        avatarView = motionLayout.findViewById(R.id.icon)
        backView = motionLayout.findViewById(R.id.back)
        shareView = motionLayout.findViewById(R.id.share)
        backgroundView = motionLayout.findViewById(R.id.background)
        nameView = motionLayout.findViewById(R.id.name)
        followButton = motionLayout.findViewById(R.id.followButton)
        followersTextView = motionLayout.findViewById<SSTextView>(R.id.hash_tag_follower_count)
        // Opens the follower list only when there is a real forum id and at least one follower.
        // The same listener is set on the count and on its label, and the label is optional in the
        // layout.
        val followerClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (forumId > 0 && followerCount > 0) {
                    SmartRouter.buildRoute(baseContext, "//topbuzz/sourcelist?forum_id=$forumId&is_follower=true").open()
                }
            }

        }
        followersTextView.setOnClickListener(followerClickListener)
        motionLayout.findViewById<View>(R.id.hash_tag_follower_count_label)?.setOnClickListener(
            followerClickListener)
        postsTextView = motionLayout.findViewById(R.id.hash_tag_post_count)
        descriptionView = motionLayout.findViewById(R.id.description)
        backView.setOnClickListener(clickListener)
        shareView.setOnClickListener(clickListener)
        followButton.setOnClickListener(clickListener)

        hashTagViewPagerAdapter = HashtagPagerAdapter(
            eventParamHelper,
            supportFragmentManager
        )
        hashTagViewPager.adapter = hashTagViewPagerAdapter
        hashTagTabLayout.setupWithViewPager(hashTagViewPager)
        hashTagTabLayout.tabItemClickListener = tabItemListener
        hashTagViewPager.addOnPageChangeListener(pageChangeListener)
        // A retry shows loading again and repeats the presenter request for the same `forumId`.
        hashTagStatus.setRetryClickListener(
            View.OnClickListener {
                loadPage()
            }
        )
        hashTagStatus.showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Re-enters the current tab's category with the source "Resume"; it is paired with the
        // leave in `onPause`.
        enterCategory(currentTab?.category, "Resume")
    }

    override fun onPause() {
        super.onPause()
        leaveCategory(currentTab?.category)
    }

    override fun onStart() {
        super.onStart()
        pageStartTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Example: `onStart` at 1000 ms and `onStop` at 4000 ms report a stay of 3000 ms.
        SugReporter.reportLeave(
            mEventParamHelper,
            System.currentTimeMillis() - pageStartTime
        )
    }

    override fun getContainerView(): ViewGroup = hashTagRootView

    /**
     * Builds the repost data for the posting button. Football topics are added for refer types
     * four and five, and the current view-model hashtag is appended. If serialization throws, a
     * null extra is passed on instead.
     */
    private fun showFabEntrance(info: HashtagInfo) {
        val repostBean = FootballRepostHelper.createRepostBean()
        if (info.isForumReferTypeFive() || info.isForumReferTypeFour()) {
            FootballRepostHelper.appendFootballTopics(repostBean)
        }
        hashTagInfoViewModel.hashtagInfo.value?.let {
            FootballRepostHelper.appendHashtags(repostBean, listOf(it))
        }
        val bean = try {
            GsonProvider.getGson().toJson(repostBean)
        } catch (e: Exception) {
            null
        }
        val pageParams = OpinionEntranceHelper.getPageParam("545")
        OpinionEntranceHelper.bindFabWithExtras(hashTagFabView, "channel_hashtag", pageParams, bean, mEventParamHelper)
    }

    /**
     * `showFab` and `hideFab` act only for categories in `isFabCategory`, so moving between two
     * other tabs leaves the button untouched.
     */
    fun showFab(category: String?) {
        if (isFabCategory(category)) {
            OpinionEntranceHelper.animateFab(hashTagFabView, true)
        }
    }

    fun hideFab(category: String?) {
        if (isFabCategory(category)) {
            OpinionEntranceHelper.animateFab(hashTagFabView, false)
        }
    }

    // Only these tab categories show the posting entrance
    private fun isFabCategory(category: String?): Boolean {
        return when (category) {
            "520", "521", "545" -> true
            else -> false
        }
    }

    /**
     * Shows the loading state before asking the presenter. The result comes back through
     * `setHashtagInfo`, or through `showNetworkError` when there is no connection.
     */
    private fun loadPage() {
        hashTagStatus.showLoading()
        presenter.loadHashtagInfo(forumId)
    }

    /**
     * Does nothing when no hashtag is loaded yet. Only results with entity type 1 update the
     * button and report the follow.
     */
    private fun sendSubscribeRequest(subscribe: Boolean) {
        val info = hashTagInfoViewModel.hashtagInfo.value
        if (info != null) {
            ServiceManager.getService(SubscribeService::class.java).getManager()
                .subscribeArticle(subscribe, info.toForumInfo(), object : SubscribeCallback {
                    // While the request runs the button shows its state before the request.
                    override fun onStarted() {
                        updateFollowState(!subscribe)
                    }

                    override fun onResultWithType(needReport: Boolean, id: Long, subscribed: Boolean, entityType: Int) {
                        if (entityType == 1) {
                            updateFollowState(subscribed)
                            if (needReport) {
                                FollowReporter.report(subscribe, "detail", "topic_detail", mEventParamHelper)
                            }
                        }
                    }

                    override fun onResult(needReport: Boolean, id: Long, subscribed: Boolean) {
                    }
                })
        }
    }

    fun showNetworkError() {
        hashTagStatus.showError(false, resources.getString(R.string.ss_error_no_connections))
    }

    private fun refreshCounts() {
        // Clamps negatives before formatting; for example, an unfollow event at a count of 0 gives
        // -1, which is shown as 0.
        followerCount = if (followerCount < 0) 0 else followerCount
        followersTextView.text =
            CountFormatter.format(
                context,
                followerCount
            )
        postCount = if (postCount < 0) 0 else postCount
        postsTextView.text =
            CountFormatter.format(
                context,
                postCount
            )
    }

    private fun bindHashtagInfo(info: HashtagInfo?) {
        if (info != null) {
            var defaultAvatarId = R.drawable.vector_football_team_placeholder
            // Type 4 and type 5 forums get their own tab builders and keep the football-team
            // avatar placeholder; every other type uses the default tabs and the hashtag
            // placeholder.
            val tabs = when (forumType) {
                4 -> HashtagTabBuilder.buildTabs(info, forumId)
                5 -> HashtagTabBuilder.buildTabsFromTabs(info, forumId)
                else -> {
                    defaultAvatarId = R.drawable.vector_hashtag_placeholder
                    HashtagTabBuilder.buildDefaultTabs(info, forumId)
                }
            }
            // With one tab or none, the tab strip and its divider are hidden, because only the
            // pager content remains.
            if (tabs.size > 1) {
                ViewUtils.setViewVisibility(hashTagTabLayout, View.VISIBLE)
                ViewUtils.updateVisibility(hashTagInfoDivider, View.VISIBLE)
            } else {
                ViewUtils.setViewVisibility(hashTagTabLayout, View.GONE)
                ViewUtils.updateVisibility(hashTagInfoDivider, View.GONE)
            }
            // Keeps all other tabs alive, with at least 1: three tabs give 2, and one or zero tabs
            // give 1.
            hashTagViewPager.offscreenPageLimit = tabs.size.minus(1).coerceAtLeast(1)
            hashTagViewPagerAdapter.setData(tabs)
            // The first tab is entered directly at the end of this method, because this binding
            // does not go through `pageChangeListener`.
            currentTab = tabs.firstOrNull()

            if (defaultAvatarId <= 0) {
                avatarView
                    .circleCrop()
                    .loadModel(
                        info.avatar
                    )
            } else {
                avatarView
                    .placeholder(defaultAvatarId)
                    .circleCrop()
                    .loadModel(
                        info.avatar
                    )
            }

            backgroundView
                .placeholder(R.drawable.ic_hashtag_page_bg)
                .loadModel(info.background)
            nameView.text = info.getDisplayName()
            followerCount = info.followerCount
            postCount = info.talkCount
            descriptionView.text = info.description

            // The server flag is 1 for a followed forum; any other value shows the button as not
            // followed.
            followButton.setFollowing(info.userSubscription == 1)
            // Both the start and the end constraint sets are updated. Changing only one would make
            // the description or share button appear or vanish as the header collapses.
            motionLayout.getConstraintSet(R.id.start)?.setVisibility(R.id.description,
                if (info.description.isNullOrEmpty()) View.GONE else View.VISIBLE)
            motionLayout.getConstraintSet(R.id.start)?.setVisibility(R.id.share,
                if (info.shareUrl.isNullOrEmpty()) View.GONE else View.VISIBLE)
            motionLayout.getConstraintSet(R.id.end)?.setVisibility(R.id.description,
                if (info.description.isNullOrEmpty()) View.GONE else View.VISIBLE)
            motionLayout.getConstraintSet(R.id.end)?.setVisibility(R.id.share,
                if (info.shareUrl.isNullOrEmpty()) View.GONE else View.VISIBLE)
            ViewUtils.setViewVisibility(hashTagAppbarLayout, View.VISIBLE)
            refreshCounts()
            showFabEntrance(info)
            hashTagStatus.showError(true)
            reportCategoryName(currentTab?.category)
            enterCategory(currentTab?.category, "Select Tab")
        } else {
            ViewUtils.setViewVisibility(hashTagAppbarLayout, View.INVISIBLE)
            hashTagStatus.showError(false, resources.getString(R.string.hashtag_deleted))
        }
    }

    private fun reportTopicName(info: HashtagInfo?) {
        info?.let {
            mEventParamHelper.put("topic_name", it.name)
        }
    }

    /**
     * Only tracked categories are kept in the event parameters; any other category removes the
     * key, so it does not linger from a previous tab.
     */
    private fun reportCategoryName(category: String?) {
        if (shouldTrack(category)) {
            mEventParamHelper.put("category_name", category)
        } else {
            mEventParamHelper.remove("category_name")
        }
    }

    /**
     * Despite the name, `loading` holds the follow state, and its observer sets the button.
     */
    fun updateFollowState(isFollowing: Boolean) {
        hashTagInfoViewModel.loading.value = isFollowing
    }

    fun setHashtagInfo(info: HashtagInfo?) {
        hashTagInfoViewModel.hashtagInfo.value = info
    }

    /**
     * When this activity is the task root and a launch intent exists, it finishes and starts that
     * intent with "quick_launch"; otherwise it only finishes.
     */
    private fun finishOrLaunchHome() {
        val launch =
            if (isTaskRoot) ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME) else null
        if (launch != null) {
            finish()
            with(launch) {
                putExtra("quick_launch", true)
                startActivity(this)
            }
        } else {
            finish()
        }
    }

    /**
     * If the current fragment is `Checkable` and showing its empty state, back does nothing; in
     * all other cases the page finishes or launches home.
     */
    override fun onBackPressed() {
        val current = hashTagViewPagerAdapter.getFragment()
        if (current is Checkable) {
            if (!current.isShowingEmpty()) {
                finishOrLaunchHome()
            }
        } else {
            finishOrLaunchHome()
        }
    }

    override fun getLayoutId(): Int = R.layout.hashtag_detail_activity

    /**
     * Detaches the listeners that were added in `bindViews` and `onCreate`. It then cancels the
     * presenter and removes the remaining fragments with a state-loss-tolerant commit, and any
     * exception from that block is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        motionLayout.setTransitionListener(null)
        hashTagTabLayout.tabItemClickListener = null
        hashTagViewPager.removeOnPageChangeListener(pageChangeListener)
        ServiceManager.getService(SubscribeService::class.java).getManager().removeListener(this)
        try {
            presenter.cancelLoading()

            val activity = this
            activity.supportFragmentManager?.let { s ->
                for (fragment in s.fragments) {
                    if (null != fragment) {
                        s.beginTransaction().remove(fragment).commitAllowingStateLoss()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The count changes only when the event differs from the stored `userSubscription`. For
     * example, a stored 0 followed by a subscribe adds 1 and stores 1, and a repeated subscribe
     * event then leaves the count alone. Events for other forums or other entity types are
     * ignored.
     */
    override fun onSubscribeChanged(forumId: Long, subscribe: Boolean, entityType: Int) {
        if (entityType == 1) {
            val info = hashTagInfoViewModel.hashtagInfo.value
            if (info != null && forumId == info.id) {
                val originalUserSubscription = hashTagInfoViewModel.hashtagInfo.value?.userSubscription
                if (subscribe && originalUserSubscription != null && originalUserSubscription == 0) {
                    followerCount++
                    refreshCounts()
                } else if (!subscribe && originalUserSubscription != null && originalUserSubscription == 1) {
                    followerCount--
                    refreshCounts()
                }
                hashTagInfoViewModel.hashtagInfo.value?.userSubscription = if (subscribe) 1 else 0
                updateFollowState(subscribe)
            }
        }
    }

    /**
     * The same three categories as in `isFabCategory`, so tracked tabs and tabs with the posting
     * button stay in step only if both lists change together.
     */
    override fun shouldTrack(category: String?): Boolean = category == "545" || category == "520" || category == "521"

    /**
     * Clears fullscreen and reapplies the progress-based colour; the window colour itself is set
     * on Lollipop and later only.
     */
    fun resetStatusBar() {
        StatusBarUtils.setStatusBarLightMode(this, false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val color = statusBarColor
        setStatusBarColor(color)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = color
        }
    }

    // Status bar color follows the header collapse progress
    private val statusBarColor: Int
        get() = (-1 * scrollProgress).toInt()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a change from landscape to portrait resets the status bar; the new orientation is
        // then stored for the next comparison.
        if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            resetStatusBar()
        }
        lastOrientation = newConfig.orientation
    }

}

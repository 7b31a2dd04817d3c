/*
 * Shows the detail page for one football match. It reads the match id from the host activity's
 * intent and asks FootballMatchDetailViewModel to load it. Each value posted to detailLiveData is
 * then bound into a collapsing header (team and league images, versus text or score, reminder and
 * share buttons) and into a tab pager built from the model's tabs. A second LiveData from
 * subscribeLiveSafely carries the reminder state; toggleSubscribe and SubscribeService change
 * notices feed it, and it drives the reminder icon. Stream enter and stay statistics share
 * eventParamHelper and stayStartTime: setEnterTypeStat opens a stay period, and reportStayTime
 * sends and closes it on every page change or pause. viewModel is lateinit and assigned in
 * onViewCreated, so click and card handlers that read it rely on running after that point.
 */
package com.ss.android.application.app.football.detail

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.bytedance.common.utility.UIUtils
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.android.material.appbar.AppBarLayout
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.football.FootballRepostHelper
import com.ss.android.application.app.football.cards.FootballMatchCardCallback
import com.ss.android.application.app.football.cards.FootballMatchCardView
import com.ss.android.application.app.football.cards.viewholder.FootballMatchCardRepository
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.football.entity.bindMatchResult
import com.ss.android.application.app.football.event.FootballEvents
import com.ss.android.application.app.nativeprofile.tabs.PagerSlidingTabStrip
import com.ss.android.application.app.nativeprofile.tabs.ProfileTabItem
import com.ss.android.application.app.nativeprofile.tabs.ProfileTabPagerAdapter
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.subscribe.SubscribeListener
import com.ss.android.buzz.RichSpan
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.callback.DrawableCallback
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.SSViewPager
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.guide.UserGuideFloatingView
import com.ss.android.uilib.tablayout.SlidingTabLayout
import com.ss.android.uilib.tablayout.listener.TabSelectionListener
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.article.mynews.br.R
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.dpToPx
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Listens to its own view pager for page changes and to SubscribeService for reminder changes made
 * elsewhere. The SubscribeService registration is made in onCreate and removed in onDestroy.
 */
class FootballMatchDetailFragment : BaseFragment(), ViewPager.OnPageChangeListener,
    SubscribeListener {

    private lateinit var viewModel: FootballMatchDetailViewModel
    private var headViewGroup: View? = null
    /**
     * Full header height, stored by offsetListener on its first call with a measured header. It
     * stays zero until then and is the divisor for the collapse ratio.
     */
    private var headerHeight = 0
    /**
     * Makes toggleSubscribe ignore a second tap while a request is pending. The coroutine clears
     * it after a response of any status.
     */
    private var isSubscribing = false
    /**
     * Makes the detail enter event go out once per fragment instance, even though bindDetail runs
     * on every detail update.
     */
    private var hasReportedEnter = false
    private var imprId: String? = null
    private var category: String? = null
    private var enterFrom: String? = null
    private var matchId: String? = null
    private var shareHelper: ArticleShareHelper2? = null
    private var currentModel: FootballMatchFeedCardItemModel? = null
    /**
     * The first resume is the initial show, which bindTabs already reports with code 6. Later
     * resumes report code 5.
     */
    private var isFirstResume = true
    /**
     * Start of the current stay period, in epoch milliseconds, set by setEnterTypeStat. Zero means
     * no period is open, and reportStayTime then sends nothing.
     */
    private var stayStartTime: Long = 0
    private var tabLayout: SlidingTabLayout? = null
    private var viewPager: SSViewPager? = null
    private var placeHolderView: DetailPlaceHolderView? = null
    private var pagerAdapter: ProfileTabPagerAdapter? = null
    private var appBarLayout: AppBarLayout? = null
    private var titleBar: View? = null
    private var backIcon: SSImageView? = null
    private var leagueIcon: SSImageView? = null
    private var leagueName: SSTextView? = null
    private var leagueGroup: Group? = null
    private var reminderIcon: SSImageView? = null
    private var reminderProgress: CircularProgressView? = null
    private var shareButton: SSImageView? = null
    private var homeTeamIcon: SSImageView? = null
    private var awayTeamIcon: SSImageView? = null
    private var scoreView: SSTextView? = null
    private var vsGroup: Group? = null
    private var fabView: SSImageView? = null
    private var guideStub: ViewStub? = null
    private var guideView: UserGuideFloatingView? = null
    private var matchCard: FootballMatchCardView? = null
    /**
     * Holds the last enter type code passed to setEnterType, not a pager index.
     */
    private var tabPosition = 4
    /**
     * Enter type code for the next page-change report. It is reset to 0 after each report and set
     * to 2 by a tab tap. onPageSelected turns a remaining 0 into 1, so a swipe reports as "swipe"
     * and a tap as "click".
     */
    private var enterType = 6
    /**
     * Used only for the subscribe request in toggleSubscribe.
     */
    private val cardViewHolder = FootballMatchCardRepository()

    /**
     * One listener is shared by every clickable view and dispatches on view id. It reads the
     * current detail from the view model at click time, so the team and league taps do nothing
     * until a detail with a model has been posted.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            // Team taps open the hashtag of teams[0] for home or teams[1] for away. getOrNull
            // turns a short or missing team list into a no-op.
            R.id.home_team_icon, R.id.home_team_area -> {
                viewModel.detailLiveData.value?.model?.match?.teams?.getOrNull(0)?.let {
                    LazyOpinionsService
                        .openHashtag(context, eventParamHelper, it.id, 5, "match_page", it.name)
                }
            }
            R.id.away_team_icon, R.id.away_team_area -> {
                viewModel.detailLiveData.value?.model?.match?.teams?.getOrNull(1)?.let {
                    LazyOpinionsService
                        .openHashtag(context, eventParamHelper, it.id, 5, "match_page", it.name)
                }
            }

            R.id.football_match_league_icon -> {
                viewModel.detailLiveData.value?.model?.league?.let {
                    LazyOpinionsService
                        .openHashtag(context, eventParamHelper, it.id, 4, "match_page", it.name)
                }
            }

            R.id.football_match_detail_back_icon -> {
                goBackOrHome()
            }
            R.id.football_match_reminder_icon -> toggleSubscribe()
            R.id.football_match_share_btn -> shareArticle()
            // Retry shows loading again and asks the view model for the same match. The result
            // arrives through detailLiveData like the first load.
            R.id.retry -> {
                placeHolderView?.showLoading()
                matchId?.let { viewModel.onLoadFootballMatchDetailInfo(it) }
            }
            // Tapping the floating guide hides it and also performs the subscribe it points to.
            R.id.football_match_subscribe_guide -> {
                guideView?.dismiss()
                toggleSubscribe()
            }
        }
    }

    /**
     * Callbacks from the header match card. Each one goes back through the view model's LiveData,
     * so the observer in onViewCreated rebinds the page.
     */
    private val cardListener = object : FootballMatchCardCallback {
        // Writes status 2 into the cached match and reposts the same detail object. bindDetail
        // then redraws it through its score branch, because 2 belongs to the 7, 8, 9, 2 group.
        override fun onMatchStatusChanged(matchId: String) {
            val matchDetail = viewModel.detailLiveData.value
            matchDetail?.model?.match?.status = 2
            viewModel.detailLiveData.postValue(matchDetail)
        }

        // Hiding the match card is handled as a reminder toggle.
        override fun onMatchHidden(model: FootballMatchFeedCardItemModel) {
            toggleSubscribe()
        }

        override fun onDetailRequested(matchData: FootballMatchDetail) {
            viewModel.detailLiveData.postValue(matchData)
        }
    }

    /**
     * Swaps the league group for the score group as the app bar collapses. It returns early
     * without an activity or when the header height is 1 px or less. The first call with a
     * measured header only stores headerHeight. Later calls compute -verticalOffset /
     * headerHeight: for example, an offset of -170 on a 200 px header gives 0.85, which is above
     * 0.8, so the score group shows.
     */
    private val offsetListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
        activity ?: return@OnOffsetChangedListener
        headViewGroup
            ?: return@OnOffsetChangedListener
        val height = headViewGroup?.height ?: 0
        val headViewHeight = headViewGroup?.height?.takeIf { it != 0 }
            ?: return@OnOffsetChangedListener
        if (headViewHeight <= 1f) {
            return@OnOffsetChangedListener
        }
        headViewGroup?.height?.let {
            // headerHeight is fixed by the first non-zero measure, so a later header resize does
            // not change the ratio's divisor.
            if (headerHeight <= 0 && height > 0) {
                headerHeight = height
            } else {
                // Once the header is mostly collapsed, show the score group instead of the league group
                val alpha = -verticalOffset / headerHeight.toDouble()
                if (alpha > 0.8) {
                    UIUtils.setViewVisibility(leagueGroup, View.GONE)
                    UIUtils.setViewVisibility(vsGroup, View.VISIBLE)
                } else {
                    UIUtils.setViewVisibility(leagueGroup, View.VISIBLE)
                    UIUtils.setViewVisibility(vsGroup, View.GONE)
                }
            }
        }
    }

    /**
     * Each resume after the first sends a "resume" enter (code 5). That also reopens the stay
     * period that onPause closed.
     */
    override fun onResume() {
        super.onResume()
        if (this.isFirstResume) {
            this.isFirstResume = false
        } else {
            this.enterType = 5
            setEnterTypeStat(this.enterType)
        }
    }

    /**
     * Builds a throwaway Article carrying only the share URL and the match name. It adds one rich
     * span covering the whole title, with the match id parsed as a Long, or null when the id is
     * not numeric. For example, the name "A vs B" gives a span from 0 to 6. It returns null until
     * a detail with a model is loaded, which makes shareArticle a no-op.
     */
    private fun buildShareArticle(): Article? {
        val matchDetail = viewModel.detailLiveData.value ?: return null
        val model = matchDetail.model ?: return null
        val shareArt = Article(0, 0, 0)
        shareArt.mShareUrl = model.shareUrl
        shareArt.mTitle = model.match?.name
        model.match?.run {
            shareArt.mRichTitle = name
            val matchedName = name ?: ""
            shareArt.mRichSpan = RichSpan(
                mutableListOf(
                    RichSpan.RichSpanItem(
                        "",
                        0,
                        matchedName.length, 2, 0L, id?.toLongOrNull(), null
                    )
                )
            )
        }
        return shareArt
    }

    private fun shareArticle() {
        val article = buildShareArticle() ?: return
        shareHelper?.performAction(article, 28, EventUtils.SharePositions.NAVIGATION_BAR)
    }

    /**
     * Flips the match's reminder: it shows the spinner in place of the icon and requests the
     * opposite of match.subscribed. On status 1 it writes the new value into the cached model, the
     * reminder LiveData and SubscribeService. It returns early when there is no loaded match id or
     * while a request is pending.
     */
    fun toggleSubscribe() {
        val detailModel = viewModel.detailLiveData.value
        val matchCard = detailModel?.model
        val id = matchCard?.match?.id ?: return
        if (isSubscribing) {
            return
        }
        UIUtils.setViewVisibility(reminderProgress, View.VISIBLE)
        UIUtils.setViewVisibility(reminderIcon, View.GONE)
        isSubscribing = true
        // Launched on ThreadPools' main dispatcher combined with the job from contextJob, so the
        // view calls after subscribeFootballMatch run on the main thread.
        GlobalScope.launch(contextJob(this.context)
            .plus(ThreadPools.getFastMainDispatcher())) {
            // Read inside the coroutine, so the target is the opposite of the state when the
            // coroutine starts.
            val targetStatus = !matchCard.match.subscribed
            val response = cardViewHolder.subscribeFootballMatch(targetStatus, id)
            // Any other status leaves the model, the LiveData and the selected state unchanged;
            // only the spinner is swapped back below.
            if (response.status == 1) {
                matchCard.match.subscribed = targetStatus
                viewModel.subscribeLiveSafely().postValue(targetStatus)
                // Records the new state by match id in SubscribeService's manager.
                ServiceManager.getService(SubscribeService::class.java).getManager()
                    .setSubscriptionByName(matchCard.match.id, targetStatus)
                // Only turning a reminder on is sent as a statistic; turning it off only shows a
                // toast.
                if (targetStatus) {
                    context?.run {
                        ToastUtils.showToast(getString(R.string.football_match_reminder_success), Toast.LENGTH_SHORT)
                    }
                    StatisticSender.send(
                        FootballEvents.RemindOpenEvent(
                            matchCard.match.id,
                            matchCard.match.name,
                            "match_page"
                        )
                    )

                } else {
                    context?.run {
                        ToastUtils.showToast(getString(R.string.football_match_un_reminder_success), Toast.LENGTH_SHORT)
                    }
                }
            }
            // Restores the icon after a response of any status.
            UIUtils.setViewVisibility(reminderProgress, View.GONE)
            UIUtils.setViewVisibility(reminderIcon, View.VISIBLE)
            isSubscribing = false
        }
    }

    /**
     * Closes the page. When this activity is the task root, it also starts the app's launch intent
     * with quick_launch set, so leaving the match page opens the app instead of ending the task.
     */
    private fun goBackOrHome() {
        val activityTemp = activity ?: return
        // The home page is started here, so the activity's onPause must not start it again.
        (activityTemp as? FootballMatchDetailActivity)?.mBackPressed = true
        var intent: Intent? = null
        if (activityTemp.isTaskRoot) {
            intent = ActivityUtils.getLaunchIntent(activityTemp, AppConstants.PACKAGE_NAME)
        }
        if (intent != null) {
            activityTemp.finish()
            intent.putExtra("quick_launch", true)
            activityTemp.startActivity(intent)
        } else {
            activityTemp.finish()
        }
    }

    /**
     * Runs for every detail posted to detailLiveData. A loaded detail fills the header images,
     * match card, reminder and share buttons, tabs and score area, and may show the subscribe
     * guide. An unloaded detail hides the header and FAB and shows the error state. Each loaded
     * call rebuilds the tab fragments through bindTabs.
     */
    private fun bindDetail(matchDetail: FootballMatchDetail) {
        if (matchDetail.isLoaded) {
            UIUtils.setViewVisibility(headViewGroup, View.VISIBLE)
            val info = matchDetail.model
            val matchModel = info?.match
            placeHolderView?.showError(true, null)
            leagueName?.text = matchDetail.model?.league?.name
            // Team images load as drawables and are set on the icon views when ready. A failed
            // load leaves the icon as it was, because onLoadFailed does nothing.
            ImageLoaderServiceManager.getImageLoaderService()
                .with(homeTeamIcon?.context ?: context!!)
                .asDrawable()
                .load(matchModel?.teams?.getOrNull(0)?.image?.getImage()?.getFirstUrl())
                .placeholder(R.drawable.vector_football_team_placeholder)
                .listener(object : DrawableCallback {
                    override fun onResourceReady(resource: Drawable, isLocal: Boolean, info: ImageRequestInfo?) {
                        homeTeamIcon?.setImageDrawable(resource)
                    }

                    override fun onLoadFailed(isLocal: Boolean, info: ImageRequestInfo?) {
                    }

                }).submit()

            ImageLoaderServiceManager.getImageLoaderService()
                .with(awayTeamIcon?.context ?: context!!)
                .asDrawable()
                .load(matchModel?.teams?.getOrNull(1)?.image?.getImage()?.getFirstUrl())
                .placeholder(R.drawable.vector_football_team_placeholder)
                .listener(object : DrawableCallback {
                    override fun onResourceReady(resource: Drawable, isLocal: Boolean, info: ImageRequestInfo?) {
                        awayTeamIcon?.setImageDrawable(resource)
                    }

                    override fun onLoadFailed(isLocal: Boolean, info: ImageRequestInfo?) {
                    }

                }).submit()

            // The league image is resized and center-cropped to a 32 dp square before it is set.
            val dp32 = 32.dpToPx(leagueIcon!!.context).toInt()
            ImageLoaderServiceManager.getImageLoaderService()
                .with(leagueIcon!!)
                .load(matchDetail.model?.league?.image?.getImage()?.getFirstUrl())
                .resize(dp32, dp32)
                .centerCrop()
                .placeholder(R.drawable.vector_football_team_placeholder)
                .listener(object : DrawableCallback {
                    override fun onResourceReady(resource: Drawable, isLocal: Boolean, info: ImageRequestInfo?) {
                        leagueIcon?.setImageDrawable(resource)
                    }

                    override fun onLoadFailed(isLocal: Boolean, info: ImageRequestInfo?) {
                    }

                }).submit()
            // A missing match counts as not subscribed.
            val subscribe = matchModel?.subscribed ?: false
            matchCard?.setData(matchDetail.model?.match, cardListener)
            reminderIcon?.isSelected = subscribe
            UIUtils.setViewVisibility(reminderIcon, View.VISIBLE)
            UIUtils.setViewVisibility(
                shareButton,
                if (TextUtils.isEmpty(matchDetail.model?.shareUrl)) View.GONE else View.VISIBLE
            )
            // Assigned through value rather than postValue, so the reminder observer sees it at
            // once on this thread.
            viewModel.subscribeLiveSafely().value = subscribe
            bindTabs(matchDetail.model)
            // Statuses 4, 5, 3, 6 and 1 show the versus text and may show the reminder guide.
            // Statuses 7, 8, 9 and 2 restyle the score view and bind the match result into it. Any
            // other status, or a null match, leaves the score view untouched.
            when (matchModel?.status) {
                4, 5, 3, 6, 1 -> {
                    scoreView?.text = resources.getText(R.string.football_match_versus)
                    showReminderGuide()
                }
                7, 8, 9, 2 -> {
                    // Sizes are converted from dp against the application context: 10 horizontal
                    // padding, 6 vertical padding and 12 for each side margin.
                    val paddingH = 10.dpToPx(BaseApplication.getInst()).toInt()
                    val paddingV = 6.dpToPx(BaseApplication.getInst()).toInt()
                    val paddingR = 12.dpToPx(BaseApplication.getInst()).toInt()
                    scoreView?.textSize = 16f
                    scoreView?.setBackgroundResource(R.drawable.football_match_score_bg)
                    matchModel?.matchResult?.run {
                        bindMatchResult(scoreView)
                    }
                    scoreView?.setPadding(paddingH, paddingV, paddingH, paddingV)
                    (scoreView?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                        rightMargin = paddingR
                        leftMargin = paddingR
                        scoreView?.layoutParams = this
                    }
                }
            }

            // The enter source falls back from the argument enter_from, to click_category for
            // category "180", and otherwise to click_headline. The chosen value also overwrites
            // enter_from in eventParamHelper for later events.
            if (!hasReportedEnter) {
                hasReportedEnter = true
                val tempEnterFrom = when {
                    !this.enterFrom.isNullOrBlank() -> this.enterFrom
                    this.category == "180" -> "click_category"
                    else -> "click_headline"
                }
                eventParamHelper?.put("enter_from", tempEnterFrom)
                val reportModel = matchDetail.model
                // The reported tab is the model's default tab, with index 0 when there is no
                // model.
                val defPos = reportModel?.getDefaultTabPosition() ?: 0
                val tabItem = reportModel?.tabs?.get(defPos)
                val reportMatch = reportModel?.match
                StatisticSender.send(
                    FootballEvents.DetailEnterEvent(
                        this.imprId,
                        reportMatch?.id,
                        tempEnterFrom,
                        this.category,
                        reportMatch?.name,
                        reportMatch?.status,
                        reportMatch?.sportsType,
                        tabItem?.id,
                        defPos
                    )
                )
            }
        } else {
            UIUtils.setViewVisibility(headViewGroup, View.GONE)
            UIUtils.setViewVisibility(fabView, View.GONE)
            placeHolderView?.showError(false, null)
        }
    }

    /**
     * Attaches the repost JSON from buildShareText to the FAB through the opinions event reporter,
     * under page param "545". It runs for loaded and unloaded details alike.
     */
    private fun bindShareContent(matchDetail: FootballMatchDetail) {
        val content = buildShareText(matchDetail)
        LazyOpinionsService.getEventReporter()
            .bindFabWithExtras(
                fabView!!,
                "channel_football",
                LazyOpinionsService.getEventReporter().getPageParam("545"),
                content,
                eventParamHelper
            )
    }

    /**
     * Builds a repost request holding the football topics, one hashtag for the league and one per
     * team in list order, and serializes it with Gson. Ids that are not numeric go in as null, and
     * a serialization exception returns null.
     */
    private fun buildShareText(matchDetail: FootballMatchDetail): String? {
        val request = FootballRepostHelper.createRepostBean()
        FootballRepostHelper.appendFootballTopics(request)
        val league = matchDetail.model?.league
        val leagueItem = league?.name
        val leagueId = league?.id
        FootballRepostHelper.appendHashtag(request, leagueItem, leagueId?.toLongOrNull())
        matchDetail.model?.match?.teams?.let {
            for (item in it) {
                val name = item.name
                val id = item.id
                FootballRepostHelper.appendHashtag(request, name, id?.toLongOrNull())
            }
        }
        var shareContent: String? = null
        try {
            shareContent = GsonProvider.getInstance()
                .toJson(request)
        } catch (e: Exception) {

        }
        return shareContent
    }

    /**
     * Stores the model and rebuilds every tab fragment from model.tabs, then points the tab strip
     * at the pager on the default tab. With no tabs nothing changes, including the strip
     * visibility. It ends by sending a "select_tab" enter (code 6), which opens a stay period.
     */
    private fun bindTabs(model: FootballMatchFeedCardItemModel?) {
        this.currentModel = model
        model?.tabs?.let {
            val list = ArrayList<ProfileTabItem>()
            val names = ArrayList<String>()
            val defPos = model.getDefaultTabPosition()
            for (item in it) {
                val title = item.name
                val tabTitle = PagerSlidingTabStrip.Tab(title, title)
                // Tab arguments start from the activity's extras, or from an empty Bundle, and add
                // the category keys carrying the match id.
                val args = this@FootballMatchDetailFragment.activity?.intent?.extras ?: Bundle()
                args.putString("category", "545")

                args.putString("category_parameter", model.match?.id.toString())
                args.putString("category_config_mark", model.match?.id.toString())


                // Tab id 100, and any tab without a web URL, get a highlights list. Any other tab
                // with a web URL becomes a nested-scroll web fragment from WebViewDelegate.
                val fragment = if (item.id != 100) {
                    if (!item.url.isNullOrEmpty() && ActivityUtils.isWebUrl(item.url)) {
                        val localArgs = Bundle()
                        localArgs.putString("bundle_url", item.url)
                        localArgs.putBoolean("allows_custom_fragment", true)
                        localArgs.putBoolean("nested_scroll", true)
                        ServiceManager.getService(WebViewDelegate::class.java).createFragment(localArgs, 5)
                    } else {
                        FootballHighlightsFragment().apply { arguments = args }
                    }
                } else {
                    FootballHighlightsFragment().apply { arguments = args }
                }
                list.add(ProfileTabItem(tabTitle, fragment))

                // A tab without a name is titled "Highlights" on the strip.
                names.add(item.name ?: "Highlights")
            }
            // One tab or none hides the strip; the pager still shows its page.
            if (names.size <= 1) {
                UIUtils.setViewVisibility(tabLayout, View.GONE)
            } else {
                UIUtils.setViewVisibility(tabLayout, View.VISIBLE)
            }
            // category_name is set to the default tab's id before the enter event is sent, so that
            // event carries it.
            currentModel?.tabs?.let { tabs ->
                eventParamHelper.put("category_name", tabs[defPos].id)
            }
            setEnterTypeStat(6)
            pagerAdapter?.setItems(list)
            tabLayout?.setCurrentTab(defPos, false, false)
            tabLayout?.setViewPager(viewPager!!, names)
            // A tab tap marks the next page change as a click (code 2), and onPageSelected sends
            // it.
            tabLayout?.setOnTabSelectListener(object : TabSelectionListener {
                override fun onTabSelected(position: Int) {
                    enterType = 2
                }

                override fun onTabReselected(position: Int) {

                }

            })
        }

    }

    /**
     * Shows the subscribe guide only while the DisplaySettings flag is unset, and only once per
     * fragment through guideView. The flag is set before inflating, so a failed inflate still
     * counts as shown. When the share button is visible, the stub gets a 48 dp right margin before
     * it is inflated.
     */
    private fun showReminderGuide() {
        if (guideView != null || DisplaySettings.getInstance().hasShownSubscribeGuideInFootballMatchCard.value) {
            return
        }
        DisplaySettings.getInstance().hasShownSubscribeGuideInFootballMatchCard.value = true
        val shareV = shareButton
        if (shareV?.visibility == View.VISIBLE) {
            (guideStub?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                rightMargin = 48.dpToPx(BaseApplication.getInst()).toInt()
                guideStub?.layoutParams = this
            }
        }
        guideStub?.run {
            val option = UserGuideFloatingView.Option()
            option.arrowPos = 0
            option.bgColor = 1
            option.arrowCenterGap =
                ViewUtils.dp2px(BaseApplication.getInst(), 8).toInt()
            option.text = this@FootballMatchDetailFragment.resources
                .getString(R.string.football_match_reminder_tips)
            // inflate replaces the stub in the hierarchy. guideView keeps the result so that a
            // second call returns early.
            val view = inflate()
            if (view is UserGuideFloatingView) {
                view.setOption(option)
                // Posted so that show runs on a later main-loop turn, after the inflated view is
                // in the hierarchy.
                view.post(GuideViewRunnable(view))
                view.setOnClickListener(clickListener)
                guideView = view
            }
        }
    }

    /**
     * Static holder for the posted show call; it keeps a reference to the guide view only.
     */
    private class GuideViewRunnable(private val view: UserGuideFloatingView) : Runnable {
        override fun run() {
            view.show()
        }

    }

    /**
     * Registers with EventBus and SubscribeService. It copies impr_id, category and enter_from
     * from the fragment arguments into eventParamHelper, so every statistic carries them. The
     * match id comes from the activity intent in readMatchId, not from these arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        imprId = arguments?.getString("impr_id")
        category = arguments?.getString("category")
        enterFrom = arguments?.getString("enter_from")
        eventParamHelper?.let {
            it.put("category", category)
            it.put("impr_id", imprId)
            it.put("enter_from", enterFrom)
        }
        ServiceManager.getService(SubscribeService::class.java).getManager()
            .addListener(this)
    }

    /**
     * Inflates the layout and shows loading. Without a match id it shows an error, reports it and
     * returns before finding any other view. In that case every other view field stays null and
     * onViewCreated requests nothing.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.football_match_detail_fragment, container, false)
        placeHolderView = layout.findViewById(R.id.football_match_detail_loading_view)
        placeHolderView?.setRetryClickListener(clickListener)
        placeHolderView?.showLoading()
        if (!readMatchId()) {
            val tip = "Unexpected Null Football Match Id!"
            placeHolderView?.showError(false, tip)
            ThrowableReporter.reportThrowable(RuntimeException(tip))
            return layout
        }
        // Built on childFragmentManager, so the tab fragments belong to this fragment.
        pagerAdapter = ProfileTabPagerAdapter(activity, childFragmentManager)
        viewPager = layout.findViewById(R.id.football_match_detail_view_pager)
        viewPager?.adapter = pagerAdapter
        headViewGroup = layout.findViewById(R.id.football_match_detail_head_view_group)
        matchCard = layout.findViewById(R.id.football_match_detail_head_view)
        fabView = layout.findViewById(R.id.football_match_detail_fab_view)
        matchCard?.setOnTeamClickListener(clickListener)
        appBarLayout = layout.findViewById(R.id.football_match_detail_app_bar_layout)
        appBarLayout?.addOnOffsetChangedListener(offsetListener)
        titleBar = layout.findViewById(R.id.football_match_detail_titlebar)
        titleBar?.setOnClickListener(clickListener)
        backIcon = layout.findViewById(R.id.football_match_detail_back_icon)
        leagueIcon = layout.findViewById(R.id.football_match_league_icon)
        leagueName = layout.findViewById(R.id.football_match_league_name)
        leagueGroup = layout.findViewById(R.id.football_match_league_group)
        leagueIcon?.setOnClickListener(clickListener)
        homeTeamIcon = layout.findViewById(R.id.home_team_icon)
        homeTeamIcon?.setOnClickListener(clickListener)
        awayTeamIcon = layout.findViewById(R.id.away_team_icon)
        awayTeamIcon?.setOnClickListener(clickListener)
        scoreView = layout.findViewById(R.id.football_match_id_vs)
        vsGroup = layout.findViewById(R.id.football_match_vs_group)
        reminderIcon = layout.findViewById(R.id.football_match_reminder_icon)
        reminderProgress = layout.findViewById(R.id.reminder_loading_progress_view)
        shareButton = layout.findViewById(R.id.football_match_share_btn)
        tabLayout = layout.findViewById(R.id.football_match_detail_tab_layout)
        backIcon?.setOnClickListener(clickListener)
        shareButton?.setOnClickListener(clickListener)
        reminderIcon?.setOnClickListener(clickListener)
        viewPager?.addOnPageChangeListener(this)
        guideStub = layout.findViewById(R.id.football_match_reminder_guide_stub)
        return layout

    }

    /**
     * Stores the match_id extra from the host activity's intent. It returns false when the
     * activity, intent, extras or key is missing.
     */
    private fun readMatchId(): Boolean {
        val matchId = activity?.intent?.extras?.getString("match_id")
        return if (matchId != null) {
            this.matchId = matchId
            true
        } else {
            false
        }
    }

    /**
     * Closes the current stay period; the next enter report opens a new one.
     */
    override fun onPause() {
        super.onPause()
        reportStayTime()
    }

    /**
     * Creates the view model scoped to this fragment and observes both LiveData with the fragment
     * as lifecycle owner. It starts the load only after that, so the loaded detail reaches the
     * observer. The share helper is created last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(FootballMatchDetailViewModel::class.java)
        viewModel.detailLiveData.observe(this, Observer { detailInfo ->
            bindDetail(detailInfo)
            bindShareContent(detailInfo)
        })
        viewModel.subscribeLiveSafely().observe(this, Observer { subscribed ->
            reminderIcon?.isSelected = subscribed
            UIUtils.setViewVisibility(reminderProgress, View.GONE)
            UIUtils.setViewVisibility(reminderIcon, View.VISIBLE)
        })
        matchId?.let { viewModel.onLoadFootballMatchDetailInfo(it) }
        shareHelper =
            ArticleShareHelper2(activity as? AbsActivity, this.eventParamHelper, 3)
        shareHelper?.setScene(7)
    }


    /**
     * Reports whether the first tab's highlights list is scrolled to the top. It returns false
     * when that tab is a web page or no adapter or fragment exists.
     */
    fun isFirstTabAtTop(): Boolean {
        val fragment = pagerAdapter?.getFragment(0)
        if (fragment is FootballHighlightsFragment) {
            return fragment.isAtTop()
        }
        return false
    }

    /**
     * Detaches the shared click listener from every view that received it in onCreateView or
     * showReminderGuide, then clears the match card.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backIcon?.setOnClickListener(null)
        reminderIcon?.setOnClickListener(null)
        shareButton?.setOnClickListener(null)
        matchCard?.setOnTeamClickListener(null)
        leagueIcon?.setOnClickListener(null)
        placeHolderView?.setRetryClickListener(null)
        awayTeamIcon?.setOnClickListener(null)
        homeTeamIcon?.setOnClickListener(null)
        titleBar?.setOnClickListener(null)
        guideView?.setOnClickListener(null)
        matchCard?.clear()
    }

    /**
     * Undoes both registrations made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ServiceManager.getService(SubscribeService::class.java).getManager()
            .removeListener(this)
    }

    override fun onSubscribeChangedByName(name: String?, isSubscribed: Boolean) {
        // Only a change to this page's match moves its reminder icon.
        if (name != matchId) return
        // postValue is valid from any thread, so the reminder observer updates even when the
        // notice arrives off the main thread.
        viewModel.subscribeLiveSafely().postValue(isSubscribed)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Allows slide-back only on the first page and closes the previous tab's stay period. It then
     * sends an enter for the new tab with category_name set to that tab's id. For example, a swipe
     * leaves enterType at 0, which becomes 1 and is reported as "swipe".
     */
    override fun onPageSelected(position: Int) {
        (this.activity as? AbsSlideBackActivity)?.setSlideBackEnabled(position == 0)
        reportStayTime()
        if (enterType == 0) {
            enterType = 1
        }
        currentModel?.tabs?.let {
            eventParamHelper.put("category_name", it[position].id)
        }
        setEnterTypeStat(enterType)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }


    /**
     * Sends the time since stayStartTime in seconds; for example, 4500 ms gives 4.5. A negative
     * span, from the clock moving back, is clamped to 0. The start is then cleared, so the same
     * period is never sent twice.
     */
    private fun reportStayTime() {
        if (stayStartTime > 0) {
            val curTime = System.currentTimeMillis()
            var stayTime = curTime - stayStartTime
            if (stayTime < 0) {
                stayTime = 0
            }
            val stayEvent = AppEvents.StreamStayEvent()
            LinkedHashMap<String, Any?>(4, 1f).put("enter_type", eventParamHelper.getParam("enter_type"))
            stayEvent.mStayTime = stayTime / 1000.0
            stayEvent.isSubCategory = 1
            StatisticSender.sendEvent(BaseApplication.getInst(), stayEvent.toV3(eventParamHelper))
        }
        stayStartTime = 0
    }

    /**
     * Sends a stream enter event whose enter_type is the name for the given code, then starts a
     * new stay period. It records that name in eventParamHelper for later events and resets
     * enterType to 0 for the next page change. The event is built before setEnterType updates
     * eventParamHelper, which is why enter_type is merged in from the code.
     */
    private fun setEnterTypeStat(position: Int) {
        val event = AppEvents.StreamEnterEvent().apply {
            isSubCategory = 1
        }.toV3(eventParamHelper)
        event.combineMapV3(
            LinkedHashMap<String, Any>(4, 1f).apply {
                put("enter_type", enterTypeName(position))
            })
        StatisticSender.sendEvent(BaseApplication.getInst(), event)

        stayStartTime = System.currentTimeMillis()
        setEnterType(position)
        enterType = 0
    }

    /**
     * Codes outside 1 to 10 leave eventParamHelper's enter_type as it was.
     */
    private fun setEnterType(position: Int) {
        tabPosition = position
        if (eventParamHelper == null) {
            return
        }
        when (tabPosition) {
            1 -> eventParamHelper?.put("enter_type", "swipe")
            2 -> eventParamHelper?.put("enter_type", "click")
            3 -> eventParamHelper?.put("enter_type", "navigation")
            4 -> eventParamHelper?.put("enter_type", "launch")
            5 -> eventParamHelper?.put("enter_type", "resume")
            6 -> eventParamHelper?.put("enter_type", "select_tab")
            7 -> eventParamHelper?.put("enter_type", "back_key_pressed")
            8 -> eventParamHelper?.put("enter_type", "account_changed")
            9 -> eventParamHelper?.put("enter_type", "title_bar_loc_btn")
            10 -> eventParamHelper?.put("enter_type", "read_more_btn")
        }
    }

    /**
     * Uses the same code table as setEnterType; an unknown code gives an empty name.
     */
    private fun enterTypeName(type: Int): String {
        return when (type) {
            1 -> "swipe"
            2 -> "click"
            3 -> "navigation"
            4 -> "launch"
            5 -> "resume"
            6 -> "select_tab"
            7 -> "back_key_pressed"
            8 -> "account_changed"
            9 -> "title_bar_loc_btn"
            10 -> "read_more_btn"
            else -> ""
        }
    }

    companion object
}

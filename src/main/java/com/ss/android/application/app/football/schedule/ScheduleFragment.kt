/*
 * Shows a scrollable list of dates, matches, leagues and a today marker, filled through a
 * MultiTypeAdapter by a presenter that is chosen from the forum_type argument. Scrolling near
 * either end asks the presenter for later or earlier pages, and pulling to refresh asks for
 * earlier ones. When the today marker is off screen, a floating button slides in and scrolls back
 * to it. Both onResume and setUserVisibleHint load data when the visible list is empty. They also
 * report a timetable entry whose source is the launch argument on the first visible show and
 * "resume" after that.
 */
package com.ss.android.application.app.football.schedule

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.football.base.FootballBaseFragment
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballMatchItemModel
import com.ss.android.application.app.football.event.FootballEventReporter
import com.ss.android.application.app.football.schedule.binder.LeagueViewBinder
import com.ss.android.application.app.football.schedule.binder.MatchViewBinder
import com.ss.android.application.app.football.schedule.binder.NoMatchViewBinder
import com.ss.android.application.app.football.schedule.binder.TimeViewBinder
import com.ss.android.application.app.football.schedule.binder.TodayViewBinder
import com.ss.android.application.app.football.schedule.decoration.MatchDividerDecoration
import com.ss.android.application.app.football.schedule.layoutmanager.LinearLayoutManagerWithScrollTop
import com.ss.android.application.app.football.schedule.model.NoMatchItem
import com.ss.android.application.app.football.schedule.model.ScheduleDate
import com.ss.android.application.app.football.schedule.model.TodayItem
import com.ss.android.application.app.football.schedule.presenter.SchedulePresenter
import com.ss.android.application.app.football.schedule.presenter.ScheduleDefaultPresenter
import com.ss.android.application.app.football.schedule.presenter.ScheduleLeaguePresenter
import com.ss.android.application.app.football.schedule.presenter.ScheduleTeamPresenter
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.article.mynews.br.R
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom
import com.ss.android.utils.app.DateTimeFormat
import me.drakeet.multitype.MultiTypeAdapter

class ScheduleFragment : FootballBaseFragment() {
    companion object {
        /**
         * Distance in rows from either edge at which paging starts. For example, with 50 items, a
         * last visible position of 40 calls loadMore because 40 + 10 >= 50.
         */
        private val RELOAD_REMAIN_COUNT = 10
    }

    private lateinit var refreshLayout: SwipeRefreshLayoutCustom
    private lateinit var scheduleList: RecyclerView
    private lateinit var scheduleAdapter: MultiTypeAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var backToTodayView: View
    private lateinit var emptyPage: DetailPlaceHolderView
    /**
     * Read from forum_type. A value of 1 selects the team presenter and 2 the league presenter;
     * any other value, including a missing argument that becomes 0, selects the default presenter.
     */
    private var forumType = 0
    /**
     * Passed only to the team and league presenters, and it is 0 when the argument is absent.
     */
    private var forumId = 0L
    /**
     * Sent with each timetable entry report. It starts as the source argument and is overwritten
     * with "resume" on every visible show after the first.
     */
    private var source: String? = null
    /**
     * Cleared the first time the fragment is shown while visible. Only that first report keeps the
     * source from the arguments.
     */
    private var isFirstShow = true
    private lateinit var presenter: SchedulePresenter

    /**
     * Lazy so that context is read on first use, inside onCreateView when the match binder is
     * built, rather than at construction, before the fragment is attached.
     */
    private val dateTimeFormatLazy = lazy {
        val context = this.context
        DateTimeFormat(context, AppData.inst().getCurrentLocale())
    }

    private val dateTimeFormat get() = dateTimeFormatLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.football_schedule_fragment, container, false)

        refreshLayout = view.findViewById<SwipeRefreshLayoutCustom>(R.id.schedule_refresh_layout)
        refreshLayout.setProgressBackgroundColorSchemeColor(
            refreshLayout.resources.getColor(
                R.color.C7_test
            )
        )
        refreshLayout.setColorSchemeColors(refreshLayout.resources.getColor(R.color.white))
        refreshLayout.setDistanceToTriggerSync(300)
        refreshLayout.setSize(1)
        refreshLayout.setBackgroundDrawable(null)
        // Pull to refresh does not reload the whole list; it shows the placeholder's loading state
        // and requests earlier matches.
        refreshLayout.setOnRefreshListener {
            showEmptyLoading()
            presenter.loadPrevious()
        }
        hideRefreshing()
        scheduleList = view.findViewById<RecyclerView>(R.id.schedule_list_root)
        // Each row class is mapped to its binder. Items of any other class added by the presenter
        // have no binder registered here.
        scheduleAdapter = MultiTypeAdapter().apply {
            register(ScheduleDate::class.java, TimeViewBinder())
            register(FootballMatchItemModel::class.java, MatchViewBinder(dateTimeFormat))
            register(FootballLeagueItemModel::class.java, LeagueViewBinder())
            register(TodayItem::class.java, TodayViewBinder())
            register(NoMatchItem::class.java, NoMatchViewBinder())
        }
        scheduleList.adapter = scheduleAdapter
        layoutManager = LinearLayoutManagerWithScrollTop(context)
        scheduleList.layoutManager = layoutManager
        scheduleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // NO_POSITION comes back when nothing is laid out, for example an empty list.
                // Paging and the button are left untouched in that case.
                if (firstVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem != RecyclerView.NO_POSITION) {
                    if ((lastVisibleItem + RELOAD_REMAIN_COUNT >= scheduleAdapter.itemCount)) {
                        presenter.loadMore()
                    }
                    // Runs on every scroll callback while the first visible row is within 10 of
                    // the top, so loadPrevious can be called many times in a row.
                    if (firstVisibleItem <= RELOAD_REMAIN_COUNT) {
                        presenter.loadPrevious()
                    }
                    // For example, with today at position 5 and rows 8 to 15 visible, the button
                    // is shown; with rows 3 to 10 visible, it is hidden.
                    if (hasMatchOutOfRange(firstVisibleItem, lastVisibleItem)) {
                        showBackToToday(firstVisibleItem, lastVisibleItem)
                    } else {
                        hideBackToToday()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
        // The !! throws if the fragment is not attached to a context.
        scheduleList.addItemDecoration(MatchDividerDecoration(context!!))
        backToTodayView = view.findViewById<View>(R.id.football_schedule_fab)
        backToTodayView.setOnClickListener {
            scrollToFirstMatch()
        }

        emptyPage = view.findViewById<DetailPlaceHolderView>(R.id.football_schedule_empty_page)
        emptyPage.setRetryClickListener {
            emptyPage.showLoading()
            presenter.loadData()
        }

        // Get arguments.
        arguments?.let {
            forumType = it.getInt("forum_type", 0)
            forumId = it.getLong("forum_id", 0)
            source = it.getString("source")
        }
        // Built last because every presenter takes the adapter created above. The refresh and
        // scroll listeners read presenter only when they fire, which is after this assignment.
        presenter = when (forumType) {
            1 ->
                ScheduleTeamPresenter(
                    this,
                    scheduleAdapter,
                    forumId
                )
            2 ->
                ScheduleLeaguePresenter(
                    this,
                    scheduleAdapter,
                    forumId
                )
            else ->
                ScheduleDefaultPresenter(
                    this,
                    scheduleAdapter
                )
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            // Loads only when the fragment is visible and the adapter holds nothing, so returning
            // to a filled list does not request again.
            if (scheduleAdapter.items.isNullOrEmpty()) {
                showEmptyLoading()
                showRefreshing()
                presenter.loadData()
            }
        }
        // On the first visible resume, the flag is cleared and source keeps its argument value. On
        // later visible resumes, source becomes "resume". A resume while hidden leaves both
        // untouched.
        if (!(isFirstShow && userVisibleHint)) {
            if (userVisibleHint) {
                source = "resume"
            }
        } else {
            isFirstShow = false
        }
        if (userVisibleHint) {
            FootballEventReporter.reportTimetableEnter(source)
        }
    }

    /**
     * Mirrors onResume for pager-driven visibility changes, and can run before the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!(isFirstShow && isVisibleToUser)) {
            if (isVisibleToUser) {
                source = "resume"
            }
        } else {
            isFirstShow = false
        }

        if (isVisibleToUser) {
            FootballEventReporter.reportTimetableEnter(source)
        }
        // Checked before touching scheduleAdapter and presenter, which are set only in
        // onCreateView.
        if (isViewValid() && isVisibleToUser) {
            if (scheduleAdapter.items.isNullOrEmpty()) {
                showEmptyLoading()
                showRefreshing()
                presenter.loadData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release whatever it holds once the fragment is gone.
        presenter.destroy()
    }

    override fun getPageName(): String? = "schedule"

    fun showRefreshing() {
        refreshLayout.setRefreshing(true)
    }

    fun hideRefreshing() {
        refreshLayout.setRefreshing(false)
    }

    /**
     * Shows the lost-connection text when no network is available and the no-match text otherwise.
     * It returns early if the view is not valid.
     */
    fun showEmptyMessage() {
        if (!isViewValid()) return
        if (!NetworkUtils.isNetworkAvailable(context))
            emptyPage.showError(false, resources.getString(R.string.the_network_connection_was_lost))
        else
            emptyPage.showError(false, resources.getString(R.string.no_match_available))
    }

    /**
     * Puts the placeholder into the state chosen by passing true, which every load path uses
     * before a request.
     */
    fun showEmptyLoading() {
        emptyPage.showError(true)
    }

    fun hasMatchOutOfRange(firstIndex: Int, lastIndex: Int): Boolean {
        // indexOfFirst gives -1 when no TodayItem exists, which makes the result false and keeps
        // the button hidden.
        val todayIndex = scheduleAdapter.items.indexOfFirst { it is TodayItem }
        return todayIndex > -1 && (todayIndex < firstIndex || todayIndex > lastIndex)
    }

    fun showBackToToday(firstIndex: Int, lastIndex: Int) {
        // Returns early if the button is already visible, so repeated scroll callbacks do not
        // restart the slide-in.
        if (backToTodayView.visibility == View.VISIBLE)
            return
        updateFabIcon(firstIndex, lastIndex)
        // Starts the button below its resting place by its height plus its bottom margin. For
        // example, a height of 56 and a margin of 16 start it 72 px down before it slides to 0.
        val translationY =
            backToTodayView.height + ((backToTodayView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0)
        backToTodayView.translationY = translationY.toFloat()
        backToTodayView.visibility = View.VISIBLE
        backToTodayView.animate()
            .translationY(0.0f)
            .setDuration(200L)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator?) {}
                // Pins the final visible state once the slide-in completes.
                override fun onAnimationEnd(animator: Animator?) {
                    backToTodayView.visibility = View.VISIBLE
                    backToTodayView.translationY = 0.0f
                }

                override fun onAnimationCancel(animator: Animator?) {}
                override fun onAnimationStart(animator: Animator?) {}
            }).start()
    }

    fun hideBackToToday() {
        if (backToTodayView.visibility == View.GONE)
            return
        // Slides the button down by the same height-plus-margin distance used when showing it.
        val translationY =
            backToTodayView.height + ((backToTodayView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        backToTodayView.animate()
            .translationY(translationY.toFloat())
            .setDuration(200L)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator?) {}
                // Sets the button to GONE and resets the translation to 0, so the next show starts
                // from the offset it sets itself.
                override fun onAnimationEnd(animator: Animator?) {
                    backToTodayView.visibility = View.GONE
                    backToTodayView.translationY = 0.0f
                }

                override fun onAnimationCancel(animator: Animator?) {}
                override fun onAnimationStart(animator: Animator?) {}
            }).start()
    }

    private fun updateFabIcon(firstIndex: Int, lastIndex: Int) {
        val todayIndex = scheduleAdapter.items.indexOfFirst { it is TodayItem }
        if (todayIndex > -1) {
            val fabIcon = backToTodayView.findViewById<SSImageView>(R.id.football_schedule_fab_icon)
            // A rotation of 0 means today lies above the visible rows; a rotation of 180 means it
            // lies below them.
            if (todayIndex < firstIndex) {
                fabIcon.rotation = 0.0f
            } else {
                fabIcon.rotation = 180.0f
            }
        }
    }

    private fun scrollToFirstMatch() {
        val todayIndex = scheduleAdapter.items.indexOfFirst { it is TodayItem }
        // Does nothing when the list has no today marker.
        if (todayIndex > -1) {
            scheduleList.smoothScrollToPosition(todayIndex)
        }
    }
}

/*
 * Shows a football ranking list in a swipe-to-refresh RecyclerView, loading it when the fragment
 * becomes visible while the list is still empty. Forum type and id come from the fragment
 * arguments: type 1 requests league ranks and type 2 requests team ranks. Both responses are
 * parsed from JSON into a StatusItemList and handed to the adapter on the main dispatcher. One
 * loading flag blocks overlapping requests, and each request's finally block either shows the
 * placeholder error or clears it, then stops the spinner. The pending job is cancelled in
 * onDestroy.
 */
package com.ss.android.application.app.football.status

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.application.app.football.base.FootballBaseFragment
import com.ss.android.application.app.football.cards.adapter.FootballCompetitorScoreAdapter
import com.ss.android.application.app.football.service.FootballApi
import com.ss.android.application.app.football.status.model.StatusItemList
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FootballStatusFragment : FootballBaseFragment() {

    /**
     * Only 1 and 2 lead to a network call; any other value skips straight to the finally block,
     * which shows the error placeholder when the list is empty.
     */
    private var forumType: Int = 0
    private var forumId: Long = 0
    /**
     * Set before a request is launched and cleared only in that request's finally block, so
     * refresh, retry and visibility triggers do nothing while it is true.
     */
    private var loading: Boolean = false
    private var statusList: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayoutCustom? = null
    private var adapter: FootballCompetitorScoreAdapter? = null
    private var emptyView: DetailPlaceHolderView? = null
    /**
     * The request runs in its own CoroutineScope rather than one tied to the fragment, so this
     * reference is what lets onDestroy cancel it.
     */
    private var loadJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.football_status_layout, container, false)

        val footballStatusList: RecyclerView = view.findViewById(R.id.football_status_list)
        // Throws if the fragment is not attached when its view is created.
        val context = context!!
        adapter = FootballCompetitorScoreAdapter(context)
        adapter?.setStatisticHelper(getEventParamHelper())
        footballStatusList.adapter = adapter
        footballStatusList.layoutManager = LinearLayoutManager(context)
        this.statusList = footballStatusList

        val refreshLayout: SwipeRefreshLayoutCustom = view.findViewById(R.id.football_status_refresh_layout)
        refreshLayout.setProgressBackgroundColorSchemeColor(refreshLayout.resources.getColor(R.color.C7_test))
        refreshLayout.setColorSchemeColors(refreshLayout.resources.getColor(R.color.white))
        refreshLayout.setDistanceToTriggerSync(300)
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT)
        refreshLayout.setBackgroundDrawable(null)
        // Clears any shown error before reloading; the layout itself shows the spinner when the
        // user pulls.
        refreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            resetEmptyView()
            loadData(forumType, forumId)
        })
        this.refreshLayout = refreshLayout

        this.emptyView  = view.findViewById(R.id.football_status_empty_page)
        // Retry shows progress inside the placeholder instead of the refresh spinner.
        emptyView?.setRetryClickListener {
            emptyView?.showLoading()
            loadData(forumType, forumId)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read after the listeners above were registered; those listeners read the fields when
        // they fire, so they still get these values.
        forumType = arguments?.getInt("forum_type", 0) ?: 0
        forumId = arguments?.getLong("forum_id", 0) ?: 0
        if (forumId > 0) {
            val type = forumType
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when the tab is visible and nothing has been loaded yet, so returning to a
        // filled tab does not fetch again.
        if (userVisibleHint) {
            val adapter = adapter
            if (adapter != null && adapter.itemCount == 0) {
                showRefreshing()
                loadData(forumType, forumId)
            }
        }
    }

    /**
     * This can run before onCreateView, while adapter is still null; nothing loads then, and
     * onResume starts the load instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            val adapter = adapter
            if (adapter != null && adapter.itemCount == 0) {
                resetEmptyView()
                showRefreshing()
                loadData(forumType, forumId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadJob?.apply {
            if (isActive) {
                cancel()
            }
        }
    }


    private fun loadData(type: Int, id: Long) {
        // A second trigger, such as a pull during the load started by onResume, is dropped rather
        // than queued.
        if (loading) {
            return
        }
        loading = true

        // Network access and JSON parsing run on the API dispatcher, off the main thread.
        loadJob = CoroutineScope(ThreadPools.apiDispatcher).launch {
            try {
                if (type == 1) {
                    try {
                        val param = mapOf("id" to id)
                        val json = ServiceManager.getService(FootballApi::class.java).getLeagueRanks(param)
                        // The TypeToken subclass keeps the generic type
                        // ApiResponse<StatusItemList> for Gson.
                        val response: ApiResponse<StatusItemList> = GsonProvider.gson.fromJson(json, ListResponseType().type)
                        if (response.isSuccess) {
                            val data = response.data
                            data?.apply {
                                // A null or empty item list leaves the adapter untouched, so
                                // earlier rows stay and the finally block judges by them.
                                if (data.items != null && !data.items!!.isEmpty()) {
                                    // Adapter updates must happen on the main thread, so only this
                                    // step switches dispatchers.
                                    withContext(contextJob(context) + ThreadPools.fastMainDispatcher) {
                                        adapter?.updateFromResponse(response.data)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // The exception is reported and swallowed, so the finally block still runs
                        // its normal UI update.
                        ThrowableReporter.reportSafely(e)
                    }
                } else if(type == 2) {
                    try {
                        val param = mapOf("id" to id)
                        val json = ServiceManager.getService(FootballApi::class.java).getTeamRanks(param)
                        val response: ApiResponse<StatusItemList> = GsonProvider.gson.fromJson(json, PageResponseType().type)
                        if (response.isSuccess) {
                            val data = response.data
                            data?.apply {
                                if (data.items != null && !data.items!!.isEmpty()) {
                                    withContext(contextJob(context) + ThreadPools.fastMainDispatcher) {
                                        // Team ranks also pass forumId to the adapter, unlike the
                                        // league branch.
                                        adapter?.updateFromResponse(response.data, forumId)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        ThrowableReporter.reportSafely(e)
                    }
                }
            } finally {
                // When the view is gone, only the flag is cleared, and no view is touched.
                if (!this@FootballStatusFragment.isViewValid()) {
                    loading = false
                    return@launch
                }
                withContext(contextJob(context) + ThreadPools.fastMainDispatcher) {
                    val adapter = adapter
                    // For example, if a refresh fails after an earlier load filled 20 rows,
                    // itemCount is 20 and the placeholder is cleared; on a first load that fails,
                    // itemCount is 0 and an error is shown.
                    if (adapter != null && adapter.itemCount == 0) {
                        showErrorMessage()
                    } else {
                        resetEmptyView()
                    }
                    hideRefreshing()
                    // Cleared on the main thread after the UI update, so a new load can start only
                    // after the spinner is hidden.
                    loading = false
                }
            }
        }
    }

    private fun showRefreshing() {
        refreshLayout?.isRefreshing = true
    }

    private fun hideRefreshing() {
        refreshLayout?.isRefreshing = false
    }

    private fun showErrorMessage() {
        if (!this.isViewValid()) return
        // Picks the lost-connection text when there is no network, and otherwise the no-data text.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            emptyView?.showError(false, resources.getString(R.string.the_network_connection_was_lost))
        } else {
            emptyView?.showError(false, resources.getString(R.string.no_rank_data_available))
        }
    }

    private fun resetEmptyView() {
        // The code calls showError with true to reset the placeholder before a reload and after
        // data arrives.
        emptyView?.showError(true)
    }

    /**
     * The page name this fragment reports to its base class.
     */
    override fun getPageName(): String {
        return "status"
    }

    /**
     * Both token classes describe the same type; the league branch uses ListResponseType and the
     * team branch uses this one.
     */
    private class PageResponseType : TypeToken<ApiResponse<StatusItemList>>()

    private class ListResponseType : TypeToken<ApiResponse<StatusItemList>>()

}

/*
 * Schedule loading runs through request for every page. request adds the paging bounds to the JSON
 * body, fetches on apiDispatcher, and parses an ApiResponse. It then returns to fastMainDispatcher
 * to clear loading and call show. show merges the new rows into a copy of the adapter's list and
 * keeps the answer's start or end bounds for the next loadPrevious or loadMore. Those bounds and
 * flags are written only on the main dispatcher.
 */
package com.ss.android.application.app.football.schedule.presenter

import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.application.app.football.schedule.ScheduleFragment
import com.ss.android.application.app.football.schedule.data.ScheduleDay
import com.ss.android.application.app.football.schedule.data.ScheduleResponse
import com.ss.android.application.app.football.schedule.model.NoMatchItem
import com.ss.android.application.app.football.schedule.model.ScheduleDate
import com.ss.android.application.app.football.schedule.model.TodayItem
import com.ss.android.application.app.football.service.FootballApi
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Loads the match schedule into the list, a page of days at a time: loadData the first page (it
 * starts today, so the today row heads it), loadMore the days after the last one shown and
 * loadPrevious the days before the first one, each from the paging bounds of the last answer. One
 * request runs at a time; a call made meanwhile is dropped.
 */
abstract class SchedulePresenter(
    protected val fragment: ScheduleFragment,
    private val adapter: MultiTypeAdapter
) {
    /**
     * Bounds of the earliest loaded day; while startOffset is null, loadPrevious asks for nothing.
     */
    private var startOffset: String? = null
    private var startTimestamp = 0L
    private var endOffset: String? = null
    private var endTimestamp = 0L
    /**
     * Set from the server's hasMore on FIRST and NEXT answers.
     */
    private var hasMore = true
    private var hasPrevious = true
    /**
     * Cleared on the main dispatcher even when the fragment's view is gone, so later calls are not
     * blocked.
     */
    private var loading = false
    private var job: Job? = null

    /** The query of this schedule (which team or league); empty for the user's own schedule. */
    protected abstract fun requestParams(): Map<String, Any?>

    fun loadData() = request(Page.FIRST)

    fun loadMore() {
        if (hasMore && endOffset != null) request(Page.NEXT)
    }

    fun loadPrevious() {
        // With nothing earlier to load, the pull-to-refresh spinner is still stopped.
        if (hasPrevious && startOffset != null) request(Page.PREVIOUS) else fragment.hideRefreshing()
    }

    fun destroy() {
        job?.cancel()
    }

    private fun request(page: Page) {
        if (loading) return
        loading = true
        val body = JsonObject()
        when (page) {
            Page.NEXT -> {
                body.addProperty("end_offset", endOffset)
                body.addProperty("end_timestamp", endTimestamp)
            }
            Page.PREVIOUS -> {
                body.addProperty("start_offset", startOffset)
                body.addProperty("start_timestamp", startTimestamp)
            }
            Page.FIRST -> Unit
        }
        // Only the latest job is kept; destroy cancels that one.
        job = CoroutineScope(ThreadPools.apiDispatcher).launch {
            var result: ScheduleResponse? = null
            try {
                val json = ServiceManager.getService(FootballApi::class.java).getFootballMatchList(requestParams(), body)
                val response: ApiResponse<ScheduleResponse>? =
                    GsonProvider.gson.fromJson(json, object : TypeToken<ApiResponse<ScheduleResponse>>() {}.type)
                // A failed or unparseable answer leaves result null, so the list and bounds stay
                // as they were.
                if (response != null && response.isSuccess) result = response.data
            } catch (e: Exception) {
                ThrowableReporter.reportSafely(e)
            }
            withContext(ThreadPools.fastMainDispatcher) {
                loading = false
                // Skips the UI when the fragment's view no longer exists.
                if (fragment.isViewValid()) show(page, result)
            }
        }
    }

    private fun show(page: Page, result: ScheduleResponse?) {
        fragment.hideRefreshing()
        if (result != null) {
            val offset = result.offset
            val rows = toRows(result.items)
            // Works on a copy so the adapter gets a whole new list before notifyDataSetChanged.
            val items: MutableList<Any?> = ArrayList(adapter.items)
            when (page) {
                Page.FIRST -> {
                    items.clear()
                    // The today row is added only when the first page has rows.
                    if (rows.isNotEmpty()) items.add(TodayItem())
                    items.addAll(rows)
                    keepStart(offset?.startOffset, offset?.startTimestamp)
                    keepEnd(offset?.endOffset, offset?.endTimestamp, result.hasMore)
                }
                Page.NEXT -> {
                    items.addAll(rows)
                    keepEnd(offset?.endOffset, offset?.endTimestamp, result.hasMore)
                }
                Page.PREVIOUS -> {
                    items.addAll(0, rows)
                    // The server's hasMore is not used here; an empty earlier page is what stops
                    // further loadPrevious calls.
                    hasPrevious = rows.isNotEmpty()
                    keepStart(offset?.startOffset, offset?.startTimestamp)
                }
            }
            adapter.items = items
            adapter.notifyDataSetChanged()
        }
        // The empty message shows whenever the list is still empty after the answer, including a
        // failed first load.
        if (adapter.items.isEmpty()) fragment.showEmptyMessage() else fragment.showEmptyLoading()
    }

    private fun keepStart(offset: String?, timestamp: Long?) {
        startOffset = offset
        startTimestamp = timestamp ?: 0L
    }

    private fun keepEnd(offset: String?, timestamp: Long?, more: Boolean) {
        endOffset = offset
        endTimestamp = timestamp ?: 0L
        hasMore = more
    }

    /** Each day as its date row, then each league with its matches, or the no-match row. */
    private fun toRows(days: List<ScheduleDay>?): List<Any> {
        val rows = ArrayList<Any>()
        days?.forEach { day ->
            rows.add(ScheduleDate(day.date))
            // Leagues with a null or empty match list are dropped. For example, a day with one
            // empty league and one league of two matches yields a date row, the league row and two
            // match rows.
            val leagues = day.items.orEmpty().filter { !it.matchList.isNullOrEmpty() }
            if (leagues.isEmpty()) rows.add(NoMatchItem())
            leagues.forEach { league ->
                league.league?.let { rows.add(it) }
                rows.addAll(league.matchList.orEmpty())
            }
        }
        return rows
    }

    private enum class Page { FIRST, NEXT, PREVIOUS }
}

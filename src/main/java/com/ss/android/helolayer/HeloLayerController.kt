/*
 * Decides which queued pop-up task to display and when, based on a stack of page paths. Each
 * addPath or removePath call changes the current path, which is the top of that stack, and
 * restarts a delayed job that later runs showNext on the main dispatcher. showNext walks the queue
 * in order and passes each task through canShow and the conflict chain. It shows the first task
 * that passes and tracks it in showingProviders and the show counter. reporter sends every
 * rejection reason and every success as a FilterEvent, and all state sits in this one shared
 * object.
 */
package com.ss.android.helolayer

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.helolayer.model.bean.BusinessConfigBean
import com.ss.android.helolayer.model.bean.HeloLayerBean
import com.ss.android.helolayer.model.listener.Marker
import com.ss.android.helolayer.event.FilterEvent
import com.ss.android.helolayer.filter.FilterChain
import com.ss.android.helolayer.manager.LaunchStats
import com.ss.android.helolayer.manager.LaunchTracker
import com.ss.android.helolayer.path.Named
import com.ss.android.network.threadpool.ThreadPools
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class determines if the showProvider should be shown
 */
object HeloLayerController {
    /**
     * Used only to list visible fragments for path-mismatch reports; while it is null, that list
     * becomes the text "null".
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Receives each task chosen by showTask; while it is null, the task is still marked shown and
     * counted.
     */
    private var listener: ShowListener? = null

    /**
     * Holds the pending delayed showNext job, and assigning a new job cancels the previous one, so
     * rapid path changes collapse into one check. Example: an addPath at 0 ms and a removePath at
     * 500 ms cancel the first job, and showNext runs once, near 2500 ms.
     */
    private var nextShowJob by Delegates.observable<Job?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            oldValue?.cancel()
        }
    }

    /**
     * Per-business display rules that checkShowRules searches by layerType; a task with no
     * matching rule passes those checks.
     */
    private var showRules: List<HeloLayerBean> = ArrayList()

    /**
     * Queue of waiting tasks, checked in list order; a task leaves it when it is shown or once it
     * is finished.
     */
    private val showList = ArrayList<ShowTask>()

    /**
     * Tasks that were shown and are not yet known to be finished; pruned at the start of each
     * showNext and used to block a second pop-up on the same path.
     */
    private var showingProviders = ArrayList<ShowTask>()

    // Delay before looking for the next pop-up to show, 2000 ms by default
    private var minIntervalMillis = 2000L

    // Conflict detection between pop-ups
    private var providerConflictChecker = FilterChain()
    // Number of displays
    private var showTracker = LaunchTracker()

    /**
     * Supplies the first launch time and the launch count for the install-interval and
     * launch-times rules.
     */
    private var launchActivityTracker = LaunchStats()

    private val providerConfig: Marker = ServiceManager.getService(Marker::class.java)

    /**
     * Stack of path names that may hold duplicates; only its top entry is compared with task
     * paths.
     */
    private val pathStack = ArrayList<String>()

    /**
     * Read only by path-mismatch reports, and only when the path stack is empty.
     */
    private var currentPageName = ""

    private val currentPaths: String
        get() {
            // Empty when nothing has been pushed.
            return pathStack.lastOrNull() ?: ""
        }

    fun addPath(pathProvider: Named) {
        // The push comes before scheduling, so the delayed check sees the new path.
        pathStack.add(pathProvider.name)
        findNextIfNeedDelay()
        logPath()
    }

    fun removePath(manager: Named) {
        // Iterates a copy and removes the first, lowest matching entry rather than the top, e.g.
        // [A, B, A] minus A leaves [B, A]; an unknown name leaves the stack unchanged.
        for (item in pathStack.toList()) {
            if (item == manager.name) {
                pathStack.remove(item)
                break
            }
        }
        logPath()
        findNextIfNeedDelay()
    }

    private fun logPath() {
        Log.d("HeloLayerController", currentPaths)
    }

    private fun findNextIfNeedDelay() {
        // The delay runs off the main thread, then the work switches dispatcher so that showNext
        // and the listener run on the fast main dispatcher.
        nextShowJob = CoroutineScope(Dispatchers.Default).launch {
            delay(minIntervalMillis)
            withContext(ThreadPools.getFastMainDispatcher()) {
                showNext()
            }
        }
    }

    private fun showTask(task: ShowTask) {
        // Prevents showing the same task twice while it is still in showingProviders.
        if (!showingProviders.contains(task)) {
            showingProviders.add(task)
            // Tasks whose condition ignores limits do not consume the global show count, yet their
            // per-id show is still recorded below.
            if (!task.condition.isIgnoreLimit()) {
                showTracker.increment()
            }
            task.markShown()
            listener?.onShow(task)
            // Per-id record that reporter type 5 and the showMaxTimes rule read later.
            showTracker.recordShow(task.showId)
        }
    }

    /**
     * Pick up the first ShowTask that is already suitable and can be shown from showList and call showTask
     */
    private fun showNext() {
        // Finished tasks are pruned first so they no longer block their path in isPathShowing.
        showingProviders.removeAll { it.isFinished() }
        if (showList.isEmpty()) return
        val iterable = showList.iterator()
        while (iterable.hasNext()) {
            val next = iterable.next()
            // canShow sends a FilterEvent for each failed check, so every pass over a waiting task
            // produces reports.
            if (canShow(next)) {
                // A true result from the conflict chain means a conflict, so the task stays queued
                // for a later pass.
                val conflict = providerConflictChecker.matches(next)
                if (!conflict) {
                    iterable.remove()
                    showTask(next)
                    // At most one task is shown per call; the rest wait for the next path change.
                    break
                }
            }
            // Tasks that were not shown are dropped only once finished; otherwise they stay for
            // later passes.
            if (next.isFinished()) {
                iterable.remove()
            }
        }
    }

    /**
     * Sends a filter event for the task.
     * Types: 1 provider showing, 2 path not matching, 3 cannot show, 4 universal config,
     * 5 show count limit, 6 success, 7 install interval, 8 launch times, 9 max times.
     */
    private fun reporter(task: ShowTask, type: Int) {
        val providerName: String = task.providerName
        // Type codes follow the KDoc above; any other value is sent as an unknown reason.
        when (type) {
            1 -> {
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "Current provider is showing",
                        extraInfo = showingProviders.toString(),
                    ),
                )
            }

            5 -> {
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "Over show count limit",
                        extraInfo = showTracker.findEvent(task.showId).count.toString(),
                    ),
                )
            }

            3 -> {
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "Can not show",
                        extraInfo = "",
                    ),
                )
            }

            2 -> {
                // With an empty stack, the report falls back to the page name plus visible
                // fragment names, e.g. "Home : ;FragA;FragB".
                var path = currentPaths
                if (TextUtils.isEmpty(path)) {
                    path = StringBuffer()
                        .append(getCurrentPath())
                        .append(" : ")
                        .append(getVisibleFragmentNames())
                        .toString()
                }
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "Current path not match",
                        extraInfo = path,
                    ),
                )
            }

            4 -> {
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "universal config not match",
                        extraInfo = "",
                    ),
                )
            }

            7 -> {
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "show after install interval not match",
                        extraInfo = "",
                    ),
                )
            }

            8 -> {
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "show after launch times not match",
                        extraInfo = "",
                    ),
                )
            }

            9 -> {
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "max times not match",
                        extraInfo = "",
                    ),
                )
            }

            6 -> {
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "success",
                        extraInfo = "",
                    ),
                )
            }

            else -> {
                StatisticSender.send(
                    FilterEvent(
                        viewName = providerName,
                        reason = "Unknown reason",
                        extraInfo = "",
                    ),
                )
            }
        }
    }

    /**
     * Check if the showProvider can be shown
     */
    private fun canShow(task: ShowTask): Boolean {
        val condition = task.condition
        // The checks do not stop at the first failure: availability, path and count limit are all
        // evaluated and each failure is reported, so one task can send types 3, 2 and 5 together.
        var result = task.isAvailable()
        if (!result) {
            reporter(task, 3)
        }
        var findPath = false
        // Only the top of the path stack counts; any listed path equal to it is enough.
        for (path in task.paths) {
            if (currentPaths == path) {
                findPath = true
            }
        }
        if (!findPath) {
            reporter(task, 2)
        }
        result = result && findPath

        // The global limit is skipped for tasks whose condition ignores limits.
        if (!condition.isIgnoreLimit()) {
            val limit = showTracker.hasRemaining()
            if (!limit) {
                reporter(task, 5)
            }
            result = result && limit
        }

        // A task that is already shown, or any showing task on the current path, returns false at
        // once, before the business rules run.
        if (isTaskShowing(task)) {
            reporter(task, 1)
            return false
        }
        // Rule failures report their own types 7, 8 or 9 inside checkShowRules.
        if (!checkShowRules(task)) {
            return false
        }

        // Type 6 is sent only when every check passed.
        if (result) {
            reporter(task, 6)
        }

        return result
    }

    /**
     * Determine if there is a pop-up currently being shown
     * There are two scenarios
     * 1. the provider is being shown
     * 2. another provider on the same path is being shown
     */
    private fun isTaskShowing(task: ShowTask): Boolean {
        if (showingProviders.contains(task)) {
            return true
        }
        // A showing task registered on other paths does not block this one.
        return isPathShowing()
    }

    private fun isPathShowing(): Boolean {
        if (showingProviders.isEmpty()) {
            return false
        }
        for (task in showingProviders) {
            for (path in task.paths) {
                if (path == currentPaths) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Check display rules
     */
    private fun checkShowRules(task: ShowTask): Boolean {
        var config: BusinessConfigBean? = null
        val showId = task.showId
        // The first rule whose layerType equals the task's showId wins, and rules with a null
        // layerType are skipped; with no match, all three checks below pass.
        for (rule in showRules) {
            val businessId = rule.layerType
            if (null != businessId && businessId == showId) {
                config = rule.business?.businessConfig
                break
            }
        }
        config?.let {
            if (it.showAfterInstallInterval != null) {
                val now = System.currentTimeMillis()
                // Elapsed time since first launch, in the milliseconds of
                // System.currentTimeMillis; e.g. an interval of 86400000 with a first launch
                // 3600000 ms ago gives 3600000 < 86400000, so the task is rejected with type 7.
                val threshold = now - launchActivityTracker.firstLaunchTime
                if (threshold < it.showAfterInstallInterval) {
                    reporter(task, 7)
                    return false
                }
            }
        }
        config?.let {
            if (it.showAfterLaunchTimes != null) {
                // E.g. showAfterLaunchTimes 3 with launchCount 2 rejects with type 8, while a
                // count of 3 passes.
                if (launchActivityTracker.launchCount < it.showAfterLaunchTimes) {
                    reporter(task, 8)
                    return false
                }
            }
        }

        config?.let {
            if (it.showMaxTimes != null) {
                val event = showTracker.findEvent(showId)
                // Reaching the maximum rejects: showMaxTimes 3 and a recorded count of 3 give type
                // 9.
                if (event.count >= it.showMaxTimes) {
                    reporter(task, 9)
                    return false
                }
            }
        }

        return true
    }

    private fun getCurrentPath(): String {
        return currentPageName
    }

    /**
     * Simple names of the visible fragments, each prefixed with ';'
     */
    private fun getVisibleFragmentNames(): String {
        // Joins the simple class names of visible fragments, e.g. ";FragA;FragB"; with no visible
        // fragments the result is "", and a null manager yields the text "null".
        return fragmentManager?.fragments?.asSequence()?.filter { it.isVisible }
            ?.fold(StringBuffer()) { builder, fragment ->
                builder.append(";${fragment.javaClass.simpleName}")
            }.toString()
    }
}

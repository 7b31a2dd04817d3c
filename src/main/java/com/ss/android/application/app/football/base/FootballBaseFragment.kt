package com.ss.android.application.app.football.base

import android.os.SystemClock
import com.ss.android.application.app.football.event.FootballEvents
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * Base of the football tab pages (schedule, status). While a page is resumed and visible to the
 * user its time is counted; when it stops being either, the time is reported as a module stay
 * under the page's name.
 */
abstract class FootballBaseFragment : BaseFragment() {

    /** The module name of the page in the stay event ("schedule", "status"). */
    abstract fun getPageName(): String?

    private var stayStart = 0L

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) startStay()
    }

    override fun onPause() {
        super.onPause()
        endStay()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) startStay() else if (!isVisibleToUser) endStay()
    }

    private fun startStay() {
        if (stayStart == 0L) stayStart = SystemClock.elapsedRealtime()
    }

    private fun endStay() {
        if (stayStart == 0L) return
        val duration = SystemClock.elapsedRealtime() - stayStart
        stayStart = 0L
        StatisticSender.send(FootballEvents.ModuleStayEvent(getPageName(), duration))
    }
}

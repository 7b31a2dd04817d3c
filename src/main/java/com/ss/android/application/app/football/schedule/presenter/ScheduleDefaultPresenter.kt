package com.ss.android.application.app.football.schedule.presenter

import com.ss.android.application.app.football.schedule.ScheduleFragment
import me.drakeet.multitype.MultiTypeAdapter

/** The schedule of all matches (no team or league named). */
class ScheduleDefaultPresenter(
    fragment: ScheduleFragment,
    adapter: MultiTypeAdapter
) : SchedulePresenter(fragment, adapter) {
    override fun requestParams(): Map<String, Any?> = emptyMap()
}

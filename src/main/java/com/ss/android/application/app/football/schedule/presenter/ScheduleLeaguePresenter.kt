package com.ss.android.application.app.football.schedule.presenter

import com.ss.android.application.app.football.schedule.ScheduleFragment
import me.drakeet.multitype.MultiTypeAdapter

/** The schedule of one league or team: the request names its forum id. */
class ScheduleLeaguePresenter(
    fragment: ScheduleFragment,
    adapter: MultiTypeAdapter,
    private val forumId: Long
) : SchedulePresenter(fragment, adapter) {
    override fun requestParams(): Map<String, Any?> = mapOf("id" to forumId)
}

/*
 * Contract for storing and reading impression events. It creates or obtains an ImpressionManager
 * per category and id and persists managers. It also loads stored events, or streams them as JSON
 * arrays, from a minimum creation time, deletes events up to a maximum creation time, reports
 * statistics and converts events to JSON.
 */
package com.ss.android.framework.impression

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONArray
import rx.Observable

interface ImpressionRepository {
    companion object

    fun deleteEvents(maxCreateTime: Long)

    fun createImpressionManager(context: Context, category: Int, id: String, baseParams2: EventParamHelper?): ImpressionManager

    fun obtainImpressionManager(context: Context, category: Int, id: String, helper: EventParamHelper?): ImpressionManager

    fun persist(mgr: ImpressionManager, id: String)
    fun reportStatistics(reporter: ImpressionStatisticsReporter)

    fun loadEvents(minCreateTime: Long, currentId: String, count: Int): List<StatisticEvent>

    fun observeEvents(minCreateTime: Long): Observable<JSONArray>

    fun toJsonArray(events : List<StatisticEvent>) : JSONArray?
}

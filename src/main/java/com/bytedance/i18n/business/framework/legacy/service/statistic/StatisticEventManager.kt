/*
 * Declares storage operations for statistic records, pages, parameters and events. Inserts, saves
 * and updates return a Long, and existence and flag checks return a Boolean. The interface defines
 * no implementation and no order in which the calls must be made.
 */
package com.bytedance.i18n.business.framework.legacy.service.statistic

import com.ss.android.framework.statistic.LogEvent
import com.ss.android.framework.statistic.EventRecord
import com.ss.android.framework.statistic.PageInfo
import com.ss.android.framework.statistic.ParamEntry
import org.json.JSONObject

interface StatisticEventManager {

    fun deleteRecord(id: Long)

    fun isTypeEnabled(enabledType: Int):Boolean

    fun getPageInfo(pageId: Long):PageInfo?

    fun flushAll()

    fun getRecord(currentPageId: Long):EventRecord?

    fun insertRecord(id: Long, entryName: String, entryValue: String):Long

    fun setFlag(statisticId: Long, flag: Boolean):Boolean

    fun isExists(statisticId: Long):Boolean

    fun insertEvent(event: LogEvent):Long

    fun updateParam(param: ParamEntry, timerId: Long):Long

    fun saveRecord(eventRecord: EventRecord):Long

    fun lookupId(params: String):Long

    fun insertJson(json: JSONObject, targetTable: JSONObject):Long

    fun prune()

    /**
     * Both eventName and params are typed EventRecord rather than String, so callers pass records
     * for both. The call also takes two JSON objects, a LongArray, an array of nullable strings
     * and a StatisticStore.
     */
    fun recordEvent(eventName: EventRecord, params: EventRecord, requestParams: JSONObject, endTime: Boolean, statistic: LongArray, identifiers: Array<String?>, statisticStore: StatisticStore, failFast: Boolean, requestAdditionalParams: JSONObject)

    /**
     * An empty companion object gives extension functions a place to attach, called as
     * StatisticEventManager.name.
     */
    companion object

}

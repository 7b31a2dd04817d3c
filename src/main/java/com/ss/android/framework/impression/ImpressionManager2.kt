/*
 * Holds one impression record in info and fills it from the record calls. A record counts as valid
 * only once its recordId is positive, and fillInfo never sets recordId. The single-item calls use
 * the id as both key and group id. recordBatchImpression first swaps info for a new
 * ImpressionGroup, then fills it and attaches the child items. reset clears fields in place on
 * whatever info currently holds.
 */
package com.ss.android.framework.impression

import com.ss.android.framework.statistic.model.ChainedStatisticParams

open class ImpressionManager2 {
    open var info: ImpressionItem = ImpressionItem()
    /**
     * Read from the current info on each access, so it follows reassignment of info and later
     * changes to recordId.
     */
    private val valid: Boolean
        get() = info.recordId > 0

    open val isValid: Boolean
        get() = valid

    fun recordImpression(category: Int, id: String) {
        fillInfo(category, id, id, "", null, 0, null, 0, ChainedStatisticParams())
    }

    fun recordImpressionWithEvent(category: Int, id: String, extEvent: ChainedStatisticParams) {
        fillInfo(category, id, id, "", null, 0, null, 0, extEvent)
    }

    open fun fillInfo(
        category: Int, key: String, id: String, value: String, eventTag: String?,
        duration: Long, impressionId: String?, index: Int,
        statisticParams: ChainedStatisticParams?
    ) {
        info.category = category
        // itemId joins category and key, e.g. category 3 and key "abc" give "3_abc".
        info.itemId = category.toString() + "_" + key
        info.groupId = id
        info.eventName = value
        info.eventTag = eventTag
        info.duration = duration
        info.impressionId = impressionId
        info.index = index
        info.statisticParams = statisticParams
    }

    fun recordBatchImpression(
        category: Int, key: String, id: String,
        params: ChainedStatisticParams?, infos: List<ImpressionItem>
    ) {
        // info must be replaced before fillInfo so the fields land on the group; the previous info
        // object is not touched.
        info = ImpressionGroup()
        fillInfo(category, key, id, "", null, 0, null, 0, params)
        (info as? ImpressionGroup)?.children = infos
    }

    open fun reset() {
        // Only these fields are cleared; info keeps its object and, for a group, its children.
        info.recordId = 0L
        info.category = 0
        info.groupId = null
        info.itemId = null
        info.eventName = null
        info.eventTag = null
        info.duration = 0L
        info.impressionId = null
        info.index = 0
        info.statisticParams = null
    }
}

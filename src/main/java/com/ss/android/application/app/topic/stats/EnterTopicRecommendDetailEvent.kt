/*
 * Statistics event whose category_name is copied from an optional EventParamHelper at
 * construction, while enter_from and recommend_list_name come only from setters. The fields are
 * serialized under their SerializedName keys.
 */
package com.ss.android.application.app.topic.stats

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticEvent2

/**
 * 事件名: enter_topic_recommend_detail
 */
class EnterTopicRecommendDetailEvent(params: EventParamHelper?) : StatisticEvent2() {

    @SerializedName("enter_from")
    private var enterFrom: String? = null
    @SerializedName("recommend_list_name")
    private var recommendListName: String? = null
    /**
     * Typed as Int and starting at -1 with no setter in this class, so the field stays -1 here; a
     * category supplied through params goes into the merged map instead.
     */
    @SerializedName("category_name")
    private var categoryName: Int? = -1

    init {
        if (params != null) {
            combineMapV3(buildParams(params))
        }
    }

    fun setEnterFrom(enterFrom: String?) {
        this.enterFrom = enterFrom
    }

    fun setRecommendListName(recommendListName: String?) {
        this.recommendListName = recommendListName
    }

    /**
     * Returns an empty map for null params and otherwise copies only category_name; the null check
     * in init already keeps null from reaching this point.
     */
    private fun buildParams(params: EventParamHelper?): Map<String, Any> {
        val ret = mutableMapOf<String, Any>()
        if (params == null) return ret
        EventUtils.putParam(params, ret, "category_name")
        return ret
    }

    override fun getTagName(): String = "enter_topic_recommend_detail"

    companion object
}

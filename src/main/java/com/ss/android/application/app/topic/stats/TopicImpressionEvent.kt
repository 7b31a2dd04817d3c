/*
 * Statistics event topic_impression holding eight serialized fields set through setters, with
 * impr_id, topic_id and topic_class also copied from an optional EventParamHelper at construction.
 * TopicFollowEvent and TopicUnfollowEvent extend it, so changes to its fields or copied keys reach
 * those events too.
 */
package com.ss.android.application.app.topic.stats

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticEvent2

/**
 * Open, and subclasses pass their params straight through, so their events also get the three
 * copied keys.
 */
open class TopicImpressionEvent(params: EventParamHelper?) : StatisticEvent2() {
    @SerializedName("impr_id")
    private var imprId: String? = null
    @SerializedName("topic_id")
    private var topicId: String? = null
    @SerializedName("enter_from")
    private var enterFrom: String? = null
    /**
     * topic_class is the only Int field here; all the others are nullable strings left null until
     * set.
     */
    @SerializedName("topic_class")
    private var topicClass: Int? = null
    @SerializedName("view_tab")
    private var viewTab: String? = null
    @SerializedName("category_name")
    private var categoryName: String? = null
    @SerializedName("cell_type")
    private var cellType: String? = null
    @SerializedName("topic_impression_by")
    private var impressionBy: String? = null

    fun setImprId(imprId: String?) {
        this.imprId = imprId
    }

    fun setTopicId(topicId: String?) {
        this.topicId = topicId
    }

    fun setEnterFrom(enterFrom: String?) {
        this.enterFrom = enterFrom
    }

    fun setTopicClass(topicClass: Int?) {
        this.topicClass = topicClass
    }

    fun setViewTab(viewTab: String?) {
        this.viewTab = viewTab
    }

    fun setCategoryName(categoryName: String?) {
        this.categoryName = categoryName
    }

    fun setCellType(cellType: String?) {
        this.cellType = cellType
    }

    fun setImpressionBy(impressionBy: String?) {
        this.impressionBy = impressionBy
    }

    /**
     * Placed after the field declarations, so the fields are already null when the merge runs;
     * subclass fields and init blocks are set up only after this.
     */
    init {
        if (params != null) {
            combineMapV3(buildParams(params))
        }
    }

    /**
     * Returns an empty map for null params; otherwise copies only impr_id, topic_id and
     * topic_class, so the other five fields depend entirely on the setters.
     */
    private fun buildParams(params: EventParamHelper?): Map<String, Any> {
        val res = mutableMapOf<String, Any>()
        if (params == null) return res
        EventUtils.putParam(params, res, "impr_id")
        EventUtils.putParam(params, res, "topic_id")
        EventUtils.putParam(params, res, "topic_class")
        return res
    }

    override fun getTagName(): String {
        return "topic_impression"
    }
}

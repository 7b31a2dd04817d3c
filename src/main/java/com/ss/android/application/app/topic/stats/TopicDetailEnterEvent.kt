/*
 * Statistics event topic_detail_enter holding eight serialized fields, which can also copy the
 * same eight keys from an EventParamHelper through combineMapV3. TopicDetailStayEvent extends it
 * with null params and fills the fields through setters instead, so both paths need the same keys
 * when one is added.
 */
package com.ss.android.application.app.topic.stats

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticEvent2

/**
 * Open so TopicDetailStayEvent can reuse the fields and setters; a subclass that passes null skips
 * the merge below.
 */
open class TopicDetailEnterEvent(params: EventParamHelper?) : StatisticEvent2() {
    @SerializedName("view_tab")
    private var mViewTab: String? = null
    @SerializedName("enter_from")
    private var mEnterFrom: String? = null
    @SerializedName("category_name")
    private var mCategoryName: String? = null
    @SerializedName("impr_id")
    private var mImprId: String? = null
    @SerializedName("topic_id")
    private var mTopicId: String? = null
    @SerializedName("topic_click_by")
    private var mClickBy: String? = null
    @SerializedName("topic_class")
    private var mTopicClass: Int? = null
    @SerializedName("topic_name")
    private var mTopicName: String? = null

    fun setViewTab(viewTab: String?) {
        this.mViewTab = viewTab
    }

    fun setEnterFrom(enterFrom: String?) {
        this.mEnterFrom = enterFrom
    }

    fun setCategoryName(categoryName: String?) {
        this.mCategoryName = categoryName
    }

    fun setImprId(imprId: String?) {
        this.mImprId = imprId
    }

    fun setTopicId(topicId: String?) {
        this.mTopicId = topicId
    }

    fun setClickBy(clickBy: String?) {
        this.mClickBy = clickBy
    }

    fun setTopicClass(topicClass: Int?) {
        this.mTopicClass = topicClass
    }

    /**
     * Runs after the fields above are initialized, since Kotlin runs initializers in declaration
     * order, and before any subclass init block; null params mean no merge at all.
     */
    init {
        if (params != null) {
            combineMapV3(buildParams(params))
        }
    }

    /**
     * Copies enter_from, view_tab, category_name, impr_id, topic_id, topic_click_by, topic_class
     * and topic_name, the same keys the fields serialize under, so a value can arrive by either
     * path.
     */
    private fun buildParams(params: EventParamHelper?): Map<String, Any>? {
        if (params == null) return null
        val res = mutableMapOf<String, Any>()
        EventUtils.putParam(params, res, "enter_from")
        EventUtils.putParam(params, res, "view_tab")
        EventUtils.putParam(params, res, "category_name")
        EventUtils.putParam(params, res, "impr_id")
        EventUtils.putParam(params, res, "topic_id")
        EventUtils.putParam(params, res, "topic_click_by")
        EventUtils.putParam(params, res, "topic_class")
        EventUtils.putParam(params, res, "topic_name")
        return res
    }

    override fun getTagName(): String {
        return "topic_detail_enter"
    }
}

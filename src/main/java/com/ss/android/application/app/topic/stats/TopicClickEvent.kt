/*
 * Statistics event topic_click whose eight serialized fields are filled only through setters;
 * unlike the events built from an EventParamHelper, it takes no params, so nothing is copied in at
 * construction.
 */
package com.ss.android.application.app.topic.stats

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class TopicClickEvent : StatisticEvent2() {

    @SerializedName("view_tab")
    private var viewTab: String? = null
    @SerializedName("enter_from")
    private var enterFrom: String? = null
    @SerializedName("category_name")
    private var categoryName: String? = null
    @SerializedName("impr_id")
    private var imprId: String? = null
    @SerializedName("topic_id")
    private var topicId: String? = null
    @SerializedName("topic_click_by")
    private var topicClickBy: String? = null
    /**
     * topic_class is an Int, unlike the string fields around it, and stays null until
     * setTopicClass is called.
     */
    @SerializedName("topic_class")
    private var topicClass: Int? = null
    @SerializedName("cell_type")
    private var cellType: String? = null

    fun setViewTab(viewTab: String?) {
        this.viewTab = viewTab
    }

    fun setEnterFrom(enterFrom: String?) {
        this.enterFrom = enterFrom
    }

    fun setCategoryName(categoryName: String?) {
        this.categoryName = categoryName
    }

    fun setImprId(imprId: String?) {
        this.imprId = imprId
    }

    fun setTopicId(topicId: String?) {
        this.topicId = topicId
    }

    fun setTopicClickBy(topicClickBy: String?) {
        this.topicClickBy = topicClickBy
    }

    fun setTopicClass(topicClass: Int?) {
        this.topicClass = topicClass
    }

    fun setCellType(cellType: String?) {
        this.cellType = cellType
    }

    override fun getTagName(): String = "topic_click"
}

/*
 * Statistics event topic_detail_stay that reuses the detail-enter fields and adds a duration set
 * by its caller.
 */
package com.ss.android.application.app.topic.stats

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Passes null to the parent so the parent's map merge is skipped; the init below copies values
 * into the inherited fields instead.
 */
class TopicDetailStayEvent(params: EventParamHelper?) : TopicDetailEnterEvent(null) {

    @SerializedName("duration")
    private var mDuration: Long? = null

    fun setDuration(duration: Long?) {
        this.mDuration = duration
    }

    override fun getTagName(): String {
        return "topic_detail_stay"
    }

    /**
     * Missing keys give "" for strings and -1 for topic_class, so params without topic_class set
     * -1; null params make every safe call yield null, leaving all fields null.
     */
    init {
        setViewTab(params?.getString("view_tab", ""))
        setEnterFrom(params?.getString("enter_from", ""))
        setImprId(params?.getString("impr_id", ""))
        setTopicId(params?.getString("topic_id", ""))
        setCategoryName(params?.getString("category_name", ""))
        setClickBy(params?.getString("topic_click_by", ""))
        setTopicClass(params?.getInt("topic_class", -1))
    }
}

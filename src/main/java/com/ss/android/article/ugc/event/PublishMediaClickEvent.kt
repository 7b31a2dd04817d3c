/*
 * Analytics event for tapping a media item while publishing. Selectability is passed and
 * serialized as a string, not a boolean, next to the publish type.
 */
package com.ss.android.article.ugc.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class PublishMediaClickEvent(@SerializedName("publish_type") private val publishType: String, @SerializedName("selectable_status") private val isSelectable: String) : StatisticEvent2() {
    override fun getTagName(): String {
        return "publish_media_click"
    }
}

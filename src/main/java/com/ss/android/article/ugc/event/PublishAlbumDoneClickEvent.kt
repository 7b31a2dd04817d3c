/*
 * Analytics event for tapping done in the publish album. It carries the publish type, the number
 * of chosen media and the total video duration as a Long, and getTagName returns the fixed event
 * name.
 */
package com.ss.android.article.ugc.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class PublishAlbumDoneClickEvent(@SerializedName("publish_type") private val publishType: String, @SerializedName("media_cnt") private val mediaCount: Int, @SerializedName("video_total_duration") private val videoTotalDuration: Long) : StatisticEvent2() {
    override fun getTagName(): String {
        return "publish_album_done_click"
    }
}

/*
 * Gson-mapped settings for topic tips. Every parameter has a default, so Kotlin emits a no-arg
 * constructor that Gson uses, and keys missing from the JSON keep these values.
 */
package com.ss.android.buzz.topictips

import com.google.gson.annotations.SerializedName

class TopicTipsConfig(
    @SerializedName("enable")
    private val enable: Boolean = true,
    @SerializedName("enter_topic_detail_page_count")
    private val enterTopicDetailPageCount: Int = 2,
    @SerializedName("topic_item_scroll_count")
    private val topicItemScrollCount: Int = 3,
    @SerializedName("topic_detail_show_max_count")
    private val topicDetailShowMaxCount: Int = 3,
    @SerializedName("topic_detail_show_day_interval")
    private val topicDetailShowDayInterval: Int = 3
)

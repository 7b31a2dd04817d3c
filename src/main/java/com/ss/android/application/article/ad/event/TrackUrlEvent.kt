/*
 * Holds one track-url statistic event for Gson. Each property is written under the key given in
 * its SerializedName annotation. AdEventReporter fills the public fields, and the private
 * constants give every event the same type, priority, ad flag, label, category and tag.
 */
package com.ss.android.application.article.ad.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class TrackUrlEvent : StatisticEvent2() {

    @SerializedName("dsp_id")
    var dspId: String? = null

    @SerializedName("log_extra_req_id")
    var requestId: String? = null

    /**
     * Stays 0 when the ad's buttonText has no usable rit.
     */
    @SerializedName("log_extra_rit")
    var rit: Long = 0

    @SerializedName("track_label")
    var trackLabel: String? = null

    @SerializedName("track_status")
    var trackStatus: Int = 0

    @SerializedName("track_url_list")
    var trackUrlList: String? = null

    @SerializedName("ts")
    var ts: Long = 0

    @SerializedName("user_agent")
    var userAgent: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("value")
    var value: Long = 0

    @SerializedName("local_time_ms")
    var localTimeMS: Long = 0

    @SerializedName("log_extra")
    var logExtra: String? = null

    @SerializedName("ad_event_type")
    private val adEventType = "monitor"

    @SerializedName("ad_event_priority")
    private val adEventPriority = 10

    @SerializedName("is_ad_event")
    private val isAdEvent = 1

    @SerializedName("label")
    private val label = "track_url"

    @SerializedName("category")
    private val category = "umeng"

    @SerializedName("tag")
    private val tag = "track_ad"

    /**
     * Returns the same string as the label constant.
     */
    override fun getTagName(): String {
        return "track_url"
    }
}

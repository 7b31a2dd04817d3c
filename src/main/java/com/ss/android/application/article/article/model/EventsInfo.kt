package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName

/**
 * An event card: where and when it starts (seconds), who hosts it and who goes.
 */
class EventsInfo : BaseCouponEventsInfo() {
    @SerializedName("description")
    var description: String? = null
    @SerializedName("start_time")
    var startTime: Long = 0
    @SerializedName("end_time")
    var endTime: Long = 0
    @SerializedName("host")
    var host: String? = null
    @SerializedName("host_avatar")
    var hostAvatar: String? = null
    @SerializedName("attendees")
    var attendess: Attendees? = null

    /**
     * How many people go, and the first of them.
     */
    class Attendees {
        @SerializedName("count")
        var count: Int = 0
        @SerializedName("users")
        var users: List<Attendee>? = null
    }

    override fun toString(): String =
        "EventsInfo(title=$title, groupId=$groupId, host=$host, attendees=${attendess?.count})"
}

/*
 * Holds a poll as Gson reads it: total count, whether the user voted, option list and end time;
 * numbers default to zero, and options stay null if absent.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class Poll {

    @SerializedName("id")
    private var pollId: Long = 0

    @SerializedName("type")
    private var type: Int = 0

    @SerializedName("total_count")
    private var totalCount: Int = 0

    @SerializedName("voted")
    private var polled: Boolean = false

    @SerializedName("options")
    private var options: Array<PollOption>? = null

    @SerializedName("text")
    private var text: String? = null

    @SerializedName("end_time")
    private var endTime: Long = 0
}

/*
 * Gson model for the reply's paging bounds, holding a start and an end timestamp with an offset
 * string for each. When a key is missing, the timestamps stay 0 and the offsets stay null.
 */
package com.ss.android.application.app.football.schedule.data

import com.google.gson.annotations.SerializedName

internal class ScheduleOffset {
  @SerializedName("start_timestamp")
  var startTimestamp: Long = 0L
    private set
  @SerializedName("start_offset")
  var startOffset: String? = null
    private set
  @SerializedName("end_timestamp")
  var endTimestamp: Long = 0L
    private set
  @SerializedName("end_offset")
  var endOffset: String? = null
    private set
}

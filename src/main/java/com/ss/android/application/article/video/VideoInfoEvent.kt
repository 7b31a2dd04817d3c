/*
 * Holds a video_info statistic's fields under their serialized JSON names. The setters are the
 * only way to fill them, so a count or time that is never set stays at zero.
 */
package com.ss.android.application.article.video

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.ChannelThreeBase

class VideoInfoEvent : ChannelThreeBase() {
  @SerializedName("event_type")
  private var eventType: String? = null

  @SerializedName("stall_count")
  private var stallCount = 0

  @SerializedName("video_ready_time")
  private var videoReadyTime = 0.0

  fun setEventType(eventType: String?) {
    this.eventType = eventType
  }

  fun setVideoReadyTime(videoReadyTime: Double) {
    this.videoReadyTime = videoReadyTime
  }

  fun setStallCount(stallCount: Int) {
    this.stallCount = stallCount
  }

  override fun getTagName(): String {
    return "video_info"
  }
}

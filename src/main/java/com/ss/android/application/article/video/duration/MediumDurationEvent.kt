/*
 * Statistic event for the medium level; the tracker sets its duration to the second threshold.
 */
package com.ss.android.application.article.video.duration

/**
 * 用户使用App的当天的累计观看视频时长大于某一个特定长度
 */
class MediumDurationEvent : DurationEvent() {
    override fun getTagName() = "video_over_duration_medium"
}

/*
 * Base statistic event whose subclasses supply the tag; setDuration fills the serialized
 * "duration" field, which starts at 0.
 */
package com.ss.android.application.article.video.duration

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

/**
 * 用户使用App的当天的累计观看视频时长埋点事件
 */
abstract class DurationEvent : StatisticEvent2() {

    @SerializedName("duration")
    private var duration: Long = 0

    fun setDuration(duration: Long) {
        this.duration = duration
    }
}

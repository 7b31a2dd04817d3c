/*
 * Builds a video_info statistic for a stall or a load event. It copies the stall count or the
 * ready time into a new VideoInfoEvent and hands it to StatisticSender.
 */
package com.ss.android.application.article.video

import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender

object VideoEventReporter {

    @JvmStatic
    fun reportStall(stallUniqueEvent: EventUtils.VideoStallUniqueEvent) {
        val event = VideoInfoEvent()
        event.setEventType("stall")
        event.setStallCount(stallUniqueEvent.mStallCount)
        StatisticSender.sendEvent(event)
    }

    @JvmStatic
    fun reportLoad(loadEvent: EventUtils.VideoLoadEvent) {
        val event = VideoInfoEvent()
        event.setEventType("load")
        event.setVideoReadyTime(loadEvent.mVideoReadyTime)
        StatisticSender.sendEvent(event)
    }

}

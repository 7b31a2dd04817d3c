/*
 * Defines ad video statistic events, each fixing its tag name through getTagName.
 * VideoUrlTimeEvent carries a video id, a time cost and a state as constructor properties, and
 * AdEventTracker.onStateChanged sends it. The playback events share BaseVideoEvent, whose
 * is_new_card defaults to "0" and whose label stays null until the setters run. Both kinds extend
 * AdEvents.BaseAdEvent, so every payload also carries _ad_flag.
 */
package com.ss.android.application.article.buzzad.event

import com.google.gson.annotations.SerializedName

class AdVideoEvents {
    class VideoUrlTimeEvent(@SerializedName("video_id")
                            private var videoId: String?, @SerializedName("cost_time")
                            private var time: Long?, @SerializedName("state")
                            private var state: String) : AdEvents.BaseAdEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_url_get_time"
        }
    }

    /**
     * The playback event classes differ only in their tag name; the replay, pause, quartile and
     * midpoint classes follow the same pattern.
     */
    class VideoAutoPlayEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_auto_play"
        }
    }

    class VideoManualPlayEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_manual_play"
        }
    }

    class VideoReplayEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_replay"
        }
    }

    class VideoPlayOverEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_play_over"
        }
    }

    class VideoPlayPauseEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_play_pause"
        }
    }

    class VideoPlayContinueEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_play_continue"
        }
    }

    class VideoPlayBreakEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_play_break"
        }
    }

    class VideoFirstQuartileEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_play_firstquartile"
        }
    }

    class VideoMidpointEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_play_midpoint"
        }
    }

    class VideoThirdQuartileEvent : BaseVideoEvent() {

        override fun getTagName(): String {
            return "rd_ad_video_play_thirdquartile"
        }
    }

    /**
     * The defaults let every subclass be built with no arguments; callers adjust the fields
     * afterwards through setIsNewCard and setLabel.
     */
    abstract class BaseVideoEvent(@SerializedName("is_new_card")
                                  private var isNewCard: String = "0", @SerializedName("label")
                                  private var mLabel: String? = null) : AdEvents.BaseAdEvent() {

        fun setIsNewCard(isNewCard: String) {
            this.isNewCard = isNewCard
        }

        fun setLabel(label: String?) {
            this.mLabel = label
        }

    }
}

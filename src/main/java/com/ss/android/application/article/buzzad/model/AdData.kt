/*
 * Maps the ad body JSON onto BuzzAdModel through Gson, each property bound by @SerializedName to
 * one key. Nested classes hold the viewable impression rules and their tracking URLs, the VAST
 * data and the ad choice logo. Because BuzzAdModel has a no-argument constructor, a key missing
 * from the JSON leaves the declared default of null, 0 or false.
 */
package com.ss.android.application.article.buzzad.model

import com.google.gson.annotations.SerializedName

class BuzzAdModel {

    @SerializedName("display_type")
    var mDisplayType: Int = 0

    @SerializedName("display_timeout")
    var mDisplayTimeout: Long = 0

    @SerializedName("type")
    var mType: String? = null

    @SerializedName("id")
    var mId: Long = 0

    @SerializedName("open_url")
    var mOpenUrl: String? = null

    @SerializedName("download_url")
    var mDownloadUrl: String? = null

    @SerializedName("ad_choice_click_url")
    var mAdChoiceClickThru: String? = null

    @SerializedName("ad_choice_logo")
    var mAdChoiceLogo: AdChoiceLogo? = null

    /**
     * Plain URL strings, unlike viewableTrace, whose URLs sit one level deeper inside TrackUrl
     * objects.
     */
    @SerializedName("track_url_list")
    var mTrackUrlList: List<String>? = null

    @SerializedName("show_auto_play_tip")
    var mShowAutoPlayTip = false

    @SerializedName("auto_play")
    var mAutoPlay = false

    @SerializedName("video_info")
    var mVideoInfo: AdVideoInfo? = null

    @SerializedName("click_track_url_list")
    var mClickTrackUrlList: List<String>? = null


    @SerializedName("package")
    var mPackageName: String? = null

    @SerializedName("button_text")
    var mButtonText: String? = null

    @SerializedName("source")
    var mSource: String? = null

    @SerializedName("label")
    var mLabel: String? = null

    @SerializedName("is_dsp")
    var mIsDsp: Boolean = false

    /**
     * Colours arrive as strings and are kept unparsed here, in before and after pairs for both the
     * text and the background.
     */
    @SerializedName("button_text_color_before")
    var mButtonTextColorBefore: String? = null

    @SerializedName("button_text_color_after")
    var mButtonTextColorAfter: String? = null

    @SerializedName("button_color_before")
    var mButtonBgColorBefore: String? = null

    @SerializedName("button_color_after")
    var mButtonBgColorAfter: String? = null

    @SerializedName("button_color_show_seconds")
    var mButtonColorDelay: Int = 0

    @SerializedName("gradient_color_time")
    var graDientColorTime: Long = 0

    @SerializedName("ad_style")
    var mStyle: Int = 0

    @SerializedName("ad_substyle")
    var mSubstyle: Int = 0

    @SerializedName("vast_info")
    var mVastInfo: VastInfo? = null

    @SerializedName("show_title_time_on_player")
    var mShowTitleTimeOnPlayer: Int = 0

    @SerializedName("video_repeat_num")
    var videoRepeateNum: Int = 0

    /**
     * Each entry is an AdDislikeAndReportReason, read from its "id" and "text" keys.
     */
    @SerializedName("dislike_reasons")
    var mDislikeReasons: List<AdDislikeAndReportReason>? = null

    @SerializedName("tea_extra")
    var mTeaExtra: String? = null

    @SerializedName("log_extra")
    var mLogExtra: String? = null

    @SerializedName("viewable_impressions")
    var viewableTrace: List<ViewableImpression>? = null

    /**
     * Built by Gson from the keys below. Every constructor parameter has a default, so an absent
     * key keeps 0 or null. The fields are private vals and are read through the getters that
     * follow.
     */
    class ViewableImpression(
            @SerializedName("url_list")
            private val urlList: List<TrackUrl>? = null,
            @SerializedName("pixel_percent")
            private val pixelPercent: Int = 0,
            @SerializedName("continuous_second")
            private val continuousSecond: Int = 0,
            @SerializedName("type")
            private val type: Int = 0
    ) {
        fun getUrlList() = urlList
        fun getPixelPercent() = pixelPercent
        fun getType() = type

        companion object
    }

    /**
     * Wraps a single URL under the "url" key, so url_list entries are objects like {"url": "..."}
     * rather than bare strings.
     */
    class TrackUrl {
        @SerializedName("url")
        private var url: String? = null
        fun getUrl(): String? = url
    }

    class VastInfo {

        @SerializedName("provider_type")
        private var mProviderType: Int = 0

        @SerializedName("wrapper_count")
        private var mWrapperCount: Int = 0

        @SerializedName("content")
        private var mContent: String? = null

    }

    class AdChoiceLogo {
        /**
         * The element type is Any, so Gson fills this list with whatever untyped values the JSON
         * holds, such as strings or maps.
         */
        @SerializedName("url_list")
        private var urlList: List<Any>? = null

        @SerializedName("uri")
        private var uri: String? = null

        @SerializedName("height")
        private var height: Int = 0

        @SerializedName("width")
        private var width: Int = 0
    }
}

/*
 * Gson model of limits for the opinion editor. Each field starts at a companion default, keeps it
 * when the JSON omits its key, and has a private setter, so only deserialization changes it.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

class OpinionEditorSetting {
    companion object {
        /**
         * Durations are in milliseconds: 300000 is the five minutes and 3000 the three seconds
         * stated on the fields.
         */
        private const val DEFAULT_MAX_VIDEO_DURATION = 300000
        private const val DEFAULT_MIN_VIDEO_DURATION = 3000
        /**
         * 280 and 500 are character limits for the main text and for the description.
         */
        private const val DEFAULT_MAX_INPUT_LENGTH = 280
        private const val DEFAULT_MAX_DESCRIPTION_INPUT_LENGTH = 500
        private const val DEFAULT_MAX_IMAGE_COUNT = 4
        /**
         * Despite its name, this is the default for the remind threshold inputRemindCount.
         */
        private const val DEFAULT_MAX_REMIND_COUNT = 50
    }

    /**
     * 视频最大发帖时长，5min
     */
    @SerializedName("video_max_duration")
    var videoMaxDuration: Int = DEFAULT_MAX_VIDEO_DURATION
        private set

    /**
     * 视频最小发帖时长, 3s
     */
    @SerializedName("video_min_duration")
    var videoMinDuration: Int = DEFAULT_MIN_VIDEO_DURATION
        private set

    /**
     * 可输入的字符数量上限
     */
    @SerializedName("editor_max_input_length")
    var inputMaxLength: Int = DEFAULT_MAX_INPUT_LENGTH
        private set

    /**
     * 描述文字可输入的字符数量上限
     */
    @SerializedName("description_max_input_length")
    var inputDescriptionMaxLength: Int = DEFAULT_MAX_DESCRIPTION_INPUT_LENGTH
        private set

    /**
     * 图片可选数量上限
     */
    @SerializedName("image_max_select_count")
    var imageMaxSelectCount: Int = DEFAULT_MAX_IMAGE_COUNT
        private set

    /**
     * 可输入的字符数量阈值
     */
    @SerializedName("editor_input_remind_length")
    var inputRemindCount:Int = DEFAULT_MAX_REMIND_COUNT
        private set

}

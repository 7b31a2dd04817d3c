/*
 * Models one video as Gson reads it: playback URLs and sizes, duration, dimensions, a type string
 * and display switches, plus a play position kept only in memory. equals, hashCode and toString
 * all rest on the id alone, while each UrlInfo compares by all five of its fields. typeToCode maps
 * a type string to an int code.
 */
package com.ss.android.buzz

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * Because id defaults to "", Kotlin also emits a no-arg constructor.
 */
class BuzzVideo(@SerializedName("id") val id: String = "") {
    @SerializedName("cdn_url")
    var cdnUrl: String = ""
    @SerializedName("description")
    var description: String = ""
    @SerializedName("duration")
    var duration: Int = 0
    @SerializedName("height")
    var height: Int = 0
    @SerializedName("title")
    var title: String = ""
    @SerializedName("type")
    var type: String = ""
    @SerializedName("width")
    var width: Int = 0
    @SerializedName("site")
    var site: String = ""
    @SerializedName("landscape_enabled")
    var landscapeEnabled: Boolean = false
    @SerializedName("video_status")
    var videoStatus: Int? = 1
    @SerializedName("url_list")
    var urlList: List<UrlInfo>? = null
    @SerializedName("list_play")
    var listPlay: Boolean = false
    @SerializedName("immersive")
    var immersive: Int? = 0

    // 视频播放次数
    @SerializedName("play_times")
    var playTimes: Int = 1

    // 沉浸式播放的方向，默认横向
    @SerializedName("video_immersive_direct")
    var videoImmersiveDirect: String? = "horizontal"

    @SerializedName("video_share_download_url")
    var videoShareDownloadUrl: String? = null

    @Transient
    var playPosition: Int = 0

    /**
     * Works on its argument, not on this video's type field. An empty string and an unknown type
     * both give 0, and matching is exact and case-sensitive: "gif" gives 4, but "GIF" gives 0.
     */
    fun typeToCode(type: String): Int {
        return if (TextUtils.isEmpty(type)) {
            0
        } else {
            when (type) {
                "youtube" -> 1
                "youtube_leech" -> 2
                "facebook" -> 3
                "gif" -> 4
                "native" -> 5
                "youtube_ps" -> 6
                "native_encrypt" -> 7
                "gif_encrypt" -> 8
                "leech" -> 9
                "dailymotion" -> 10
                else -> 0
            }
        }
    }

    /**
     * Only id counts, so two videos with id "a" but different cdnUrl are equal. hashCode also uses
     * only the id, so a HashSet keeps just one of them.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is BuzzVideo && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "BuzzVideo(id=$id)"
    }

    class UrlInfo {
        @SerializedName("bit_rate")
        private var bitRate: Int = 0

        @SerializedName("urls")
        private var urls: List<String>? = null

        @SerializedName("preload_size")
        private var preloadSize: Map<Long, Long>? = null

        @SerializedName("size")
        var videoSize: Long = 0

        @SerializedName("text")
        var text: String? = null

        /**
         * Compares all five fields; urls and preloadSize are compared by content.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            return other is UrlInfo &&
                    bitRate == other.bitRate &&
                    urls == other.urls &&
                    preloadSize == other.preloadSize &&
                    videoSize == other.videoSize &&
                    text == other.text
        }

        /**
         * Combines the same five fields with multiplier 31, counting null as 0, so equal objects
         * hash alike.
         */
        override fun hashCode(): Int {
            var result = bitRate
            result = 31 * result + (urls?.hashCode() ?: 0)
            result = 31 * result + (preloadSize?.hashCode() ?: 0)
            result = 31 * result + videoSize.hashCode()
            result = 31 * result + (text?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "UrlInfo(bitRate=$bitRate, urls=$urls, preloadSize=$preloadSize, videoSize=$videoSize, text=$text)"
        }
    }

    companion object
}

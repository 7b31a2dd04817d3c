/*
 * Gson-mapped description of a published video, with its id, title, duration, pixel size, optional
 * site and play type, plus a nested cover thumbnail. Fields are matched to JSON by the annotation
 * keys, not by the Kotlin property names.
 */
package com.ss.android.article.ugc.publish.video

import com.google.gson.annotations.SerializedName

data class UgcVideoInfo(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("thumbnail") val thumbnail: Thumbnail,
    @SerializedName("duration") val duration: Int,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
    @SerializedName("site") val site: String? = null,
    @SerializedName("play_type") val playType: Int = 1
) {
    /**
     * Cover image of the video, holding both a uri and a url with its own pixel size and
     * timestamp.
     */
    data class Thumbnail(
        @SerializedName("uri") val uri: String,
        @SerializedName("url") val url: String,
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int,
        @SerializedName("timestamp") val timestamp: Long,
        @SerializedName("by_user") val setByUser: Int
    )
}

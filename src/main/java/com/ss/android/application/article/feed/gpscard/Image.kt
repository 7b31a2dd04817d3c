/*
 * Gson model of an image with an optional height, URL and width, all defaulting to null.
 */
package com.ss.android.application.article.feed.gpscard

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("height")
    val height: Int? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("width")
    val width: Int? = null
)

/*
 * Gson model of a button with an optional title and URL, both defaulting to null.
 */
package com.ss.android.application.article.feed.gpscard

import com.google.gson.annotations.SerializedName

data class ButtonAction(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null
)

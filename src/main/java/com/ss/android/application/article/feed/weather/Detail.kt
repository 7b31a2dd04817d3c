package com.ss.android.application.article.feed.weather

import com.google.gson.annotations.SerializedName

/**
 * The weather card's link to a fuller forecast page: its label and the url it opens.
 */
class Detail(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null
)

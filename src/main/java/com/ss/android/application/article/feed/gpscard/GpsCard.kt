/*
 * Gson model for a card with optional buttons, description, image and title. The text fields
 * default to empty strings.
 */
package com.ss.android.application.article.feed.gpscard

import com.google.gson.annotations.SerializedName

data class GpsCard(
    @SerializedName("buttons")
    val buttons: List<ButtonAction>? = null,
    @SerializedName("desc")
    val desc: String? = "",
    @SerializedName("image")
    val image: Image? = null,
    @SerializedName("title")
    val title: String? = ""
)

/*
 * Gson wrapper holding an optional card under the JSON key gps_card.
 */
package com.ss.android.application.article.feed.gpscard

import com.google.gson.annotations.SerializedName

data class FeedGpsRemindModel(
    @SerializedName("gps_card")
    val gps_card: GpsCard? = null
)

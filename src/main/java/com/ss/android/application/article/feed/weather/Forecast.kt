package com.ss.android.application.article.feed.weather

import com.google.gson.annotations.SerializedName

/**
 * One coming day of the weather card: its date, day and night temperatures and an icon.
 */
class Forecast(
    @SerializedName("predict_date")
    val predictDate: String? = null,
    @SerializedName("temp_day")
    val tempDay: String? = null,
    @SerializedName("temp_night")
    val tempNight: String? = null,
    @SerializedName("icon_url")
    val iconUrl: String? = null
)

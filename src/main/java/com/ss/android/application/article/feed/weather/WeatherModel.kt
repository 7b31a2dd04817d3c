/*
 * Carries the weather card's data as Gson-mapped nested classes and makes it Parcelable by writing
 * the whole model as one JSON string and parsing it back with the same GsonProvider instance.
 * Every nested field is nullable, so a part missing from the JSON is left null.
 */
package com.ss.android.application.article.feed.weather

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.utils.GsonProvider

/**
 * The weather card of the feed: the city, today's conditions, the coming days and a link to more.
 * It travels to the weather dialog in a Bundle, written as its JSON.
 */
class WeatherModel(
    @SerializedName("weather")
    val weather: Weather = Weather()
) : Parcelable {

    class Weather(
        @SerializedName("city")
        val city: City? = null,
        @SerializedName("condition")
        val condition: Condition? = null,
        @SerializedName("forecast")
        val forecast: List<Forecast>? = null,
        @SerializedName("detail")
        val detail: Detail? = null
    )

    class City(
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("name")
        val name: String? = null
    )

    class Condition(
        @SerializedName("temp")
        val temp: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("icon_url")
        val iconUrl: String? = null
    )

    /**
     * The whole model, nested classes included, goes out as a single string, so createFromParcel
     * has to read back exactly one string for the two sides to stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(GsonProvider.getGson().toJson(this))
    }

    /**
     * 0 because the parcel carries only a string and no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WeatherModel> {
            // Parses the string from writeToParcel into a new WeatherModel, so the receiver gets
            // its own object rather than the one written.
            override fun createFromParcel(source: Parcel): WeatherModel =
                GsonProvider.getGson().fromJson(source.readString(), WeatherModel::class.java)

            override fun newArray(size: Int): Array<WeatherModel?> = arrayOfNulls(size)
        }
    }
}

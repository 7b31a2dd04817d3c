package com.ss.android.application.article.feed.weather

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

/**
 * Events of the weather card and of the location guides around it. Each names the tab and the
 * category it was seen in, where the caller knows them.
 */
object WeatherEventReporter {

    open class LocationEvent(
        @Transient private val tagName: String,
        @SerializedName("view_tab")
        val viewTab: String?,
        @SerializedName("category_name")
        val categoryName: String?
    ) : StatisticEvent2() {
        override fun getTagName(): String = tagName
    }

    class LocationChangeClickEvent(
        @SerializedName("is_change")
        val isChange: Int,
        viewTab: String?,
        categoryName: String?
    ) : LocationEvent("location_change_click", viewTab, categoryName)

    class GpsInfoFailEvent(
        @SerializedName("reason")
        val reason: String?
    ) : StatisticEvent2() {
        override fun getTagName(): String = "cannot_get_gps_info"
    }

    @JvmStatic
    fun reportGpsGuideShow(viewTab: String?, categoryName: String?) {
        StatisticSender.send(LocationEvent("gps_guide_show", viewTab, categoryName))
    }

    @JvmStatic
    fun reportGpsGuideAllow(viewTab: String?, categoryName: String?) {
        StatisticSender.send(LocationEvent("gps_guide_allow", viewTab, categoryName))
    }

    @JvmStatic
    fun reportWeatherIconClick(viewTab: String?, categoryName: String?) {
        StatisticSender.send(LocationEvent("weather_icon_click", viewTab, categoryName))
    }

    @JvmStatic
    fun reportLocationIconClick(viewTab: String?, categoryName: String?) {
        StatisticSender.send(LocationEvent("location_icon_click", viewTab, categoryName))
    }

    @JvmStatic
    fun reportLocationChangeShow(viewTab: String?, categoryName: String?) {
        StatisticSender.send(LocationEvent("location_change_show", viewTab, categoryName))
    }

    /**
     * changed tells whether the user took the new city.
     */
    @JvmStatic
    fun reportLocationChangeClick(changed: Boolean, viewTab: String?, categoryName: String?) {
        StatisticSender.send(LocationChangeClickEvent(if (changed) 1 else 0, viewTab, categoryName))
    }

    /**
     * reason says why no city came from GPS: permission refused, GPS off or a fix too coarse.
     */
    @JvmStatic
    fun reportCannotGetGpsInfo(reason: String?) {
        StatisticSender.send(GpsInfoFailEvent(reason))
    }
}

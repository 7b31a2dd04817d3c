/*
 * Analytics event for showing the location permission request. It carries a position string and an
 * integer time, and getTagName returns the fixed event name.
 */
package com.ss.android.article.ugc.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class LocationPermissionShowEvent(@SerializedName("position") private val position: String, @SerializedName("time") private val time: Int) : StatisticEvent2() {
    override fun getTagName(): String {
        return "location_permission_show"
    }
}

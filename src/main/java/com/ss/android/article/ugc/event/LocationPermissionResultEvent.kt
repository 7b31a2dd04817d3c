/*
 * Analytics event for the result of the location permission request. It carries position and
 * result strings and an integer time, each under its annotated key, and getTagName returns the
 * fixed event name.
 */
package com.ss.android.article.ugc.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class LocationPermissionResultEvent(@SerializedName("position") private val position: String, @SerializedName("result") private val result: String, @SerializedName("time") private val time: Int) : StatisticEvent2() {
    override fun getTagName(): String {
        return "location_permission_result"
    }
}

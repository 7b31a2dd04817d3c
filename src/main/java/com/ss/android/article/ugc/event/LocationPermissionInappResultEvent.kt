/*
 * Analytics event for the outcome of the in-app location permission prompt. Gson writes position
 * and result under their annotated keys, and getTagName returns the fixed event name.
 */
package com.ss.android.article.ugc.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class LocationPermissionInappResultEvent(@SerializedName("position") private val position: String, @SerializedName("result") private val result: String) : StatisticEvent2() {
    override fun getTagName(): String {
        return "location_permission_inapp_result"
    }
}

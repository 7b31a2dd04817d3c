/*
 * Analytics event for showing the in-app location permission prompt. Only position is serialized,
 * and getTagName returns the fixed event name.
 */
package com.ss.android.article.ugc.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class LocationPermissionInappShowEvent(@SerializedName("position") private val position: String) : StatisticEvent2() {
    override fun getTagName(): String {
        return "location_permission_inapp_show"
    }
}

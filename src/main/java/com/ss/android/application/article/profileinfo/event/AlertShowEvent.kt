/*
 * Statistic event for a shown alert that serializes an optional type. It is open so the click
 * event can reuse the type and change the tag.
 */
package com.ss.android.application.article.profileinfo.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

open class AlertShowEvent(@SerializedName("type") private val type: String? = null) : StatisticEvent2() {

    override fun getTagName(): String {
        return "alert_show"
    }

}

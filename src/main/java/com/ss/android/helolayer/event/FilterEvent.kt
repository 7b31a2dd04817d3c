/*
 * Statistic event recording a filtered view, its reason and extra info, serialized by Gson under
 * view_name, reason and extra_info keys.
 */
package com.ss.android.helolayer.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class FilterEvent(
    @SerializedName("view_name")
    val viewName: String,
    @SerializedName("reason")
    val reason: String,
    @SerializedName("extra_info")
    val extraInfo: String,
) : StatisticEvent2() {
    companion object {}

    override fun getTagName(): String {
        // Fixed tag name returned for every FilterEvent instance.
        return "rd_helo_layer_controller_filter"
    }
}

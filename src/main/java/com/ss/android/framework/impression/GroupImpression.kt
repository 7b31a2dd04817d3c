/*
 * Statistic event sent under the tag group_impression. Its fields are filled at construction by
 * EventParamsBuilder from one impression JSON object and the helper.
 */
package com.ss.android.framework.impression

import com.ss.android.buzz.event.EventParamsBuilder
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticEvent2
import org.json.JSONObject

class GroupImpression(jsonObject : JSONObject, helper: EventParamHelper) : StatisticEvent2() {
    init {
        EventParamsBuilder.parseGroupImpressionJson(this, jsonObject, helper)
    }

    override fun getTagName() : String? {
        return "group_impression"
    }
}

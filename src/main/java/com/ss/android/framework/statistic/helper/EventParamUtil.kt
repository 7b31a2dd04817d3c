package com.ss.android.framework.statistic.helper

/**
 * [StatisticHelper] under the name that the feed's impression reporter uses.
 */
object EventParamUtil {

    @JvmStatic
    fun parseCardImpressionParam(helper: EventParamHelper?, params: MutableMap<String, Any?>?) =
        StatisticHelper.buildParams(helper, params)
}

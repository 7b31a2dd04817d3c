/*
 * Each call passes its arguments unchanged to StatisticHelper. parseStayPageParams and
 * parseGoDetailParams both call buildParams, so for the same helper and map they give the same
 * result.
 */
package com.ss.android.framework.statistic.params

import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper

/**
 * [StatisticHelper] under the name that the coupon events detail uses.
 */
object EventParamUtil {

    @JvmStatic
    fun putItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) = StatisticHelper.putItemIdInfo(helper, item)

    @JvmStatic
    fun parseStayPageParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) =
        StatisticHelper.buildParams(helper, params)

    @JvmStatic
    fun parseGoDetailParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?) =
        StatisticHelper.buildParams(helper, params)
}

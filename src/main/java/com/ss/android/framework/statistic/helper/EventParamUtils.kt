/*
 * Forwards to StatisticHelper: putItemIdInfo and putArticle both write group_id, item_id and
 * aggr_type onto the helper. getV3Params and buildV3ParamMap both merge the helper's chain params
 * into the given map.
 */
package com.ss.android.framework.statistic.helper

import com.ss.android.coremodel.ItemIdInfo

/**
 * [StatisticHelper] under the name that the detail page and sign-in use.
 */
object EventParamUtils {

    @JvmStatic
    fun putItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) = StatisticHelper.putItemIdInfo(helper, item)

    @JvmStatic
    fun putArticle(helper: EventParamHelper?, item: ItemIdInfo?) = StatisticHelper.putItemIdInfo(helper, item)

    @JvmStatic
    fun getV3Params(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = StatisticHelper.buildParams(helper, params)

    @JvmStatic
    fun buildV3ParamMap(helper: EventParamHelper?, params: MutableMap<String, Any?>?) = StatisticHelper.buildParams(helper, params)
}

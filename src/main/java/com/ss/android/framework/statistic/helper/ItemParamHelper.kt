package com.ss.android.framework.statistic.helper

import com.ss.android.coremodel.ItemIdInfo

/**
 * [StatisticHelper] under the name that the live video detail uses.
 */
object ItemParamHelper {

    @JvmStatic
    fun putItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) = StatisticHelper.putItemIdInfo(helper, item)
}

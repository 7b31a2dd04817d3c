/*
 * This is one call passed unchanged to StatisticHelper.putItemIdInfo, with the same nullable
 * helper and item, and it returns what that call returns.
 */
package com.ss.android.framework.statistic.params

import com.ss.android.coremodel.ItemIdInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper

/**
 * [StatisticHelper] under the name that the feed uses.
 */
object EventParamUtils {

    @JvmStatic
    fun addItemInfo(helper: EventParamHelper?, item: ItemIdInfo?) = StatisticHelper.putItemIdInfo(helper, item)
}

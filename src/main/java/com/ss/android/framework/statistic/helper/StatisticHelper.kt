package com.ss.android.framework.statistic.helper

import android.content.Context
import android.content.Intent
import com.ss.android.coremodel.ItemIdInfo

/**
 * Moves statistic params between helpers, event maps and intents.
 */
object StatisticHelper {

    /** Names the item that the next events of [helper] are about. */
    @JvmStatic
    fun putItemIdInfo(helper: EventParamHelper?, item: ItemIdInfo?) {
        if (helper == null || item == null) {
            return
        }
        helper.put("group_id", item.mGroupId.toString())
        helper.put("item_id", item.mItemId.toString())
        helper.put("aggr_type", item.mAggrType)
    }

    /**
     * The params of [helper]'s chain put into [params] (a new map when null), for an event to
     * combine; a value already in [params] is kept.
     */
    @JvmStatic
    fun buildParams(helper: EventParamHelper?, params: MutableMap<String, Any?>?): MutableMap<String, Any?> {
        val result = params ?: LinkedHashMap()
        helper?.getParams()?.forEach { (name, value) ->
            if (!result.containsKey(name)) {
                result[name] = value
            }
        }
        return result
    }

    /** Passes the params of the page that [context] is on to the page that [intent] starts. */
    @JvmStatic
    fun attachEventParams(intent: Intent?, context: Context?) {
        val helper = (context as? EventParamHelperProvider)?.eventParamHelper ?: return
        intent?.putExtras(helper.toBundle(null))
    }
}

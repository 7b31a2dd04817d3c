package com.ss.android.framework.statistic.helper

import com.ss.android.coremodel.ItemIdInfo

/** Names the item that the next events of this helper are about. */
fun EventParamHelper.bindItemId(item: ItemIdInfo?) = StatisticHelper.putItemIdInfo(this, item)

fun EventParamHelper.addItemIdInfo(item: ItemIdInfo?) = StatisticHelper.putItemIdInfo(this, item)

fun EventParamHelper.addStringParam(name: String, value: String?) = put(name, value)

/**
 * Puts this helper's params into an event's [map]; a value that the map already holds is kept.
 */
fun EventParamHelper.putBaseParams(map: MutableMap<String, Any>) {
    getParams().forEach { (name, value) ->
        if (!map.containsKey(name)) {
            map[name] = value
        }
    }
}

fun EventParamHelper.putCommonParams(map: MutableMap<String, Any>) = putBaseParams(map)

fun EventParamHelper.putExtraParams(map: MutableMap<String, Any>) = putBaseParams(map)

fun EventParamHelper.putSourceParams(map: MutableMap<String, Any>) = putBaseParams(map)

fun EventParamHelper.putPositionParams(map: MutableMap<String, Any>) = putBaseParams(map)

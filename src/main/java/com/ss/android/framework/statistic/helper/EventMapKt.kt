/*
 * Copies a map into an EventParamHelper as strings: empty keys are skipped and null values become
 * empty strings.
 */
package com.ss.android.framework.statistic.helper

import android.text.TextUtils

fun EventParamHelper.packMap(eventMap: Map<String, Any?>): EventParamHelper {
        for (key in eventMap.keys) {
            if (!TextUtils.isEmpty(key)) {
                var value = eventMap[key]
                if (value == null) {
                    value = ""
                }
                put(key, value.toString())
            }
        }
        // Returns the receiver, allowing chained calls.
        return this
    }

package com.ss.android.buzz.event

import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticEvent2
import org.json.JSONObject

fun StatisticEvent2.getRtShareContent(call: (JSONObject) -> Unit) {
    // Other tag names are reported as errors, and call never runs.
    if (tagName != "rt_share_to_platform") {
        ThrowableReporter.reportThrowable(Exception("event should be rt_share_event"))
        return
    }
    observable.a { json ->
        call(json)
    }
}

/*
 * Subscribes a callback to the JSON stream of rt_share_to_platform events only; any other tag is
 * reported as an exception and nothing is subscribed.
 */
package com.ss.android.buzz.event

import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticEvent2
import org.json.JSONObject

fun subscribeRtShareContent(event: StatisticEvent2, call: (JSONObject) -> Unit) {
    if (event.tagName != "rt_share_to_platform") {
        ThrowableReporter.reportThrowable(Exception("event should be rt_share_event"))
        return
    }
    event.observable.subscribe { json ->
        call(json)
    }
}

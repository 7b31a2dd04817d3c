/*
 * Contract for recording a named event together with its parameters as a JSON object.
 */
package com.ss.android.framework.eventlog

import org.json.JSONObject

interface EventLogger {
    fun logEvent(eventName: String,params: JSONObject)
}

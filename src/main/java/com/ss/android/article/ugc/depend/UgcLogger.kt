/*
 * Logging and event contract with four level methods whose throwable defaults to null, exception
 * reporting, and three event senders. The senders take a JSONObject, an optional JSONObject
 * callback, or V3 common and specific params with highPriority defaulting to false.
 */
package com.ss.android.article.ugc.depend

import org.json.JSONObject

interface UgcLogger {
    fun aLogD(tag: String, message: String, throwable: Throwable? = null)
    fun aLogI(tag: String, message: String, throwable: Throwable? = null)
    fun aLogW(tag: String, message: String, throwable: Throwable? = null)
    fun aLogE(tag: String, message: String, throwable: Throwable? = null)

    fun logException(throwable: Throwable)

    fun sendEvent(ev: String, params: JSONObject)
    fun sendEventWithBuilder(eventName: String, builderAction: ((JSONObject) -> Unit)?)
    fun sendEventV3(eventName: String, commonParams: Map<String, Any?>?, specificParams: JSONObject?, highPriority: Boolean = false)
}

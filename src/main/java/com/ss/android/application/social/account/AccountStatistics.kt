package com.ss.android.application.social.account

import org.json.JSONObject

/**
 * Sends the account flow's events (sign-in results and the like): params and availParams are merged into one
 * event named tagName.
 */
interface AccountStatistics {
    fun reportEvent(tagName: String, params: Map<String, Any?>?, availParams: JSONObject?)

    fun logEvent(tagName: String, params: Map<String, Any?>?, availParams: JSONObject?) =
        reportEvent(tagName, params, availParams)
}

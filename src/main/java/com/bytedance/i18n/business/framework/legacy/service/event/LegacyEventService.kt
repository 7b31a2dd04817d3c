package com.bytedance.i18n.business.framework.legacy.service.event

import android.content.Context
import org.json.JSONObject

/**
 * The app log as the old statistics tracker uses it.
 */
interface LegacyEventService {
    fun canRun(context: Context): Boolean

    fun sendEvent(eventName: String?, jsonObject: JSONObject)

    fun logEvent(context: Context, eventName: String, jsonObject: JSONObject)
}

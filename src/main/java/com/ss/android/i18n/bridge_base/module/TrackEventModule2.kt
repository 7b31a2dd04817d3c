/*
 * Serves the "app.trackEvents" bridge call. The properties string is parsed as a JSON array, and
 * each entry's event_name and event_params are passed with a parsed version to the optional
 * TrackEventHandler. Success is then reported to the caller, even when the context has no
 * activity.
 */
package com.ss.android.i18n.bridge_base.module

import android.app.Activity
import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.i18n.bridge_base.module.TrackEventHandler
import com.ss.android.utils.toJsonObj
import org.json.JSONArray

class TrackEventModule2 @JvmOverloads constructor(
    private val delegate: TrackEventHandler? = null
) {
    @BridgeMethod(value = "app.trackEvents", sync = "ASYNC")
    fun trackEventBridge(
        @BridgeContextParam bridgeContext: BridgeContext,
        @BridgeParam("properties") properties: String?,
        @BridgeParam("version") version: String?
    ) {
        val activity = bridgeContext.activity
        if (activity != null)
        {
            // A null version gives null and so 3 below; a non-numeric one such as "v2" throws and
            // also gives 3, while "5" gives 5.
            val iVersion = try {
                version?.toInt()
            }
            catch (e: Exception) {
                3
            }
            // Null or malformed properties become an empty array, so no event is tracked.
            val jsArray = try {
                JSONArray(properties)
            }
            catch (e: Exception) {
                JSONArray()
            }
            for (i in 0 until jsArray.length()) {
                val item = jsArray.opt(i).toJsonObj()
                // A missing key gives null here and an empty string in the call below.
                val eName = item.opt("event_name")?.toString()
                val eParams = item.opt("event_params")?.toString()
                trackEvent(
                    activity,
                    eName ?: "",
                    eParams ?: "",
                    iVersion ?: 3
                )
            }
        }
        bridgeContext.callback(
            BridgeResult.createSuccessResult(
                null,
                "success"
            )
        )
    }

    /**
     * Does nothing when no delegate was passed to the constructor.
     */
    fun trackEvent(
        activity: Activity,
        eventName: String,
        properties: String,
        version: Int
    ) {
        delegate?.onTrackEvent(
            activity,
            eventName,
            properties,
            version
        )
    }
}

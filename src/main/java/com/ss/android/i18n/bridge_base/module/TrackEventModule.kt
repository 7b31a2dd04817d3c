/*
 * Handles app.trackEvent by passing the event name, the properties string and the version to an
 * optional TrackEventHandler. It reports success to the page whether or not anything was
 * forwarded.
 */
package com.ss.android.i18n.bridge_base.module

import android.app.Activity
import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult

/**
 * With no handler, which is the default, events are dropped without notice.
 */
class TrackEventModule(private val handler: TrackEventHandler? = null) {

    @BridgeMethod(value = "app.trackEvent", sync = "ASYNC")
    fun trackEventBridge(@BridgeContextParam bridgeContext: BridgeContext,
                         @BridgeParam(value = "event_name") eventName: String?,
                         @BridgeParam(value = "properties") properties: String?,
                         @BridgeParam(value = "version") version: String?) {

        val currentActivity = bridgeContext.getActivity()
        // Without an activity nothing is forwarded, yet success is still reported.
        if (currentActivity != null) {
            // A missing or non-numeric version becomes 3, so "2" gives 2 and "v2" gives 3. A null
            // name or null properties becomes an empty string.
            val versionValue = version?.let {
                try {
                    Integer.parseInt(it)
                } catch (ex: Exception) {
                    3
                }
            } ?: 3
            sendTrackEvent(currentActivity, eventName ?: "", properties ?: "", versionValue)
        }
        bridgeContext.callback(BridgeResult.createSuccessResult(null, "success"))
    }

    fun sendTrackEvent(activity: Activity, eventName: String, properties: String, version: Int) {
        handler?.onTrackEvent(activity, eventName, properties, version)
    }

}

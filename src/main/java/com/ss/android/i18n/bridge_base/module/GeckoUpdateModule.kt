/*
 * Handles app.geckoUpdate by asking the OfflineWebResources service to load the given channel for
 * the calling activity. It reports success once the load call returns, and reports an error result
 * when the bridge has no activity.
 */
package com.ss.android.i18n.bridge_base.module

import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.application.OfflineWebResources

class GeckoUpdateModule {

    @BridgeMethod(value = "app.geckoUpdate", sync = "ASYNC")
    fun geckoUpdateBridge(@BridgeContextParam bridgeContext: BridgeContext,
                          @BridgeParam(value = "channel") channel: String) {
        val currentActivity = bridgeContext.getActivity()
        if (currentActivity != null) {
            // Success is sent as soon as load returns; this code does not wait for any later
            // outcome of the load.
            ServiceManager.getService(OfflineWebResources::class.java).load(currentActivity, true, channel)
            bridgeContext.callback(BridgeResult.createSuccessResult(null, "success"))
        } else {
            bridgeContext.callback(BridgeResult.createErrorResult("Context can be NULL!", null))
        }
    }

}

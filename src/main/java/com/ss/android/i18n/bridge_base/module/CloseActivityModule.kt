/*
 * Handles view.closeActivity by asking the bridge's current activity to finish. The success
 * callback is sent straight after finish() is requested, and also when getActivity returns null.
 */
package com.ss.android.i18n.bridge_base.module

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult

class CloseActivityModule {

    @BridgeMethod(value = "view.closeActivity", sync = "ASYNC")
    fun closeActivityBridge(@BridgeContextParam bridgeContext: BridgeContext) {
        val currentActivity = bridgeContext.getActivity()
        currentActivity?.finish()
        bridgeContext.callback(BridgeResult.createSuccessResult(null, "success"))
    }

}

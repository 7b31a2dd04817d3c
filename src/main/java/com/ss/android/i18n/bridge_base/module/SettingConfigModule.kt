/*
 * Exposes device.getSettingConfig to the bridge as an asynchronous method of a module that holds
 * no state.
 */
package com.ss.android.i18n.bridge_base.module

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult

/**
 * Always answers with an empty success result; the requested key is not used.
 */
class SettingConfigModule {

    @BridgeMethod(value = "device.getSettingConfig", sync = "ASYNC")
    fun getSettingConfig(@BridgeContextParam bridgeContext: BridgeContext,
                         @BridgeParam(value = "key") key: String?) {
        // Uses createSuccessResult with no arguments, unlike the (null, "success") form used by
        // the other modules.
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }

}

/*
 * Handles device.getTokenHeader by posting the BridgeContext on the default EventBus. This method
 * never sends a callback itself, so the reply depends on a BridgeContextEvent subscriber calling
 * back through the context.
 */
package com.ss.android.i18n.bridge_base.module

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.BridgeContext
import com.ss.android.i18n.bridge_base.event.BridgeContextEvent
import org.greenrobot.eventbus.EventBus

class TokenHeaderModule {

    @BridgeMethod(value = "device.getTokenHeader", sync = "ASYNC")
    fun getTokenHeaderBridge(@BridgeContextParam bridgeContext: BridgeContext) {
        EventBus.getDefault().post(BridgeContextEvent(bridgeContext))
    }

}

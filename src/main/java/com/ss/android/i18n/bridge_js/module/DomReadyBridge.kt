package com.ss.android.i18n.bridge_js.module

import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.i18n.bridge_js.event.DomReadyEvent
import org.greenrobot.eventbus.EventBus

class DomReadyBridge {

    /**
     * Handles "view.domReady": hands a DomReadyEvent(true) to the default EventBus, then replies
     * "success".
     */
    @com.bytedance.sdk.bridge.a.c(a = "view.domReady", c = "ASYNC")
    fun domReadyBridge(@com.bytedance.sdk.bridge.a.b bridgeContext: com.bytedance.sdk.bridge.model.c) {
        EventBus.getDefault().d(DomReadyEvent(true))
        bridgeContext.a(
            BridgeResult.a.a(
                null,
                "success"
            )
        )
    }
}

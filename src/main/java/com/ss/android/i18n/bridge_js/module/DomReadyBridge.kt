/*
 * Answers the "view.domReady" bridge call by posting DomReadyEvent(true) on the default EventBus
 * and then reporting success. The flag is always true here, so subscribers learn only that the
 * page signalled readiness.
 */
package com.ss.android.i18n.bridge_js.module

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.i18n.bridge_js.event.DomReadyEvent
import org.greenrobot.eventbus.EventBus

class DomReadyBridge {

    @BridgeMethod(value = "view.domReady", sync = "ASYNC")
    fun domReadyBridge(@BridgeContextParam bridgeContext: BridgeContext) {
        EventBus.getDefault().post(DomReadyEvent(true))
        bridgeContext.callback(
            BridgeResult.createSuccessResult(
                null,
                "success"
            )
        )
    }
}

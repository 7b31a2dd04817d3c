/*
 * Handles the view.canSlide bridge call by posting an EventEnabledFlag on the default EventBus and
 * then reporting success, whatever value was sent.
 */
package com.ss.android.i18n.bridge_base.module

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.buzz.event.EventEnabledFlag
import org.greenrobot.eventbus.EventBus

class CanSlideModule {

    @BridgeMethod(value = "view.canSlide", sync = "ASYNC")
    fun canSlideBridge(
        @BridgeContextParam bridgeContext: BridgeContext,
        @BridgeParam(value = "canSlide") canSlide: String?
    ) {
        // A missing value counts as "0". Only the exact string "0" posts false, so any other text,
        // such as "false" or "no", posts true.
        val canSlideValue = canSlide ?: "0"
        if (canSlideValue == "0") {
            EventBus.getDefault().post(EventEnabledFlag(false))
        } else {
            EventBus.getDefault().post(EventEnabledFlag(true))
        }
        bridgeContext.callback(BridgeResult.createSuccessResult(null, "success"))
    }

}

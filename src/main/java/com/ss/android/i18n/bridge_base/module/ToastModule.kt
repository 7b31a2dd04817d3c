/*
 * Handles app.toast by showing the given text as a short toast and reporting success. A null text
 * shows nothing but still reports success; any non-null text, even an empty one, goes to
 * ToastUtils.
 */
package com.ss.android.i18n.bridge_base.module

import android.widget.Toast
import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.uilib.toast.ToastUtils

class ToastModule {

    @BridgeMethod(value = "app.toast", sync = "ASYNC")
    fun toastBridge(
        @BridgeContextParam bridgeContext: BridgeContext,
        @BridgeParam(value = "text") text: String?
    ) {
        if (text != null) {
            ToastUtils.show(text, Toast.LENGTH_SHORT)
        }
        bridgeContext.callback(BridgeResult.createSuccessResult(null, "success"))
    }

}

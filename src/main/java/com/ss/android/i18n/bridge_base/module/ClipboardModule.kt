/*
 * Handles device.setClipboardData by copying the content text to the clipboard through the calling
 * activity. It answers with a success result whose data holds a code field.
 */
package com.ss.android.i18n.bridge_base.module

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.utils.clipboard.ClipboardUtils
import com.ss.android.utils.kit.string.StringUtils
import org.json.JSONException
import org.json.JSONObject

class ClipboardModule {

    @BridgeMethod(value = "device.setClipboardData", sync = "ASYNC")
    fun setClipboardDataBridge(
        @BridgeContextParam bridgeContext: BridgeContext,
        @BridgeParam(value = "content") content: String,
        @BridgeParam(value = "__all_params__") totalParams: JSONObject
    ) {
        // code stays 0 unless the copy ran. It becomes 1 only when an activity exists, content is
        // non-empty and copyText did not throw a RuntimeException.
        var codeResult = 0
        val resultData = JSONObject()

        try {
            val currentActivity = bridgeContext.getActivity()

            if (currentActivity != null && !StringUtils.isEmpty(content)) {
                ClipboardUtils.copyText(currentActivity, "", content)
                codeResult = 1
            }
        } catch (exception: RuntimeException) {
        }

        try {
            resultData.put("code", codeResult)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
        // The bridge result is success even when code is 0, so the page must read code to learn
        // whether the text was copied.
        bridgeContext.callback(BridgeResult.createSuccessResult(resultData, "success"))
    }

}

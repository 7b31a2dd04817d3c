/*
 * Declares the bridge entry point that web content calls to open the image uploader; the
 * implementing object supplies its behaviour.
 */
package com.ss.android.buzz.bridge.module.image

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext

abstract class ImageUploadModule {

    /**
     * Runs asynchronously, so results go back through the BridgeContext callback instead of a
     * return value.
     */
    @BridgeMethod(value = "app.openImageUploader", sync = "ASYNC")
    abstract fun openImageUploader(
        @BridgeContextParam bridgeContext: BridgeContext,
        @BridgeParam(value = "status_code") statusCode: String,
        @BridgeParam(value = "ticket_url") ticketUrl: String,
        @BridgeParam(value = "frame") frame: String
    )
}

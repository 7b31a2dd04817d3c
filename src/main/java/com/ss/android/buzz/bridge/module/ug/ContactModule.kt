/*
 * Declares the asynchronous ug.getContact bridge method, which an implementation answers through
 * the passed bridge context.
 */
package com.ss.android.buzz.bridge.module.ug

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.model.BridgeContext

abstract class ContactModule {
    @BridgeMethod(value = "ug.getContact", sync = "ASYNC")
    abstract fun getContact(@BridgeContextParam bridgeContext: BridgeContext)
}

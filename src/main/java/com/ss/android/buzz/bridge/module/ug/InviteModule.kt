/*
 * Declares the asynchronous ug.inviteByContact bridge method, which takes nullable data and
 * position strings from the page and answers through the bridge context.
 */
package com.ss.android.buzz.bridge.module.ug

import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext

abstract class InviteModule {
    @BridgeMethod(value = "ug.inviteByContact", sync = "ASYNC")
    abstract fun inviteByContact(@BridgeContextParam bridgeContext: BridgeContext, @BridgeParam("data") data: String?, @BridgeParam("position") position: String?)
}

package com.bytedance.sdk.bridge.api

import com.bytedance.sdk.bridge.BridgeConfig

/**
 * What the app gives the bridge: BridgeManager asks for it once, before the first call, to register
 * the app's modules and read its configuration.
 */
interface BridgeService {
    /** Registers the app's bridge modules with BridgeManager. */
    fun initBridgeSDK()

    fun initBridgeConfig(): BridgeConfig

    /** Receives the failures of bridge calls when the configuration asks to report them. */
    fun reportErrorInfo(tag: String, msg: String)
}

/*
 * Connects the app to the bridge SDK: initialization runs two JS bridge registrations in turn, and
 * the bridge configuration comes from a builder.
 */
package com.ss.android.buzz.bridge

import com.bytedance.sdk.bridge.BridgeConfig
import com.bytedance.sdk.bridge.api.BridgeService

class BuzzBridgeServiceImpl : BridgeService {
  override fun initBridgeSDK() {
    // If the first registration throws, the second is skipped, and the exception is only printed.
    try {
      com.ss.android.i18n.bridge_js.JsBridgeInitializer().register()
      com.ss.android.buzz.bridge.JsBridgeInitializer().registerModules()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun initBridgeConfig(): BridgeConfig =
      BridgeConfig.Builder().setDebug(true).setReportError(false).build()

  override fun reportErrorInfo(tag: String, msg: String) {
  }
}

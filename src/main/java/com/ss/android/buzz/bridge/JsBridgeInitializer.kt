/*
 * Registers the app's own JS bridge modules, called after the i18n initializer's register(): the
 * feed module goes to JsBridgeManager and the statistics handler to a new BridgeRegistry.
 */
package com.ss.android.buzz.bridge

import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.ss.android.buzz.bridge.module.event.StatisticBridgeModule
import com.ss.android.buzz.bridge.module.feed.impl.FeedBridgeModuleImpl
import com.ss.android.i18n.bridge_base.BridgeRegistry

class JsBridgeInitializer {

  fun registerModules() {
    // 在这里注册自定义的模块
    JsBridgeManager.instance.register(FeedBridgeModuleImpl())
    // app.trackEvent(s) of every page log through the app's statistics
    BridgeRegistry().registerHandlerModules(StatisticBridgeModule())
  }
}

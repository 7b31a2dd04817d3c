/*
 * Registers this package's bridge modules with BridgeManager so that their annotated bridge
 * methods can be called. registerAll adds the nine modules that need no outside object.
 * registerHandlerModules adds the two track-event modules, both built around one TrackEventHandler
 * supplied by the caller, which then receives the events from either module. The two methods are
 * independent of each other, so a caller that wants tracking must call both.
 */
package com.ss.android.i18n.bridge_base

import com.bytedance.sdk.bridge.BridgeManager
import com.ss.android.i18n.bridge_base.module.CanSlideModule
import com.ss.android.i18n.bridge_base.module.ClipboardModule
import com.ss.android.i18n.bridge_base.module.CloseActivityModule
import com.ss.android.i18n.bridge_base.module.GeckoUpdateModule
import com.ss.android.i18n.bridge_base.module.SettingConfigModule
import com.ss.android.i18n.bridge_base.module.TokenHeaderModule
import com.ss.android.i18n.bridge_base.module.TrackEventHandler
import com.ss.android.i18n.bridge_base.module.TrackEventModule
import com.ss.android.i18n.bridge_base.module.TrackEventModule2
import com.ss.android.i18n.bridge_base.module.ToastModule
import com.ss.android.i18n.bridge_base.module.RequestBridgeModule
import com.ss.android.i18n.bridge_base.module.UserInfoModule

class BridgeRegistry {
    fun registerAll() {
        BridgeManager.register(ClipboardModule())
        BridgeManager.register(ToastModule())
        BridgeManager.register(RequestBridgeModule())
        BridgeManager.register(CanSlideModule())
        BridgeManager.register(CloseActivityModule())
        BridgeManager.register(TokenHeaderModule())
        BridgeManager.register(GeckoUpdateModule())
        BridgeManager.register(UserInfoModule())
        BridgeManager.register(SettingConfigModule())
    }

    /**
     * Both modules are given the same handler instance.
     */
    fun registerHandlerModules(handler: TrackEventHandler) {
        BridgeManager.register(TrackEventModule(handler))
        BridgeManager.register(TrackEventModule2(handler))
    }
}

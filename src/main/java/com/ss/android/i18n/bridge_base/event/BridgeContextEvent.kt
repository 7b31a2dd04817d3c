/*
 * Wraps a BridgeContext for posting on EventBus, as TokenHeaderModule does.
 */
package com.ss.android.i18n.bridge_base.event

import com.bytedance.sdk.bridge.model.BridgeContext

class BridgeContextEvent(val iBridgeContext: BridgeContext)

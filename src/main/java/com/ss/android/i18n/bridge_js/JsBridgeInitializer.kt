/*
 * Each register() call builds a new BridgeRegistry and calls its registerAll.
 */
package com.ss.android.i18n.bridge_js

import com.ss.android.i18n.bridge_base.BridgeRegistry

class JsBridgeInitializer {

    fun register() {
        val bridgeRegister = BridgeRegistry()
        bridgeRegister.registerAll()
    }
}

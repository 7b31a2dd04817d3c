package com.ss.android.topbuzz.tools.dynamic.base.config.log

/**
 * Whether the dynamic-feature tools write their debug logs; the installer switches it on or off.
 */
object LogConfig {
    @Volatile
    @JvmStatic
    var enabled: Boolean = false
}

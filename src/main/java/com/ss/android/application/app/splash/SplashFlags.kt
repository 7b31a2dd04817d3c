/*
 * Holds one process-wide switch, on by default.
 */
package com.ss.android.application.app.splash

class SplashFlags {
    companion object {
        /**
         * JvmField exposes it as a plain static field for Java callers.
         */
        @JvmField
        var enabled: Boolean = true
    }
}

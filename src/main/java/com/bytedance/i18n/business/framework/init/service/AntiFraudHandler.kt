package com.bytedance.i18n.business.framework.init.service

import com.bytedance.common.antifraud.g

/**
 * Also implements g, so implementers must supply its member a as well.
 */
interface AntiFraudHandler : g {
    interface AntiFraudCallback {
        fun onToken(token: String)
    }

    fun getToken(): String

    fun fallback(): AntiFraudHandler?

    fun reset()

    /**
     * Stub implementation - no-op
     */
    class AntiFraudHandlerStub : AntiFraudHandler {
        // An empty string rather than null, because the return type is non-null.
        override fun getToken(): String = ""

        // No fallback, so callers of fallback() must handle null.
        override fun fallback(): AntiFraudHandler? = null

        override fun reset() {}

        // No-op
        override fun a(isFirstLaunch: Boolean, isStartSession: Boolean, arg3: String?) {}
    }
}

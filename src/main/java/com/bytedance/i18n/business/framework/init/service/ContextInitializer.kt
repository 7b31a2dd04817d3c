/*
 * Declares a setup step that takes a nullable Context; the nested stub ignores it and does
 * nothing.
 */
package com.bytedance.i18n.business.framework.init.service

import android.content.Context

interface ContextInitializer {
    fun initialize(context: Context?)

    /**
     * Stub implementation - no-op
     */
    class ContextInitializerStub : ContextInitializer {
        override fun initialize(context: Context?) {
            // No-op
        }
    }
}

package com.bytedance.i18n.business.framework.hook

import android.content.Context

interface FrameworkHook {
    fun initialize()

    fun initializeWithContext(context: Context)

    fun isReady(): Boolean

    /** The start's name for [initializeWithContext]. */
    fun init(context: Context) = initializeWithContext(context)

    /** A locale change runs the context-free setup again. */
    fun notifyLocaleChanged() = initialize()

    /** The settings screen's name for [isReady]. */
    fun isLockScreenEnabled(): Boolean = isReady()

    /**
     * Reports itself as not ready, and its callbacks do nothing.
     */
    class FrameworkHookStub : FrameworkHook {
        override fun initialize() {
            // no-op
        }

        override fun initializeWithContext(context: Context) {
            // no-op
        }

        /**
         * False, so callers that check isReady skip this hook.
         */
        override fun isReady(): Boolean = false
    }
}

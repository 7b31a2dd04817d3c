package com.bytedance.i18n.business.framework.hook

import android.content.Context

interface FrameworkHook {
    fun onInit()

    fun onAttach(context: Context)

    fun isEnabled(): Boolean

    /**
     * Reports itself as disabled, and its callbacks do nothing.
     */
    class FrameworkHookStub : FrameworkHook {
        override fun onInit() {
            // no-op
        }

        override fun onAttach(context: Context) {
            // no-op
        }

        /**
         * False, so callers that check isEnabled skip this hook.
         */
        override fun isEnabled(): Boolean = false
    }
}

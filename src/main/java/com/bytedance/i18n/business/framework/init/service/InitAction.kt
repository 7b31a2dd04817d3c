package com.bytedance.i18n.business.framework.init.service

interface InitAction {
    fun run()

    /**
     * Stub implementation - no-op
     */
    class InitActionStub : InitAction {
        // Does nothing, so calling run has no side effects.
        override fun run() {
            // No-op
        }
    }
}

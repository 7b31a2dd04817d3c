package com.bytedance.i18n.business.framework.init.service

interface InitAction {
    fun execute()

    /**
     * Stub implementation - no-op
     */
    class InitActionStub : InitAction {
        // Does nothing, so calling execute has no side effects.
        override fun execute() {
            // No-op
        }
    }
}

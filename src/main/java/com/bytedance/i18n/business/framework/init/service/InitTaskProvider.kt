package com.bytedance.i18n.business.framework.init.service

interface InitTaskProvider {
    fun getStartTask(): Runnable

    /**
     * Nullable, unlike getStartTask, so callers must check it before running it.
     */
    fun getEndTask(): Runnable?
}

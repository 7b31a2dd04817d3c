package com.bytedance.i18n.business.framework.init.service

interface InitTaskProvider {
    fun createPrimaryTask(): Runnable

    /**
     * Nullable, unlike createPrimaryTask, so callers must check it before running it.
     */
    fun createSecondaryTask(): Runnable?

    /**
     * The task that the start waits for.
     */
    fun getTask(): Runnable = createPrimaryTask()

    fun getRunnable(): Runnable? = createSecondaryTask()
}

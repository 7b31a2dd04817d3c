package com.bytedance.i18n.business.framework.init.service

/**
 * Status holder for one init item. Its text getters and its value and result setters all allow
 * null.
 */
interface InitStatus {
    fun getPriority(): Int

    fun getSuccessCount(): Int

    fun getFailureCount(): Int

    fun isSkipped(): Boolean

    fun getPendingCount(): Int

    fun getStatusText(): String?

    fun getDetailText(): String?

    fun setTimestamp(timestamp: Long)

    fun setValue(value: Any?)

    fun setEnabled(enabled: Boolean)

    fun isReady(): Boolean

    fun reset()

    fun setResult(result: Any?)

    fun setDone(done: Boolean)

    fun isActive(): Boolean

    fun start()

    fun stop()

    fun complete()
}

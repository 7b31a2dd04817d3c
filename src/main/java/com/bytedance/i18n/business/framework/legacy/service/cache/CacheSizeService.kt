package com.bytedance.i18n.business.framework.legacy.service.cache

/**
 * Counts the cache in the background and tells its listeners the count.
 */
interface CacheSizeService {
    fun isActive(): Boolean

    fun setDelay(time: Long)

    fun getDelay(): Long

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun getCount(): Int

    fun release()

    interface Listener {
        fun onUpdate(count: Int, delay: Long)
    }
}

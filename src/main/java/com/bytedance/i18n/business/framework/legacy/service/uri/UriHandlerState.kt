/*
 * Declares adding and removing listeners, a count, an active flag, a read-write delay and release.
 * Each listener's onUpdate receives a count and a delay together.
 */
package com.bytedance.i18n.business.framework.legacy.service.uri

interface UriHandlerState {
    fun addListener(listener: UriHandlerListener)

    fun removeListener(listener: UriHandlerListener)

    fun getCount(): Int

    fun isActive(): Boolean

    var delay: Long

    fun release()

    interface UriHandlerListener {
        fun onUpdate(
            count: Int,
            delay: Long,
        )
    }
}

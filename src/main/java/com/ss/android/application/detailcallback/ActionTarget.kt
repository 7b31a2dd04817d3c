/*
 * Exposes a nullable target class and a reset; NoOpActionTarget returns null and does nothing.
 */
package com.ss.android.application.detailcallback

interface ActionTarget {

    fun getTargetClass(): Class<*>?

    fun reset()

    class NoOpActionTarget : ActionTarget {
        override fun getTargetClass(): Class<*>? = null
        override fun reset() {}
    }
}

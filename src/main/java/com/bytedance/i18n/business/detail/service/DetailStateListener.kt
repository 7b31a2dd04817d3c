/*
 * Receives untyped, nullable state changes and reports whether it is active.
 */
package com.bytedance.i18n.business.detail.service

interface DetailStateListener {
    fun onStateChanged(state: Any?)

    fun isActive(): Boolean
}

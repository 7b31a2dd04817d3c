/*
 * Immutable event object holding one ready flag, read through isReady.
 */
package com.ss.android.i18n.bridge_js.event

class DomReadyEvent(private val ready: Boolean) {

    fun isReady(): Boolean {
        return ready
    }
}

/*
 * Single-method callback that hands a text message to its implementer.
 */
package com.ss.android.utils.callback

interface LogCallback {
    fun onMessage(message: String)
}

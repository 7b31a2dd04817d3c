/*
 * Single-method listener that receives a log message as plain text.
 */
package com.ss.android.utils.callback

interface LogListener {
    fun onLog(message: String)
}

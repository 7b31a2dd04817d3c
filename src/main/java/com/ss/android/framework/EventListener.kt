/*
 * Callback contract that receives an event as a single string.
 */
package com.ss.android.framework

interface EventListener {
    fun onEvent(event: String)
}

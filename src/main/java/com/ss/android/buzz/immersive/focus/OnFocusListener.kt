/*
 * Callback taking x and y coordinates, with autoFocus defaulting to false.
 */
package com.ss.android.buzz.immersive.focus

interface OnFocusListener {
    fun onFocus(x: Int, y: Int, autoFocus: Boolean = false)
}

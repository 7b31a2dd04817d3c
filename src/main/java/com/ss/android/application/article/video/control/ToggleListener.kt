/*
 * Declares a callback that is told whether something was switched on or off.
 */
package com.ss.android.application.article.video.control

interface ToggleListener {
    fun onToggle(on: Boolean)
}

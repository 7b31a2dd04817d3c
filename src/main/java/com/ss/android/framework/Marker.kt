package com.ss.android.framework

/**
 * Handles a URL that a page hands over (such as the event host that the settings page is given).
 */
fun interface Marker {
    fun onUrl(url: String?)
}

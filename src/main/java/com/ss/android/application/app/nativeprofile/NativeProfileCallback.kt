package com.ss.android.application.app.nativeprofile

/**
 * Implemented by the page that holds a profile (or sign-in) page beside its drawer; the inner page
 * asks it to open or close that drawer.
 */
interface NativeProfileCallback {
    fun openDrawer()

    fun closeDrawer()
}

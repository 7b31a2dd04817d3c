package com.ss.android.uilib.base.page.slideback

/**
 * The app-wide switch of the slide-back gesture, set from the server settings. While it is off no
 * page can be slid away, whatever its own [SlideBackHelper.Config] says.
 */
object SlideBackConfig {
    @JvmField
    @Volatile
    var enabled: Boolean = true
}

package com.ss.android.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build

object NotchUtils {
    /**
     * Whether the screen of the page behind [context] has a cut-out (notch); false before the page
     * is attached to its window, and below Android 9, which cannot tell.
     */
    @JvmStatic
    fun hasNotch(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false
        }
        var current = context
        while (current is ContextWrapper && current !is Activity) {
            current = current.baseContext
        }
        val insets = (current as? Activity)?.window?.decorView?.rootWindowInsets ?: return false
        return insets.displayCutout != null
    }

    /** The height in px of the cut-out at the top of the screen behind [context]; 0 without one. */
    @JvmStatic
    fun getNotchHeight(context: Context?): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0
        }
        var current = context
        while (current is ContextWrapper && current !is Activity) {
            current = current.baseContext
        }
        return (current as? Activity)?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
    }
}

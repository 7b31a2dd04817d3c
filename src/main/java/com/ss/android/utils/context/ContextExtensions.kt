package com.ss.android.utils.context

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Whether the page behind this context is finishing or gone, so no UI should be shown on it. */
fun Context?.isUnavailable(): Boolean {
    var context: Context? = this ?: return true
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context.isFinishing || context.isDestroyed
        }
        context = context.baseContext
    }
    return false
}

package com.ss.android.utils.lifecycle

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner

object LifecycleUtils {
    /** The page (activity) behind [context] whose lifecycle it follows, or null when there is none. */
    @JvmStatic
    fun getLifecycleOwner(context: Context?): LifecycleOwner? {
        var current = context
        while (current != null) {
            if (current is LifecycleOwner) {
                return current
            }
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }
}

/*
 * Reads the FLAG_DEBUGGABLE bit of the running app's ApplicationInfo, and returns false while
 * AppContext has no application.
 */
package com.ss.android.common.util

import android.content.pm.ApplicationInfo
import com.ss.android.framework.AppContext

object DebugUtils {
    /** Whether this is a debuggable build. */
    @JvmStatic
    fun isDebugMode(): Boolean {
        val info = AppContext.application?.applicationInfo ?: return false
        return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }
}

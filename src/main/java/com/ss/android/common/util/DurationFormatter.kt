package com.ss.android.common.util

import android.content.pm.ApplicationInfo
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.utils.context.AppContext
import java.util.Locale

/**
 * Shows a play time in seconds as [h:]mm:ss (the ad SDK takes it as its formatter too), and
 * tells whether this is a debuggable build, which turns on the debug tools.
 */
object DurationFormatter {

    /** Whether text views offer translation; the translation feature switches it on. */
    @JvmStatic
    var translationEnabled = false

    @JvmStatic
    fun getInstance(): DurationFormatter = this

    @JvmStatic
    fun secondsToTimer(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        val hours = s / 3600
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, s % 3600 / 60, s % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
        }
    }

    @JvmStatic
    fun secondsToTimer(seconds: Int): String = secondsToTimer(seconds.toLong())

    @JvmStatic
    fun format(seconds: Double): String = secondsToTimer(Math.round(seconds))

    @JvmStatic
    fun formatDuration(seconds: Double): String = format(seconds)

    /** True in a debuggable build of the app. */
    @JvmStatic
    fun isDebugEnabled(): Boolean {
        val context = ServiceManager.getServiceOrNull(AppContext::class.java)?.getContext() ?: return false
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    @JvmStatic
    fun isEnabled(): Boolean = isDebugEnabled()

    @JvmStatic
    fun isDebugMode(): Boolean = isDebugEnabled()

    @JvmStatic
    fun isTranslationEnabled(): Boolean = translationEnabled
}

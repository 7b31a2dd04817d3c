package com.ss.android.utils.leak

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.ss.android.utils.kit.Logger

/**
 * Drops references that the platform keeps to a destroyed page and that would otherwise keep it
 * in memory. Fields the platform does not have (or hides) are skipped.
 */
object LeakFixer {
    private const val TAG = "LeakFixer"
    private val IMM_VIEW_FIELDS = arrayOf("mCurRootView", "mServedView", "mNextServedView", "mLastSrvView")

    /** The input method manager keeps the last focused views; those of [context] are cleared. */
    @JvmStatic
    fun releaseContext(context: Context?) {
        if (context == null) {
            return
        }
        val imm = context.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            ?: return
        for (name in IMM_VIEW_FIELDS) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                val view = field.get(imm) as? View ?: continue
                if (view.context === context) {
                    field.set(imm, null)
                }
            } catch (e: Throwable) {
                Logger.debug(TAG, "skip InputMethodManager.$name: $e")
            }
        }
    }

    /** Text layout keeps recently measured lines, whose spans may belong to the page; they are dropped. */
    @JvmStatic
    fun releaseActivity(activity: Activity?) {
        if (activity == null) {
            return
        }
        try {
            val field = Class.forName("android.text.TextLine").getDeclaredField("sCached")
            field.isAccessible = true
            val cached = field.get(null) as? Array<Any?> ?: return
            synchronized(cached) {
                cached.fill(null)
            }
        } catch (e: Throwable) {
            Logger.debug(TAG, "skip TextLine.sCached: $e")
        }
    }
}

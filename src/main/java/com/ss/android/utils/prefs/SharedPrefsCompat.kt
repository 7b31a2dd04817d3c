package com.ss.android.utils.prefs

import android.content.SharedPreferences

/**
 * Saves a SharedPreferences edit without blocking the caller: apply() writes to disk in the
 * background. A null editor is ignored.
 */
object SharedPrefsCompat {
    @JvmStatic
    fun apply(editor: SharedPreferences.Editor?) {
        editor?.apply()
    }
}

package com.ss.android.utils.compat

import android.content.SharedPreferences
import com.ss.android.utils.prefs.SharedPrefsCompat

/** [SharedPrefsCompat] under the name some callers use. */
object EditorUtils {
    @JvmStatic
    fun apply(editor: SharedPreferences.Editor?) = SharedPrefsCompat.apply(editor)
}

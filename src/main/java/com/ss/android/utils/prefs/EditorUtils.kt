package com.ss.android.utils.prefs

import android.content.SharedPreferences

/** [SharedPrefsCompat] under the name some callers use. */
object EditorUtils {
    @JvmStatic
    fun save(editor: SharedPreferences.Editor?) = SharedPrefsCompat.apply(editor)
}

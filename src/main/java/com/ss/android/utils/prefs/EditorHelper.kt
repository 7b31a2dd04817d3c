package com.ss.android.utils.prefs

import android.content.SharedPreferences

/** [SharedPrefsCompat] under the name some callers use. */
object EditorHelper {
    @JvmStatic
    fun apply(editor: SharedPreferences.Editor?) = SharedPrefsCompat.apply(editor)
}

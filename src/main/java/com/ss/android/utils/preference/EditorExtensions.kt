package com.ss.android.utils.preference

import android.content.SharedPreferences
import com.ss.android.utils.prefs.SharedPrefsCompat

/** Saves this edit in the background, as [SharedPrefsCompat.apply]. */
fun SharedPreferences.Editor.applyCompat() = SharedPrefsCompat.apply(this)

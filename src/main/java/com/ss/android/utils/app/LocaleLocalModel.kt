package com.ss.android.utils.app

import android.content.Context
import com.ss.android.framework.AppContext

/**
 * Locale choices kept on the device (SharedPreferences "locale_local_model"), read once into
 * memory: whether content is forced to English whatever the region.
 */
class LocaleLocalModel private constructor() {
    @Volatile
    var isForceEnglish: Boolean = false
        private set

    private fun prefs() = AppContext.application?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Loads the preference file, so that later reads do not wait for the disk. */
    fun preloadSp() {
        prefs()?.all
    }

    /** Reads the stored values again. */
    fun refresh() {
        isForceEnglish = prefs()?.getBoolean(KEY_FORCE_ENGLISH, false) ?: false
    }

    /** Stores the choice and uses it from now on. */
    fun saveForceEnglish(enabled: Boolean) {
        prefs()?.edit()?.putBoolean(KEY_FORCE_ENGLISH, enabled)?.apply()
        isForceEnglish = enabled
    }

    companion object {
        private const val PREFS = "locale_local_model"
        private const val KEY_FORCE_ENGLISH = "force_english"
        private val instance = LocaleLocalModel()

        @JvmStatic
        fun getInstance(): LocaleLocalModel = instance
    }
}

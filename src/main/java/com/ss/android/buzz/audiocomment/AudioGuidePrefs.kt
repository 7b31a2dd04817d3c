/*
 * Keeps the audio guide's stored show count in the audio_guide_model preferences and reports
 * whether the guide is still due.
 */
package com.ss.android.buzz.audiocomment

import com.ss.android.framework.prefs.PrefStore

object AudioGuidePrefs : PrefStore() {
    private val showCountPref = IntPref("audio_guide_show_count", 0)
    private val enableGuidePref = BooleanPref("enable_audio_guide", false)

    fun shouldShowGuide(): Boolean {
        // True only while the stored count is 0, its default, so the guide stays due until the
        // count reaches 1.
        return showCountPref.value < 1
    }

    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun getPrefName(): String {
        return "audio_guide_model"
    }

    override fun onMigrate(oldVersion: Int) {
    }
}

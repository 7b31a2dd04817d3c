package com.ss.android.utils.app

/**
 * The settings page's "English content" switch: the force-English choice kept by [LocaleLocalModel].
 */
class EnglishSettings private constructor() {

    fun isEnabled(): Boolean = LocaleLocalModel.getInstance().isForceEnglish

    fun setEnabled(enabled: Boolean) {
        LocaleLocalModel.getInstance().saveForceEnglish(enabled)
    }

    companion object {
        private val instance = EnglishSettings()

        @JvmStatic
        fun getInstance(): EnglishSettings = instance
    }
}

package com.ss.android.utils.app

import java.util.Locale

/** The locale the app shows, as [AppLocaleManager.getLocale]. */
object AppLocale {
    @JvmStatic
    fun getLocale(): Locale = AppLocaleManager.getLocale()
}

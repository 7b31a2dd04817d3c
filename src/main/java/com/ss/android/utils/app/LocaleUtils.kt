package com.ss.android.utils.app

import java.util.Locale

/** Locale conversions under the name some callers use. */
object LocaleUtils {
    /** The server's language code for [locale], as [LocaleHelper.getLanguageCode]. */
    @JvmStatic
    fun getMappingLanguage(locale: Locale): String = LocaleHelper.getLanguageCode(locale)
}

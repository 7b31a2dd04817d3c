package com.ss.android.utils.app

import com.ss.android.framework.locale.SettingLocaleEntity
import java.util.Locale

/**
 * The app's language as the rest of the app asks for it: the locale shown now (from
 * [AppLocaleManager]), the language code picked for content, the default locale and the display
 * names of the offered languages (from [LocaleRegistry]).
 */
class LocaleProvider private constructor() {
    @Volatile
    private var language: String? = null

    fun getCurrentLocale(): Locale = AppLocaleManager.getLocale()

    /** Shows the app in [locale] from now on. */
    fun setLocale(locale: Locale) {
        AppLocaleManager.applyLocale(LocaleRegistry.getInstance().context, locale)
    }

    /** The registry's default locale supplier, else the device's locale. */
    fun getDefaultLocale(): Locale = LocaleRegistry.getInstance().defaultLocaleSupplier?.invoke() ?: Locale.getDefault()

    fun setLocales(locales: List<SettingLocaleEntity>?) {
        LocaleRegistry.getInstance().setSelected(locales)
    }

    fun getDisplayName(code: String?): String? = LocaleRegistry.getInstance().getDisplayName(code)

    /** The language code picked for content; the shown locale's language until one is set. */
    fun getLanguage(): String = language?.takeIf { it.isNotEmpty() } ?: getCurrentLocale().language

    fun setLanguage(language: String?) {
        this.language = language
    }

    /**
     * Whether [language] (a code like "pt" or "pt_br") is one of the offered languages; with none
     * offered yet, whether the device knows the language at all.
     */
    fun isLanguageSupported(language: String?): Boolean {
        if (language.isNullOrEmpty()) {
            return false
        }
        val wanted = language.lowercase(Locale.US).substringBefore('_')
        val offered = LocaleRegistry.getInstance().getLocales()
        if (offered.isNotEmpty()) {
            return offered.any { it.substringBefore('_') == wanted }
        }
        return Locale.getAvailableLocales().any { it.language.equals(wanted, ignoreCase = true) }
    }

    companion object {
        private val instance = LocaleProvider()

        @JvmStatic
        fun getInstance(): LocaleProvider = instance
    }
}

/*
 * Declares locale operations: listing available, default and supported locales, mapping a locale
 * to a tag, and filtering a supported set. It also declares changing, saving or resetting a locale
 * for a position. getDisplayName and applyLocale have default bodies that call static helpers
 * directly, so implementations get both without overriding them.
 */
package com.bytedance.i18n.business.framework.legacy.service.locale

import android.content.Context
import com.ss.android.framework.locale.LocaleConstants
import com.ss.android.framework.locale.LocaleItem
import com.ss.android.utils.app.AppLocaleManager
import com.ss.android.utils.app.LocaleRegistry

interface LocaleService : LocaleConstants {
    fun getAvailableLocales(): Array<String?>?

    fun getDefaultLocales(): Array<String?>?

    fun getSupportedLocales(context: Context): List<LocaleItem?>?

    fun getLocaleTag(locale: String): String?

    /** The server's name for the language code, or null when it gave none. */
    fun getDisplayName(locale: String): String? = LocaleRegistry.getInstance().getDisplayName(locale)

    fun filterLocales(
        context: Context,
        supportedLocales: Array<String>,
        includePosition: Boolean,
    ): List<String?>?

    fun initLocales(context: Context?)

    fun changeLocale(
        context: Context,
        locale: String,
        oldLocale: String,
        position: String,
    )

    fun saveLocale(
        position: String,
        language: String,
        region: String,
    )

    fun resetPosition(
        position: String,
    )

    val isAutoDetect: Boolean

    /** Puts the app's language into the context's resources. */
    fun applyLocale(context: Context?) {
        // Passes the context on unchanged, null included; what happens for null is up to
        // AppLocaleManager.
        AppLocaleManager.applyLocale(context)
    }
}

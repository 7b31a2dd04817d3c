/*
 * Implements LocaleService with fixed results. The array getters and list methods return empty
 * results, and the four void methods have empty bodies. Auto-detect is off. getDisplayName and
 * applyLocale are not overridden, so they still run the interface defaults.
 */
package com.bytedance.i18n.business.framework.legacy.service.locale

import android.content.Context
import com.ss.android.framework.locale.LocaleItem

class DefaultLocaleService : LocaleService {
    override fun getAvailableLocales(): Array<String?>? {
        // arrayOfNulls(0) gives a non-null, zero-length array, so callers get no entries rather
        // than null.
        return arrayOfNulls(0)
    }

    override fun getDefaultLocales(): Array<String?>? {
        return arrayOfNulls(0)
    }

    override fun getSupportedLocales(context: Context): List<LocaleItem?>? {
        return emptyList()
    }

    /**
     * Returns "en" for any input, ignoring the locale passed in.
     */
    override fun getLocaleTag(locale: String): String? {
        return "en"
    }

    override fun filterLocales(
        context: Context,
        supportedLocales: Array<String>,
        includePosition: Boolean,
    ): List<String?>? {
        return emptyList()
    }

    override fun initLocales(context: Context?) {
    }

    override fun changeLocale(
        context: Context,
        locale: String,
        oldLocale: String,
        position: String,
    ) {
    }

    override fun saveLocale(
        position: String,
        language: String,
        region: String,
    ) {
    }

    override fun resetPosition(
        position: String,
    ) {
    }

    override val isAutoDetect: Boolean
        get() {
            return false
        }
}

package com.ss.android.utils.app

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

/**
 * The language that the app shows (which the user may pick apart from the device's) and the
 * region whose content it shows. Pages apply the language to their resources as they start.
 */
object AppLocaleManager {

    @Volatile
    private var uiLocale: Locale? = null

    @Volatile
    private var regionLocale: Locale? = null

    /** Starts from the device's language when none was picked. */
    @JvmStatic
    fun init(context: Context) {
        if (uiLocale == null) {
            uiLocale = context.resources.configuration.locales[0]
        }
    }

    @JvmStatic
    fun getInstance(): AppLocaleManager = this

    /** The language that the app shows. */
    @JvmStatic
    fun getLocale(): Locale = uiLocale ?: Locale.getDefault()

    @JvmStatic
    fun UILocale(): Locale = getLocale()

    /** The region whose content the app shows; the language's until one is set. */
    @JvmStatic
    fun getRegionLocale(): Locale = regionLocale ?: getLocale()

    @JvmStatic
    fun AppLocale(): Locale = getRegionLocale()

    fun setRegionLocale(locale: Locale?) {
        regionLocale = locale
    }

    /** Shows the app in [locale] from now on, starting with the context's resources. */
    fun applyLocale(context: Context?, locale: Locale?) {
        if (locale != null) uiLocale = locale
        applyLocale(context)
    }

    /** Puts the app's language into the context's resources, if they hold another. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun applyLocale(context: Context?) {
        val resources = context?.resources ?: return
        val locale = getLocale()
        val config = Configuration(resources.configuration)
        if (config.locales[0] == locale) return
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    @JvmStatic
    fun updateLocale(context: Context?) = applyLocale(context)
}

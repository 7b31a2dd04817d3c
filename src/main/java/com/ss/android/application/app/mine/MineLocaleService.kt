/*
 * Implements LocaleUpdater as a singleton that hands locale changes to LocaleSwitcher. The
 * interface's two-argument applyLocale passes false for onDisplay, and refreshLocale calls
 * exitIfNeeded.
 */
package com.ss.android.application.app.mine

import android.content.Context
import com.bytedance.i18n.business.mine.service.LocaleUpdater
import java.util.Locale

object MineLocaleService : LocaleUpdater {

    override fun applyLocale(context: Context, locale: Locale) {
        applyLocale(context, locale, false)
    }

    fun applyLocale(context: Context, locale: Locale, onDisplay: Boolean) {
        LocaleSwitcher.switchLocale(context, locale, onDisplay)
    }

    override fun refreshLocale(context: Context) {
        LocaleSwitcher.exitIfNeeded(context)
    }
}

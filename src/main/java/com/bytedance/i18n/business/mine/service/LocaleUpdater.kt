/*
 * Declares locale apply and refresh hooks whose default bodies do nothing, so DefaultLocaleUpdater
 * leaves the locale unchanged.
 */
package com.bytedance.i18n.business.mine.service

import android.content.Context
import java.util.Locale

public interface LocaleUpdater {
  fun applyLocale(context: Context, locale: Locale) {
  }

  fun refreshLocale(context: Context) {
  }

  class DefaultLocaleUpdater : LocaleUpdater
}

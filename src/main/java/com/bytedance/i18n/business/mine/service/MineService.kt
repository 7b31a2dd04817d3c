/*
 * Defines the six accessors the mine module exposes. MineServiceImpl backs them with app objects
 * and DefaultMineService with no-op defaults. MineServiceHolder forwards every call to whichever
 * implementation the service lookup returns.
 */
package com.bytedance.i18n.business.mine.service

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.article.Article
import com.ss.android.framework.locale.LocaleItem

public interface MineService {
  fun getProfileClickTracker(): ProfileClickTracker

  fun getImpressionHelper(): ImpressionHelper

  fun getLocaleUpdater(): LocaleUpdater

  fun createProfileAdapter(context: Context, list: List<LocaleItem>): MineAdapterFactory

  fun openArticle(context: Context, article: Article?)

  fun getSettingsActivity(): Class<out Activity>
}

/*
 * Provides a fallback MineService whose methods build a new do-nothing default object on each call
 * and ignore their arguments, so callers always get usable objects that have no effect.
 */
package com.bytedance.i18n.business.mine.service

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.article.Article
import com.ss.android.framework.locale.LocaleItem

public class DefaultMineService : MineService {
  override fun getProfileClickTracker(): ProfileClickTracker {
    return ProfileClickTracker.DefaultProfileClickTracker()
  }

  override fun getImpressionHelper(): ImpressionHelper {
    return ImpressionHelper.DefaultImpressionHelper()
  }

  override fun getLocaleUpdater(): LocaleUpdater {
    return LocaleUpdater.DefaultLocaleUpdater()
  }

  override fun createProfileAdapter(context: Context, list: List<LocaleItem>): MineAdapterFactory {
    return MineAdapterFactory.DefaultMineAdapterFactory()
  }

  override fun openArticle(context: Context, article: Article?) {
  }

  /**
   * Returns the base Activity class rather than any concrete settings screen.
   */
  override fun getSettingsActivity(): Class<out Activity> {
    return Activity::class.java
  }
}

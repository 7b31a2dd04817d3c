/*
 * Gives callers one static entry point to MineService: the implementation is looked up once
 * through ServiceManager, and every method passes its arguments to it unchanged and returns its
 * result.
 */
package com.bytedance.i18n.business.mine.service

import android.app.Activity
import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.Article
import com.ss.android.framework.locale.LocaleItem

public object MineServiceHolder : MineService {
  /**
   * Resolved when the object is first initialized and never replaced afterwards; if the lookup
   * throws, initialization of MineServiceHolder fails.
   */
  private val service: MineService = ServiceManager.getService(MineService::class.java)

  override fun getProfileClickTracker(): ProfileClickTracker {
    return service.getProfileClickTracker()
  }

  override fun getImpressionHelper(): ImpressionHelper {
    return service.getImpressionHelper()
  }

  override fun getLocaleUpdater(): LocaleUpdater {
    return service.getLocaleUpdater()
  }

  override fun createProfileAdapter(context: Context, list: List<LocaleItem>): MineAdapterFactory {
    return service.createProfileAdapter(context, list)
  }

  override fun openArticle(context: Context, article: Article?) {
    service.openArticle(context, article)
  }

  override fun getSettingsActivity(): Class<out Activity> {
    return service.getSettingsActivity()
  }
}

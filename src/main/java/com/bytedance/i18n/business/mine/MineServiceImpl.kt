/*
 * Supplies the mine module's MineService by handing back existing app objects. The ProfileManager
 * singleton serves as the click tracker, and ImpressionLogger and MineLocaleService are returned
 * as shared single instances. Each adapter request builds a fresh LanguageAdapter, and settings
 * resolve to the NotificationSettingActivity class. Every method is a one-line delegation with no
 * state of its own, so behaviour changes belong in the returned objects.
 */
package com.bytedance.i18n.business.mine

import android.app.Activity
import android.content.Context
import com.bytedance.i18n.business.mine.service.ImpressionHelper
import com.bytedance.i18n.business.mine.service.LocaleUpdater
import com.bytedance.i18n.business.mine.service.MineAdapterFactory
import com.bytedance.i18n.business.mine.service.MineService
import com.bytedance.i18n.business.mine.service.ProfileClickTracker
import com.ss.android.application.app.mine.LanguageAdapter
import com.ss.android.application.app.mine.MineLocaleService
import com.ss.android.application.app.mine.notifications.NotificationSettingActivity
import com.ss.android.application.app.nativeprofile.follow.ImpressionLogger
import com.ss.android.application.app.nativeprofile.helper.ProfilePostDeleteUtils
import com.ss.android.application.app.nativeprofile.route.ProfileManager
import com.ss.android.application.article.article.Article
import com.ss.android.framework.locale.LocaleItem

/**
 * getProfileClickTracker casts with "as", so a ProfileManager that stops implementing
 * ProfileClickTracker fails with ClassCastException when the getter is called, not at compile time.
 */
public class MineServiceImpl : MineService {
  override fun getProfileClickTracker(): ProfileClickTracker {
    return ProfileManager.getInstance() as ProfileClickTracker
  }

  override fun getImpressionHelper(): ImpressionHelper {
    return ImpressionLogger
  }

  override fun getLocaleUpdater(): LocaleUpdater {
    return MineLocaleService
  }

  /**
   * Builds a new LanguageAdapter from the given context and list on every call; nothing is cached,
   * so two calls give two separate adapters.
   */
  override fun createProfileAdapter(context: Context, list: List<LocaleItem>): MineAdapterFactory {
    return LanguageAdapter(context, list)
  }

  override fun openArticle(context: Context, article: Article?) {
    ProfilePostDeleteUtils.deletePost(context, article)
  }

  override fun getSettingsActivity(): Class<out Activity> {
    return NotificationSettingActivity::class.java
  }
}

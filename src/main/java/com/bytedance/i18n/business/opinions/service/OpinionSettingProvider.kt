/*
 * Contract for reading opinion settings through a Gson-backed PrefStore pref and for saving them.
 * The nested empty provider is itself a PrefStore with a fixed name, version 0 and no migration.
 * It hands out a pref under a fixed key defaulting to new OpinionSettings and discards saves.
 */
package com.bytedance.i18n.business.opinions.service

import com.google.gson.reflect.TypeToken
import com.ss.android.application.article.opinion.OpinionSettings
import com.ss.android.framework.prefs.PrefStore

interface OpinionSettingProvider {
  fun getSettingHolder(): PrefStore.GsonPref<OpinionSettings>

  fun saveSetting(setting: OpinionSettings?)

  class EmptyOpinionSettingProvider : PrefStore(), OpinionSettingProvider {
    override fun getSettingHolder(): PrefStore.GsonPref<OpinionSettings> {
      // Builds a new GsonPref on each call, defaulting to a new OpinionSettings. The TypeToken is
      // wrapped in PrefStore.Lazy and built by create.
      return GsonPref(
        "opinion_setting_stub",
        OpinionSettings(),
        object : PrefStore.Lazy<TypeToken<OpinionSettings>>() {
          override fun create(): TypeToken<OpinionSettings> =
            object : TypeToken<OpinionSettings>() {}
        }
      )
    }

    override fun saveSetting(setting: OpinionSettings?) = Unit
    override fun getPrefName(): String = "opinion_setting_noop"
    // Version 0 pairs with the no-op onMigrate below.
    override fun getMigrationVersion(): Int = 0
    override fun onMigrate(version: Int) = Unit
  }
}

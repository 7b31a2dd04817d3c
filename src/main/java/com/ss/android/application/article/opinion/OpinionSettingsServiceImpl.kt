/*
 * Forwards both OpinionSettingProvider calls to the OpinionSettingsRepository singleton, so every
 * instance reads and writes the same stored settings.
 */
package com.ss.android.application.article.opinion

import com.bytedance.i18n.business.opinions.service.OpinionSettingProvider
import com.ss.android.framework.prefs.PrefStore

class OpinionSettingsServiceImpl : OpinionSettingProvider {

    private val repository = OpinionSettingsRepository

    override fun getSettingHolder(): PrefStore.GsonPref<OpinionSettings> = repository.getSettingHolder()

    override fun saveSetting(settings: OpinionSettings?) {
        repository.saveSetting(settings)
    }
}

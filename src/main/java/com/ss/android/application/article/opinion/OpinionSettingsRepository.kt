/*
 * Singleton preference store that keeps the opinion settings as one Gson value under the key
 * opinion_settings, in the opinion_model preference file. Its init builds the default settings
 * from the feature flag service, and saveSetting writes a new value in a bulk edit.
 * getSettingHolder exposes the same holder that OpinionSettingsServiceImpl forwards to.
 */
package com.ss.android.application.article.opinion

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.opinions.service.OpinionSettingProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.framework.prefs.PrefStore

object OpinionSettingsRepository : PrefStore(),
    OpinionSettingProvider {

    private val settingHolder: GsonPref<OpinionSettings>

    override fun getSettingHolder(): GsonPref<OpinionSettings> = settingHolder

    /**
     * A null argument is ignored, leaving the stored value unchanged.
     */
    override fun saveSetting(settings: OpinionSettings?) {
        if (settings != null) {
            bulk(BulkEditAction { editor -> settingHolder.setValueInBulk(settings, editor) })
        }
    }

    override fun getPrefName(): String {
        return "opinion_model"
    }

    /**
     * Version 0 together with an empty onMigrate means no migration step runs.
     */
    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun onMigrate(preVersion: Int) {}

    init {
        // The defaults are built once, when the object is first accessed, so later flag changes do
        // not alter them.
        val v = OpinionSettings()
        // The service may be absent. A null service compares as not true, so every switch stays
        // false and editorEntries becomes null.
        val service = ServiceManager.getServiceOrNull(FeatureFlagService::class.java)
        v.editorEntries = if (service?.isOpinionFeatureEnabled() == true) {
            EditorEntriesConfig().apply {
                entities = arrayListOf(
                    "channel_hashtag",
                    "channel_follow",
                    "channel_football",
                    "me_tab",
                    "own_profile",
                    "other_profile"
                )
            }
        } else {
            null
        }
        v.enableCommentRepost = service?.isOpinionFeatureEnabled() == true
        v.isEnableShareRepost = service?.isOpinionFeatureEnabled() == true
        v.enableAtUser = service?.isOpinionFeatureEnabled() == true
        v.enablePostHashtag = service?.isOpinionFeatureEnabled() == true
        // The TypeToken is wrapped in PrefStore.Lazy, so it is built only when create is called.
        settingHolder = GsonPref(
            "opinion_settings",
            v, object : PrefStore.Lazy<TypeToken<OpinionSettings>>() {
                override fun create(): TypeToken<OpinionSettings> {
                    return object : TypeToken<OpinionSettings>() {}
                }
            })
    }
}

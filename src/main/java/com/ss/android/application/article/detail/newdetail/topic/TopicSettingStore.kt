/*
 * Keeps one TwitterLinkConfig as JSON in its own preference file, read through a Gson-backed pref
 * that defaults to a fresh config. Writes go through a bulk edit task that sets the pref inside
 * the store's editor.
 */
package com.ss.android.application.article.detail.newdetail.topic

import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.TwitterLinkConfig
import com.ss.android.framework.prefs.PrefStore

object TopicSettingStore : PrefStore() {
    override fun getPrefName(): String = "topic_setting_model"
    override fun getMigrationVersion(): Int = 0
    override fun onMigrate(oldVersion: Int) {}

    val settingHolder = GsonPref("topic_twitter_setting",
        TwitterLinkConfig(),
        object : PrefStore.Lazy<TypeToken<TwitterLinkConfig>>() {
            override fun create(): TypeToken<TwitterLinkConfig> {
                return object : TypeToken<TwitterLinkConfig>() {}
            }
        })

    /**
     * A null setting is ignored, so the stored value stays as it was.
     */
    fun saveSetting(setting: TwitterLinkConfig?) {
        if (setting != null) {
            bulk(SaveSettingTask(setting))
        }
    }

    private class SaveSettingTask(val setting: TwitterLinkConfig) : PrefStore.BulkEditAction {
        override fun run(c: PrefStore.BulkEditor) {
            settingHolder.setValueInBulk(setting, c)
        }
    }
}

/*
 * Keeps the football hashtag list from app settings in a preference store named
 * "football_setting", stored as Gson JSON. saveFootballSetting writes it in one bulk edit, and
 * settingHolder serves it to FootballRepostHelper, falling back to an empty list when nothing is
 * saved.
 */
package com.ss.android.application.app.football

import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore

object FootballSettingModel : PrefStore() {
    @JvmStatic
    fun saveFootballSetting(appSettings: AppSettings?) {
        appSettings?.let {
            bulk(object : BulkEditAction {
                override fun run(editor: BulkEditor) {
                    // A null footballSetting keeps whatever list was stored before.
                    if (it.footballSetting != null) {
                        settingHolder.setValueInBulk(it.footballSetting, editor)
                    }

                }
            })
        }
    }

    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun getPrefName(): String {
        return "football_setting"
    }

    override fun onMigrate(version: Int) {
    }

    /**
     * The TypeToken gives Gson the generic element type that erasure would otherwise lose.
     */
    val settingHolder = GsonPref("football_setting", emptyList<HashtagItem>(), object:Lazy<TypeToken<List<HashtagItem>>>() {
        override fun create(): TypeToken<List<HashtagItem>> {
            return object :TypeToken<List<HashtagItem>>(){}
        }
    })
}

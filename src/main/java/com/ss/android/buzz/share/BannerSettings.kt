/*
 * Stores the banner page's settings in one preferences store and exposes each setting as a
 * property on the companion object that reads and writes straight through to it. The keys for
 * refresh interval, last show time and result end with the app locale's language, so each language
 * keeps its own values, while the language setting has one shared key. The model is built once, so
 * those keys are fixed at that point and a later language change does not switch them.
 */
package com.ss.android.buzz.share

import com.ss.android.framework.prefs.PrefStore
import com.ss.android.utils.app.AppLocaleManager

class BannerSettings {

    companion object {

        /** 保存 Banner 页面的设置项 */
        val model = BannerModel()

        /** Banner 页面刷新的时间 */
        var bannerRefreshInterval: Int
            get() = model.intervalPref.value
            set(value) {
                model.intervalPref.value = value
            }

        /** Banner 页面上次展示的时间戳 */
        var bannerLastShowTime: Long
            get() = model.lastShowTimePref.value
            set(value) {
                model.lastShowTimePref.value = value
            }

        /** 获取到的 banner 的 info */
        var bannerResult: String
            get() = model.resultPref.value
            set(result) {
                model.resultPref.value = result
            }

        /** 获取 banner 的 result 的时候使用的语言 */
        var bannerLanguage: String
            get() = model.languagePref.value
            set(language) {
                model.languagePref.value = language
            }

        class BannerModel : PrefStore() {

            /**
             * Defaults to 24 when nothing is stored; for example, with language "pt" the key is
             * key_banner_refresh_interval followed by pt.
             */
            val intervalPref =
                IntPref("key_banner_refresh_interval${AppLocaleManager.AppLocale().language}", 24)

            val lastShowTimePref =
                LongPref("key_banner_last_show_time${AppLocaleManager.AppLocale().language}", 0L)

            /**
             * An empty string means no result has been stored for this language.
             */
            val resultPref = StringPref("key_banner_result${AppLocaleManager.AppLocale().language}", "")

            /**
             * Not suffixed, so this one value is shared across all languages.
             */
            val languagePref = StringPref("key_banner_language", "")

            override fun getMigrationVersion(): Int = 1

            override fun getPrefName(): String = "buzz_ug_activity_universal_model"

            /**
             * Migration version is 1 and migration does nothing, so stored values are kept as they
             * are.
             */
            override fun onMigrate(oldVersion: Int) {}
        }
    }
}

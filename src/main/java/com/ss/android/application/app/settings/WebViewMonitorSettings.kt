/*
 * Preference store "tb_business_settings" holding two raw config strings, for ad and article web
 * view monitoring, that are written together from AppSettings.
 */
package com.ss.android.application.app.settings

import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore

object WebViewMonitorSettings : PrefStore() {
    override fun getPrefName(): String = "tb_business_settings"
    override fun getMigrationVersion(): Int = 0
    override fun onMigrate(old: Int) {}

    /**
     * Both configs default to an empty string until server settings provide a value.
     */
    val adWebViewMonitorConfig = StringPref("ad_webview_monitor_config", "")

    val articleWebViewMonitorConfig = StringPref("article_webview_monitor_config", "")

    /**
     * A null setting skips the bulk edit entirely.
     */
    fun saveSettings(setting: AppSettings?) {
        setting?.let { bulk(WebViewMonitorBulkWriter(setting)) }
    }
}

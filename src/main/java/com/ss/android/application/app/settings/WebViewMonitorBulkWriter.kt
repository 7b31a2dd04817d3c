/*
 * Copies the ad and article web view monitor config strings from server settings into
 * WebViewMonitorSettings. Both writes go through the same editor within one bulk edit.
 */
package com.ss.android.application.app.settings

import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore

class WebViewMonitorBulkWriter(val setting: AppSettings) : PrefStore.BulkEditAction {
    override fun run(editor: PrefStore.BulkEditor) {
        WebViewMonitorSettings.adWebViewMonitorConfig.setValueInBulk(setting.adWebViewMonitorConfig, editor)
        WebViewMonitorSettings.articleWebViewMonitorConfig.setValueInBulk(
            setting.articleWebViewMonitorConfig,
            editor
        )
    }

}

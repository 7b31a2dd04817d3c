/*
 * Bulk-edit action that copies the location config from AppSettings into the config pref held by
 * LocationSettings, using the caller's BulkEditor.
 */
package com.ss.android.framework.location

import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore.BulkEditAction
import com.ss.android.framework.prefs.PrefStore.BulkEditor

class BdLocationConfigTask(private val appSettings: AppSettings) : BulkEditAction {

    override fun run(bulkEditor: BulkEditor) {
        // A null config leaves the stored value as it was instead of clearing it.
        if (appSettings.bdLocationConfig != null) {
            LocationSettings.getConfigHolder().setValueInBulk(appSettings.bdLocationConfig, bulkEditor)
        }
    }

}

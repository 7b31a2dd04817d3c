/*
 * Copies the for-you location alert from server settings into DynamicDialogSettings through the
 * given editor. A null setting writes nothing.
 */
package com.ss.android.application.app.settings

import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore

class DynamicDialogBulkWriter(val setting: AppSettings?) : PrefStore.BulkEditAction {
    override fun run(editor: PrefStore.BulkEditor) {
        setting?.let {
            DynamicDialogSettings.forYouLocationAlert.setValueInBulk(setting.foryouLocationAlert, editor)
        }
    }
}

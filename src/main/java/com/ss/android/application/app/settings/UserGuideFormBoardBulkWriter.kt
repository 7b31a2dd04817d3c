/*
 * Copies the form board model from server settings into the single UserGuideFormBoardSettings
 * preference through the given editor.
 */
package com.ss.android.application.app.settings

import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.prefs.PrefStore

class UserGuideFormBoardBulkWriter(val setting: AppSettings) : PrefStore.BulkEditAction {
    override fun run(editor: PrefStore.BulkEditor) {
        UserGuideFormBoardSettings.userGuideFormBoard.setValueInBulk(setting.mUserGuideFormBoardModel, editor)
    }
}

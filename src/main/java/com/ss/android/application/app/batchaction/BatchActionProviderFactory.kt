/*
 * Supplies the detail action sheet. Each call builds a new ItemActionManager from the given
 * context and the AppData instance returned by getInstance.
 */
package com.ss.android.application.app.batchaction

import android.content.Context
import com.ss.android.application.app.core.AppData
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.application.detailcallback.DetailActionListener

class BatchActionProviderFactory :
    ActionSheetFactory {
    override fun createActionSheet(context: Context): DetailActionListener {
        return ItemActionManager(context, AppData.getInstance())
    }
}

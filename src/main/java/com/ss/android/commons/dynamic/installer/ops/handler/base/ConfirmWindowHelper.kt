package com.ss.android.commons.dynamic.installer.ops.handler.base

import android.app.Activity
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.ss.android.commons.dynamic.installer.ops.utils.context.DfContext

/** Shows Play's window in which the user confirms a session that needs it (a large download). */
object ConfirmWindowHelper {
    const val REQUEST_CODE = 0x4446

    fun handleStatus(dfContext: DfContext, status: SplitInstallSessionState) {
        val activity = dfContext.context() as? Activity ?: return
        SplitInstallManagerFactory.create(activity).startConfirmationDialogForResult(status, activity, REQUEST_CODE)
    }
}

package com.ss.android.application.article.share

import android.app.Activity

/**
 * Shows a guide dialog over the share proxy; onAction runs when the user takes the dialog's
 * action. Null means no dialog is shown.
 */
interface ShareDialogLauncher {
    fun showDialog(shareProxyActivity: Activity, onAction: () -> Unit): ShareDialog2?
}

/*
 * Implements the share dialog controller with empty methods, for callers that need a controller
 * but should show no download dialog.
 */
package com.ss.android.application.social.view

import android.app.Activity
import com.ss.android.application.article.share.base.ShareDialog2

class NoOpShareDialogController : ShareDialogController {
    override fun show(
        activity: Activity,
        downloadHitStr: String,
        dismissListener: ShareDialog2.DismissListener
    ) {
    }

    override fun dismiss() {
    }

    override fun updateProgress(maxProgress: Int, progress: Int) {
    }
}

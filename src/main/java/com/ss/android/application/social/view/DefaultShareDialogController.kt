/*
 * Shows a single progress dialog for video downloads, tied weakly to the activity that asked for
 * it. show builds or reshows the dialog on that activity's UI thread, updateProgress forwards
 * counts to it, and dismiss closes it if visible. A call from a different activity discards the
 * old dialog.
 */
package com.ss.android.application.social.view

import android.app.Activity
import com.ss.android.application.article.share.VideoDownloadDialog
import com.ss.android.application.article.share.base.ShareDialog2
import com.ss.android.article.mynews.br.R
import java.lang.ref.WeakReference

class DefaultShareDialogController : ShareDialogController {
    private var dialog : VideoDownloadDialog? = null

    /**
     * Weak, so the controller does not keep a finished activity alive; once it is cleared,
     * updateProgress does nothing.
     */
    private var activityRef : WeakReference<Activity>? = null

    override fun show(activity: Activity, downloadHitStr : String, dismissListener : ShareDialog2.DismissListener) {
        // Read before the reference is replaced, so the check below can tell whether the caller's
        // activity changed.
        val previousActivity = activityRef?.get()
        activityRef = WeakReference(activity)
        activityRef?.get()?.runOnUiThread {
            if (previousActivity !== activity) {
                dialog = null
            }
            // A dialog that already exists for the same activity is shown again as is. The text and
            // listener from later calls are ignored.
            if (dialog != null) {
                if (dialog?.isShowing != true) {
                    dialog?.show()
                }
                return@runOnUiThread
            }
            dialog = VideoDownloadDialog.Builder()
                .setText(downloadHitStr)
                .setContext(activity)
                .setTheme(R.style.share_video_choose_dialog_theme)
                .setDismissListener(dismissListener)
                .create()
            dialog?.show()
        }
    }

    override fun dismiss() {
        if  (dialog != null) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }
    }

    /**
     * For example, maxProgress 100 and progress 40 show 40 of 100; calls made before any dialog
     * exists are ignored.
     */
    override fun updateProgress(maxProgress: Int, progress: Int) {
        activityRef?.get()?.runOnUiThread {
            if (dialog != null) {
                dialog!!.setMaxProgress(maxProgress)
                dialog!!.setProgress(progress)
            }
        }
    }
}

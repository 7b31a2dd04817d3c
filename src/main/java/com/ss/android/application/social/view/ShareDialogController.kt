/*
 * Contract for showing, updating and closing the download progress dialog used while sharing.
 */
package com.ss.android.application.social.view

import android.app.Activity
import com.ss.android.application.article.share.base.ShareDialog2

interface ShareDialogController {
    fun show(activity: Activity, downloadHitStr: String, dismissListener: ShareDialog2.DismissListener)

    fun dismiss()

    fun updateProgress(maxProgress : Int, progress : Int);
}

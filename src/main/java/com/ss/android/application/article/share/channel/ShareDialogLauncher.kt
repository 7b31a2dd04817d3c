/*
 * Contract for showing a share dialog for a summary inside a given Activity.
 */
package com.ss.android.application.article.share.channel

import android.app.Activity
import com.ss.android.share.IShareSummary

interface ShareDialogLauncher {
    fun show(activity: Activity, summary: IShareSummary)

    companion object
}

package com.ss.android.application.article.share.channel

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.ss.android.share.IShareSummary
import com.ss.android.uilib.dialog.LoadingDialogFragment

/**
 * The share proxy's dialog: a loading dialog with the summary's title while the share is prepared.
 * Nothing dismisses it but the proxy activity, which finishes once the share has gone out.
 */
class ShareLoadingDialogLauncher : ShareDialogLauncher {
    override fun show(activity: Activity, summary: IShareSummary) {
        (activity as? FragmentActivity)?.let { LoadingDialogFragment.newInstance(summary.title).show(it.supportFragmentManager) }
    }
}

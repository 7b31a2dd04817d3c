/*
 * Base share handler that first reports result 1 to ShareManager and shows the share dialog. It
 * then either shares directly or, when the channel is enabled, launches the share intent and
 * continues from its callback. Both callback paths call startShare and finish the activity if
 * startShare returns false. The error path first passes the returned short URL to applyText. Any
 * exception from these steps finishes the activity and returns false.
 */
package com.ss.android.application.article.share

import android.app.Activity
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.channel.ShareAvailability
import com.ss.android.application.article.share.channel.ShareCallback
import com.ss.android.application.article.share.channel.ShareDialogLauncher
import com.ss.android.application.article.share.channel.ShareIntentLauncher
import com.ss.android.application.article.share.channel.ShareManager
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareStateListener

abstract class ShareActivityAction : ShareHandler() {

    override fun doShare(activity: Activity, summary: IShareSummary, shareCallback: ShareStateListener?): Boolean {
        ShareManager.getInstance().notifyResult(1)
        try {
            ServiceManager.getService(ShareDialogLauncher::class.java).show(activity, summary)
            // With the channel disabled, the intent launcher is skipped.
            if (!isChannelEnabled) {
                return startShare(activity, summary, shareCallback)
            }
            // The last argument tells the launcher whether ShareAvailability allows sharing this
            // summary.
            ServiceManager.getService(ShareIntentLauncher::class.java).launch(
                activity,
                summary.getShareUrl(),
                object : ShareCallback {
                    override fun onComplete() {
                        if (!startShare(activity, summary, shareCallback)) {
                            activity.finish()
                        }
                    }

                    override fun onError(shortURL: String) {
                        applyText(activity, summary, shortURL)
                        if (!startShare(activity, summary, shareCallback)) {
                            activity.finish()
                        }
                    }
                },
                ShareAvailability.canShare(summary)
            )
        } catch (e: Exception) {
            activity.finish()
            return false
        }

        // Returns true on every path except the disabled-channel branch, which returns
        // startShare's result, and a launcher failure, which returns false.
        return true
    }

}

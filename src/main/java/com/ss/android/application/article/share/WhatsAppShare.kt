/*
 * WhatsApp share handler that targets the WhatsApp package with a view intent and a wa.me link.
 * The link is built from the summary's phone number and the body text, URL-encoded as UTF-8. When
 * WhatsApp is not installed, it starts the share through startShare and keeps a MessageShareHelper
 * as the pending share. That helper then also gets activity results and reset calls.
 */
package com.ss.android.application.article.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareStateListener
import java.net.URLEncoder

/**
 * Shares to WhatsApp.
 */
class WhatsAppShare : WhatsAppShareHandler() {
    companion object

    protected override fun createIntent(summary: IShareSummary): Intent {
        var intent = Intent(Intent.ACTION_VIEW)
        intent.`package` = "com.whatsapp"
        return intent
    }

    override fun doShare(activity: Activity, summary: IShareSummary, intent: Intent?, shareCallback: ShareStateListener?, canShare: Boolean, title: String?, body: String?): Boolean {
        // When WhatsApp is installed, the base intent flow runs. Otherwise true is returned
        // whatever startShare reports.
        if (WhatsAppShareHandler.isWhatsAppInstalled(activity)) {
            return super.doShare(activity, summary, intent, shareCallback, canShare, title, body)
        } else {
            val messageShareHelper = MessageShareHelper()
            startShare(activity, summary, shareCallback)
            pendingShare = messageShareHelper
            return true
        }
    }

    private var pendingShare: MessageShareHelper? = null

    protected override fun getShareUri(summary: IShareSummary): Uri {
        return Uri.parse("https://wa.me/" + summary.getPhoneNumber() + "/?text=" + URLEncoder.encode(body, "UTF-8"))
    }

    protected override fun needsMediaShare(summary: IShareSummary?): Boolean {
        return false
    }

    protected override fun isVideoShare(summary: IShareSummary?): Boolean {
        return false
    }

    override fun onActivityResult(activity:Activity, summary: IShareSummary, shareCallback: ShareStateListener?, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, summary, shareCallback, requestCode, resultCode, data)
        // Runs after the base handler. The pending helper is null until the not-installed branch
        // sets it.
        pendingShare?.onActivityResult(activity, summary, shareCallback, requestCode, resultCode, data)
    }

    override fun reset() {
        // Resets the pending helper before the base state but keeps the reference.
        pendingShare?.reset()
        super.reset()
    }

}

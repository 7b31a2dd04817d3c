/*
 * A WhatsApp share helper that defers to a WhatsAppShareReporter registered for its model.
 * performShare requires that reporter: it has it prepare the model with the proxy activity, then
 * starts the share. A missing reporter, or any exception along the way, reports a failure and
 * finishes the proxy activity. onActivityResult skips the parent's handling whenever the
 * reporter's dismissShareDialog returns true.
 */
package com.ss.android.application.article.share.refactor.article.whatsapp

import android.app.Activity
import android.content.Intent
import com.ss.android.application.article.share.refactor.article.wplan.WhatsAppShareReporter
import com.ss.i18n.android.whatsapp.helper.WhatsAppShareHelper
import com.ss.i18n.android.whatsapp.model.WhatsAppPollenModel
import com.ss.i18n.share.manager.ShareManager

class WhatsAppWplanShareAction(
    shareModel: WhatsAppPollenModel,
    activity: Activity
) : WhatsAppShareHelper(shareModel, activity) {

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        data: Intent?,
        resultCode: Int
    ) {
        // The wplan callback may take over the result handling
        val wplanCallback = getWplanCallback()
        if (wplanCallback?.dismissShareDialog() == true) {
            return
        }

        super.onActivityResult(activity, requestCode, data, resultCode)
    }

    override fun performShare(shareProxyActivity: Activity) {
        try {
            // A missing callback is turned into an exception so it takes the same failure path as
            // errors from prepareWhatsAppModel or startShare.
            val callback = getWplanCallback() ?: throw Exception("wplan share callback is null")
            callback.prepareWhatsAppModel(model, shareProxyActivity)
            startShare()
        } catch (ex: Exception) {
            ShareManager.reportFailed(model, ex)
            shareProxyActivity.finish()
        }
    }

    // First registered listener of this model that belongs to the wplan flow
    private fun getWplanCallback(): WhatsAppShareReporter? {
        return ShareManager.findHandler(model)
            ?.getCallback()
            ?.filterIsInstance<WhatsAppShareReporter>()
            ?.firstOrNull()
    }
}

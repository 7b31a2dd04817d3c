/*
 * Decides whether a WhatsApp share gets the floating guide: it returns a new overlay when the
 * setting is on, and null otherwise.
 */
package com.ss.android.application.social.whatsapp

import android.app.Activity
import com.ss.android.application.article.share.ShareDialog2
import com.ss.android.application.article.share.ShareDialogLauncher
import com.ss.android.buzz.BuzzSPModel

class WhatsAppShareProvider : ShareDialogLauncher {
    override fun showDialog(shareProxyActivity: Activity, shareWhatsapp: () -> Unit): ShareDialog2? {
        val config = BuzzSPModel.BuzzSettingsModel.settings.get() as BuzzSPModel.WhatsappStatusOptimizeConfig
        // confirm checks the same flag again, so turning the flag off later still keeps the guide
        // hidden.
        return if (config.isOptimizeEnabled) {
            WhatsAppGuideOverlay(shareProxyActivity, shareWhatsapp)
        } else {
            null
        }
    }
}

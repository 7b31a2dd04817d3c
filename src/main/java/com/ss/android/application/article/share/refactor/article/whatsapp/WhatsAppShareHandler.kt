/*
 * Provides WhatsApp share actions to the share library. createShareAction returns a
 * WhatsAppWplanShareAction only when the model is a WhatsAppPollenModel, and null otherwise.
 * isAvailable is true only for the WhatsApp and WhatsApp contact platforms, and only when
 * WhatsAppChecker reports WhatsApp available.
 */
package com.ss.android.application.article.share.refactor.article.whatsapp

import android.app.Activity
import android.content.Context
import com.ss.i18n.android.whatsapp.model.WhatsAppPollenModel
import com.ss.i18n.share.helper.ShareHelper
import com.ss.i18n.share.helper.ShareHelperProvider
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.util.WhatsAppChecker

class WhatsAppShareHandler : ShareHelperProvider<WhatsAppPollenModel> {

    override fun createShareAction(
        pollenModel: IPollenModel,
        activity: Activity
    ): ShareHelper<out IPollenModel>? {
        return (pollenModel as? WhatsAppPollenModel)?.let {
            WhatsAppWplanShareAction(it, activity)
        }
    }

    override fun isAvailable(
        platform: PollenSharePlatform,
        context: Context
    ): Boolean {
        // Any other platform returns false without calling WhatsAppChecker.
        if (
            listOf(
                PollenSharePlatform.WHATSAPP,
                PollenSharePlatform.WHATSAPP_CONTACT
            ).contains(platform)
        ) {
            return WhatsAppChecker.isAvailable(context)
        }

        return false
    }

    override fun getType(): Int {
        return 2
    }
}

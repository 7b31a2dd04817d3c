// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// WhatsAppShareHelper: shares a WhatsAppPollenModel by sending it to WhatsApp (ACTION_SEND with the
// text and the images); performShare may first prepare the model.
package com.ss.i18n.android.whatsapp.helper

import android.app.Activity
import android.content.Intent
import com.ss.i18n.android.whatsapp.model.WhatsAppPollenModel
import com.ss.i18n.share.event.PollenException
import com.ss.i18n.share.event.ShareError
import com.ss.i18n.share.helper.ShareHelper
import com.ss.i18n.share.util.WhatsAppChecker

open class WhatsAppShareHelper(shareModel: WhatsAppPollenModel, activity: Activity) :
    ShareHelper<WhatsAppPollenModel>(shareModel, activity) {

    override fun share() = performShare(activity)

    open fun performShare(shareProxyActivity: Activity) = startShare()

    fun startShare() {
        val uris = ArrayList(shareModel.getFileUris())
        val intent = when {
            uris.size > 1 -> Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            uris.size == 1 -> Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
            else -> Intent(Intent.ACTION_SEND)
        }
        intent.type = if (uris.isEmpty()) "text/plain" else "image/*"
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getShareText())
        intent.setPackage(WhatsAppChecker.PACKAGE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (!isIntentResolvable(activity, intent)) {
            throw PollenException(ShareError.UNSUPPORTED_HANDLE_INTENT.msg)
        }
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    override fun isRequestCode(code: Int): Boolean = code == REQUEST_CODE

    companion object {
        const val REQUEST_CODE = 222
    }
}

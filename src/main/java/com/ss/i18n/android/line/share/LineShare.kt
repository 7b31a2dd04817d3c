/*
 * Shares plain text by opening a text-message URI in one specific app package, started for a
 * result with request code 444, which isRequestCode recognizes.
 */
package com.ss.i18n.android.line.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ss.i18n.android.line.share.model.LinePollenModel
import com.ss.i18n.share.helper.ShareHelper
import com.ss.i18n.share.event.PollenException
import com.ss.i18n.share.event.ShareError

class LineShare(activity: Activity, shareModel: LinePollenModel) :
    ShareHelper<LinePollenModel>(shareModel, activity) {
    companion object {
        private const val packageName = "jp.naver.line.android"
        /**
         * Placeholder that share() swaps for the encoded text in the scheme template.
         */
        private const val contentKey = "<CONTENT_KEY>"
        private const val shareUrlTemplate = "http://line.me/R/msg/text/?${contentKey}"
        private const val lineSchemeTemplate = "line://msg/text/${contentKey}"

        private const val requestCode = 444
    }

    override fun share() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // Newlines become CRLF before Uri.encode percent-encodes the text, so "a\nb" lands in
            // the URI as a%0D%0Ab.
            data = Uri.parse(
                lineSchemeTemplate.replace(
                    contentKey,
                    Uri.encode(shareModel.text.replace("\n", "\r\n"))
                )
            )
            setPackage(packageName)
        }
        // Throws PollenException when isIntentResolvable reports no handler, before
        // startActivityForResult is reached.
        if (!isIntentResolvable(activity, intent)) {
            throw PollenException(ShareError.UNSUPPORTED_HANDLE_INTENT.msg)
        }
        activity.startActivityForResult(intent, requestCode)
    }

    override fun isRequestCode(code: Int): Boolean = (code == requestCode)
}

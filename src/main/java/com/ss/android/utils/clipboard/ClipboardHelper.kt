package com.ss.android.utils.clipboard

import android.content.Context

/** [ClipboardUtils] under the name that the ad browser uses. */
object ClipboardHelper {
    @JvmStatic
    fun copy(context: Context?, label: String?, text: String?): Boolean = ClipboardUtils.copyText(context, label, text)
}

package com.ss.android.utils.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts text on the system clipboard (copy link, copy text from a web page). */
object ClipboardUtils {

    /** Copies [text] under [label]; false when the clipboard can't be reached. */
    @JvmStatic
    fun copyText(context: Context?, label: String?, text: String?): Boolean {
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        return try {
            manager.setPrimaryClip(ClipData.newPlainText(label.orEmpty(), text.orEmpty()))
            true
        } catch (e: RuntimeException) {
            false
        }
    }

    @JvmStatic
    fun copyToClipboard(context: Context?, label: String?, text: String?): Boolean = copyText(context, label, text)
}

/*
 * A clickable text span that passes its trimmed URL and the given start and end to the listener
 * when tapped.
 */
package com.ss.android.buzz.richspan

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class LinkClickSpan(
    private val mUrl: String,
    private val callBack: RichSpanClickListener,
    private val clickStart: Int,
    private val clickEnd: Int = 5,
    private val underline: Boolean = false
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        // Because the superclass is skipped, the text keeps its color, and an underline is drawn
        // only when asked.
        ds.run {
            isUnderlineText = underline
        }
    }

    override fun onClick(widget: View) {
        callBack.onClick(mUrl.trim(), clickStart, clickEnd)
    }
}

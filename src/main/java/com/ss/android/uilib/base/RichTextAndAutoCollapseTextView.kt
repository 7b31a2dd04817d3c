/*
 * Extends the auto-collapsing view with public fields for a rich-content link, type and ids plus a
 * clickLink flag that collapseText() returns; on every touch-down its own showCollapsedText clears
 * the flag, nulls the link and zeroes type and ids before normal touch handling.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class RichTextAndAutoCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AutoCollapseTextView(context, attrs, defStyleAttr) {
    var richContentLink: String? = null
    var richContentType: Int? = null
    var richContentMentionUserId: Long? = null
    var richContentForumId: Long? = null

    private var clickLink = false

    fun collapseText() = clickLink

    fun setClickLink(b:Boolean){
        clickLink = b
    }
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(event?.action == MotionEvent.ACTION_DOWN){
            showCollapsedText()
        }
        return super.onTouchEvent(event)
    }

    private fun showCollapsedText() {
        clickLink = false
        richContentLink = null
        richContentType = 0
        richContentMentionUserId = 0
        richContentForumId = 0
    }
}

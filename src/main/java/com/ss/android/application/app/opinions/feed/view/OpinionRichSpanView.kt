/*
 * A text view that can swallow its own click when a link was hit, and that holds author, span and
 * display settings for opinion text. Each touch event clears linkHit before the base class handles
 * it, and performClick then returns true without running the click listener if the flag is set
 * again. setAuthor keeps the author's name and a span item covering it, and setLeadingMarginSpan
 * rewraps the current text with a first-line indent.
 */
package com.ss.android.application.app.opinions.feed.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.article.mynews.br.R
import com.ss.android.application.app.opinions.marker.OpinionMarker
import com.ss.android.buzz.BuzzAuthor
import com.ss.android.buzz.RichSpan
import com.ss.android.uilib.base.SSTextView

class OpinionRichSpanView(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int)
    : SSTextView(context, attributeSet, defStyleAttr) {

    companion object {
        private const val collapsedLines = 1
        private const val expandedLines = 3
        private var initialPosition = 2
    }

    var linkHit = false

    override fun performClick(): Boolean {
        // When linkHit is set, the click counts as handled and the base performClick, with its
        // click listener, is never reached.
        if (linkHit) {
            return true
        }
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The flag is cleared before each event is passed on, so a set from an earlier gesture
        // cannot block a later click.
        linkHit = false
        return super.onTouchEvent(event)
    }

    var richSpan: RichSpan? = null
    var callback: OpinionMarker? = null
    var leadingMarginSpanSize = 0
    private var authorSpanItem: RichSpan.RichSpanItem? = null
    var maxLineNumber = 5
    var displayTitle = ""
    var useRichSpan = true
    private val seeMoreText = resources.getString(R.string.buzz_see_more)
    var position = initialPosition
    private var authorName = ""

    fun setAuthor(author: BuzzAuthor?) {
        author?.run {
            authorName = this.name ?: ""
            // The span item runs from offset 0 to the name's length and uses an empty link when
            // the author has none; a null author leaves both fields unchanged.
            authorSpanItem = RichSpan.RichSpanItem(this.link ?: "", 0, this.name?.length ?:0, 0, null, null)
        }
    }

    fun setLeadingMarginSpan(leadingMarginSize: Int) {
        val s =  SpannableString(text)
        // Standard(size, 0) indents only the first line of each paragraph over the whole text;
        // with 40, the first line starts 40 px in and the rest start at 0.
        s.setSpan(LeadingMarginSpan.Standard(leadingMarginSize, 0), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text = s
    }
}

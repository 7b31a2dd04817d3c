package com.ss.android.application.article.share

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.ss.android.application.article.opinion.sug.InputKeywordDetector
import com.ss.android.buzz.RichSpan

/**
 * Text input that keeps the rich spans of its text (type 1 an @user mention, 2 a topic, 3 a
 * link): mentions and topics show in the mention colour, and each span follows the edits of the
 * text: text typed before a span moves it, an edit inside a span drops it. richContent gives the
 * spans of the text as it stands. A hashtag typed as '#' and letters becomes a topic span when a
 * character that ends it follows; while it is typed, a suggestion popup next to the cursor offers
 * it, and a tap on the popup ends it.
 */
class SimpleMentionEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val spans = mutableListOf<RichSpan.RichSpanItem>()
    private var mentionTextColor = Color.BLUE
    private var appendSpaceWhenInsertUrl = false
    private var settingRichText = false
    private var popupSugAboveFirst = true
    private var popupSugMarginBottom = 0
    private var sugPopup: PopupWindow? = null

    private val keywordDetector = object : InputKeywordDetector() {
        override fun onKeywordFound(start: Int, end: Int, keywords: CharSequence?) {
            dismissSug()
            if (end - start > 1 && spans.none { start < it.start + it.length && it.start < end }) {
                spans.add(RichSpan.RichSpanItem("", start, end - start, 2, null, null))
                colourSpans()
            }
        }

        override fun onKeywordUpdated(keywords: CharSequence?, c: Char?) {
            // only hashtags are offered: an @ mention needs a user search that the input lacks
            if (c == '#' && keywords != null && keywords.length > 1) showSug(keywords) else dismissSug()
        }

        override fun reset() {
            super.reset()
            dismissSug()
        }
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (!settingRichText) shiftSpans(start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        addTextChangedListener(keywordDetector)
    }

    /** The spans of the current text, copied; null when it has none. */
    val richContent: MutableList<RichSpan.RichSpanItem>?
        get() = if (spans.isEmpty()) null else spans.map { it.copy() }.toMutableList()

    fun setMentionTextColor(color: Int) {
        mentionTextColor = color
        colourSpans()
    }

    /** With true, a text that ends in a link gets a space after it, so typing goes on outside it. */
    fun setAppendSpaceWhenInsertUrl(append: Boolean) {
        appendSpaceWhenInsertUrl = append
    }

    /** With true the suggestion popup goes above the cursor's line where it fits, else below it first. */
    fun setPopupSugAboveFirst(aboveFirst: Boolean) {
        popupSugAboveFirst = aboveFirst
    }

    /** The space the suggestion popup leaves free at the bottom of the window (e.g. for a toolbar). */
    fun setPopupSugMarginBottom(marginBottom: Int) {
        popupSugMarginBottom = marginBottom
    }

    /**
     * With true, the '@' or '#' that a click just put before the cursor starts a keyword as a typed
     * one does, also where it replaced a selection.
     */
    fun setAddKeyCharacterByClick(byClick: Boolean) {
        val editable = text ?: return
        val at = selectionStart - 1
        if (byClick && at >= 0 && at < editable.length && editable[at] in InputKeywordDetector.TRIGGER_CHARS) {
            keywordDetector.onTextChanged(editable, at, 0, 1)
        }
    }

    private fun showSug(keyword: CharSequence) {
        val layout = layout ?: return
        val popup = sugPopup ?: PopupWindow(TextView(context).apply {
            setBackgroundColor(Color.WHITE)
            setPadding(24, 16, 24, 16)
            // ending the hashtag: the detector reports it and it becomes a topic span
            setOnClickListener { this@SimpleMentionEditText.run { text?.insert(selectionEnd, " ") } }
        }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { sugPopup = it }
        val content = popup.contentView as TextView
        content.setTextColor(mentionTextColor)
        content.text = keyword
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2).also { getLocationInWindow(it) }
        val line = layout.getLineForOffset(selectionEnd)
        val x = location[0] + totalPaddingLeft + layout.getPrimaryHorizontal(selectionEnd).toInt() - scrollX
        val lineTop = location[1] + totalPaddingTop + layout.getLineTop(line) - scrollY
        val lineBottom = location[1] + totalPaddingTop + layout.getLineBottom(line) - scrollY
        val fitsAbove = lineTop - content.measuredHeight >= 0
        val fitsBelow = lineBottom + content.measuredHeight <= rootView.height - popupSugMarginBottom
        val above = if (popupSugAboveFirst) fitsAbove || !fitsBelow else fitsAbove && !fitsBelow
        val y = if (above) lineTop - content.measuredHeight else lineBottom
        if (popup.isShowing) popup.update(x, y, -1, -1) else if (windowToken != null) popup.showAtLocation(this, Gravity.NO_GRAVITY, x, y)
    }

    private fun dismissSug() {
        sugPopup?.dismiss()
    }

    override fun onDetachedFromWindow() {
        dismissSug()
        super.onDetachedFromWindow()
    }

    /** Shows text with its spans; spans that don't fit in the text are left out. */
    fun setRichText(text: String?, richSpans: List<RichSpan.RichSpanItem>?) {
        var content = text ?: ""
        val fitting = richSpans.orEmpty().filter { it.start >= 0 && it.length > 0 && it.start + it.length <= content.length }
        if (appendSpaceWhenInsertUrl && fitting.any { it.type == 3 && it.start + it.length == content.length }) {
            content += " "
        }
        settingRichText = true
        keywordDetector.ignoreChanges = true
        try {
            spans.clear()
            spans.addAll(fitting.map { it.copy() })
            setText(content)
        } finally {
            settingRichText = false
            keywordDetector.ignoreChanges = false
        }
        colourSpans()
    }

    fun setContentAndRichContent(content: String?, richContents: List<RichSpan.RichSpanItem>?) {
        setRichText(content, richContents)
    }

    /** An edit of count chars at start, replaced by after chars. */
    private fun shiftSpans(start: Int, count: Int, after: Int) {
        if (spans.isEmpty()) return
        val end = start + count
        val delta = after - count
        val iterator = spans.iterator()
        while (iterator.hasNext()) {
            val span = iterator.next()
            val spanEnd = span.start + span.length
            when {
                // the edit is after the span (typing right behind it included)
                start >= spanEnd -> Unit
                // the edit is before the span
                end <= span.start && !(count == 0 && start > span.start) -> span.start += delta
                // the edit touches the span
                else -> iterator.remove()
            }
        }
        post { colourSpans() }
    }

    private fun colourSpans() {
        val editable = text ?: return
        editable.getSpans(0, editable.length, ForegroundColorSpan::class.java).forEach { editable.removeSpan(it) }
        spans.filter { it.type == 1 || it.type == 2 }.forEach {
            if (it.start + it.length <= editable.length) {
                editable.setSpan(
                    ForegroundColorSpan(mentionTextColor), it.start, it.start + it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}

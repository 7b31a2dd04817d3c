package com.ss.android.application.article.share

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.ss.android.buzz.RichSpan

/**
 * Text input that keeps the rich spans of its text (type 1 an @user mention, 2 a topic, 3 a
 * link): mentions and topics show in the mention colour, and each span follows the edits of the
 * text: text typed before a span moves it, an edit inside a span drops it. richContent gives the
 * spans of the text as it stands.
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

    /** Shows text with its spans; spans that don't fit in the text are left out. */
    fun setRichText(text: String?, richSpans: List<RichSpan.RichSpanItem>?) {
        var content = text ?: ""
        val fitting = richSpans.orEmpty().filter { it.start >= 0 && it.length > 0 && it.start + it.length <= content.length }
        if (appendSpaceWhenInsertUrl && fitting.any { it.type == 3 && it.start + it.length == content.length }) {
            content += " "
        }
        settingRichText = true
        try {
            spans.clear()
            spans.addAll(fitting.map { it.copy() })
            setText(content)
        } finally {
            settingRichText = false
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

/*
 * A text view that reads underline, whole-click, color and bold options from styled attributes and
 * keeps its own click from firing after a link is hit. Each touch first clears linkHit. If linkHit
 * is set later in that touch, performClick reports the click as handled without running the view's
 * click listener. setAuthor and setLeadingMarginSpan prepare an author link range and an indent
 * for the current text.
 */
package com.ss.android.buzz.richspan

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.business.R.styleable
import com.ss.android.buzz.BuzzAuthor
import com.ss.android.buzz.RichSpan
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.ErrorReporter

class CustomRichSpanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = android.R.attr.textViewStyle
) :
    SSTextView(
        context, attrs,
        defStyleAttr
    ) {

    /**
     * Holds a color resource id, not a color value, so it is resolved with getColor wherever a
     * color is needed.
     */
    private val defaultColor = R.color.c7

    private var richSpanItem: RichSpan.RichSpanItem? = null

    var linkHit = false

    var maxLineNumber = 5

    /**
     * Copies maxLineNumber once at construction, so later changes to maxLineNumber do not reach
     * it.
     */
    private var defaultMaxLines = maxLineNumber

    var showSeeMore = true

    var displayTitle = ""

    var richSpan: RichSpan? = null

    var useRichSpan = true

    var callback: RichSpanClickListener? = null

    var position = defaultPosition

    var leadingMarginSpanSize = 0

    /**
     * Property initializers run before the init block, so the styled attribute or the same default
     * replaces this value there.
     */
    var foregroundColor = context.resources.getColor(R.color.c7)

    var useUnderLine = false

    var useCenterClick = false

    var boldClickSpan = false

    private var authorName = ""

    private var highlightColor = defaultColor

    private var useBoldText = false

    private val seeMoreText = resources.getString(R.string.buzz_see_more)

    private val seeMoreSeparator = "  "

    override fun performClick(): Boolean {
        if (linkHit) {
            return true
        }
        return super.performClick()
    }

    @Suppress("TooGenericExceptionCaught")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        linkHit = false
        try {
            return super.onTouchEvent(event)
        } catch (e: Exception) {
            ErrorReporter.logError(e)
        }
        return false
    }

    init {
        // attrs may be null, in which case each getter returns its given default; recycle must
        // follow the last read.
        val typeArray = context.obtainStyledAttributes(attrs, styleable.CustomRichSpanView)
        useUnderLine = typeArray.getBoolean(styleable.CustomRichSpanView_use_underline, false)
        useCenterClick =
            typeArray.getBoolean(styleable.CustomRichSpanView_use_whole_click, false)
        foregroundColor =
            typeArray.getColor(
                styleable.CustomRichSpanView_foreground_color,
                context.resources.getColor(defaultColor)
            )
        highlightColor =
            typeArray.getColor(
                styleable.CustomRichSpanView_highlight_color,
                context.resources.getColor(defaultColor)
            )
        useBoldText = typeArray.getBoolean(styleable.CustomRichSpanView_bold_text, false)
        boldClickSpan =
            typeArray.getBoolean(styleable.CustomRichSpanView_bold_click_span, false)
        typeArray.recycle()
        authorName = ""
    }

    fun setAuthor(author: BuzzAuthor?) {
        // A null author leaves the earlier name and span item unchanged.
        if (author != null) {
            authorName = author.name ?: ""
            // The range covers the whole name, so the name "Ana" gives 0 to 3, and a missing link
            // becomes an empty string.
            richSpanItem =
                RichSpan.RichSpanItem(
                    author.link ?: "",
                    0,
                    author.name?.length ?: 0,
                    0,
                    null,
                    null
                )
        }
    }

    fun setLeadingMarginSpan(width: Int) {
        val span = SpannableString(text)
        // Indents the first line of each paragraph by width and the other lines by 0, so a width
        // of 40 shifts only the opening line; the span runs over all of the current text.
        span.setSpan(LeadingMarginSpan.Standard(width, 0), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text = span
    }

    companion object {
        private var defaultPosition = 2
        private const val FLAG_ONE = 1
        private const val FLAG_THREE = 3
        private const val FLAG_FOUR = 4
    }
}

/*
 * Shows text cut back, once it overflows a line limit, to that many lines with an ellipsis and a
 * colored tail link, and lets it be restored. setContent keeps the full text and arms collapsing;
 * each onMeasure calls collapseText, which builds the shortened lines with generateContent,
 * carries spans over, styles the tail and swaps it in. While expanded is true measuring collapses;
 * tapping the tail clears it and shows the full text.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.business.R.styleable
import java.util.regex.Pattern

open class AutoCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    SSTextView(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        private val TAG = AutoCollapseTextView::class.java.simpleName
    }

    internal val ELLIPSIS: String = resources.getString(R.string.ellipsis)
    internal val READ_MORE: String = resources.getString(R.string.detail_unfold_read_txt)

    private var originalText: CharSequence? = null

    protected var collapsedText = SpannableStringBuilder()

    internal val DEFAULT_LINK_COLOR = resources.getColor(R.color.C3_test)

    // Left at the default 0 (no cut, as with no limit), so nothing writes over the max that
    // TextView's constructor, which runs first, sets from the layout.
    private var maxLines: Int = 0
    private var linkColor = DEFAULT_LINK_COLOR
    private var linkText: String? = READ_MORE
    private var expandable = false
    private var autoCollapse: Boolean

    /**
     * True arms collapsing or marks the collapsed copy as shown; false keeps the full text up and
     * makes collapseText return early.
     */
    private var expanded = false

    /**
     * Styleable indexes: 2 link color, 1 expandable, 3 link text (only if present), 0
     * autoCollapse; expandable and autoCollapse default to true with or without attrs.
     */
    init {
        val a = attrs?.let {
            context.obtainStyledAttributes(
                it,
                styleable.AutoCollapseTextView
            )
        }
        if (a != null) {
            linkColor = a.getColor(2, DEFAULT_LINK_COLOR)
            expandable = a.getBoolean(1, true)
            if (a.hasValue(3)) {
                linkText = a.getString(3)
            }
            autoCollapse =
                a.getBoolean(0, true)
            a.recycle()
        } else {
            linkColor = DEFAULT_LINK_COLOR
            expandable = true
            linkText = READ_MORE
            autoCollapse = true
        }
        if (autoCollapse) {
            expanded = true
        }
    }

    /**
     * Only records the limit for collapsing and does not call super, so TextView keeps laying out
     * every line and lineCount shows how far the text overflows.
     */
    override fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    fun setExpandable(expandable: Boolean) {
        this.expandable = expandable
    }

    fun setLinkText(linkText: String?) {
        this.linkText = linkText
    }

    fun setAutoCollapse(allow: Boolean) {
        this.autoCollapse = allow
    }

    /**
     * Re-arms collapsing so the next measure shortens the new text if it overflows.
     */
    fun setContent(content: CharSequence) {
        this.originalText = content
        collapsedText.clear()
        collapsedText.append(content)
        expanded = true
        setText(originalText)
    }

    private fun collapseText() {
        if (layout == null) {
            return
        }

        // Collapsing needs a measured width, a positive limit, more lines than the limit,
        // autoCollapse on and expanded armed.
        if (layout.width <= 0 || maxLines <= 0 || lineCount <= maxLines || !autoCollapse || !expanded) {
            return
        }

        try {
            val tailSuffix = if (TextUtils.isEmpty(linkText)) "" else " $linkText"

            val content = text
            val collapsedContent = generateContent(content, maxLines, tailSuffix, ELLIPSIS)
            collapsedText.clear()

            collapsedText.append(collapsedContent.content)

            val append = collapsedContent.truncated
            // end is where the tail, a space plus linkText, starts: 80 content characters and a
            // four-character link give length 85, end 80, spanText 85.
            var end: Int = if (append) {
                collapsedText.append(tailSuffix)
                collapsedText.length - tailSuffix.length       //新内容的可点击部分起始索引
            } else {
                collapsedText.length       //新内容的可点击部分起始索引
            }

            var spanText = collapsedText.length

            //清除原有的点击style，统一设置裁切后新内容的点击style
            collapsedText.clearSpans()

            // Spans of a spannable original are reattached at the same offsets, with ends clamped
            // to the shortened length.
            if (originalText is SpannableStringBuilder) {
                // 如截断的内容有LinkStyle，那么应该把截断内容中的LinkStyle复制给新的TextView
                val stringBuilder = originalText as SpannableStringBuilder
                val spans = stringBuilder.getSpans(0, spanText, Object::class.java)
                for (span in spans) {
                    val start = stringBuilder.getSpanStart(span)
                    var end = stringBuilder.getSpanEnd(span)
                    if (end > spanText) {
                        //新内容长度比原始内容少，导致span的end也比新内容的长度多，这里应该截断到新内容的长度处。
                        end = spanText
                    }
                    collapsedText.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }

            //如果刚好裁切到最后有个换行符，改成不换行
            if (TextUtils.equals("\n", collapsedText.subSequence(end - 1, end).toString())) {
                // Removing a break just before the tail pulls the tail back one place, so both
                // indexes follow: 80 and 85 become 79 and 84.
                collapsedText = collapsedText.delete(end - 1, end)
                end--
                spanText--
            }

            //append link style text
            collapsedText.setSpan(
                ForegroundColorSpan(linkColor),
                spanText - tailSuffix.length,
                spanText,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            // The click span covers end to spanText; tapping it clears expanded and shows the full
            // text, so later measures stop collapsing.
            if (expandable) {
                val spanRange = spanText
                collapsedText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (expandable) {
                            expanded = false
                            showFullTextContent()
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }, end, spanRange, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent
                // highlight set after the text keeps the tapped link from being tinted.
                movementMethod = LinkMovementMethod()
            }

            setText(collapsedText)
            highlightColor = resources.getColor(android.R.color.transparent)
        } catch (ex: Exception) {
        }

    }

    /**
     * Keeps every line before the last shown one, then ellipsizes that line to the layout width
     * minus the tail's width so the tail fits beside it. With no layout or a non-positive line
     * count it returns the raw text, untruncated.
     */
    private fun generateContent(
        rawContent: CharSequence,
        targetShowLine: Int,
        tailSuffix: String,
        ellipsis: String
    ): CollapsedContent {
        if (layout == null || targetShowLine <= 0) {
            return CollapsedContent(SpannableStringBuilder(rawContent))
        }

        val lastSuccessLineStart = layout.getLineStart(targetShowLine - 1)
        val lastSuccessLineEnd = layout.getLineEnd(targetShowLine - 1)
        val lastSuccessLineContent = rawContent.subSequence(lastSuccessLineStart, lastSuccessLineEnd)
        val ellipsizeContent =
            TextUtils.ellipsize(
                lastSuccessLineContent,
                paint,
                (layout.width - paint.measureText(tailSuffix)),
                TextUtils.TruncateAt.END
            )
        // The ellipsis is added only when TextUtils.ellipsize hands back a sequence equal to the
        // line it was given.
        val shouldTruncate = ellipsizeContent == lastSuccessLineContent
        val prefix: CharSequence? = if (targetShowLine - 2 >= 0) {
            rawContent.subSequence(0, layout.getLineEnd(targetShowLine - 2))
        } else {
            null
        }
        val content = SpannableStringBuilder()
        if (prefix != null) {
            content.append(prefix)
        }
        content.append(Pattern.compile("\n").matcher(ellipsizeContent).replaceAll(""))
        if (shouldTruncate) {
            content.append(ellipsis)
        }
        return CollapsedContent(content, true)
    }

    /**
     * Collapsing runs after super.onMeasure because it relies on the layout and lineCount that
     * pass produces.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        collapseText()
    }

    private fun showCollapsedText() {
        setText(collapsedText)
    }

    private fun showFullTextContent() {
        setText(originalText)
    }

    override fun onClick(v: View) {
        if (expanded) {
            expanded = false
            showFullTextContent()
        } else {
            expanded = true
            showCollapsedText()
        }
    }

    class CollapsedContent(
        val content: CharSequence = "",
        val truncated: Boolean = false
    )
}

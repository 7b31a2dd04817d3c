/*
 * A text view that makes URL spans in styled text clickable and sends each click to one registered
 * listener. Every setText passes through linkify, which copies a SpannedString into a
 * SpannableString, lays a UrlClickSpan over each URLSpan range and turns on link movement. Other
 * CharSequence types pass through unchanged. The link color comes from the view's styled attribute
 * at construction.
 */
package com.ss.android.buzz.login.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ss.android.article.pagenewark.business.R

/**
 * TextView 解析部分文字为超链接
 */
class UrlSpanTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // 超链接点击监听
    private var clickListener: OnUrlClickListener? = null
    // 超链接字体颜色
    private var linkTextColors: ColorStateList? = null

    init {
        // Index 0 is the first attribute of the UrlSpanTextView styleable; when it is unset, the
        // color stays null and the default link color is kept.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UrlSpanTextView)
        linkTextColors = typedArray.getColorStateList(0)
        typedArray.recycle()
        linkTextColors?.let { super.setLinkTextColor(it) }
    }

    interface OnUrlClickListener {
        fun onUrlClick(url: String)
    }

    override fun setText(text: CharSequence, type: BufferType) {
        super.setText(linkify(text), type)
    }


    /**
     * 将带有超链接的SpannedString转化为SpannableString，重新创建点击事件
     */
    private fun linkify(content: CharSequence): CharSequence {
        // A plain String or an already spannable text is shown as given, with no click handling
        // added.
        if (content !is SpannedString) return content

        val result = SpannableString.valueOf(content)

        val spanned: Spanned = content
        val spans: Array<URLSpan> = spanned.getSpans(0, result.length - 1, URLSpan::class.java)
        for (urlSpan in spans) {
            val start = spanned.getSpanStart(urlSpan)
            val end = spanned.getSpanEnd(urlSpan)
            val url: String = urlSpan.url
            // The original URLSpan stays in the copy alongside the new click span.
            result.setSpan(UrlClickSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Without LinkMovementMethod, taps on spans are not delivered. The transparent highlight
        // hides the tap selection color.
        super.setMovementMethod(LinkMovementMethod.getInstance())
        super.setHighlightColor(Color.TRANSPARENT)
        // The auto-link mask applies to text set after this call.
        super.setAutoLinkMask(Linkify.WEB_URLS)

        return result
    }

    /**
     * Takes OnUrlClickListener, not View.OnClickListener, so it sets only the link listener; a
     * later call replaces the earlier one.
     */
    fun  setOnClickListener(listener: OnUrlClickListener) {
        clickListener = listener
    }

    private inner class UrlClickSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            // With no listener set, a link tap does nothing here.
            clickListener?.onUrlClick(url)
        }
    }
}

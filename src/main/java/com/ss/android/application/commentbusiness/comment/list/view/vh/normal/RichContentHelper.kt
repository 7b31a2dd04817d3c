/*
 * Turns comment text and its RichSpanItem list into colored, clickable text on a TextView.
 * makeRichContent attaches the shared touch listener, then marks each item's range with display
 * spans plus a LinkClickSpan, and sets the result as the view's text. Taps are resolved by
 * RichTextTouchListener, which finds the LinkClickSpan under the finger and fires it on ACTION_UP.
 * makeSpace supplies the padding callers add so that spans reaching past the text still fit.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.bytedance.router.Router
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.opinion.sug.helper.TopicEventHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.RichSpan
import com.ss.android.buzz.richspan.LinkClickSpan
import com.ss.android.buzz.richspan.RichSpanClickListener
import com.ss.android.buzz.router.SchemaOpener
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.edittext.at.HeloForegroundColorSpan
import com.ss.android.uilib.edittext.at.HeloLinkSpan

object RichContentHelper {

    /**
     * Every item's start plus length must fit inside content, or setSpan throws. Each call
     * replaces the view's text and touch listener.
     */
    fun makeRichContent(textView: TextView, content: String, richContent: List<RichSpan.RichSpanItem>, eventParamHelper: EventParamHelper) {
        textView.setOnTouchListener(RichTextTouchListener)
        val spannableString = SpannableStringBuilder(content as CharSequence)
        for (item in richContent) {
            when (item.type) {
                // 1: user mention, 2: topic tag
                1, 2 -> {
                    val mForegroundSpan = HeloForegroundColorSpan(textView.context.resources.getColor(R.color.c7))
                    val mLinkSpan = LinkClickSpan(item.link, object : RichSpanClickListener {
                        override fun onClick(url: String, start: Int, len: Int) {
                            when (item.type) {
                                1 -> {
                                    // Opens the profile route for the mentioned user, passing 0
                                    // when mentionUserId is null.
                                    Router.buildRoute(AppContext.application, "//topbuzz/user_profile").withParam("user_id", item.mentionUserId ?: 0L).open()
                                }
                                2 -> {
                                    // The topic click is logged before any navigation.
                                    EventParamHelper(eventParamHelper, "javaClass").apply {
                                        putParam("topic_id", item.forumId.toString())
                                        putParam("topic_click_by", "group_detail")
                                        putParam("topic_class", 1)
                                        TopicEventHelper.logTopicClick(this)
                                        // When the link is non-empty and SchemaRouter opens it,
                                        // handling stops here. Otherwise the hashtag detail route
                                        // opens with the forum id and the event parameters as a
                                        // bundle.
                                        if (!TextUtils.isEmpty(item.link) && SchemaRouter.getInstance().openSchema(AppContext.application, item.link, this)
                                        ) {
                                            return
                                        }
                                        Router.buildRoute(AppContext.application, "//topbuzz/hashtag_detail")
                                            .withParam("forum_id", item.forumId.toString())
                                            .withParams(toBundle(null)).open()
                                    }
                                }
                            }
                        }
                    }, item.type)
                    // Both spans cover the same range. With EXCLUSIVE_EXCLUSIVE, text inserted at
                    // either edge is not pulled into the link.
                    spannableString.setSpan(mForegroundSpan, item.start, item.start + item.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(mLinkSpan, item.start, item.start + item.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                else -> {
                    val linkSpan = HeloLinkSpan(textView.context, R.drawable.vector_link, 2)
                    linkSpan.color = textView.context.resources.getColor(R.color.c7)
                    linkSpan.setLinkText("Link")
                    linkSpan.url = item.link
                    val mRealSpan = LinkClickSpan(item.link, object : RichSpanClickListener {
                        override fun onClick(url: String, start: Int, len: Int) {
                            // Opens the tapped URL through SchemaOpener with no extra arguments.
                            SchemaOpener.instance.openUrl(textView.context, Uri.parse(url), null, null)
                        }
                    }, item.type)
                    // The icon span ends one character before the click span. Example: with start
                    // 4 and length 5, the icon covers 4 to 8 and the click covers 4 to 9, so the
                    // final character is not drawn by the icon span but is still tappable.
                    spannableString.setSpan(linkSpan, item.start, item.start + item.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(mRealSpan, item.start, item.start + item.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        textView.text = spannableString
    }

    fun makeSpace(textView: TextView, length: Int): String {
        val sb = StringBuilder()
        // A zero or negative length yields an empty string.
        for (i in 0 until length) {
            sb.append(" ")
        }
        return sb.toString()
    }

    /**
     * A stateless singleton, so one instance serves every TextView.
     */
    object RichTextTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val widget = v as TextView?
            val text = widget!!.text
            val stext = Spannable.Factory.getInstance().newSpannable(text)
            var action = event.action

            // Converts the touch point to text coordinates by removing padding and adding scroll,
            // then maps it to a line and a character offset.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                var x = event.x.toInt()
                var y = event.y.toInt()
                x -= widget!!.totalPaddingLeft
                y -= widget!!.totalPaddingTop
                x += widget!!.scrollX
                y += widget!!.scrollY
                val layout = widget!!.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                val link = stext.getSpans(off, off, LinkClickSpan::class.java)
                // Both DOWN and UP over a link are consumed: DOWN so that UP is delivered here, UP
                // to fire only the first matching span. Other actions and touches outside links
                // return false for normal handling.
                if (link.isNotEmpty()) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(v)
                    }
                    return true
                }
            }
            return false
        }
    }
}

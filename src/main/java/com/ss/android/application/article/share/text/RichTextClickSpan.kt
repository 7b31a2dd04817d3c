/*
 * A clickable span that carries rich-content data (type, mentioned user id, forum id, link). On
 * click it copies that data onto the host text view and marks that a link was clicked. It handles
 * three view types, each with its own setters, and does nothing for any other widget. It also
 * turns off underlining.
 */
package com.ss.android.application.article.share.text

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.uilib.base.RichTextAndAutoCollapseTextView

class RichTextClickSpan : ClickableSpan() {
    var richContentType: Int? = null
    var mentionUserId: Long? = null
    var forumId: Long? = null
    var link: String? = null

    override fun updateDrawState(ds: TextPaint?) {
        super.updateDrawState(ds)
        // The base style is applied first, so the link keeps its link color, and only the
        // underline is removed.
        ds?.isUnderlineText = false
    }

    /**
     * The view reads these values after the click; fields left null here overwrite the values from
     * an earlier click.
     */
    override fun onClick(widget: View?) {
        if (widget is BaseRichContentTextView) {
            widget.clickLink = true
            widget.richContentLink = link
            widget.richContentType = richContentType
            widget.richContentMentionUserId = mentionUserId
            widget.richContentForumId = forumId
        } else if (widget is OpinionAutoCollapseTextView) {
            widget.setClickLink(true)
            widget.richContentLink = link
            widget.richContentType = richContentType
            widget.richContentMentionUserId = mentionUserId
            // This view keeps the forum id in forumId, not in richContentForumId.
            widget.forumId = forumId
        } else if (widget is RichTextAndAutoCollapseTextView) {
            widget.setClickLink(true)
            widget.richContentLink = link
            widget.richContentType = richContentType
            widget.richContentMentionUserId = mentionUserId
            widget.richContentForumId = forumId
        }
    }
}

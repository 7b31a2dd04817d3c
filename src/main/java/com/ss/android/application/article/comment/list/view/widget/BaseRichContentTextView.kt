/*
 * A text view that carries a link-click flag plus a rich content link, type, mention user id and
 * forum id alongside its text.
 */
package com.ss.android.application.article.comment.list.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.uilib.base.SSTextView

/**
 * On each ACTION_DOWN in [onTouchEvent], the rich content state is cleared by [reset]
 */
class BaseRichContentTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SSTextView(context, attrs, defStyleAttr) {
    var clickLink = false
    var richContentLink: String? = null
    var richContentType: Int? = null
    var richContentMentionUserId: Long? = null
    var richContentForumId: Long? = null

    /**
     * reset runs before super.onTouchEvent, so values written while the press is handled survive
     * until the next ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            reset()
        }
        return super.onTouchEvent(event)
    }

    /**
     * The numeric fields become 0 here rather than null, so after the first press they stay
     * non-null until reassigned.
     */
    private fun reset() {
        clickLink = false
        richContentLink = null
        richContentType = 0
        richContentMentionUserId = 0
        richContentForumId = 0
    }
}

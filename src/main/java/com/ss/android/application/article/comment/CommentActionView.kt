/*
 * Comment action bar built from one inflated layout. The constructor inflates the layout into this
 * LinearLayout and looks up the like, dislike, reply and more children once. Callers then reach
 * those children through the getters, or set click listeners and the reply count through the
 * setters. Each lookup casts to a fixed type, so a missing id or a different view class fails
 * during construction.
 */
package com.ss.android.application.article.comment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SimpleDetailActionItemView

class CommentActionView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val likeView: SimpleDetailActionItemView
    private val dislikeView: SimpleDetailActionItemView
    private val replyView: SimpleDetailActionItemView
    private val moreView: SSImageView

    init {
        // Inflation must come before the findViewById calls, because the children exist only after
        // it attaches them to this view.
        View.inflate(context, R.layout.comment_action_view, this)
        likeView = findViewById(R.id.comment_like) as SimpleDetailActionItemView
        dislikeView = findViewById(R.id.comment_dislike) as SimpleDetailActionItemView
        replyView = findViewById(R.id.comment_reply) as SimpleDetailActionItemView
        moreView = findViewById(R.id.comment_more) as SSImageView
    }

    val commentLike get() = likeView

    val commentDislike get() = dislikeView

    val commentReply get() = replyView

    val commentMore get() = moreView

    fun setCommentLikeListener(listener: View.OnClickListener) {
        likeView.setOnClickListener(listener)
    }

    fun setCommentDislikeListener(listener: View.OnClickListener) {
        dislikeView.setOnClickListener(listener)
    }

    /**
     * The count is shown as plain digits, so zero displays as "0" rather than hiding the label.
     */
    fun setCommentReplyCount(count: Int) {
        replyView.text = count.toString()
    }

    fun setCommentReplyListener(listener: View.OnClickListener) {
        replyView.setOnClickListener(listener)
    }

    fun setCommentMoreListener(listener: View.OnClickListener) {
        moreView.setOnClickListener(listener)
    }
}

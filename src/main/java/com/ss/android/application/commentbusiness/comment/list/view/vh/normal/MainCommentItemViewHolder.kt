/*
 * bindItem fills the shared views from the item's comment, wires their taps to the
 * MainCommentListener, and calls the overridable bind last. A like tap goes through
 * tryRefreshLike, which asks the listener to toggle the like and then redraws the likers line. The
 * likeLocked flag, shared by every tap on this holder, refuses a further toggle for 500 ms.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.image.setImageUrl
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.commentbusiness.CommentImageHelper
import com.ss.android.application.commentbusiness.comment.list.view.vh.main.MainCommentListener
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.commentcore.list.detail.CommentDetailResp
import com.ss.android.commentcore.list.model.MainCommentItem
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SimpleDetailActionItemView

/**
 * The main comment at the head of a comment's detail page: author, content, images, the like
 * button and the count of users who liked it. [bindItem] binds the whole row; [bind] binds the
 * like button, which the styled subclasses bind their own way.
 */
open class MainCommentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * attachToRoot is false because the RecyclerView adds the row itself. Each view below is
     * looked up as nullable, so a layout that lacks one simply skips that binding.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) :
        this(inflater.inflate(R.layout.comment_list_main_comment_normal, parent, false))

    protected val thumbView: SimpleDetailActionItemView? = itemView.findViewById(R.id.dig_view)
    private val avatarView: SSImageView? = itemView.findViewById(R.id.ss_avatar)
    private val userNameView: TextView? = itemView.findViewById(R.id.ss_user)
    private val authorTagView: TextView? = itemView.findViewById(R.id.comment_author_tag)
    private val contentView: TextView? = itemView.findViewById(R.id.ss_content)
    private val imageContainer: ViewGroup? = itemView.findViewById(R.id.comment_image_container)
    private val likeUsersView: TextView? = itemView.findViewById(R.id.comment_like_users)
    /**
     * This flag is true for 500 ms after an accepted toggle. Only the delayed post in
     * tryRefreshLike clears it, so a rebind does not reset it.
     */
    private var likeLocked = false

    fun bindItem(data: MainCommentItem, callback: MainCommentListener) {
        val comment = data.comment
        avatarView?.setImageUrl(comment.avatarUrl, R.drawable.vector_pic_face, true)
        userNameView?.text = comment.userName
        CommentInfoBinder.bindComment(userNameView, authorTagView, comment)
        contentView?.text = CommentRepostHelper.buildContent(comment.text, comment.richContent,
            itemView.resources.getColor(R.color.C7_test))
        CommentRepostHelper.bindClickable(contentView, itemView, !comment.richContent.isNullOrEmpty(), callback.eventHelper)
        // Visibility depends on the text alone, so a comment with images but blank text hides this
        // view and still shows its images.
        contentView?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE
        CommentImageHelper.bindCommentImage(imageContainer, comment)
        // Listeners are set on every bind, so a recycled holder never acts on the comment it
        // showed before.
        avatarView?.setOnClickListener { callback.onProfileClick(comment) }
        itemView.setOnLongClickListener { callback.onCommentLongClick(comment) }
        likeUsersView?.setOnClickListener { callback.onCommentRecommend(comment) }
        bindLikeUsers(data.likeUsers, comment)
        data.link?.let { callback.onCommentBound(comment, it) }
        // bind runs last, so a subclass binds its like button after the shared views and after the
        // likers line is drawn.
        bind(data, comment, callback)
    }

    open fun bind(data: MainCommentItem, comment: Comment, callback: MainCommentListener) {
        thumbView?.isSelected = comment.isDigged
        thumbView?.text = CountFormatter.format(itemView.context, comment.diggCount)
        thumbView?.setOnClickListener {
            // The like event is sent only for a tap made while the comment is not yet liked. It is
            // sent ahead of the enabled check and the lock.
            if (!comment.isDigged) {
                CommentLikeEvent(comment, callback.eventHelper).report()
            }
            // isDigged and diggCount are read again after the toggle, so the button follows
            // whatever the comment holds at that point.
            if (callback.isEnabled && tryRefreshLike(data.likeUsers, comment, callback)) {
                thumbView.setSelectedState(comment.isDigged, true)
                thumbView.text = CountFormatter.format(itemView.context, comment.diggCount)
            }
        }
    }

    /**
     * Shows the given likers, then toggles the like unless one was toggled in the last 500 ms or
     * the list refuses; true when the like was toggled.
     */
    protected fun tryRefreshLike(likeUsers: List<CommentDetailResp.DiggUser>, comment: Comment, callback: MainCommentListener): Boolean {
        bindLikeUsers(likeUsers, comment)
        // While the flag is locked, onCommentDigg is never called. With taps at 0, 200 and 600 ms,
        // the second returns false and the third toggles again.
        if (likeLocked || !callback.onCommentDigg(comment)) {
            return false
        }
        likeLocked = true
        bindLikeUsers(likeUsers, comment)
        itemView.postDelayed({ likeLocked = false }, 500)
        return true
    }

    private fun bindLikeUsers(likeUsers: List<CommentDetailResp.DiggUser>, comment: Comment) {
        // The count is the larger of diggCount and the number of likers. diggCount 0 with 3 likers
        // gives 3, while diggCount 1200 with 10 likers gives 1200. A count of 0 hides the line.
        val count = maxOf(comment.diggCount, likeUsers.size.toLong())
        likeUsersView?.visibility = if (count > 0) View.VISIBLE else View.GONE
        // The plural form is chosen from the count clamped to Int range, while the number shown is
        // formatted from the full Long. For example, 3,000,000,000 chooses its plural form by
        // 2,147,483,647.
        likeUsersView?.text = itemView.resources.getQuantityString(R.plurals.comment_detail_like_with_param,
            count.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(), CountFormatter.format(itemView.context, count))
    }
}

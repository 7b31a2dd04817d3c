/*
 * Binds one comment row (author, text with rich spans, hot marker, info bar and like button) and
 * sends taps to the CommentItemListener. bind unwraps the CommentItem2 and calls bindComment,
 * which sets up the info bar and then calls the overridable bindContent and bindLikeAction. A like
 * passes from the click through a CommunityAction permission check to tryLike, which uses the
 * likeAnimating flag to ignore repeat likes for 500 ms. The maxEms value captured at construction
 * is state shared by all later binds.
 */
package com.ss.android.application.commentbusiness.comment.list.view.vh.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.image.setImageUrl
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.getImpressionItem
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder
import com.ss.android.application.commentbusiness.CommentImageHelper
import com.ss.android.application.commentbusiness.comment.list.view.CommentInfoView
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentBaseViewHolder
import com.ss.android.application.commentbusiness.comment.list.view.vh.CommentBaseViewHolder.CommentItemListener
import com.ss.android.application.community.CommunityAction
import com.ss.android.application.community.action.ActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.CommentContentBuilder
import com.ss.android.commentcore.CommentLikeEvent
import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.coremodel.AuthorVerifyInfo
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.base.SimpleDetailActionItemView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.AuthorBadgeUtils
import com.ss.android.uilib.utils.UserTypeUtils

open class CommentItemViewHolder protected constructor(itemView: View) : CommentBaseViewHolder(itemView) {

    protected val digView = itemView.findViewById<SimpleDetailActionItemView>(R.id.dig_view)

    /**
     * Set to true by a successful tryLike and reset by the delayed Runnable 500 ms later. While it
     * is true, tryLike refuses to act.
     */
    private var likeAnimating = false

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.comment_list_comment_item_normal, parent, false))

    /**
     * The cast requires the root view of every layout used with this holder to implement
     * ImpressionView; otherwise construction throws ClassCastException.
     */
    private val impressionView: ImpressionView = itemView as ImpressionView
    private val avatarView = itemView.findViewById<SSImageView>(R.id.ss_avatar)
    private val userNameView = itemView.findViewById<AutoCollapseTextView>(R.id.ss_user)
    private val shiningView = itemView.findViewById<ShiningView>(R.id.shining_view)
    private val contentView: TextView? = itemView.findViewById(R.id.ss_content)
    private val authorTagView = itemView.findViewById<TextView>(R.id.comment_author_tag)
    private val hotIconView = itemView.findViewById<View>(R.id.hot_icon)
    private val infoContainer = CommentInfoView(itemView.findViewById(R.id.info_container))
    private var maxEms: Int = 0

    init {
        // Read once, before any bind changes it. A short comment sets an unlimited pixel max
        // width, which replaces the ems limit, so long comments restore this saved value. It is 0
        // when the view is not an AutoCollapseTextView.
        maxEms = (contentView as? AutoCollapseTextView)?.maxEms ?: 0
        if (AppConstants.APP_ID == 1342 || AppConstants.APP_ID == 1346) {
            // these app variants use the filled like icons
            digView?.setLikeSingleState(R.drawable.ic_like_cover, R.drawable.ic_like_light)
        }
    }

    override fun bind(data: CommentItem2, callback: CommentItemListener) {
        bindComment(data.comment, callback)
    }

    protected fun bindComment(comment: Comment, callback: CommentItemListener) {
        val isMyComment = CommentImageHelper.isUserComment(comment)
        // The report button is shown for the user's own comment or for a comment marked
        // reportable. The info actions are enabled only when the listener is enabled and the
        // comment is someone else's.
        infoContainer.bind(comment, needReportButton = isMyComment || (!isMyComment && comment.isReportable), listener = callback)
        infoContainer.setActionEnabled(callback.isEnabled && !isMyComment)

        bindContent(comment, callback)
        bindLikeAction(comment, callback)
    }

    /**
     * The click reports a like event only when the comment is not yet liked and not the user's
     * own. This report is sent before the permission check. tryLike runs only from
     * onActionAllowed, and a blocked action does nothing.
     */
    protected open fun bindLikeAction(comment: Comment, callback: CommentItemListener) {
        digView?.isSelected = comment.isDigged
        digView?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (!comment.isDigged && !CommentImageHelper.isUserComment(comment)) {
                    CommentLikeEvent(comment, callback.eventHelper).report()
                }
                val communityAct = ServiceManager.getService(CommunityAction::class.java)
                communityAct.performAction("comment_like", null, digView.context, callback.eventHelper, object : ActionCallback {

                    override fun onActionAllowed(view: View?, reason: String?) {
                        tryLike(comment, callback)
                    }

                    override fun onActionBlocked(reason: String?) {
                    }
                })

            }
        })
        // Shows the count held in the model at bind time; tryLike refreshes it after the listener
        // has handled the like.
        showDiggCount(comment.diggCount)
    }

    private fun showDiggCount(count: Long) {
        digView?.text = CountFormatter.format(itemView.context, count)
    }

    protected fun setLikeAnimating(likeAnimating: Boolean) {
        this.likeAnimating = likeAnimating
    }

    /**
     * Returns false without any UI change while an animation is running or when onCommentDigg
     * refuses. isDigged and diggCount are read after the listener returns, so the animation
     * direction and the count reflect the state the listener left.
     */
    protected fun tryLike(comment: Comment, callback: CommentItemListener): Boolean {
        if (likeAnimating || !callback.onCommentDigg(comment)) {
            return false
        }
        setLikeAnimating(true)
        if (comment.isDigged) {
            digView?.doSingleClickWithAnimation(true, true)
        } else {
            digView?.doSingleClickWithAnimation(false, true)
        }
        showDiggCount(comment.diggCount)
        // The reset is posted on itemView, so it runs even if the holder has been rebound to
        // another comment in the meantime.
        itemView.postDelayed(object : Runnable {
            override fun run() {
                setLikeAnimating(false)
            }
        }, 500)
        return true
    }

    protected open fun bindContent(comment: Comment, callback: CommentItemListener) {
        // The impression is bound before any view content, using the listener's group, position
        // and event helper.
        callback.impressionManager.bindImpression(callback.impressionGroup, CommentContentBuilder.build(comment).getImpressionItem(callback.impressionPosition, callback.eventHelper), impressionView)

        avatarView?.setImageUrl(comment.avatarUrl, R.drawable.vector_pic_face, true)

        userNameView?.text = comment.userName

        // user verify
        val verifyInfo: AuthorVerifyInfo = UserTypeUtils.parseAuthorVerifyInfo(comment.userAuthInfo)
        CommentInfoBinder.bindComment(userNameView, authorTagView, comment)

        shiningView?.let {
            AuthorBadgeUtils.setBadgeByInfo(it, verifyInfo)
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without the hot
        // marker lay out the same.
        hotIconView?.visibility = if (comment.isHot) View.VISIBLE else View.INVISIBLE

        // Long comments become expandable and get their saved ems limit back. Short ones are not
        // expandable and get no width cap.
        if (comment.isLongComment) {
            (contentView as? AutoCollapseTextView)?.setExpandable(true)
            contentView?.maxEms = maxEms
        } else {
            (contentView as? AutoCollapseTextView)?.setExpandable(false)
            contentView?.maxWidth = Int.MAX_VALUE
        }

        if (comment.richContent.isNullOrEmpty()) {
            contentView?.text = comment.text
        } else {
            // Finds how far the furthest span runs past the text. Example: with text length 10 and
            // spans (start 8, length 4) and (5, 3), the ends are 12 and 8, so extraSpace is 2.
            // Padding with that many spaces keeps every span inside the builder, which would
            // otherwise throw on setSpan.
            val len = comment.text.length
            var extraSpace = 0
            comment.richContent?.forEach {
                if (it.start + it.length > len) {
                    if ((it.start + it.length - len) > extraSpace) {
                        extraSpace = it.start + it.length - len
                    }
                }
            }

            val newCommentContent = comment.text + contentView?.let { RichContentHelper.makeSpace(it, extraSpace) }
            comment.richContent?.let {
                contentView?.let { tv ->
                    RichContentHelper.makeRichContent(tv, newCommentContent, it, callback.eventHelper)
                }
            }
        }
        // Visibility depends only on the plain text: a blank text hides the view even when rich
        // spans were applied.
        contentView?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE

        // New listeners are made on each bind and capture the current comment, so a recycled row
        // reports the comment it now shows.
        itemView.setOnClickListener(CommentClickListener(callback, comment))
        itemView.setOnLongClickListener(CommentLongClickListener(callback, comment))
        avatarView?.setOnClickListener(CommentMenuListener(callback, comment))
    }

    /**
     * When there is no network, it shows a toast and does not call the listener.
     */
    private class CommentClickListener(private val callback: CommentItemListener, private val comment: Comment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (NetworkUtils.isNetworkAvailable(v.context)) {
                callback.onCommentClick(comment)
            } else {
                ToastUtils.showToastWithIcon(R.string.no_network, Toast.LENGTH_SHORT)
            }
        }
    }

    private class CommentLongClickListener(private val callback: CommentItemListener, private val comment: Comment) : View.OnLongClickListener {

        override fun onLongClick(v: View): Boolean {
            callback.onCommentLongClick(comment)
            // Returning true consumes the long press, so no ordinary click follows it.
            return true
        }
    }

    /**
     * Attached to the avatar, and forwards to onProfileClick.
     */
    private class CommentMenuListener(private val callback: CommentItemListener, private val comment: Comment) : View.OnClickListener {

        override fun onClick(v: View) {
            callback.onProfileClick(comment)
        }
    }


}

/*
 * Row holder for the list of users who liked a comment. A row is bound in one of two ways.
 * bindUser shows a liker's avatar, name and verification badge, and makes the row open that user's
 * profile. bindLikeCount shows a placeholder avatar with a pluralised, formatted like count.
 * Profile clicks are reported through the profile click tracker with the page's event parameters.
 */
package com.ss.android.application.commentbusiness.likelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.article.detail.newdetail.commentdetail.ArticleLinkInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.AuthorBadgeUtils
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.utils.kit.string.StringUtils

class LikeViewHolder(parent: ViewGroup, private val eventParamHelper: EventParamHelper) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.comm_like_list_item,
            parent,
            false
        )
    ) {

  private val avatarView: SSImageView = itemView.findViewById(R.id.ss_avatar)
  private val userNameView: TextView = itemView.findViewById(R.id.ss_user)
  private val context = parent.context
  private val shiningView = itemView.findViewById<ShiningView>(R.id.shining_view)
  /**
   * Set by bindUser and read only when the row is clicked, so the listener below always opens the
   * most recently bound user.
   */
  private var likeUser: ArticleLinkInfo.CommentDigg? = null

  // A click listener can be reused.
  private val clickListener = View.OnClickListener {
    openProfile(likeUser!!)
  }

  fun bindUser(likeUser: ArticleLinkInfo.CommentDigg?) {
    // A null user leaves whatever was bound before untouched.
    if (likeUser == null) {
      return
    }

    this.likeUser = likeUser

    // Which avatar placeholder is used depends on the global useLoadingAvatar flag; bindLikeCount
    // makes the same choice.
    val placeHolder = if (AppConstants.useLoadingAvatar) {
      R.drawable.headportrait_loading
    } else {
      R.drawable.vector_pic_face
    }
    avatarView.withPlaceholder(placeHolder).circleCrop().load(likeUser.avatarUrl)

    userNameView.text = likeUser.userName

    val userType = UserTypeUtils.getAuthorVerifyInfo(likeUser.userType)
    AuthorBadgeUtils.setBadgeByInfo(shiningView, userType)

    // Attached only after likeUser is set, which keeps the non-null assertion in the listener from
    // failing.
    itemView.setOnClickListener(clickListener)
  }

  fun bindLikeCount(likeCount: Int) {
    val placeHolder = if (AppConstants.useLoadingAvatar) {
      R.drawable.headportrait_loading
    } else {
      R.drawable.vector_pic_face
    }
    val drawable = VectorDrawableCompat.create(avatarView.resources, placeHolder, null)
    avatarView.setImageDrawable(drawable)

    // likeCount picks the plural form, and the formatted count is inserted as the argument.
    userNameView.text = userNameView.resources.getQuantityString(
        R.plurals.unsigned_like_count_with_param,
        likeCount,
        CountFormatter.format(userNameView.context, likeCount)
    )
  }

  private fun openProfile(likeUser: ArticleLinkInfo.CommentDigg) {
    val value = eventParamHelper.getParam(
        "enter_profile_position",
        ""
    )
    // Falls back to "detail" when the page did not supply an entry position.
    val enterPosition = if (StringUtils.isEmpty(value)) "detail" else value
    val tracker = MineServiceHolder.getProfileClickTracker()
    tracker.reportProfileClick(
        context,
        likeUser.userId,
        likeUser.avatarUrl,
        likeUser.userName,
        "comment_detail_page_likes",
        enterPosition,
        eventParamHelper
    )
  }
}

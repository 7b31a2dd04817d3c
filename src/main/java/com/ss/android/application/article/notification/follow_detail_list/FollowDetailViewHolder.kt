/*
 * Holds one follow-detail cell. The constructor looks up the avatar, name, follow button and badge
 * views, then tags the follow button with a follow_source event parameter. bind fills those views
 * from a NotificationKey. The binder separately supplies the row click listener, which goes to the
 * item view, and the block-user listener, which goes to the follow button.
 */
package com.ss.android.application.article.notification.follow_detail_list

import android.text.Html
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.app.nativeprofile.follow.FollowButton
import com.ss.android.application.article.notification.model.entity.NotificationKey
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.application.social.SocialInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.AuthorBadgeUtils

class FollowDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	lateinit var avatarView: SSImageView

	lateinit var nameView: SSTextView

	lateinit var followButton: FollowButton

	lateinit var shiningView: ShiningView

	init {
		// bindViews must run before the follow button is used below, because reading a lateinit
		// field before it is assigned throws.
		bindViews()
		followButton.setEventParamHelper(
				EventParamHelper(javaClass.name).apply {
					put("follow_source", "notification_multi_followers_detail")
				}
		)
	}

	private fun bindViews() {
		avatarView = itemView.findViewById(R.id.avatar_icon)
		nameView = itemView.findViewById(R.id.user_name)
		followButton = itemView.findViewById(R.id.follow_btn)
		shiningView = itemView.findViewById(R.id.shining_view)
	}

	fun bind(followStatus: NotificationKey?) {
		// The screen name is parsed as HTML, so markup in it is rendered as styled text instead of
		// showing as tags.
		nameView.text = Html.fromHtml(followStatus?.screenName)
		avatarView.imageLoaderView().setPlaceholderRes(R.drawable.ic_user_avatar_default).loadUrl(followStatus?.avatarUrl)
		followButton.bindStatus(SocialInfo(followStatus))
		if (!AppConstants.BADGE_DISABLED) {
			AuthorBadgeUtils.setBadgeByText(shiningView, followStatus?.userAuthInfo)
		}
	}

	fun setClickListener(listener: View.OnClickListener) {
		itemView.setOnClickListener(listener)
	}

	fun setBlockUserPresenter(presenter: BlockUserListener) {
		followButton.setBlockUserPresenter(presenter)
	}
}

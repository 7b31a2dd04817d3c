/*
 * Adapts NotificationKey items for a multitype RecyclerView list. Each item gets a
 * FollowDetailViewHolder built from follow_view_cell. Binding fills the holder, then wires a click
 * listener and the shared block-user listener into it.
 */
package com.ss.android.application.article.notification.follow_detail_list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.notification.model.entity.NotificationKey
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.article.mynews.br.R
import me.drakeet.multitype.ItemViewBinder

class FollowDetailItemBinder(
		private val context: Context,
		private val blockUserPresenter: BlockUserListener
) : ItemViewBinder<NotificationKey, FollowDetailViewHolder>() {

	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FollowDetailViewHolder {
		val view = inflater.inflate(R.layout.follow_view_cell, parent, false)
		return FollowDetailViewHolder(view)
	}

	override fun onBindViewHolder(holder: FollowDetailViewHolder, followStatus: NotificationKey) {
		holder.bind(followStatus)
		// A new FollowClickListener is made on every bind, so a recycled holder opens the link of
		// the item it now shows.
		holder.setClickListener(FollowClickListener(context, followStatus.link, followStatus))
		holder.setBlockUserPresenter(blockUserPresenter)
	}

}

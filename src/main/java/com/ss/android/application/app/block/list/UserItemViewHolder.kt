/*
 * Renders one blocked user: avatar, name, an optional description, the follower count, and either
 * the unblock label or a progress spinner, depending on isBlocked. Each bind sets description
 * visibility, spinner visibility and click state in both branches. A recycled holder therefore
 * shows none of these left over from its previous user.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.article.mynews.br.R
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.buzz.block.model.BlockResult
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class UserItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    BaseViewHolder(inflater.inflate(R.layout.block_user_data_item_binder_view, parent, false)) {

    private val avatarView: SSImageView = itemView.findViewById(R.id.block_user_list_avatar)
    private val userNameView: SSTextView = itemView.findViewById(R.id.block_user_list_user_name)
    private val descriptionView: SSTextView = itemView.findViewById(R.id.block_user_list_description)
    private val followCountView: SSTextView = itemView.findViewById(R.id.block_user_list_follow_count)
    private val unblockButton: SSTextView = itemView.findViewById(R.id.block_user_list_unblock_btn)
    private val loadingProgressView: CircularProgressView =
        itemView.findViewById(R.id.block_user_list_loading_progress_view)

    fun bind(item: BlockResult.BlockUser, presenter: BlockUserPresenter) {
        // The URL is stored as a view tag, so rebinding the same user skips reloading the image
        // while a different URL reloads it. On a fresh holder the tag is null, so a null avatarUrl
        // matches it and nothing is loaded.
        if (avatarView.getTag(R.id.tag_image_info) != item.avatarUrl) {
            avatarView.setPlaceholderImage(R.drawable.headportrait_loading)
                .asCircle()
                .load(item.avatarUrl)
            avatarView.setTag(R.id.tag_image_info, item.avatarUrl)
        }
        userNameView.text = item.name
        val description = item.description
        // Null, empty or whitespace-only descriptions, such as "  ", hide the description line
        // entirely.
        if (description.isNullOrBlank()) {
            ViewUtils.setVisibility(descriptionView, View.GONE)
        } else {
            descriptionView.text = description
            ViewUtils.setVisibility(descriptionView, View.VISIBLE)
        }
        val context = itemView.context
        // A missing follower count is shown as 0.
        val formattedCount = CountFormatter.format(context, item.followersCount ?: 0L)
        val followCount = String.format(context.getString(R.string.followers_count), formattedCount)
        followCountView.text = followCount

        // Attached on every bind so the click targets the current item. Setting a listener also
        // makes the row clickable, which is why the state block below must come after this line.
        itemView.setOnClickListener(UserItemClickListener(presenter, item))

        // UnBlocking
        if (item.isBlocked) {
            // While isBlocked is true, the row ignores taps and the button shows only the spinner,
            // with its text blanked.
            itemView.isEnabled = false
            itemView.isClickable = false
            unblockButton.text = ""
            loadingProgressView.visibility = View.VISIBLE
        } else {
            // Both branches set the same four properties, so a recycled row never keeps the other
            // branch's state.
            unblockButton.text = context.resources.getString(R.string.unblock_user_title)
            loadingProgressView.visibility = View.GONE
            itemView.isEnabled = true
            itemView.isClickable = true
        }
    }
}

/*
 * A row that shows comment-guide text, using the voted or unvoted wording and background depending
 * on the bound item's isVoted flag. A tap opens the comment list through TopicVoteHelper.
 */
package com.ss.android.application.article.detail.newdetail.topic.vote

import android.view.View
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteItem
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSTextView

class VoteCommentGuideViewHolder(itemView: View) : TopicVoteViewHolder(itemView), View.OnClickListener {
    private var mItem: TopicVoteItem? = null
    private val mGuideText: SSTextView = itemView.findViewById(R.id.vote_comment_guide_text)

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(item: TopicVoteItem?, position: Int) {
        mItem = item
        // A null item leaves the text null.
        mGuideText.text = if (item != null && item.isVoted) item.commentGuideTextVoted else item?.commentGuideText
        // The argument is ignored. The background is chosen from mItem, so mItem must be assigned
        // before this call, as it is above.
        applyBackground(10)
    }

    override fun getBackgroundResource(position: Int): Int {
        return if (mItem?.isVoted == true) {
            R.drawable.bg_voted_comment_guide
        } else {
            R.drawable.bg_vote_comment_guide
        }
    }

    override fun onClick(v: View?) {
        TopicVoteHelper.openCommentList()
    }
}

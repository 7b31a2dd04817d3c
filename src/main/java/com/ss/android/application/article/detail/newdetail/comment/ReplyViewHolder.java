/*
 * Binds one reply row: avatar, name and author tag, content, and like, dislike and reply counts.
 * It also shows a view-all-replies link on the last loaded reply when the parent has more replies
 * than are loaded. The link and its count come from the adapter's scans of the current list, and
 * each tap passes through the base holder's handlers to the adapter. After a vote, updateDigg and
 * updateBury reach this row's vote views through the getDiggView and getBuryView overrides.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentActionView;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

class ReplyViewHolder extends BaseCommentViewHolder {

    final TextView userName;
    final TextView authorTag;
    final SSImageView avatar;
    final View contentArea;
    final SSTextView viewAllReplies;
    final ShiningView avatarShining;

    final SimpleDetailActionItemView likeView;
    final SimpleDetailActionItemView dislikeView;
    final SimpleDetailActionItemView replyView;
    final View moreView;

    ReplyViewHolder(CommentAdapter adapter, View itemView) {
        super(adapter, itemView);
        viewAllReplies = (SSTextView) itemView.findViewById(R.id.view_all_replies);
        authorTag = (TextView) itemView.findViewById(R.id.comment_author_tag);
        avatar = (SSImageView) itemView.findViewById(R.id.comment_reply_avatar);
        contentArea = itemView.findViewById(R.id.comment_reply_content_area);
        userName = (TextView) itemView.findViewById(R.id.comment_reply_user);
        avatarShining = (ShiningView) itemView.findViewById(R.id.comment_reply_avatar_shining_view);
        // The four action views come from the CommentActionView in the layout, so the layout must
        // contain reply_action_view.
        final CommentActionView actionView = itemView.findViewById(R.id.reply_action_view);
        likeView = actionView.getCommentLike();
        dislikeView = actionView.getCommentDislike();
        replyView = actionView.getCommentReply();
        moreView = actionView.getCommentMore();
    }


    // bind reply item.
    @Override
    void bind(CommentItem comment) {
        // A top-level comment hides the row and skips super.bind, so the stored comment, listeners
        // and impression start from the previous bind stay as they were.
        if (comment.mReplyId == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        super.bind(comment);
        Context context = itemView.getContext();
        avatar.loader().placeholder(R.drawable.vector_pic_face).load(comment.mAvatar);

        contentArea.setOnClickListener(this::onContentClick);
        boolean more = adapter.hasMoreReplies(comment);

        contentArea.setVisibility(View.VISIBLE);
        viewAllReplies.setVisibility(more ? View.VISIBLE : View.GONE);

        if (more) {
            int n = adapter.getRemainingReplyCount(comment);
            // A remaining count above one uses the quantity string, so 2 formats the text with
            // "2"; exactly one shows tap_to_view_reply instead.
            if (n > 1) {
                String s = String.format(context.getString(R.string.view_quantity_replies), String.valueOf(n));
                viewAllReplies.setText(s);
            } else {
                viewAllReplies.setText(context.getText(R.string.tap_to_view_reply));
            }
        }

        CommentInfoBinder.bind(userName, authorTag, comment);

        likeView.setOnClickListener(this::onLikeClick);
        // Counts are shortened by CountFormatter at bind time, while a later updateDigg or
        // updateBury writes the raw count through ss_comment_digg_fmt.
        String digDisCount = CountFormatter.format(context, comment.mDiggCount);
        likeView.setText(digDisCount);
        likeView.setSelected(comment.mUserDigg);

        String buryDisCount = CountFormatter.format(context, comment.mBuryCount);
        dislikeView.setText(buryDisCount);
        dislikeView.setSelected(comment.mUserBury);
        dislikeView.setOnClickListener(this::onDislikeClick);

        String comments = CountFormatter.format(context, comment.mCommentCount);
        replyView.setText(comments);
        // The reply counter opens the comment as a content tap does, and the more button opens the
        // same menu as a long click.
        replyView.setOnClickListener(this::onClickItem);

        moreView.setOnClickListener(this::onLongClickItem);

        contentView.setText(comment.mContent);

    }

    private void onContentClick(View view) {
        onContentClick();
    }

    private void onLikeClick(View view) {
        updateDigg(comment, this);
    }

    private void onDislikeClick(View view) {
        updateBury(comment, this);
    }

    private void onClickItem(View view) {
        onContentClick();
    }

    private void onLongClickItem(View view) {
        // The menu result is dropped because a plain click listener returns nothing.
        onLongClick();
    }


    /**
     * Lets the base updateDigg refresh this row's like view after a vote; getBuryView does the
     * same for dislikes.
     */
    @Override
    public SimpleDetailActionItemView getDiggView() {
        return likeView;
    }


    @Override
    public SimpleDetailActionItemView getBuryView() {
        return dislikeView;
    }

}

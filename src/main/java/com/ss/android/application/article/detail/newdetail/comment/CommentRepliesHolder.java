/*
 * Binds one reply-style comment row: name with an optional author tag, content, a single like
 * item, a reply-count label, avatar, badge, publish time with a separator dot, and a delete
 * control shown only on the current user's comments. The constructor captures the count label's
 * layout padding, so bind can zero it for the plain "reply" label and restore it when replies
 * exist. Taps are forwarded to handlers in BaseCommentViewHolder, and getDiggView gives the base
 * class the like item.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentImpressionUtils;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

class CommentRepliesHolder extends BaseCommentViewHolder {
    final SSImageView avatar;
    final AutoCollapseTextView userName;
    final TextView commentCountView;
    final ShiningView shiningView;
    final TextView timeView;
    final SimpleDetailActionItemView digView;
    final SSImageView hotIcon;
    final View dotView2;
    /**
     * Saved because bind zeroes this padding for rows without replies, and a recycled row with
     * replies needs it back.
     */
    private final int replyPaddingLeft;
    private final int replyPaddingTop;
    private final int replyPaddingRight;
    private final int replyPaddingBottom;

    CommentRepliesHolder(CommentAdapter owner, View view) {
        super(owner, view);
        avatar = view.findViewById(R.id.ss_avatar);

        userName = view.findViewById(R.id.ss_user);
        userName.setMaxLines(1);
        commentCountView = view.findViewById(R.id.comment_count);
        replyPaddingLeft = commentCountView.getPaddingLeft();
        replyPaddingTop = commentCountView.getPaddingTop();
        replyPaddingRight = commentCountView.getPaddingRight();
        replyPaddingBottom = commentCountView.getPaddingBottom();
        shiningView = view.findViewById(R.id.shining_view);
        timeView = view.findViewById(R.id.ss_time);

        digView = view.findViewById(R.id.dig_view);
        digView.setSelected(false);
        hotIcon = view.findViewById(R.id.hot_icon);
        dotView2 = view.findViewById(R.id.dot_before_reply);
    }

    @Override
    void bind(CommentItem item) {
        super.bind(item);
        Context context = itemView.getContext();

        // With no author tag the name is set as plain content; otherwise bindAuthorTag fills the
        // name view.
        if (TextUtils.isEmpty(item.mAuthorTag)) {
            userName.setContent(item.mUserName);
        } else {
            bindAuthorTag(userName, item);
        }

        contentView.setText(item.mContent);
        contentView.setVisibility(TextUtils.isEmpty(item.mContent) ? View.GONE : View.VISIBLE);

        digView.setText(CountFormatter.format(context, item.mDiggCount));
        digView.setSelected(item.mUserDigg);
        digView.setOnClickListener(view -> onDigClick(view));

        // Zero replies shows the plain reply string in the no-reply color with no padding. Any
        // other count uses the plurals resource: getQuantityString picks the form from the raw
        // count, and the shown number goes through CountFormatter.
        if (item.mCommentCount == 0) {
            commentCountView.setText(commentCountView.getResources().getString(R.string.reply));
            commentCountView.setTextColor(context.getResources().getColor(
                    R.color.text_color_comment_no_reply_venus));
            commentCountView.setPadding(0, 0, 0, 0);
        } else {
            commentCountView.setText(context.getResources().getQuantityString(
                    R.plurals.replies_with_param,
                    item.mCommentCount,
                    CountFormatter.format(context, item.mCommentCount)));
            commentCountView.setTextColor(context.getResources().getColor(
                    R.color.text_color_comment_replies_venus));
            commentCountView.setPadding(replyPaddingLeft, replyPaddingTop,
                    replyPaddingRight, replyPaddingBottom);
        }

        avatar.placeholder(R.drawable.vector_pic_face).circleCrop().load(item.mAvatar);

        AuthorBadgeUtils.setBadgeByText(shiningView, item.mUserAuthInfo);

        String time = new TimeFormatter(context).format(item.mPublishTime);

        ViewUtils.setVisibility(hotIcon, View.GONE);

        // The separator dot belongs with the time, so both hide together when the time is unknown.
        if (item.mPublishTime <= 0 || StringUtils.isEmpty(time)) {
            timeView.setText("");
            dotView2.setVisibility(View.GONE);
        } else {
            timeView.setText(time);
            dotView2.setVisibility(View.VISIBLE);
        }

        // dotView and the delete view show only for comments CommentImpressionUtils marks as the
        // current user's; dotView may be null.
        boolean isAuthor = CommentImpressionUtils.isCurrentUserComment(item);
        if (dotView != null) {
            dotView.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        }

        deleteView.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        // Delete taps go to onDislikeClick and reply-count taps go to onLikeClick, both handled in
        // the base holder.
        deleteView.setOnClickListener(view -> onCommentCountClick(view));

        commentCountView.setOnClickListener(view -> onClickItem(view));
        // Avatar taps open the profile.
        avatar.setOnClickListener(view -> onLongClickItem(view));
    }

    private void onDigClick(View view) {
        updateDigg(comment, this);
    }

    private void onCommentCountClick(View view) {
        onDislikeClick();
    }

    private void onClickItem(View view) {
        onLikeClick();
    }

    private void onLongClickItem(View view) {
        onProfileClick();
    }

    @Override
    SimpleDetailActionItemView getDiggView() {
        return digView;
    }

}

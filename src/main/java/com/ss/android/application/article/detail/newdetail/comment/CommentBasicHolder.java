/*
 * Binds one comment into a row with avatar, name, author tag, badge, content, publish time and an
 * action bar of like, dislike, reply and more items, and forwards each tap to handlers inherited
 * from BaseCommentViewHolder. The constructor looks up every view once and pulls the four action
 * items out of the CommentActionView. bind refills all of them for each item, so a recycled row
 * keeps nothing from its previous comment. getDiggView and getBuryView give the base class this
 * row's like and dislike items.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentActionView;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

class CommentBasicHolder extends BaseCommentViewHolder {

    final TextView authorTag;
    final SSImageView avatar;
    final TextView userName;
    final ShiningView shiningView;
    final TextView timeView;
    final SSImageView hotIcon;
    final CommentActionView actionView;
    final SimpleDetailActionItemView likeView;
    final SimpleDetailActionItemView dislikeView;
    final SimpleDetailActionItemView replyView;
    final View moreView;

    CommentBasicHolder(CommentAdapter owner, View view) {
        super(owner, view);
        authorTag = (TextView) view.findViewById(R.id.comment_author_tag);
        avatar = view.findViewById(R.id.ss_avatar);
        userName = view.findViewById(R.id.ss_user);
        userName.setMaxLines(1);
        shiningView = view.findViewById(R.id.shining_view);

        timeView = view.findViewById(R.id.ss_time);

        hotIcon = view.findViewById(R.id.hot_icon);
        actionView = view.findViewById(R.id.comment_action_view);
        // Starts unselected; bind later sets the real state from mUserDigg.
        likeView = actionView.getCommentLike();
        this.likeView.setSelected(false);

        dislikeView = actionView.getCommentDislike();
        replyView = actionView.getCommentReply();
        moreView = actionView.getCommentMore();
    }

    @Override
    void bind(CommentItem item) {
        super.bind(item);
        Context context = itemView.getContext();

        // CommentInfoBinder fills both the name view and the author tag view from the item.
        CommentInfoBinder.bind(userName, authorTag, item);

        contentView.setText(item.mContent);
        // An empty content string hides the view instead of leaving a blank line.
        contentView.setVisibility(TextUtils.isEmpty(item.mContent) ? View.GONE : View.VISIBLE);

        likeView.setText(CountFormatter.format(context, item.mDiggCount));
        likeView.setSelected(item.mUserDigg);
        // Listeners are reassigned on every bind, and the handlers read the holder's current
        // comment field, so taps act on the item bound last.
        likeView.setOnClickListener(view -> onLikeClick(view));

        dislikeView.setText(CountFormatter.format(context, item.mBuryCount));
        dislikeView.setSelected(item.mUserBury);
        dislikeView.setOnClickListener(view -> onDislikeClick(view));

        replyView.setText(CountFormatter.format(context, item.mCommentCount));
        replyView.setOnClickListener(view -> onReplyClick(view));

        // The more button triggers the same action as a long click on the row.
        moreView.setOnClickListener(view -> onClickItem(view));

        // The face placeholder shows until the avatar loads, and the image is cropped to a circle.
        avatar.placeholder(R.drawable.vector_pic_face).circleCrop().load(item.mAvatar);

        AuthorBadgeUtils.setBadgeByText(shiningView, item.mUserAuthInfo);

        String time = new TimeFormatter(context).format(context, item.mPublishTime);

        // The hot icon is hidden in this row whatever the item says.
        ViewUtils.setVisibility(hotIcon, View.GONE);
        // A zero or negative publish time, or an empty formatted string, leaves the time view
        // blank.
        if (item.mPublishTime <= 0 || StringUtils.isEmpty(time)) {
            timeView.setText("");
        } else {
            timeView.setText(time);
        }

        // Tapping the avatar goes through onLongClickItem, which opens the profile rather than a
        // long-click action.
        avatar.setOnClickListener(view -> onLongClickItem(view));
    }

    private void onLikeClick(View view) {
        updateDigg(comment, this);
    }

    private void onDislikeClick(View view) {
        updateBury(comment, this);
    }

    private void onReplyClick(View view) {
        onContentClick();
    }

    private void onClickItem(View view) {
        onLongClick();
    }

    private void onLongClickItem(View view) {
        onProfileClick();
    }

    @Override
    SimpleDetailActionItemView getDiggView() {
        return likeView;
    }

    @Override
    SimpleDetailActionItemView getBuryView() {
        return dislikeView;
    }
}

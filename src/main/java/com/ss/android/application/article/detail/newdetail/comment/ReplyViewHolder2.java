/*
 * Binds one reply CommentItem into a reply row: avatar, user name or author tag, author badge,
 * like count and like state, and reply text. Rows whose reply id is zero are hidden instead of
 * bound. Tapping the row goes to the base holder's content click. Tapping the like view passes
 * this holder to the base holder's updateDigg, which can reach the like view through getDiggView.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;

/**
 * Binds one reply row. The view-all link shows only on the row that
 * CommentAdapter.hasMoreReplies picks.
 */
class ReplyViewHolder2 extends BaseCommentViewHolder {

  private final SSImageView avatarView;
  private final SimpleDetailActionItemView digView;
  private final AutoCollapseTextView userNameView;
  private final ShiningView avatarShiningView;
  private final View rootView;
  private final View viewAllRepliesView;

  ReplyViewHolder2(CommentAdapter adapter, View itemView) {
    super(adapter, itemView);

    rootView = itemView;
    viewAllRepliesView = itemView.findViewById(R.id.view_all_replies);
    avatarView = itemView.findViewById(R.id.comment_reply_avatar);
    digView = itemView.findViewById(R.id.comment_reply_dig_view);
    userNameView = itemView.findViewById(R.id.comment_reply_user);
    avatarShiningView = itemView.findViewById(R.id.comment_reply_avatar_shining_view);
  }

  @Override
  void bind(final CommentItem cmt) {
    // A reply id of 0 marks an item with nothing to show, so the row is hidden and nothing else is
    // bound.
    if (cmt.mReplyId == 0L) {
      itemView.setVisibility(View.GONE);
      return;
    }

    super.bind(cmt);

    final Context context = itemView.getContext();

    avatarView
        .newImageRequest()
        .placeholder(R.drawable.vector_pic_face)
        .load(cmt.mAvatar);

    rootView.setOnClickListener(this::onClickItem);

    final boolean isLast = adapter.hasMoreReplies(cmt);

    // rootView is itemView itself. On a recycled row this undoes a GONE set by an earlier bind of
    // a zero-id item.
    rootView.setVisibility(View.VISIBLE);
    viewAllRepliesView.setVisibility(isLast ? View.VISIBLE : View.GONE);

    // Without an author tag only the plain name is shown; otherwise bindAuthorTag fills the name
    // view.
    if (TextUtils.isEmpty(cmt.mAuthorTag)) {
      userNameView.setContent(cmt.mUserName);
    } else {
      bindAuthorTag(userNameView, cmt);
    }
    AuthorBadgeUtils.setBadgeByText(avatarShiningView, cmt.mUserAuthInfo);

    // A plain tap on the like view, not a long press, toggles the like through updateDigg with
    // this holder.
    digView.setOnClickListener(this::onLongClickItem);
    digView.setText(CountFormatter.format(context, cmt.mDiggCount));
    digView.setSelected(cmt.mUserDigg);

    contentView.setText(cmt.mContent);
  }

  @Override
  public SimpleDetailActionItemView getDiggView() {
    return digView;
  }

  private void onClickItem(View v) {
      onContentClick();
  }

  private void onLongClickItem(View v) {
    updateDigg(comment, this);
  }

}

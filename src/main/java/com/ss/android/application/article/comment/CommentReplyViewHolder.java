/*
 * Binds one reply under a parent comment, with like, dislike, reply and more actions taken from an
 * embedded CommentActionView. bind fills the author, time, counts and content. It also scans the
 * whole comment list to count the loaded replies to the same parent and to read the parent's total
 * reply count. From these it decides whether this is the last loaded reply, whether to show a
 * "view all replies" link and how much bottom padding to use. Clicks forward to base-class
 * helpers: openComment, replyTo, showMoreOptions and voteHandler.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.RichTextAndAutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

class CommentReplyViewHolder extends BaseCommentViewHolder {

  private final SSTextView viewAllReplies;
  private final SSImageView avatar;
  private final TextView userName;
  private final ShiningView avatarShiningView;
  private final TextView authorTag;
  private final SSTextView time;
  final RichTextAndAutoCollapseTextView content;
  private final SimpleDetailActionItemView likeView;
  private final SimpleDetailActionItemView dislikeView;
  private final SimpleDetailActionItemView replyView;
  private final SSImageView moreView;

  CommentReplyViewHolder(CommentAdapter commentAdapter,
      Context context,
      ImpressionManager impressionManager,
      ImpressionGroup impressionGroup,
      EventParamHelper eventParamHelper,
      CommentAdapter.CommentActionListener listener,
      View itemView) {
    super(commentAdapter, context, impressionManager, impressionGroup, eventParamHelper,
        listener, itemView);

    viewAllReplies = itemView.findViewById(R.id.view_all_replies);

    avatar = itemView.findViewById(R.id.comment_reply_avatar);
    userName = itemView.findViewById(R.id.comment_reply_user);
    avatarShiningView = itemView.findViewById(R.id.comment_reply_avatar_shining_view);
    authorTag = itemView.findViewById(R.id.comment_author_tag);
    time = itemView.findViewById(R.id.comment_reply_time);
    // The four action buttons live inside this compound view and are taken from its getters rather
    // than looked up by id.
    CommentActionView commentActionView = itemView.findViewById(R.id.reply_action_view);
    likeView = commentActionView.getCommentLike();
    dislikeView = commentActionView.getCommentDislike();
    replyView = commentActionView.getCommentReply();
    moreView = commentActionView.getCommentMore();
    content = itemView.findViewById(R.id.ss_content);
  }

  @Override
  void bind(Context context, List<CommentItem> commentItems, final CommentItem item) {
    // A reply id of 0 means the item is not a reply, so the row is hidden and nothing else is
    // bound, not even the base class state.
    if (item.mReplyId == 0) {
      itemView.setVisibility(View.GONE);
      return;
    }
    super.bind(context, commentItems, item);

    avatar.placeholder(R.drawable.vector_pic_face)
        .asCircle().load(item.mAvatar);

    itemView.setOnClickListener(
        (v) -> onItemClick(item, v)
    );
    itemView.setOnLongClickListener(
        (v) -> onItemLongClick(v)
    );

    // brotherCount counts every loaded item, this one included, that replies to the same parent.
    // parentCount is the parent's own mCommentCount, and stays 0 when the parent is not in the
    // list.
    int brotherCount = 0;
    int parentCount = 0;
    for (CommentItem temp : commentItems) {
      if (temp.mReplyId == item.mReplyId) {
        ++brotherCount;
      }
      if (temp.mId == item.mReplyId) {
        parentCount = temp.mCommentCount;
      }
    }
    // Example: a parent with mCommentCount 5 and two loaded replies at indexes 0 and 1. Index 1
    // gives lastReply true, since 1 >= 2 - 1, and 5 > 2 shows the link.
    boolean lastReply = (item.mReplyIndex >= brotherCount - 1);
    boolean showViewAll = lastReply && (parentCount > brotherCount);
    viewAllReplies.setVisibility(showViewAll ? View.VISIBLE : View.GONE);
    if (showViewAll) {

      if (context != null) {
        // Continuing the example, moreCount is 3, so the quantity string is used; a single missing
        // reply switches to the tap-to-view text.
        int moreCount = parentCount - brotherCount;
        if (moreCount > 1) {
          viewAllReplies.setText(String.format(context.getString(R.string.view_quantity_replies),
              String.valueOf(moreCount)));
        } else {
          viewAllReplies.setText(context.getString(R.string.tap_to_view_reply));
        }
      }
    }
    // showViewAll already implies lastReply, so this gives 8 dp of bottom padding under any reply
    // that is not the last loaded one and 16 dp under the last.
    if (!showViewAll && !lastReply) {
      itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(),
          (int) ViewUtils.dpToPx(context, 8));
    } else {
      itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(),
          (int) ViewUtils.dpToPx(context, 16));
    }

    CommentInfoBinder.Companion.bind(userName, authorTag, item);
    final String t = new TimeFormatter(context).format(context, item.mPublishTime);
    // Time shows only for a positive publish time that formats to a non-empty string; otherwise it
    // is cleared so a reused row keeps no old text.
    if (item.mPublishTime > 0 && !StringUtils.isEmpty(t)) {
      time.setText(t);
    } else {
      time.setText("");
    }

    likeView.setOnClickListener((v) -> onLikeClick(v));
    likeView.setText(CountFormatter.format(context, item.mDiggCount));
    likeView.setSelected(item.mUserDigg);

    dislikeView.setOnClickListener((v) -> onDislikeClick(v));
    dislikeView.setText(CountFormatter.format(context, item.mBuryCount));
    dislikeView.setSelected(item.mUserBury);

    // The reply button shows this reply's own mCommentCount, not the parent's.
    replyView.setText(CountFormatter.format(context, item.mCommentCount));
    replyView.setOnClickListener((v) -> onReplyClick(item, v));

    moreView.setOnClickListener((v) -> onMoreClick(v));

    // Content is capped at six lines before its text is set.
    content.setMaxLines(6);
    content.setText(CommentRepostHelper
        .buildRichContent(item.mContent, item.mRichContents,
            ContextCompat.getColor(itemView.getContext(), R.color.C7_test)));
    CommentRepostHelper
        .bindContentView(content, itemView,
            item.mRichContents != null, richContentHelper);
    AuthorBadgeUtils.setBadgeByInfo(avatarShiningView, UserTypeUtils.parseAuthorVerifyInfo(item.mUserAuthInfo));
  }

  private void onItemClick(final CommentItem item, View v) {
    openComment(item);
  }

  private boolean onItemLongClick(View v) {
    return showMoreOptions();
  }

  private void onLikeClick(View view) {
    // Like and dislike both act on currentItem, the base-class field.
    voteHandler.onDigg(currentItem, this);
  }

  private void onDislikeClick(View view) {
    voteHandler.onBury(currentItem, this);
  }

  private void onReplyClick(final CommentItem item, View v) {
    replyTo(item);
  }

  private void onMoreClick(View view) {
    showMoreOptions();
  }

  @Override
  SimpleDetailActionItemView getDigView() {
    return likeView;
  }

  @Override
  SimpleDetailActionItemView getDislikeView() {
    return dislikeView;
  }


}

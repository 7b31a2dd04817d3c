/*
 * Binds a compact reply row under a parent comment, with only a like control besides author,
 * badge, avatar and content. bind counts the loaded replies that share this item's parent and
 * reads the parent's total reply count. It uses these to show or hide the "view all replies" view
 * and to pick the bottom padding. Taps on the row go to the base class's itemClickListener, long
 * presses to showMoreOptions, and likes to voteHandler with currentItem.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder;
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.application.article.article.CountFormatter;

import java.util.List;

class SimpleReplyViewHolder extends BaseCommentViewHolder {

  private final View viewAllReplies;
  private final View rootView;
  private final AutoCollapseTextView userName;
  private final TextView authorTag;
  private final ShiningView shiningView;
  private final SSImageView avatar;
  final BaseRichContentTextView content;
  final SimpleDetailActionItemView digView;

  SimpleReplyViewHolder(CommentAdapter commentAdapter, Context context,
      ImpressionManager impressionManager, ImpressionGroup impressionGroup,
      EventParamHelper eventParamHelper,
      CommentAdapter.CommentActionListener listener, View itemView) {
    super(commentAdapter, context, impressionManager, impressionGroup, eventParamHelper, listener,
        itemView);
    viewAllReplies = itemView.findViewById(R.id.view_all_replies);
    rootView = itemView;
    avatar = itemView.findViewById(R.id.comment_reply_avatar);
    digView = itemView.findViewById(R.id.comment_reply_dig_view);
    userName = itemView.findViewById(R.id.comment_reply_user);
    shiningView = itemView.findViewById(R.id.comment_reply_avatar_shining_view);
    authorTag = itemView.findViewById(R.id.comment_author_tag);
    content = itemView.findViewById(R.id.ss_content);
  }

  @Override
  void bind(Context context, List<CommentItem> commentItems, final CommentItem item) {
    // A reply id of 0 hides the row and skips all other binding, including the base class.
    if (item.mReplyId == 0) {
      itemView.setVisibility(View.GONE);
      return;
    }
    super.bind(context, commentItems, item);

    avatar.placeholder(Integer.valueOf(R.drawable.vector_pic_face)).asCircle()
        .load(item.mAvatar);

    rootView.setOnClickListener(itemClickListener);
    rootView.setOnLongClickListener((v) -> onItemLongClick(v));

    // Example: a parent with mCommentCount 4 and three loaded replies, this one at index 2, gives
    // brotherCount 3. lastReply is true since 2 >= 3 - 1, and 4 > 3 shows the link. If the parent
    // is not in the list, parentCount stays 0 and no link appears.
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
    boolean lastReply = item.mReplyIndex >= brotherCount - 1;
    boolean showViewAll = lastReply && (parentCount > brotherCount);
    // Makes the row visible again, undoing any hiding left on a reused holder by an item with
    // reply id 0.
    rootView.setVisibility(View.VISIBLE);
    viewAllReplies.setVisibility(showViewAll ? View.VISIBLE : View.GONE);

    // showViewAll implies lastReply, so this gives 8 dp under a reply that has a later sibling and
    // 16 dp under the last loaded one.
    if (!showViewAll && !lastReply) {
      itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(),
          (int) ViewUtils.dpToPx(context, 8));
    } else {
      itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(),
          (int) ViewUtils.dpToPx(context, 16));
    }

    CommentInfoBinder.Companion.bind(userName, authorTag, item);
    // Liking votes on currentItem, the base-class field, not on the item captured here.
    digView.setOnClickListener((v) -> onDigClick(v));

    digView.setText(CountFormatter.format(context, item.mDiggCount));
    digView.setSelected(item.mUserDigg);
    // The highlight colour for rich content is resolved from the content view's own context.
    content.setText(CommentRepostHelper.buildRichContent(item.mContent, item.mRichContents,
        ContextCompat.getColor(content.getContext(), R.color.C7_test)));
    CommentRepostHelper.bindContentView(content, rootView,
        item.mRichContents != null, richContentHelper);
    AuthorBadgeUtils.setBadgeByInfo(shiningView, UserTypeUtils.parseAuthorVerifyInfo(item.mUserAuthInfo));
  }

  private boolean onItemLongClick(View v) {
    return showMoreOptions();
  }

  private void onDigClick(View v) {
    voteHandler.onDigg(currentItem, this);
  }

  @Override
  SimpleDetailActionItemView getDigView() {
    return digView;
  }


}

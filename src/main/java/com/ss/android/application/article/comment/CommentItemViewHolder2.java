/*
 * Binds one top-level comment row: author name and tag, rich text content, like count, reply
 * count, delete action, avatar, verification badge and publish time. bind first runs the base
 * class bind, then fills each view from the CommentItem. It installs click handlers that forward
 * to base-class helpers (itemClickListener, showMoreOptions, voteHandler, openUserProfile) or to
 * the adapter's action listener. Views are looked up once in the constructor and reused on every
 * bind, so each conditional view is set in both branches to clear what a previous item left
 * behind.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView;
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper;
import com.ss.android.application.article.view.DebouncedClickListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

/**
 * Container for each comment
 */
class CommentItemViewHolder2 extends BaseCommentViewHolder {


  private final SSImageView avatar;
  private final AutoCollapseTextView userName;
  private final TextView authorTag;
  private final ShiningView shiningView;
  private final TextView commentCount;
  private final TextView time;
  final BaseRichContentTextView content;
  final SimpleDetailActionItemView digView;
  private final View dotBeforeReply;
  private final View contentContainer;
  private final View diggLayout;
  private final View rootView;
  private final TextView deleteView;
  private final View dotBeforeDelete;

  CommentItemViewHolder2(CommentAdapter commentAdapter, Context context,
      ImpressionManager impressionManager, ImpressionGroup impressionGroup,
      EventParamHelper eventParamHelper, CommentAdapter.CommentActionListener listener,
      View itemView) {
    super(commentAdapter, context, impressionManager, impressionGroup, eventParamHelper,
        listener, itemView);

    avatar = itemView.findViewById(R.id.ss_avatar);
    userName = itemView.findViewById(R.id.ss_user);
    authorTag = itemView.findViewById(R.id.comment_author_tag);
    shiningView = itemView.findViewById(R.id.shining_view);
    commentCount = itemView.findViewById(R.id.comment_count);
    time = itemView.findViewById(R.id.ss_time);
    digView = itemView.findViewById(R.id.dig_view);
    // digView starts unselected; bind later sets its real state from mUserDigg.
    digView.setSelected(false);
    dotBeforeReply = itemView.findViewById(R.id.dot_before_reply);
    userName.setMaxLines(1);

    contentContainer = itemView.findViewById(R.id.content_container);
    diggLayout = itemView.findViewById(R.id.digg_layout);
    rootView = itemView;

    dotBeforeDelete = itemView.findViewById(R.id.dot_before_delete);
    deleteView = itemView.findViewById(R.id.delete);
    content = itemView.findViewById(R.id.ss_content);
  }

  @Override
  void bind(Context context, List<CommentItem> commentItems, final CommentItem item) {

    super.bind(context, commentItems, item);

    // Taps anywhere on the row go to itemClickListener, which comes from the base class.
    rootView.setOnClickListener(itemClickListener);

    rootView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Returning the result of showMoreOptions tells Android whether the long press was
        // consumed.
        return showMoreOptions();
      }
    });
    // Used below to decide whether the avatar comes from the signed-in account rather than from
    // the comment data.
    final boolean isCurUser = CommentImpressionUtils.isCurrentUserComment(item);

    CommentInfoBinder.Companion.bind(userName, authorTag, item);

    content.setText(CommentRepostHelper.buildRichContent(item.mContent, item.mRichContents,
        ContextCompat.getColor(itemView.getContext(),
            R.color.C7_test)));
    // The view is hidden when the plain text is empty, even if rich contents were passed to the
    // builder.
    content.setVisibility(TextUtils.isEmpty(item.mContent) ? View.GONE : View.VISIBLE);
    CommentRepostHelper
        .bindContentView(content, rootView,
            item.mRichContents != null,
            richContentHelper);

    digView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Votes on currentItem, the base-class field, not on the item captured by this bind.
        voteHandler.onDigg(currentItem,
            CommentItemViewHolder2.this);
      }
    });
    digView.setText(CountFormatter.format(context, item.mDiggCount));
    digView.setSelected(item.mUserDigg);

    // With zero replies the label is the plain "reply" prompt in the no-reply colour. Otherwise
    // the plural resource picks its form by the raw count, e.g. 12, and shows the count as
    // CountFormatter formats it.
    if (item.mCommentCount == 0) {
      commentCount.setText(commentCount.getResources().getString(R.string.reply));
      commentCount
          .setTextColor(
              context.getResources().getColor(R.color.text_color_comment_no_reply_venus));
    } else {
      commentCount
          .setText(context.getResources().getQuantityString(R.plurals.replies_with_param,
              item.mCommentCount,
              CountFormatter
                  .format(context, item.mCommentCount)));
      commentCount.setTextColor(
          context.getResources().getColor(R.color.text_color_comment_replies_venus));
    }

    // A comment can be deleted by its own author or when the item's canDeleteComment flag is set;
    // both the dot and the delete label follow this flag.
    boolean isDeletable = CommentImpressionUtils.isCurrentUserComment(item) || item.canDeleteComment;
    // The separator dot is null-checked because a layout may not include it; the delete label is
    // not checked.
    if (dotBeforeDelete != null) {
      dotBeforeDelete.setVisibility(isDeletable ? View.VISIBLE : View.GONE);
    }
    deleteView.setVisibility(isDeletable ? View.VISIBLE : View.GONE);
    VectorDrawableCompat normal = VectorDrawableCompat
        .create(avatar.getResources(), R.drawable.vector_pic_face, null);

    // For the signed-in user's own comment the avatar URL comes from AccountDataManager instead of
    // item.mAvatar; both paths use the same vector placeholder and circle crop.
    if (isCurUser) {
      avatar.placeholder(normal).asCircle()
          .load(AccountDataManager.getInstance().getAvatarUrl());
    } else {
      avatar.placeholder(normal).asCircle().load(item.mAvatar);
    }
    AuthorBadgeUtils.setBadgeByInfo(shiningView, UserTypeUtils.parseAuthorVerifyInfo(item.mUserAuthInfo));
    final String t = new TimeFormatter(context).format(item.mPublishTime);
    // The time and its leading dot show only for a positive publish time that formats to a
    // non-empty string. Otherwise the text is cleared, so a reused row keeps no old time.
    if (item.mPublishTime > 0 && !StringUtils.isEmpty(t)) {
      time.setText(t);
      dotBeforeReply.setVisibility(View.VISIBLE);
    } else {
      time.setText("");
      dotBeforeReply.setVisibility(View.GONE);
    }
    deleteView.setOnClickListener(new DebouncedClickListener() {

      @Override
      public void onDebouncedClick(View v, boolean isTPMode) {
        // A delete tap calls the listener's onUserMatch with currentItem. It is ignored when
        // isTPMode is true or when no listener is set.
        if (null != actionListener && !isTPMode) {
          actionListener.onUserMatch(currentItem);
        }
      }

    });

    commentCount.setOnClickListener(new DebouncedClickListener() {

      @Override
      public void onDebouncedClick(View v, boolean isTPMode) {
        // Same guard as delete; a tap on the reply count asks the listener to reply to
        // currentItem.
        if (null != actionListener && !isTPMode) {
          actionListener.onReply(currentItem);
        }
      }
    });

    avatar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Avatar and name both open the profile of the item captured at bind time.
        openUserProfile(item);
      }
    });
    userName.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        openUserProfile(item);
      }
    });
  }

  @Override
  SimpleDetailActionItemView getDigView() {
    return digView;
  }


}

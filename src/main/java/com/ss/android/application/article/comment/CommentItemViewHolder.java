/*
 * Binds one comment row for a comment list: the author name and tag, the avatar, the badge, the
 * publish time, the rich content text and the like, dislike, reply and more action buttons. The
 * constructor looks up every child view once, including the buttons held by a CommentActionView,
 * and bindData fills them from a CommentItem on each bind. Clicks on the row, the buttons, the
 * avatar and the name are sent to handlers in the base class (item click, voting, replying, more
 * actions, profile opening). The overridden getters let the base class reach the like and dislike
 * views.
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
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.RichTextAndAutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

/**
 * Row holder for a single comment; its fields are set once in the constructor and refilled by
 * bindData for each item shown.
 */
class CommentItemViewHolder extends BaseCommentViewHolder {

    private final SSImageView mAvatarView;
    private final TextView mUserNameView;
    private final TextView mAuthorTagView;
    private final ShiningView mShiningView;
    private final TextView mTimeView;
    /**
     * Left package-private, unlike the other views, so other classes in the package can reach the
     * content view.
     */
    final RichTextAndAutoCollapseTextView mContentView;
    private final CommentActionView mActionView;
    private final SimpleDetailActionItemView mLikeView;
    private final SimpleDetailActionItemView mDislikeView;
    private final SimpleDetailActionItemView mReplyView;
    private final SSImageView mMoreView;

    CommentItemViewHolder(CommentAdapter adapter,
            Context context,
            ImpressionManager impressionManager, ImpressionGroup impressionGroup,
            EventParamHelper eventParamHelper, CommentAdapter.CommentActionListener listener,
            View itemView) {
        super(adapter, context, impressionManager, impressionGroup, eventParamHelper, listener,
                itemView);
        mAvatarView = itemView.findViewById(R.id.ss_avatar);
        mUserNameView = itemView.findViewById(R.id.ss_user);
        mAuthorTagView = itemView.findViewById(R.id.comment_author_tag);
        mShiningView = itemView.findViewById(R.id.shining_view);
        mTimeView = itemView.findViewById(R.id.ss_time);
        mActionView = itemView.findViewById(R.id.comment_action_view);
        // The four action buttons are children of the action view rather than direct lookups in
        // the row layout.
        mLikeView = mActionView.getCommentLike();
        // Like and dislike start unselected; bindData later sets their real state from the item.
        mLikeView.setSelected(false);
        mDislikeView = mActionView.getCommentDislike();
        mDislikeView.setSelected(false);
        mReplyView = mActionView.getCommentReply();
        mMoreView = mActionView.getCommentMore();
        mUserNameView.setMaxLines(1);
        mContentView = itemView.findViewById(R.id.ss_content);
    }

    @Override
    void bindData(final Context context, List<CommentItem> list, final CommentItem item) {
        // The base bind runs first so its state is in place before the listeners below use it.
        super.bindData(context, list, item);
        // Every bind replaces the listeners, so a reused row acts on the item it now shows and not
        // on an earlier one.
        itemView.setOnClickListener(view -> onContentClick(item, view));
        itemView.setOnLongClickListener(view -> onLongClick(view));
        // Decides later whether the avatar comes from the signed-in account or from the comment
        // itself.
        boolean isCurrentUser = CommentImpressionUtils.isCurrentUserComment(item);
        CommentInfoBinder.bind(mUserNameView, mAuthorTagView, item);

        // Content is limited to six lines; the text is built from the plain content plus any rich
        // segments, drawn in a fixed highlight color.
        mContentView.setMaxLines(6);
        mContentView.setText(CommentRepostHelper.Companion.buildRichContent(item.mContent, item.mRichContents,
                    ContextCompat.getColor(itemView.getContext(), R.color.C7_test)));

        // Visibility depends only on the plain content, so a comment with empty text is hidden
        // even if it carries rich segments.
        mContentView.setVisibility(TextUtils.isEmpty(item.mContent) ? View.GONE : View.VISIBLE);
        CommentRepostHelper.bindContentView(mContentView, itemView, item.mRichContents != null, impressionGroup);

        mLikeView.setOnClickListener(view -> onLikeClick(view));
        mLikeView.setText(CountFormatter.format(context, item.mDiggCount));
        // Selected state mirrors whether the current user has already liked or disliked this
        // comment.
        mLikeView.setSelected(item.mUserDigg);

        mDislikeView.setOnClickListener(view -> onDislikeClick(view));
        mDislikeView.setText(CountFormatter.format(context, item.mBuryCount));
        mDislikeView.setSelected(item.mUserBury);

        mReplyView.setText(CountFormatter.format(context, item.mCommentCount));
        mReplyView.setOnClickListener(view -> onReplyClick(item, view));

        mMoreView.setOnClickListener(view -> onMoreClick(view));

        VectorDrawableCompat avatarPicture = VectorDrawableCompat.create(mAvatarView.getResources(),
                R.drawable.vector_pic_face, null);
        // For the current user's own comments, the account's avatar URL is loaded instead of the
        // one stored on the comment, so a changed avatar shows at once.
        if (isCurrentUser) {
            mAvatarView.placeholder(avatarPicture).circleCrop()
                    .load(AccountDataManager.getInstance().getAvatarUrl());
        } else {
            mAvatarView.placeholder(avatarPicture).circleCrop()
                    .load(item.mAvatar);
        }
        AuthorBadgeUtils.setBadgeByInfo(mShiningView, UserTypeUtils.parseAuthorVerifyInfo(item.mUserAuthInfo));

        String time = new TimeFormatter(context)
                .format(context, item.mPublishTime);
        // The time is cleared when the publish time is not positive or formats to empty, so a
        // reused row never keeps the previous item's time.
        if (item.mPublishTime > 0
                && !StringUtils.isEmpty(time)) {
            mTimeView.setText(time);
        } else {
            mTimeView.setText("");
        }

        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(item);
            }
        });
        mUserNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(item);
            }
        });
    }

    private void onContentClick(CommentItem item, View view) {
        onItemClick(item);
    }

    /**
     * The result of showMoreActions is returned so the long click counts as handled only when that
     * call reports it.
     */
    private boolean onLongClick(View view) {
        return showMoreActions();
    }

    /**
     * Votes use the base class's currentItem rather than a captured item, and pass this holder so
     * the handler can update the like and dislike views.
     */
    private void onLikeClick(View view) {
        voteHandler.onDigg(currentItem, this);
    }

    private void onDislikeClick(View view) {
        voteHandler.onBury(currentItem, this);
    }

    private void onMoreClick(View view) {
        showMoreActions();
    }

    private void onReplyClick(CommentItem item, View view) {
        reply(item);
    }

    @Override
    SimpleDetailActionItemView getLikeView() {
        return mLikeView;
    }

    @Override
    SimpleDetailActionItemView getDislikeView() {
        return mDislikeView;
    }
}

/*
 * Binds one comment row in a comment detail list by filling avatar, name (with an optional
 * coloured author tag), verify badge, rich content, time, action row, images and like count from a
 * CommentItem, and handing clicks to the CommentDetailEventListener passed to bind. The listType
 * argument picks the extra parts: 1 shows the like-avatar strip and the article link card, 2 makes
 * the reply-count action visible and clickable. The time, reply, delete and report visibilities
 * are worked out first and then applied together, so the separator dots match the actions shown.
 * bind also copies the forum's group, item and aggregation ids into the comment. The overridden
 * getters expose the like view, like count, avatar strip and impression view to the
 * CommentViewHolder superclass.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.article.common.impression.ImpressionView;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentUtils;
import com.ss.android.application.article.comment.list.view.widget.BaseRichContentTextView;
import com.ss.android.application.article.detail.newdetail.comment.RichContentHelper;
import com.ss.android.commentcore.CommentContentBuilder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.application.commentbusiness.CommentImageHelper;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Child views are looked up once in the constructor, so bind can run again on the same holder each
 * time the row is reused and must reset every view it may have changed.
 */
class CommentDetailViewHolder extends CommentViewHolder {
    final ImpressionView impressionView;
    final SSImageView avatarView;
    final ShiningView shiningView;
    final AutoCollapseTextView userNameView;
    final BaseRichContentTextView contentView;
    final TextView timeView;
    final SimpleDetailActionItemView digActionView;
    final View dotBeforeReplyView;
    final View commentCountView;
    final TextView likesCountView;
    final View dotBeforeDeleteView;
    final View deleteView;
    final View dotBeforeReportView;
    final View reportView;
    final LinearLayout likeAvatarContainer;
    final View articleLinkContainer;
    final SSImageView articleLinkImageView;
    final TextView articleLinkTitleView;
    final ViewGroup commentImageContainer;
    final View contentContainer;
    final View diggLayout;
    final LinearLayout infoLayout;

    /**
     * itemView must itself be an ImpressionView or the first cast throws; the article link image
     * and title are searched inside their container rather than the whole row.
     */
    CommentDetailViewHolder(View itemView) {
        super(itemView);
        impressionView = (ImpressionView) itemView;
        avatarView = (SSImageView) itemView.findViewById(R.id.ss_avatar);
        shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
        userNameView = (AutoCollapseTextView) itemView.findViewById(R.id.ss_user);
        userNameView.setMaxLines(1);
        digActionView = (SimpleDetailActionItemView) itemView.findViewById(R.id.dig_view);
        contentView = (BaseRichContentTextView) itemView.findViewById(R.id.ss_content);
        timeView = (TextView) itemView.findViewById(R.id.ss_time);
        dotBeforeReplyView = itemView.findViewById(R.id.dot_before_reply);
        commentCountView = itemView.findViewById(R.id.comment_count);
        dotBeforeDeleteView = itemView.findViewById(R.id.dot_before_delete);
        deleteView = itemView.findViewById(R.id.delete);
        dotBeforeReportView = itemView.findViewById(R.id.dot_before_report);
        reportView = itemView.findViewById(R.id.report);
        likeAvatarContainer = (LinearLayout) itemView.findViewById(R.id.like_avatar_container);
        likesCountView = (TextView) itemView.findViewById(R.id.likes_count);
        articleLinkContainer = itemView.findViewById(R.id.article_link_container);
        articleLinkImageView = (SSImageView) articleLinkContainer.findViewById(R.id.article_link_image);
        articleLinkTitleView = (TextView) articleLinkContainer.findViewById(R.id.article_link_title);
        contentContainer = itemView.findViewById(R.id.content_container);
        diggLayout = itemView.findViewById(R.id.digg_layout);
        commentImageContainer = (ViewGroup) itemView.findViewById(R.id.comment_image_container);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.info_layout);
    }

    void bind(CommentDetailEventListener commentDetailEventListener, final CommentItem comment, SpipeItem forum,
              EventParamHelper eventParamHelper, int listType) {
        // A null comment only hides the row; listeners and texts from an earlier bind stay
        // attached.
        if (comment == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final Context context = itemView.getContext();
        // Needed because a reused row may have been hidden by an earlier null bind.
        itemView.setVisibility(View.VISIBLE);
        avatarView.circle().placeholder(Integer.valueOf(R.drawable.vector_pic_face)).load(comment.mAvatar);
        //check author tag
        if (TextUtils.isEmpty(comment.mAuthorTag)) {
            userNameView.setText(comment.mUserName);
        } else {
            setUserNameWithTag(comment);
        }

        //小闪电认证
        AuthorVerifyInfo verifyInfo = UserTypeUtils.getVerifyInfo(comment.mUserAuthInfo);
        com.ss.android.uilib.utils.VerifyBadgeHelper.bind(shiningView, verifyInfo);

        BaseRichContentTextView contentView = this.contentView;
        // Rich ranges in the content are coloured with C7_test, the same colour used for the
        // author tag.
        CharSequence sb = RichContentHelper.Companion.buildContent(comment.mContent, comment.mRichContents,
                contentView.getContext().getResources().getColor(R.color.C7_test));
        contentView.setText(sb);
        RichContentHelper.Companion.bindContentClick(contentView, itemView, comment.mRichContents != null, eventParamHelper);

        // The holder is stored as the view tag on the row and on each action view, so code given
        // only a view can get back to this holder.
        itemView.setTag(this);
        this.itemView.setOnClickListener(v -> commentDetailEventListener.onCommentClick(comment, false));
        itemView.setOnLongClickListener(view -> commentDetailEventListener.onCommentLongClick(comment));

        TimeFormatter commentStyle = new TimeFormatter(context);
        boolean timeVisible;
        String dateStr = commentStyle.formatPublishTime(context, comment.mPublishTime);
        // The time is shown only when the publish time is positive and the formatter returns text;
        // otherwise the text is cleared so a reused row never keeps an older time.
        if (comment.mPublishTime > 0 && !StringUtils.isEmpty(dateStr)) {
            timeView.setText(dateStr);
            timeVisible = true;
        } else {
            timeView.setText("");
            timeVisible = false;
        }
        boolean commentCountVisible = false;
        // Only list type 2 shows the reply count; its click calls onCommentClick with true, while
        // a tap on the whole row passes false.
        if (listType == 2) {
            commentCountView.setTag(this);
            commentCountView.setOnClickListener(view -> commentDetailEventListener.onCommentClick(comment, true));
            commentCountVisible = true;
        } else {
            // Clearing the tag and listener stops a row that was bound as type 2 from keeping a
            // stale handler.
            commentCountView.setTag(null);
            commentCountView.setOnClickListener(null);
        }
        boolean deleteVisible = false;
        // Delete is offered for the user's own comment or when the comment itself grants deletion.
        boolean canDeleteComment = CommentUtils.isOwnComment(comment) || comment.canDeleteComment;
        if (canDeleteComment) {
            deleteVisible = true;
            deleteView.setTag(this);
            deleteView.setOnClickListener(view -> commentDetailEventListener.onDeleteClick(comment));
        } else {
            deleteVisible = false;
            deleteView.setTag(null);
            deleteView.setOnClickListener(null);
        }
        reportView.setTag(this);
        reportView.setOnClickListener((view) -> {
            // When the listener runs, a missing (zero or negative) item id is taken from the forum
            // if there is one.
            if (comment.mItemId <= 0 && forum != null) {
                comment.mItemId = forum.mItemId;
            }
            commentDetailEventListener.onReportClick(comment, false);
        });
        // Report is shown exactly when delete is hidden, so a row never shows both.
        updateReportVisibility(!deleteVisible);
        // Example: time shown, reply hidden, delete shown gives no dot before reply and a dot
        // before delete.
        updateActionVisibility(timeVisible, commentCountVisible, deleteVisible);
        // forum is dereferenced here without a check, so bind needs a non-null forum; the comment
        // then carries the forum's ids into later listener calls.
        comment.mGroupId = forum.mGroupId;
        comment.mItemId = forum.mItemId;
        comment.mAggrType = forum.mAggrType;

        // comment images
        CommentImageHelper.bindCommentImage(commentImageContainer, CommentContentBuilder.build(comment));

        //digg
        digActionView.setTag(this);
        // The holder is passed along so the listener can reach the like view through getLikeView.
        digActionView.setOnClickListener(v -> commentDetailEventListener.onDiggClick(this, comment));
        // The digg count goes through CountFormatter and the selected state marks whether the user
        // already dug the comment.
        digActionView.setText(CountFormatter.formatCount(context, comment.mDiggCount));
        digActionView.setSelected(comment.mUserDigg);

        articleLinkContainer.setTag(this);
        articleLinkContainer.setOnClickListener(view -> {
            commentDetailEventListener.onArticleLinkClick();
        });

        // List type 1 adds the like-avatar strip and, when a title exists, the linked article
        // card.
        if (listType == 1) {
            likeAvatarContainer.setVisibility(View.VISIBLE);
            commentDetailEventListener.bindLikeAvatars(context, likesCountView, likeAvatarContainer, comment);
            likeAvatarContainer.setOnClickListener(view -> {
                commentDetailEventListener.onLikeAvatarsClick();
            });

            // articleLinkInfo is read straight from the listener, so it must be set before a type
            // 1 bind.
            ArticleLinkInfo info = commentDetailEventListener.articleLinkInfo;
            if (!TextUtils.isEmpty(info.getTitle())) {
                articleLinkContainer.setVisibility(View.VISIBLE);
                articleLinkTitleView.setText(info.getTitle());
                if (TextUtils.isEmpty(info.getImageUrl())) {
                    ViewUtils.setVisible(articleLinkImageView, false);
                } else {
                    ViewUtils.setVisible(articleLinkImageView, true);

                    // 6dp converted to pixels with the application's display metrics; at density 3
                    // this is 18px.
                    final float imageCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            6,
                            BaseApplication.getInstance().getResources().getDisplayMetrics());
                    // Four x/y radius pairs: the first and last pairs are zero and the middle two
                    // use the radius, so two corners stay square and two are rounded.
                    final float[] strokeRadius =
                            {0, 0, imageCornerRadius, imageCornerRadius,
                                    imageCornerRadius, imageCornerRadius, 0, 0};
                    articleLinkImageView
                            .withOptions(new com.ss.android.framework.imageloader.base.request.ImageOptions().cornerRadii(strokeRadius))
                            .placeholder(Integer.valueOf(R.drawable.default_simple_image_holder_listpage))
                            .load(info.getImageUrl());
                }
            } else {
                articleLinkContainer.setVisibility(View.GONE);
            }
        } else {
            // Other list types hide both extras and drop their listeners so a reused type 1 row
            // leaves nothing clickable behind.
            likeAvatarContainer.setVisibility(View.GONE);
            likeAvatarContainer.setOnClickListener(null);
            articleLinkContainer.setVisibility(View.GONE);
            articleLinkContainer.setOnClickListener(null);
        }

        avatarView.setOnClickListener(view -> commentDetailEventListener.onUserClick(comment));
        userNameView.setOnClickListener(v -> commentDetailEventListener.onUserClick(comment));
    }

    /**
     * Sets each action's visibility from its flag, then shows a separator dot only where a visible
     * action sits between other visible ones.
     */
    private void updateActionVisibility(boolean timeVisible, boolean commentCountVisible,
                                        boolean deleteVisible) {
        timeView.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
        commentCountView.setVisibility(commentCountVisible ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);

        // The dot before reply needs both the time and the reply count, since it sits between
        // them.
        if (timeVisible && commentCountVisible) {
            dotBeforeReplyView.setVisibility(View.VISIBLE);
        } else {
            dotBeforeReplyView.setVisibility(View.GONE);
        }

        // The dot before delete needs delete plus at least one of time or reply before it; with
        // time and reply both hidden it stays hidden even if delete shows.
        if (timeVisible || commentCountVisible) {
            if (deleteVisible) {
                dotBeforeDeleteView.setVisibility(View.VISIBLE);
            } else {
                dotBeforeDeleteView.setVisibility(View.GONE);
            }
        } else {
            dotBeforeDeleteView.setVisibility(View.GONE);
        }
    }

    private void updateReportVisibility(boolean reportVisible) {
        // The dot and the report action are toggled together so no orphan dot is left.
        dotBeforeReportView.setVisibility(reportVisible ? View.VISIBLE : View.GONE);
        reportView.setVisibility(reportVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only types 1 and 2 change the margin; any other type, or a layout without the info view,
     * leaves it as it is.
     */
    void adjustTopMargin(int type) {
        if (infoLayout == null) {
            return;
        }

        int topMarkPx;
        switch (type) {
            case 1:
                // Each case yields a value already in pixels, which is used directly below.
                // For type 1 on a 2x screen, 10dp gives a margin of 20px.
                topMarkPx = (int) ViewUtils.dpToPx(infoLayout.getContext(), 10);
                break;
            case 2:
                topMarkPx = (int) ViewUtils.dpToPx(infoLayout.getContext(), 8);
                break;
            default:
                return;
        }

        // The cast assumes the info layout sits in a RelativeLayout; setting the params again
        // applies the new margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        layoutParams.topMargin = topMarkPx;
        infoLayout.setLayoutParams(layoutParams);
    }

    /**
     * Joins name and tag into one string and colours only the tag part; with a five-character name
     * and a three-character tag the span covers indexes 5 to 8.
     */
    void setUserNameWithTag(CommentItem comment) {
        // The tag is also handed to the collapsing text view as its link text, separate from the
        // full coloured content set below.
        userNameView.setLinkText(comment.mAuthorTag);
        String combineStr = comment.mUserName + comment.mAuthorTag;
        SpannableString name = new SpannableString(combineStr);
        int color = ContextCompat.getColor(BaseApplication.getInstance(), R.color.C7_test);
        name.setSpan(new ForegroundColorSpan(color), comment.mUserName.length(), combineStr.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        userNameView.setContent(name);
    }

    /**
     * Returned so the superclass can update the digg state and count shown in this row.
     */
    @Override
    SimpleDetailActionItemView getLikeView() {
        return digActionView;
    }

    @Override
    public TextView getLikesCountView() {
        return likesCountView;
    }

    /**
     * The strip filled by bindLikeAvatars in type 1 rows; it is hidden for other types.
     */
    @Override
    LinearLayout getAvatarContainer() {
        return likeAvatarContainer;
    }

    /**
     * The row view itself, cast in the constructor, used for impression tracking.
     */
    @Override
    public ImpressionView getImpressionView() {
        return impressionView;
    }
}

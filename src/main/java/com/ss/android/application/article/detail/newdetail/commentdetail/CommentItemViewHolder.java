/*
 * Binds one comment in the comment detail list: avatar, name and author tag, author badge, rich
 * text content, comment image, publish time, and reply, like and dislike counts. For characterType
 * 1 only, it also binds a strip of liker avatars and an article link card. Row, button, avatar and
 * name taps go to the CommentActionListener passed to bind. Like and dislike also pass this
 * holder, so the listener can reach the views exposed by the overridden CommentViewHolder getters.
 * Binding writes the article's ids into the item, and each bind sets visibility and listeners
 * again, so a recycled row carries nothing over.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.article.common.impression.CommentAreaView;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentActionView;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.list.view.author.CommentInfoBinder;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.commentcore.CommentContentBuilder;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.RichTextAndAutoCollapseTextView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.AuthorBadgeUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.application.commentbusiness.CommentImageHelper;

class CommentItemViewHolder extends CommentViewHolder {
    private final CommentAreaView impressionView;
    private final SSImageView avatarView;
    private final ShiningView avatarShiningView;
    private final TextView userNameView;
    private final CommentActionView actionView;
    private final SimpleDetailActionItemView likeButton;
    private final SimpleDetailActionItemView dislikeButton;
    private final SimpleDetailActionItemView replyButton;
    private final SSImageView moreButton;
    private final RichTextAndAutoCollapseTextView contentView;
    private final TextView timeView;
    private final TextView authorTagView;
    private final LinearLayout likeAvatarContainer;
    private final TextView likesCountView;
    private final View articleLinkContainer;
    private final SSImageView articleLinkImage;
    private final TextView articleLinkTitle;
    private final ViewGroup imageContainer;

    CommentItemViewHolder(final View itemView) {
        super(itemView);
        // The row's root view must be a CommentAreaView, or this cast fails.
        impressionView = (CommentAreaView) itemView;
        avatarView = itemView.findViewById(R.id.ss_avatar);
        avatarShiningView = itemView.findViewById(R.id.shining_view);
        userNameView = itemView.findViewById(R.id.ss_user);
        userNameView.setMaxLines(1);

        actionView = itemView.findViewById(R.id.comment_action_view);
        // The four action buttons come from the CommentActionView rather than from their own ids.
        likeButton = actionView.getCommentLike();
        dislikeButton = actionView.getCommentDislike();
        replyButton = actionView.getCommentReply();
        moreButton = actionView.getCommentMore();

        contentView = itemView.findViewById(R.id.ss_content);
        timeView = itemView.findViewById(R.id.ss_time);
        authorTagView = itemView.findViewById(R.id.comment_author_tag);
        likeAvatarContainer = itemView.findViewById(R.id.like_avatar_container);
        likesCountView = itemView.findViewById(R.id.likes_count);
        articleLinkContainer = itemView.findViewById(R.id.article_link_container);
        // The link image and title are looked up inside the link container, not the whole row.
        articleLinkImage = articleLinkContainer.findViewById(R.id.article_link_image);
        articleLinkTitle = articleLinkContainer.findViewById(R.id.article_link_title);
        imageContainer = itemView.findViewById(R.id.comment_image_container);
    }

    void bind(CommentActionListener listener, CommentItem item, SpipeItem article,
        EventParamHelper eventParamHelper, int characterType) {
        // A null item hides the row. The VISIBLE set below restores it when the recycled row later
        // gets a real item.
        if (item == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final Context context = itemView.getContext();

        itemView.setVisibility(View.VISIBLE);

        avatarView
                .newImageRequest()
                .placeholder(R.drawable.vector_pic_face)
                .load(item.mAvatar);

        // set name
        CommentInfoBinder.bind(userNameView, authorTagView, item);

        AuthorVerifyInfo userAuthInfo = UserTypeUtils.parseAuthInfo(item.mUserAuthInfo);
        AuthorBadgeUtils.setBadgeByInfo(avatarShiningView, userAuthInfo);

        RichTextAndAutoCollapseTextView ev = contentView;
        // Content is built by CommentRepostHelper from the plain text, the rich content parts and
        // a color resource. setupContent is then told whether rich parts exist.
        ev.setText(CommentRepostHelper.buildContent(
                item.mContent, item.mRichContents,
                itemView.getContext().getResources().getColor(R.color.C7_test)));
        CommentRepostHelper.setupContent(ev, itemView, item.mRichContents != null, eventParamHelper);

        // The holder is stored as the tag of the row and of each button, so code holding only a
        // view can get back to this holder.
        itemView.setTag(this);
        itemView.setOnClickListener(v -> onItemClick(listener, item, v));
        // A long press counts as consumed only when the listener's onCommentMore returns true.
        itemView.setOnLongClickListener(v -> onItemLongClick(listener, item, v));

        // The time is shown only when mPublishTime is positive and the formatter returns text.
        // Otherwise the view is cleared so a recycled row does not keep an older time; for
        // example, an mPublishTime of 0 always gives an empty time view.
        final String time = new TimeFormatter(context).format(context, item.mPublishTime);
        if (item.mPublishTime > 0 && !StringUtils.isEmpty(time)) {
            timeView.setText(time);
        } else {
            timeView.setText("");
        }

        replyButton.setTag(this);
        replyButton.setOnClickListener(v -> onReplyClick(listener, item, v));
        // The reply button shows mCommentCount.
        replyButton.setText(CountFormatter.format(context, item.mCommentCount));

        // These assignments change the item itself. It takes the article's mGroupId, mItemId and
        // mAggrType before the image content is built from it and before any click handler
        // receives it.
        item.mGroupId = article.mGroupId;
        item.mItemId = article.mItemId;
        item.mAggrType = article.mAggrType;

        CommentImageHelper.bindCommentImage(imageContainer, CommentContentBuilder.build(item));

        likeButton.setTag(this);
        likeButton.setOnClickListener(v -> onLikeClick(listener, item, v));
        likeButton.setText(CountFormatter.format(context, item.mDiggCount));
        // Selected state mirrors the user's own like. The dislike button below follows the same
        // pattern with mBuryCount and mUserBury.
        likeButton.setSelected(item.mUserDigg);

        dislikeButton.setTag(this);
        dislikeButton.setOnClickListener(v -> onDislikeClick(listener, item, v));
        dislikeButton.setText(CountFormatter.format(context, item.mBuryCount));
        dislikeButton.setSelected(item.mUserBury);

        moreButton.setTag(this);
        moreButton.setOnClickListener(v -> onMoreClick(listener, item, v));

        // ArticleLink
        articleLinkContainer.setTag(this);
        articleLinkContainer.setOnClickListener(v -> onArticleLinkClick(listener, v));

        // characterType 1 turns on the liker avatars and the article link card. Any other value
        // hides both and removes their click listeners, so a recycled row keeps no handler on a
        // hidden view.
        if (characterType == 1) {
            likeAvatarContainer.setVisibility(View.VISIBLE);
            // The listener fills likesCountView and likeAvatarContainer for this item.
            listener.bindLikeAvatars(
                    context, likesCountView, likeAvatarContainer, item);

            likeAvatarContainer.setOnClickListener(v -> onLikeAvatarClick(listener, v));

            // The link comes from the listener's articleLink field, not from the item, so every
            // row bound with that listener shows the same link. An empty title hides the card.
            ArticleLinkInfo articleLink = listener.articleLink;
            if (!TextUtils.isEmpty(articleLink.getTitle())) {
                articleLinkContainer.setVisibility(View.VISIBLE);
                articleLinkTitle.setText(articleLink.getTitle());

                if (TextUtils.isEmpty(articleLink.getImageUrl())) {
                    ViewUtils.setVisible(articleLinkImage, false);
                } else {
                    ViewUtils.setVisible(articleLinkImage, true);
                    // 6 dp is converted to pixels with the app's display metrics; at density 3
                    // this gives r = 18.
                    float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        BaseApplication.getInstance().getResources().getDisplayMetrics());
                    // The eight radii form four x/y pairs. The first and last pairs are 0 and the
                    // middle two are r, so two corners are rounded and two stay square.
                    articleLinkImage
                        .placeholder(R.drawable.default_simple_image_holder_listpage)
                        .load((Object) articleLink.getImageUrl())
                        .options(new ImageRequestBuilder()
                            .setCornerRadii(new float[]{
                                0, 0,
                                r, r,
                                r, r,
                                0, 0
                            }));
                }
            } else {
                articleLinkContainer.setVisibility(View.GONE);
            }
        } else {
            likeAvatarContainer.setVisibility(View.GONE);
            likeAvatarContainer.setOnClickListener(null);
            articleLinkContainer.setVisibility(View.GONE);
            articleLinkContainer.setOnClickListener(null);
        }

        // setup AvatarView and UserName, for open user profile
        avatarView.setOnClickListener(v -> onAvatarClick(listener, item, v));
        userNameView.setOnClickListener(v -> onUserNameClick(listener, item, v));
    }

    /**
     * A row tap passes false as the second argument, while onReplyClick passes true; that flag is
     * the only difference between the two paths.
     */
    private static void onItemClick(CommentActionListener l, CommentItem item, View v) {
        l.onCommentClick(item, false);
    }

    /**
     * Returns the listener's result so the long press can be consumed. onMoreClick makes the same
     * call but drops the result.
     */
    private static boolean onItemLongClick(CommentActionListener l, CommentItem item, View v) {
        return l.onCommentMore(item);
    }

    private static void onReplyClick(CommentActionListener l, CommentItem item, View v) {
        l.onCommentClick(item, true);
    }

    /**
     * Like and dislike are instance methods because the listener receives this holder, through
     * which it can reach this row's views via the getters below.
     */
    private void onLikeClick(CommentActionListener l, CommentItem item, View v) {
        l.onDigg(this, item);
    }

    private void onDislikeClick(CommentActionListener l, CommentItem item, View v) {
        l.onBury(this, item);
    }

    private static void onMoreClick(CommentActionListener l, CommentItem item, View v) {
        l.onCommentMore(item);
    }

    private static void onArticleLinkClick(CommentActionListener l, View v) {
        l.onArticleLinkClick();
    }

    private static void onLikeAvatarClick(CommentActionListener l, View v) {
        l.onLikeAvatarsClick();
    }

    private static void onAvatarClick(CommentActionListener l, CommentItem item, View v) {
        l.openUserProfile(item);
    }

    private static void onUserNameClick(CommentActionListener l, CommentItem item, View v) {
        l.openUserProfile(item);
    }

    /**
     * These overrides expose this row's views to code that only knows CommentViewHolder, where the
     * defaults return null.
     */
    @Override
    SimpleDetailActionItemView getLikeView() {
        return likeButton;
    }

    @Override
    SimpleDetailActionItemView getDislikeView() {
        return dislikeButton;
    }

    @Override
    public TextView getLikesCountView() {
        return likesCountView;
    }

    @Override
    LinearLayout getAvatarContainer() {
        return likeAvatarContainer;
    }

    @Override
    public CommentAreaView getImpressionView() {
        return impressionView;
    }
}

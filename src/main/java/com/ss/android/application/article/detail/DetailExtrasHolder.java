/*
 * Binds the parts of an article detail page around its body: the GIF header, the dig/bury/favorite
 * and share row, the related-items list with its load-more row, the top and bottom ad slots, the
 * follow bar and the comment header entry. The constructor looks up most views once. bindArticle
 * and bindDetail then fill them from an Article and an ArticleDetailInfo, and both reach
 * updateActionCounts, which does nothing until detail is set. bindDetail must run before
 * refreshAds and before the related ad rows, since it stores the weak listener they use, and
 * bindViews must run before bindSubscribe. Ads created for related rows are kept so releaseAds can
 * release them with the two fixed slots.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.view.LottieThumbView;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.detail.newdetail.DetailActionLayout;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class DetailExtrasHolder {
    final AppData appCore;
    final View headerView;
    final View contentView;
    final View footerView;
    final LayoutInflater inflater;
    public TextView gifTitle;
    public ViewGroup gifHolder;
    public SSImageView gifBackground;
    public SSImageView gifPlayIcon;

    public View likeShareLayout;
    public SimpleDetailActionItemView digButton;
    public SimpleDetailActionItemView buryButton;
    public SimpleDetailActionItemView favorButton;
    public ViewGroup relatedLayout;
    public LinearLayout relatedList;
    TextView loadMoreText;
    RelativeLayout loadMoreSection;
    public CommonAdView topAdView;
    public CommonAdView bottomAdView;

    private TextView subscribeTitle;
    private SSImageView subscribeIcon;
    private View relatedDivider;

    public Article article;
    public ArticleDetailInfo detail;
    public View subscribeLayout;
    public ShiningView shiningView;
    public CircularProgressView progressView;
    public TextView followText;
    public TextView followerCountText;
    // Ad views added to relatedList; released together with the top/bottom ads.
    private com.bytedance.common.utility.collection.WeakContainer<CommonAdView> adViews = new com.bytedance.common.utility.collection.WeakContainer<>();

    final Activity activity;
    final int columnCount;
    final int itemSpacing;
    final int itemPaddingLeft;
    final int itemPaddingTop;
    final int itemPaddingRight;
    /**
     * Set by bindDetail and held weakly, so the holder does not keep the listener alive. It is
     * read by the load-more click, the related ad rows and refreshAds.
     */
    WeakReference<ArticleEventListener> activityRef;

    public SSImageView avatarView;
    public View commentEntry;
    public View bottomSpace;
    public TextView commentListTitle;

    private String commentHint;

    private LottieThumbView actionHelper;

    public DetailExtrasHolder(Activity activity,
                              LayoutInflater inflater,
                              View headerView,
                              View contentView,
                              View footerView,
                              int itemSpacing,
                              int itemPaddingLeft,
                              int itemPaddingTop,
                              int itemPaddingRight,
                              int columnCount,
                              boolean showCommentPostHint) {
        this.activity = activity;
        this.appCore = AppData.getInstance();
        this.inflater = inflater;
        this.headerView = headerView;
        this.contentView = contentView;
        this.footerView = footerView;
        this.columnCount = columnCount;
        this.itemSpacing = itemSpacing;
        this.itemPaddingLeft = itemPaddingLeft;
        this.itemPaddingTop = itemPaddingTop;
        this.itemPaddingRight = itemPaddingRight;


        gifTitle = headerView.findViewById(R.id.gif_title);
        gifHolder = headerView.findViewById(R.id.gif_view_holder);
        gifBackground = headerView.findViewById(R.id.gif_bg_img);
        gifPlayIcon = headerView.findViewById(R.id.gif_play_icon);

        // The action row view is kept because updateActionVisibility shows or hides it together
        // with the dig button.
        LinearLayout likeShareContentLayout = contentView.findViewById(R.id.like_share_layout_container);
        likeShareLayout = DetailActionLayout.addActionView(likeShareContentLayout, false);
        digButton = contentView.findViewById(R.id.detail_dig_view);
        buryButton = contentView.findViewById(R.id.detail_bury_view);
        favorButton = contentView.findViewById(R.id.detail_favor_view);

        relatedLayout = contentView.findViewById(R.id.related_news_layout);
        relatedList = contentView.findViewById(R.id.related_news);
        loadMoreText = contentView.findViewById(R.id.footer_load_more);
        loadMoreSection = contentView.findViewById(R.id.footer_load_more_section);

        topAdView = contentView.findViewById(R.id.detail_ad_holder);
        bottomAdView = contentView.findViewById(R.id.detail_ad_holder_bottom);

        relatedDivider = contentView.findViewById(R.id.related_header_divider);
        commentListTitle = footerView.findViewById(R.id.comment_title_text);

        // With the hint enabled, the footer's comment entry is shown with the configured
        // top-comment tip, falling back to the write_comment string when the setting is empty, and
        // bottomSpace is the spacer under that entry. Otherwise bottomSpace is the sofa layout.
        if (showCommentPostHint) {
            DisplaySettings settings = DisplaySettings.getInstance();
            commentHint = settings.topCommentTip.getValue();
            if (TextUtils.isEmpty(commentHint)) {
                commentHint = activity.getString(R.string.write_comment);
            }

            commentEntry = footerView.findViewById(R.id.comment_head_entry);
            commentEntry.setVisibility(View.VISIBLE);
            ((TextView)commentEntry.findViewById(R.id.header_text_hint)).setText(commentHint);
            avatarView = (SSImageView) commentEntry.findViewById(R.id.avatar_icon);
            AccountDataManager accountDataManager = AccountDataManager.getInstance();
            // The avatar is requested only for a logged-in account, as a circle with a face
            // placeholder.
            if (accountDataManager.isLogin()) {
                avatarView
                        .circle()
                        .placeholder(Integer.valueOf(R.drawable.pic_face))
                        .load(AccountDataManager.getInstance().getAvatarUrl());
            }

            bottomSpace = footerView.findViewById(R.id.comment_head_entry_bottom_space);
        } else {
            bottomSpace = footerView.findViewById(R.id.sofa_layout);
        }

        // One LottieThumbView is shared by the dig and bury animations.
        actionHelper = new LottieThumbView(activity);
    }

    /**
     * Share items are rebuilt from the article with the facebook_story source on each call. If the
     * bound detail is missing or belongs to another item (detail.itemId against article.mGroupId),
     * the related section and the bottom spacer are hidden. bindDetail shows the related list
     * again once it appends rows.
     */
    public void bindArticle(Article article) {
        this.article = article;
        if (article != null) {
            DetailActionLayout.bindShareItems(likeShareLayout, false, ArticleListUtils.buildShareInfo(article, "facebook_story"));
        }

        if (detail == null || article == null || detail.itemId != article.mGroupId) {
            relatedLayout.setVisibility(View.GONE);
            if (bottomSpace != null) {
                bottomSpace.setVisibility(View.GONE);
            }
        }

        updateActionCounts(false);

        // For these three app ids the bury button is shown in place of the favorite button.
        if (AppLog.getAppId() == 1131 || AppLog.getAppId() == 1211 || AppLog.getAppId() == 1132) {
            ViewUtils.setVisibility(buryButton, View.VISIBLE);
            ViewUtils.setVisibility(favorButton, View.GONE);
        }
    }

    public void setBottomSpaceVisible(boolean visible) {
        if (bottomSpace != null) {
            bottomSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Selection state and dig text come from detail, and bury text from the bound article's count,
     * so the article must be bound as well once detail is set. A count of 0 or less shows the
     * empty label instead of a number: diggCount 0 shows action_forall_digg_empty, while 1500
     * shows the CountFormatter form. With playAnim, the thumb animation is attached for a dig and
     * again for a bury.
     */
    public void updateActionCounts(boolean playAnim) {
        if (detail == null) {
            return;
        }

        digButton.setSelected(detail.digged);
        if (detail.digged && playAnim) {
            actionHelper.attachToActivity(activity);
        }
        buryButton.setSelected(detail.buried);
        if (detail.buried && playAnim) {
            actionHelper.attachToActivity(activity);
        }

        int digCount = detail.diggCount;
        digButton.setText(digCount > 0 ? CountFormatter.format(activity, digCount) : activity.getString(R.string.action_forall_digg_empty));
        int buryCount = article.mBuryCount;
        buryButton.setText(buryCount > 0 ? CountFormatter.format(activity, buryCount) : activity.getString(R.string.action_forall_bury_empty));
    }

    /**
     * Only dig and favorite follow showActions, and the bury button is left as it is. The whole
     * like/share row then mirrors the dig button's visibility, so hiding the actions hides the
     * share items too.
     */
    private void updateActionVisibility() {
        if (detail == null) {
            return;
        }

        boolean shouldShow = detail.showActions;
        ViewUtils.setVisibility(digButton, shouldShow ? View.VISIBLE : View.GONE);
        if (!(AppLog.getAppId() == 1131 || AppLog.getAppId() == 1211 || AppLog.getAppId() == 1132)) {
            ViewUtils.setVisibility(favorButton, shouldShow ? View.VISIBLE : View.GONE);
        } else {
            ViewUtils.setVisibility(favorButton, View.GONE);
        }
        updateActionCounts(false);
        if (digButton.getVisibility() != View.VISIBLE) {
            likeShareLayout.setVisibility(View.GONE);
        } else {
            likeShareLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setRelatedVisibility(int visibility) {
        ViewUtils.setVisibility(relatedLayout, visibility);
    }

    /** Shows or hides the ad slots (their containers): an ad view itself shows only once an ad is bound. */
    public void setAdVisibility(int visibility) {
        ViewUtils.setVisibility(contentView.findViewById(R.id.ad_container_top), visibility);
        ViewUtils.setVisibility(contentView.findViewById(R.id.ad_container_bottom), visibility);
    }

    private void setRelatedVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(relatedLayout, visibility);
    }

    /**
     * Stores detail and the listener, hides the related section, then appends related rows and
     * sets up the load-more row. Rows already in relatedList are not removed, and appending
     * continues from the current child count. For example, maxRelated 3 with 5 items appends items
     * 0 to 2 and shows load more; its click posts ArticleRelatedUnfoldEvent, appends items 3 and
     * 4, and hides the row. With 2 items and a limit of 3, or with no rows added, load more stays
     * hidden.
     */
    public void bindDetail(final ArticleDetailInfo detail, View.OnClickListener listener, ArticleEventListener activity) {
        this.detail = detail;
        this.activityRef = new WeakReference<>(activity);

        setRelatedVisible(false);
        if (detail == null) {
            return;
        }

        updateActionVisibility();

        int limit;
        if (detail.maxRelated > 0) {
            limit = detail.maxRelated;
        } else {
            limit = Integer.MAX_VALUE;
        }

        appendRelatedItems(detail, listener, limit);
        if (relatedList.getChildCount() <= 0 || limit >= detail.relatedItems.size()) {
            ViewUtils.setVisibility(loadMoreSection, View.GONE);
        } else if (limit < detail.relatedItems.size()) {
            String loadMore = this.activity.getResources().getString(R.string.related_load_more);
            loadMoreText.setText(loadMore);
            loadMoreSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be gone by the time of the click; the event is then
                    // skipped, but the items are still appended.
                    ArticleEventListener eventListener = null;
                    if (activityRef != null) {
                        eventListener = activityRef.get();
                    }
                    if (eventListener != null) {
                        eventListener.onArticleEvent(new AppEvents.ArticleRelatedUnfoldEvent(), null, null);
                    }
                    appendRelatedItems(detail, listener, Integer.MAX_VALUE);
                    ViewUtils.setVisibility(loadMoreSection, View.GONE);
                }
            });
            ViewUtils.setVisibility(loadMoreSection, View.VISIBLE);
        }
    }

    /**
     * Looks up the follow bar in a view passed separately from the constructor's views;
     * bindSubscribe returns early until this has run.
     */
    public void bindViews(View view) {
        subscribeLayout = view.findViewById(R.id.subscribe_layout);
        subscribeIcon = view.findViewById(R.id.subscribe_icon);
        shiningView = view.findViewById(R.id.shining_view);
        subscribeTitle = view.findViewById(R.id.subscribe_title);
        progressView = view.findViewById(R.id.loading_progress_view);
        followText = view.findViewById(R.id.subscribe_follow);
        followerCountText = view.findViewById(R.id.follows_and_post_count);
    }

    /**
     * Needs bindViews first and a bound detail, since the follow label, its selected state and its
     * colour (c1 when subscribed, c7 when not) come from detail.subscribed. The follower/post line
     * is written only when both counts are above zero; otherwise it keeps its earlier text.
     */
    public void bindSubscribe(SubscribeSource source) {
        if (source == null) return;
        if(subscribeLayout == null) return;

        ViewUtils.setVisibility(this.subscribeLayout, View.VISIBLE);

        this.subscribeTitle.setText(source.getSourceName());
        this.followText.setText(detail.subscribed ? R.string.subscribe_following : R.string.subscribe_follow);
        this.followText.setSelected(detail.subscribed);

        if (source.getFollowCount() > 0 && source.getPostCount() > 0) {
            String text = String.format(activity.getString(R.string.followers_count_and_posts_count), String.valueOf(source.getFollowCount()), String.valueOf(source.getPostCount()));
            this.followerCountText.setText(text);
        }

        this.followText.setTextColor(ContextCompat.getColor(activity, detail.subscribed ? R.color.c1 : R.color.c7));

        // The icon is drawn with 15dp rounded corners and a list placeholder until the source's
        // icon loads.
        subscribeIcon
                .roundCorner(ViewUtils.dp2px(activity, 15))
                .placeholder(Integer.valueOf(R.drawable.default_simple_image_holder_listpage))
                .load(source.getIconUrl());
    }

    // Items at positions below Math.min(maxCount, relatedItems.size()) are
    // appended to relatedList.
    void appendRelatedItems(ArticleDetailInfo detail, View.OnClickListener listener, int maxCount) {
        // Because rows continue from the current child count, a second call with a larger cap adds
        // only the rows still missing, and a cap at or below that count adds nothing. For example,
        // 3 rows present, a cap of Integer.MAX_VALUE and 5 items add positions 3 and 4.
        int oldCount = relatedList.getChildCount();
        int newCount = Math.min(maxCount, detail.relatedItems.size());
        // An empty list or a cap of 0 hides the divider and leaves the related section as the
        // caller set it.
        if (newCount <= 0) {
            ViewUtils.setVisibility(relatedDivider, View.GONE);
            return;
        } else {
            setRelatedVisible(true);
        }

        int endPos = Math.max(oldCount, newCount);

        // When more rows follow, an ad that was the last row is told it now has a successor.
        if (oldCount < endPos && oldCount > 0) {
            View lastView = relatedList.getChildAt(oldCount - 1);
            if (lastView instanceof CommonAdView) {
                CommonAdView adView= (CommonAdView)lastView;
                adView.setHasNext(true);
            }
        }
        for (int i = oldCount; i < endPos; ++i) {
            RelatedItem item = detail.relatedItems.get(i);
            if (i < newCount) {
                // Article rows keep a RelatedArticleInfo as their view tag, where the shared click
                // listener can read it. Ad rows are built only while the event listener is still
                // reachable and are recorded in adViews for releaseAds. Items that are neither are
                // skipped.
                if (item.isArticle()) {
                    View view = inflater.inflate(R.layout.related_news_item_venus, relatedList, false);
                    addRelatedView(view, false);

                    RelatedArticleInfo info = new RelatedArticleInfo(activity, itemSpacing, itemPaddingLeft, itemPaddingTop, itemPaddingRight);
                    info.initView(view);
                    view.setTag(info);
                    view.setOnClickListener(listener);
                    info.bindData(i, item.article);
                } else if (item.isAd() && activityRef.get() != null) {
                   CommonAdView adView = new CommonAdView(activity);
                    addRelatedView(adView, true);
                    adView.bindAd(item.ad, activityRef.get());
                    adViews.add(adView);
                }
            }
        }
    }

    /**
     * Each related row gets a freshly generated id before it is added.
     */
    private void addRelatedView(View view, boolean isLast) {
        if (this.relatedList == null || view == null) {
            return;
        }

        view.setId(ViewUtils.generateViewId());
        ViewGroup.LayoutParams lp = createRelatedLayoutParams(view, isLast);
        this.relatedList.addView(view, lp);
    }

    /**
     * Ad rows (isLast true) get a fixed height of 1 pixel and article rows wrap their content;
     * both fill the width.
     */
    private ViewGroup.LayoutParams createRelatedLayoutParams(View view, boolean isLast) {
        if (view == null) {
            return null;
        }
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (isLast) {
            height = 1;
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Reads activityRef, so it must follow bindDetail. A slot is bound only when both its ad
     * marker and its view exist, and nothing happens once the listener is gone or no detail is
     * bound.
     */
    public void refreshAds() {
        ArticleEventListener listener = activityRef.get();
        if (listener == null || detail == null) {
            return;
        }
        if (detail.topAd != null && topAdView != null) {
            topAdView.bindAd((NativeAd) detail.topAd, listener);
        }
        if (detail.bottomAd != null && bottomAdView != null) {
            bottomAdView.bindAd((NativeAd) detail.bottomAd, listener);
        }
    }

    /**
     * Releases both fixed slots and each related ad still held in adViews; relatedList itself is
     * not emptied here.
     */
    public void releaseAds() {
        if (topAdView != null) {
            topAdView.release();
        }
        if (bottomAdView != null) {
            bottomAdView.release();
        }
        for (CommonAdView adView : adViews) {
            if (adView != null) {
                adView.release();
            }
        }
    }

    /**
     * Pause and resume are forwarded per slot, so the top and bottom ads can be driven separately;
     * each call is skipped when its view was not found.
     */
    public void pauseTopAd() {
        if (topAdView != null) {
            topAdView.pause();
        }
    }

    public void pauseBottomAd() {
        if (bottomAdView != null) {
            bottomAdView.pause();
        }
    }

    public void resumeTopAd() {
        if (topAdView != null) {
            topAdView.resume();
        }
    }

    public void resumeBottomAd() {
        if (bottomAdView != null) {
            bottomAdView.resume();
        }
    }

    /**
     * The footer's contents_wrapper is looked up again on each call.
     */
    public void setFooterContentsVisibility(int visibility) {
        View v = footerView.findViewById(R.id.contents_wrapper);
        ViewUtils.setVisibility(v, visibility);
    }

    /**
     * This looks up contents_wrapper in contentView, not in headerView.
     */
    public void setHeaderContentsVisibility(int visibility) {
        View v = contentView.findViewById(R.id.contents_wrapper);
        ViewUtils.setVisibility(v, visibility);
    }
}

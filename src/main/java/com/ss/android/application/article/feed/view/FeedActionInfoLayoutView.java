/*
 * A row of action buttons under a video feed card: digg, bury, comment and share, a share-exposure
 * strip, a spacer and a "more" icon. initViews inflates the layout once and maps action keys to
 * the button views. bindData rebuilds the order of the children from the article's bottomActions
 * only when that list differs from the one last bound, but refreshes counts and selection on every
 * call. showVideoPlayBlast and checkShareExposure move the exposure strip between states and store
 * the state in articleCell.index, which bindShareView also reads. Clicks go to the
 * ArticleActionCallback given to bindData, so bindData must run before any click or
 * handleCellClick.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.LargeImageFeedHolder;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.snapshot.ArticleShareHelper;
import com.ss.android.application.article.feed.view.share.BaseShareView;
import com.ss.android.application.article.feed.view.share.ExposedShareViewVenus;
import com.ss.android.article.mynews.br.R;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频Feed底部区域
 */

public class FeedActionInfoLayoutView extends LinearLayout implements View.OnClickListener {
    FeedItem articleCell;
    LargeImageFeedHolder feedItem;
    private View contentView;

    private ArticleActionCallback actionHandler;

    /**
     * 正常显示的按钮
     */
    private SimpleDetailActionItemView diggItem;
    private SimpleDetailActionItemView buryItem;
    private SimpleDetailActionItemView commentItem;
    private SimpleDetailActionItemView shareItem;

    private SSImageView moreItem;
    private ExposedShareViewVenus shareExposeView;
    private View spaceView;

    /**
     * Starts with the same keys as the inflated layout, so a first bindData with an equal list
     * skips the rebuild and keeps the children as inflated.
     */
    private List<String> bottomActions = new ArrayList<>(Arrays.asList("digg", "bury", "comment", "share", "share-no-count"));
    /**
     * Both "share" and "share-no-count" map to shareItem, so either key places the same view;
     * "more" has no entry and is appended separately.
     */
    private Map<String, View> actionViews = new HashMap<>();
    protected Rect visibleRect = new Rect();
    /**
     * Tracks whether shareExposeView is currently a child, so it is not added a second time;
     * adding a view that already has a parent throws IllegalStateException.
     */
    private boolean shareExposeAdded = false;

    public FeedActionInfoLayoutView(Context context) {
        this(context, null);
    }

    public FeedActionInfoLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedActionInfoLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children here and returns this view
        // itself, so contentView is this layout.
        contentView = inflate(getContext(), R.layout.cell_info_layout_venus_opt, this);
        // Sets 8dp left and 2dp right padding and keeps the existing top and bottom padding.
        setPadding((int) ViewUtils.dpToPx(getContext(), 8), getPaddingTop(),
                (int) ViewUtils.dpToPx(getContext(), 2), getPaddingBottom());

        diggItem = (SimpleDetailActionItemView) contentView.findViewById(R.id.cell_info_dig_item_opt);
        buryItem = (SimpleDetailActionItemView) contentView.findViewById(R.id.cell_info_bury_item_opt);
        commentItem = (SimpleDetailActionItemView) contentView.findViewById(R.id.cell_info_comment_item_opt);
        shareItem = (SimpleDetailActionItemView) contentView.findViewById(R.id.cell_info_share_item_opt);
        moreItem = (SSImageView) contentView.findViewById(R.id.cell_info_more_item);
        spaceView = contentView.findViewById(R.id.cell_info_space);
        shareExposeView = contentView.findViewById(R.id.cell_info_share_expose_item_opt);
        // True only if the inflated layout put the strip directly under this view, which means it
        // already counts as added.
        shareExposeAdded = shareExposeView.getParent() == this;
        diggItem.setOnClickListener(this);
        buryItem.setOnClickListener(this);
        commentItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);

        actionViews.put("digg", diggItem);
        actionViews.put("bury", buryItem);
        actionViews.put("comment", commentItem);
        actionViews.put("share", shareItem);
        actionViews.put("share-no-count", shareItem);
    }

    /**
     * holder创建后，动态修改展示的action
     */
    public void updateActionVisibility(String holderType, LargeImageFeedHolder holder) {
        // "video_action" hides the spacer and the more icon; gif and thumbnail holders hide the
        // exposure strip and send more clicks to the holder's listener. Any other type leaves
        // visibility as it is.
        switch (holderType) {
            case "video_action":
                ViewUtils.setVisibility(spaceView, View.GONE);
                ViewUtils.setVisibility(moreItem, View.GONE);
                break;
            case "gif_action":
            case "thumbnail_action":
                ViewUtils.setVisibility(shareExposeView, View.GONE);
                moreItem.setOnClickListener(holder.moreClickListener);
                break;
        }
    }

    public void bindData(LargeImageFeedHolder feedItem, FeedItem articleCell, ArticleActionCallback actionHandler) {
        this.feedItem = feedItem;
        this.articleCell = articleCell;
        this.actionHandler = actionHandler;

        Article article = this.articleCell.article;

        // List.equals compares the elements in order. A changed list removes every child,
        // including the strip, so the added flag is reset and the views are re-added below in the
        // new order.
        boolean sameActions = bottomActions.equals(article.bottomActions);
        if (!sameActions) {
            bottomActions = article.bottomActions;
            shareExposeAdded = false;
            removeAllViews();
        }
        // 动态添加view
        for (int i = 0; i < article.bottomActions.size(); i++) {
            String action = article.bottomActions.get(i);
            int type = -1;
            switch (action) {
                case "digg":
                    type = 0;
                    break;
                case "bury":
                    type = 1;
                    break;
                case "comment":
                    type = 2;
                    break;
                case "share":
                    type = 3;
                    break;
                case "share-no-count":
                    type = 4;
                    break;
                case "more":
                    type = 5;
                    break;
            }

            switch (type) {
                case 0:
                    bindCountItem(diggItem, article.mDiggCount, article);
                    diggItem.setSelected(article.mUserDigg);
                    break;
                case 1:
                    // This continue applies to the for loop, so a disabled bury button is neither
                    // bound nor added as a child; comment and share follow the same rule below.
                    if (!AppData.getInstance().isBuryEnabled()) continue;
                    bindCountItem(buryItem, article.mBuryCount, article);
                    buryItem.setSelected(article.mUserBury);
                    break;
                case 2:
                    if (!AppData.getInstance().isCommentEnabled()) continue;
                    bindCountItem(commentItem, article.mCommentCount, article);
                    break;
                case 3:
                case 4:
                    if (!AppData.getInstance().isShareCountEnabled()) continue;
                    bindShareCount(article);
                    break;
                // "more" shows the icon and hides the strip. If exposure is enabled, the strip is
                // still added and bound after the loop.
                case 5:
                    ViewUtils.setViewVisibility(moreItem, View.VISIBLE);
                    moreItem.setOnClickListener(feedItem.moreClickListener);
                    ViewUtils.setViewVisibility(shareExposeView, View.GONE);
                    break;
            }
            // 需要添加的视图
            View view = actionViews.get(action);
            // Views are added only while rebuilding. Binds with the same list reuse the children
            // already in place.
            if (view != null && !sameActions) {
                addView(view);
            }
        }

        // When enabled, the strip is appended after the action buttons on a rebuild and rebound on
        // every call, so it follows the current articleCell.index.
        if (isShareExposeEnabled()) {
            if (!sameActions) {
                addView(shareExposeView);
                shareExposeAdded = true;
            }
            bindShareView();
        }

        // On a rebuild the spacer and the more icon always come last, whatever the list contains.
        if (!sameActions) {
            addView(spaceView);
            addView(moreItem);
        }
    }

    public void showVideoPlayBlast(int blastType) {
        //分享曝光位
        if (articleCell != null && articleCell.index == 0 && !articleCell.dirty) {
            if (isShareExposeEnabled()) {
                // Adds the strip only if it is not already a child, for example when no rebuild
                // has added it since the flag was reset.
                if (!shareExposeAdded) {
                    addView(shareExposeView);
                    shareExposeAdded = true;
                }
                bindShareView();
            }

            //更新爆光位状态
            int state = shareExposeView.computeState(blastType);
            articleCell.index = state;
            shareExposeView.onStateChanged(state);

            //打点上报
            EventUtils.ShareIconExposedEvent event = new EventUtils.ShareIconExposedEvent();
            event.mPosition = "video_play_blast_show";
            event.mExposed = state != 0 ? 1 : 0;
            event.mExposedType = state;
            StatisticSender.send(BaseApplication.getInstance(), event);
        }
    }

    /**
     * 分享曝光位接近cell边缘时，重置曝光状态
     */
    public void checkShareExposure() {
        // Returns without change while the strip sits more than 20 px inside both edges of the
        // holder's tempRect. Example: with tempRect 100..600, a strip at 130..300 stays as it is,
        // but a strip whose top is at 110 triggers the reset.
        if (shareExposeView != null && feedItem != null && feedItem.tempRect != null) {
            //判断shareExposeView的rect和当前cell的rect，是否在稳定状态
            shareExposeView.getGlobalVisibleRect(visibleRect);
            if (visibleRect.top > feedItem.tempRect.top + 20 &&
                    visibleRect.bottom < feedItem.tempRect.bottom - 20) {
                return;
            }
            visibleRect.set(0, 0, 0, 0);
            // Setting index back to 0 reopens the gate in showVideoPlayBlast and sets the strip to
            // state 0.
            articleCell.index = 0;
            shareExposeView.updateState(articleCell.index);
            feedItem.onVisibilityChanged(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Digg and bury share one handler, which tells them apart by the target view.
        if (view == buryItem) {
            onDiggOrBury(view);
        } else if (view == diggItem) {
            onDiggOrBury(view);
        } else if (view == shareItem) {
            onShareClick(view);
        } else if (view == commentItem) {
            onCommentClick(view);
        }
    }

    private void bindShareCount(Article article) {
        int count;
        // A list holding "share-no-count" forces a count of 0, which bindCountItem shows as no
        // text. Otherwise shares and reposts are added, for example 12 + 3 shows 15.
        if (article.bottomActions.contains("share-no-count")) {
            count = 0;
        } else {
            count = article.mShareCount + article.mRepostCount;
        }
        bindCountItem(shareItem, count, article);
    }

    private void bindShareView() {
        // Binds the strip with the stored exposure state and share info built for
        // "facebook_story". The click callback reads articleCell and feedItem when clicked, so it
        // uses whatever was bound last.
        shareExposeView.bindShareItems(articleCell.index,
                ArticleListUtils.buildShareInfo(articleCell.article, "facebook_story"));
        shareExposeView.setOnShareClickCallback(new BaseShareView.ShareClickListener() {
            @Override
            public void onItemClick(View view, DetailActionItem2 itemInfo) {
                ArticleShareHelper.shareArticle(itemInfo, articleCell, feedItem.activityHost, feedItem.getClass());
            }
        });
    }

    private void bindCountItem(SimpleDetailActionItemView itemView, long count, Article article) {
        // The item is visible only when the article's toolbar style is 0, and a formatted count of
        // "0" becomes null, so no zero is ever shown.
        ViewUtils.setViewVisibility(itemView, article.mToolbarStyle == 0 ? View.VISIBLE : View.GONE);
        String countStr = CountFormatter.format(count);
        itemView.setText("0".equals(countStr) ? null : countStr);
    }

    private void onDiggOrBury(View target) {
        if (target == this.diggItem || target == buryItem) {
            // The fifth argument is true for digg and false for bury. The last argument is false
            // here, while handleCellClick passes true.
            actionHandler.consumeTopBuzzAction(feedItem, articleCell, diggItem, buryItem, target == diggItem, false);
        }
    }

    private void onShareClick(View target) {
        // Special video sources report the gifList share button id; every other article reports
        // videoList.
        if (articleCell.article.isSpecialVideoSource()) {
            actionHandler.onItemLongPressed(articleCell, target, EventUtils.ShareButtonIds.gifList);
        } else {
            actionHandler.onItemLongPressed(articleCell, target, EventUtils.ShareButtonIds.videoList);
        }
    }

    private void onCommentClick(View target) {
        actionHandler.setItemSelected(articleCell, target, true);
    }

    /**
     * Protected so a subclass can change when the exposure strip is used; bindData and
     * showVideoPlayBlast both check it.
     */
    protected boolean isShareExposeEnabled() {
        return DisplaySettings.getInstance().feedVideoShareIconSecondary.isEnabled();
    }

    public boolean handleCellClick(LargeImageFeedHolder feedItem) {
       // Passes a digg with the last flag true to the callback and returns its result;
       // actionHandler is only set by bindData.
       return actionHandler.consumeTopBuzzAction(feedItem, articleCell, diggItem, buryItem, true, true);
    }
}

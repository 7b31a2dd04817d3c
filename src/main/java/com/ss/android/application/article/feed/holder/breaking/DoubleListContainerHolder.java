/*
 * Hosts one of two child card layouts in a shared container view, chosen by the item's viewType: 1
 * selects a dual video card, and any other value selects a multi-item scroll card. On a viewType
 * change the container is emptied and refilled with the chosen layout. The active child then
 * receives the item and the lifecycle calls, and the video card also handles impression tracking.
 * Before that, divider visibility is adjusted from the neighbouring items in the adapter.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.MultiItemViewHolder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.impression.ImpressionManager2;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DoubleListContainerHolder 分发两个子类型，双列视频和多条目滚动内容
 */
public class DoubleListContainerHolder extends BaseFeedHolder implements RecyclerItemCallback, RecyclerItemLifecycle {

    private DualCardViewHolder videoHolder;
    private MultiItemViewHolder multiItemHolder;

    /**
     * Starts at -1, so the first bind with any other viewType builds a child layout.
     */
    private int viewType = -1;

    /**
     * Both point at whichever child was bound last, so lifecycle calls reach only the active one.
     */
    private RecyclerItemLifecycle visibleListener;
    private RecyclerItemCallback attachListener;

    private FeedItem currentArticle;
    private LayoutInflater inflater;

    public DoubleListContainerHolder(ViewGroup parent, Context context, ArticleListAdapter callback, ArticleActionCallback feedListener, EventParamHelper helper) {
        super(parent, context, callback, feedListener, helper);
    }

    /**
     * Empty because the child layouts are inflated later in bindItem, once the item's viewType is
     * known.
     */
    @Override
    protected void bindView(View view, EventParamHelper helper) {

    }

    @Override
    public void bindItem(FeedItem articleItem, int position, AtomicBoolean firstBind) {

        // When this item has type 11 and the previous item has type -1, top dividers are hidden.
        // On the very first bind both children are still null, so this call does nothing.
        if (position != 0 && articleItem.type == 11) {
            FeedItem article = (FeedItem) dataModel.getItem(position - 1);
            if (article.type == -1) {
                hideChildren();
            }
        }

        // Looks ahead only when position < size - 1. With 10 items, positions up to 8 check the
        // item after them, and position 9 does not.
        if (articleItem.type == 11 && position < dataModel.getArticles().size() - 1) {
            FeedItem article = (FeedItem) dataModel.getItem(position + 1);
            if (article.type == -1) {
                showChildren();
            }
        }

        // The divider checks above run on every bind, but rebinding the same item object stops
        // here and leaves the child untouched.
        if (currentArticle == articleItem ) {
            return;
        }
        currentArticle = articleItem;
        if (viewType != articleItem.viewType) {
            viewType = articleItem.viewType;
            initChildHolder(viewType);
        }
        if (viewType == 1) {
            visibleListener = videoHolder;
            attachListener = videoHolder;
            videoHolder.bindItem(articleItem, position);
            // The row view's tag holds the video child as its impression manager.
            itemView.setTag(getImpression());
        } else {
            visibleListener = multiItemHolder;
            attachListener = multiItemHolder;
            multiItemHolder.bindArticle(articleItem, position);
        }
    }

    /**
     * getImpression returns the video child, so attaching succeeds only after a viewType 1 item
     * has created it. In that case the child tracks the page itself; otherwise the page goes to
     * the impression service.
     */
    @Override
    public boolean tryAttachImpression(EventParamHelper page) {
        boolean attach = super.tryAttachImpression(page);
        if (attach) {
            videoHolder.trackImpressions(page);
        }
        return attach;
    }

    public void hideChildren() {
        if (videoHolder != null) {
            videoHolder.hideTopDividers();
        }
        if (multiItemHolder != null) {
            multiItemHolder.hideTopDivider();
        }
    }

    /**
     * Called when the following item has type -1; it hides the bottom dividers of whichever
     * children exist.
     */
    public void showChildren() {
        if (videoHolder != null) {
            videoHolder.hideBottomDividers();
        }
        if (multiItemHolder != null) {
            multiItemHolder.hideBottomDivider();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_double_list_container_layout;
    }


    /**
     * Null until a viewType 1 item has been bound. After that it stays set to the video child,
     * even while the multi-item layout is showing.
     */
    @Override
    public ImpressionManager2 getImpression() {
        return videoHolder;
    }

    @Override
    public void onPause() {
        if (visibleListener != null) {
            visibleListener.onPause();
        }
    }

    @Override
    public void onStop() {
        if (visibleListener != null) {
            visibleListener.onStop();
        }
    }

    /**
     * Destroy reaches only the active child, so a child created earlier and then swapped out gets
     * no call.
     */
    @Override
    public void onDestroy() {
        if (attachListener != null) {
            attachListener.onDestroy();
        }
    }

    /**
     * Each child holder is created at most once. Its layout is inflated into itemView on every type
     * change, first removing whatever itemView already contained.
     */
    private void initChildHolder(int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        if (viewType == 1) {
            if (videoHolder == null) {
                videoHolder = new DualCardViewHolder(context, feedListener);
            }
            ((ViewGroup)itemView).removeAllViews();
            inflater.inflate(R.layout.double_list_video_feed_layout, (ViewGroup) itemView, true);
            videoHolder.bindViews(itemView);
        } else {
            if (multiItemHolder == null) {
                multiItemHolder = new MultiItemViewHolder(context, feedListener);
            }
            ((ViewGroup)itemView).removeAllViews();
            inflater.inflate(R.layout.article_multi_item_scroll_layout, (ViewGroup) itemView, true);
            multiItemHolder.initViews(itemView);
        }
    }

}

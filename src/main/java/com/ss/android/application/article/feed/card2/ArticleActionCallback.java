package com.ss.android.application.article.feed.card2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.detail.DetailMarker;
import com.ss.android.application.article.video.PlaybackCallback;
import com.ss.android.buzz.PoiItem;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.topbuzz.feature.contract.ArticleProvider;
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider;
import com.ss.android.application.article.detail.DetailActionItemView;

import java.util.ArrayList;

/**
 * Actions a feed card hands to its host screen: binding, clicks, menus, reporting, selection and
 * statistics.
 */
public interface ArticleActionCallback {
    Fragment getFragment();

    /**
     * The three click listeners may be null; item and pb may not.
     */
    void bindActionView(View itemView, @NonNull FeedItem item, boolean showComments, boolean showMenu, @NonNull PlaybackCallback pb, @Nullable View.OnClickListener playBackPc, @Nullable View.OnClickListener onClick, @Nullable View.OnClickListener onClickListener);

    void onArticleChanged(@NonNull Article article);

    /**
     * article may be null.
     */
    void bindDetailAction(@Nullable Article article, DetailActionItemView detailActionItemView);

    void onItemClicked(FeedItem item);

    void reportItem(FeedItem item, int method, String reason);

    void showMenu(FeedItem item, View anchor);

    void openDetail(FeedItem item, View source, Bundle extra);

    /**
     * Both item and label may be null.
     */
    void onLabelClick(@Nullable FeedItem item, View holder, @Nullable String label);

    void setItemSelected(FeedItem item, View itemView, boolean selected);

    void trackEvent(@NonNull FeedItem item, @NonNull View itemView, int eventType, @Nullable EventParamHelper helper);

    void showActionSheet(@NonNull FeedItem item, @NonNull View itemView, @NonNull ParaInfo para);

    void handleDetailEvent(DetailMarker marker);

    /**
     * Does nothing unless the host overrides it.
     */
    default void bindTopBuzzAction(RefreshableArticleProvider articleProvider, View itemView) {
    }

    boolean consumeTopBuzzAction(RefreshableArticleProvider provider, FeedItem article, View view, View v, boolean liked, boolean selected);

    void onTopBuzzAction(ArticleProvider articleProvider, FeedItem feedItem, View view, View view1, boolean b, boolean b1);

    /**
     * Null unless the host overrides it, so callers must cope with a missing PoiItem.
     */
    default PoiItem getPoiItem() {
        return null;
    }

    /**
     * Whether the user can see the host page: its fragment is added and marked visible to the user.
     */
    default boolean isUserVisible() {
        Fragment fragment = getFragment();
        return fragment != null && fragment.isAdded() && fragment.getUserVisibleHint();
    }

    void onItemDismissed(FeedItem feedItem);

    /**
     * Loads the host's list again (a card asks once the user's location is known); a host whose
     * list is not loaded from the feed has nothing to load again.
     */
    default void refresh() {
    }

    void onItemLongPressed(FeedItem feedItem, View view, ParaInfo para);

    /**
     * False unless the host overrides it.
     */
    default boolean canInteract(RefreshableArticleProvider articleProvider, FeedItem feedItem, View view, View view1, boolean b, boolean b1) {
        return false;
    }

    void onItemShown(FeedItem feedItem);

    /**
     * Does nothing unless the host overrides it.
     */
    default void onItemBound(FeedItem feedItem) {
    }

    EventParamHelper getEventParamHelper();

    boolean isMultiSelectMode();

    StatisticParams getStatistics();

    ArrayList<FeedItem> getArticleList();

    void clearSelection();
}

package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.framework.statistic.helper.EventParamHelper;

import java.util.ArrayList;

/**
 * The detail page (an Activity) as the fragments inside it see it: they read the article and its
 * cached state from it, and tell it about loading, deletion, errors and what its bars must show.
 */
public interface ArticleUpdateListener {

    /** When the user entered the page; the enter event is sent once, for this time only. */
    class EnterKeys {
        public long enterTime;
    }

    Article getArticle();

    Article getArticleByType(int type);

    ArticleDetailState getDetailState();

    ArticleDetailState getDetailStateById(long groupId);

    String getCategoryName();

    int[] getTitleBarLocation();

    int[] getToolBarLocation();

    boolean isTitleBarAutoFold();

    void onArticleUpdated(Article article);

    void onArticleDeleted();

    void onDetailError();

    void onDismissLoadingView();

    void onCommentLoaded();

    void onPageFinished();

    void onCloseRequested();

    void setTitleBarVisible(boolean visible);

    void setTitleBarContentVisible(boolean visible);

    void setToolBarVisible(boolean visible);

    void setToolbarType(int type);

    void showTitleInfo();

    void hideTitleInfo();

    void setSlideable(boolean slideable);

    void showCommentDetail(Article article, CommentItem item, ArrayList<CommentItem> comments, boolean isHot,
            int addressY, DetailListener.DetailListenerCallback callback, ArticleDetailHost detailHost, String gid,
            CommentPresenter presenter, EventParamHelper oldEventParamHelper);

    /** The page's enter keys, or null while it keeps none. */
    default EnterKeys getEnterKeys() {
        return null;
    }

    /** The click that opened this page, or null when none was recorded. */
    default ArticleClickTracker.ClickRecord getLastClickRecord() {
        return null;
    }

    /** Hosts that show a loading bar override these two; the others ignore them. */
    default void setProgress(int progress) {
    }

    default void hideProgress() {
    }

    /** Scroll and mode notices: hosts that react to them override these; the others ignore them. */
    default void onReachTop() {
    }

    default void onReachBottom() {
    }

    default void onScrollDown() {
    }

    default void onListScrollIdle() {
    }

    default void onWebViewModeChanged(boolean webViewMode) {
    }

    default void onVideoFullscreen(boolean fullscreen) {
    }
}

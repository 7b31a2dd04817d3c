/*
 * Holds the views and flags for a detail page's list state and switches between loading,
 * network-error and plain states by toggling the empty, error, retry and loading views. listView
 * must be set before these methods run, since each can touch it.
 */
package com.ss.android.application.article.detail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.video.view.MotionFrameLayout;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class DetailStateHolder {
    public View loadingView;
    public View errorView;
    public View retryView;
    public View emptyView;
    public boolean isLoading = false;
    public boolean isRefreshing = false;
    public boolean hasData;
    public int pageIndex = 0;
    public ListView listView;
    public com.ss.android.application.article.feed.ArticleListAdapter feedAdapter;
    public ArticleInfoHolder adapter;
    public CommentAdapter commentView;
    public View headerView;
    public View footerView;
    public boolean hasError = false;
    public boolean isEmpty = false;
    public boolean isNetworkOk = false;
    public SSImageView coverImage;
    public SSImageView placeholderImage;
    public MotionFrameLayout motionLayout;
    public VideoDetailHolder detailHolder;
    public TextView messageText;
    /** The static image page's parts: the header/related extras, the comment list footer and its load flags. */
    public DetailExtrasHolder extrasHolder;
    public com.ss.android.uilib.feed.holder.LoadMoreViewHolder footerHolder;
    public boolean loaded;
    public boolean contentShown;
    public boolean natantShown;
    public boolean wapFailureEnabled;

    /**
     * With showLoading false the network is checked. Offline shows the error state; online
     * detaches and hides the empty view, leaving the error, retry and loading views as they were.
     */
    public void updateEmptyState(boolean showLoading) {
        if (showLoading)
            showLoading();
        else {
            if (!NetworkUtils.isNetworkAvailable(listView.getContext())) {
                showNetworkError();
            } else {
                listView.setEmptyView(null);
                ViewUtils.setVisibility(emptyView, View.GONE);
            }
        }
    }

    /**
     * The empty view is attached to the list only when one exists. Error and retry are shown
     * together and the spinner is hidden; showLoading does the reverse for these three views.
     */
    public void showNetworkError() {
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        ViewUtils.setVisibility(errorView, View.VISIBLE);
        ViewUtils.setVisibility(retryView, View.VISIBLE);
        ViewUtils.setVisibility(loadingView, View.GONE);
    }

    public void showLoading() {
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        ViewUtils.setVisibility(errorView, View.GONE);
        ViewUtils.setVisibility(retryView, View.GONE);
        ViewUtils.setVisibility(loadingView, View.VISIBLE);
    }
}

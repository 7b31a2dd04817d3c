package com.ss.android.application.article.detail.newdetail.comment;

import android.view.View;

import com.ss.android.uilib.feed.holder.LoadMoreViewHolder;

class CommentActionHolder extends LoadMoreViewHolder {

    CommentAdapter owner;

    public CommentActionHolder(CommentAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
    }

    /** The next page is loading: the row shows its spinner, as on the first load. */
    void showLoadingMore() {
        showLoading();
    }

    /** Only the "load more" button shows; a click on it loads the next page. */
    void showMore() {
        hide();
        itemView.setVisibility(View.VISIBLE);
        if (moreView != null) {
            moreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLoadMore() {
        if (owner != null) {
            owner.loadMore();
        }
    }

    @Override
    protected void onRetry() {
        // Does nothing without an owner. Otherwise the loading indicator is shown before the owner
        // is notified.
        if (owner != null) {
            showLoading();
            owner.onLoadingChanged();
        }
    }
}

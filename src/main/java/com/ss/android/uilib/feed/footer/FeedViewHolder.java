package com.ss.android.uilib.feed.footer;

import android.view.View;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.feed.holder.LoadMoreViewHolder;

/**
 * The footer below a page's comment list: the load-more row, plus the write_comment_tip that asks
 * for a first comment. A retry loads the page again.
 */
public abstract class FeedViewHolder extends LoadMoreViewHolder {
    protected final View writeTipView;

    public FeedViewHolder(View itemView) {
        super(itemView);
        writeTipView = itemView.findViewById(R.id.write_comment_tip);
        if (writeTipView != null) {
            writeTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWriteClick();
                }
            });
        }
    }

    protected abstract void onWriteClick();

    @Override
    protected void onRetry() {
        showLoading();
        onLoadMore();
    }

    public void hideLoading() {
        hide();
    }
}

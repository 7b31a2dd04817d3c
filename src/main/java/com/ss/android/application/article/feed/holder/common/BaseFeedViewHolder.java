/*
 * Holds a feed row's view and view type and, when given a listener, calls its onViewCreated2 with
 * the view as soon as the holder is built.
 */
package com.ss.android.application.article.feed.holder.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseFeedViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public int viewType;

    public BaseFeedViewHolder(int viewType, View itemView, FeedHolderListener feedHolderListener) {
        super(itemView);
        this.viewType = viewType;
        this.itemView = itemView;
        if (feedHolderListener != null) {
            feedHolderListener.onViewCreated2(this.itemView);
        }
    }
}

package com.ss.android.application.article.feed.holder.multi;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The last row of a multi-item strip, after the sub items.
 */
public class MultiItemFooterHolder extends RecyclerView.ViewHolder {

    public MultiItemFooterHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the footer row once the strip is bound.
     */
    public void bind() {
        itemView.setVisibility(View.VISIBLE);
    }
}

/*
 * Holds the list footer row and creates its CommentActionHolder, storing it as the view tag so
 * CommentAdapter.setLoadState can find it from the view.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class FooterViewHolder extends RecyclerView.ViewHolder {
    CommentActionHolder helper;
    private boolean footerEnabled = true;

    public FooterViewHolder(CommentAdapter adapter, View view) {
        super(view);
        helper = new CommentActionHolder(adapter, view);
        view.setTag(helper);
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

}

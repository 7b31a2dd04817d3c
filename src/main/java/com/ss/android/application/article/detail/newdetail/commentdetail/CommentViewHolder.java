/*
 * Base list holder whose getters for the impression view, like and dislike buttons, likes count
 * view and liker avatar container return null unless a subclass overrides them, so callers must
 * handle null.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.CommentAreaView;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

abstract class CommentViewHolder extends RecyclerView.ViewHolder {
    public CommentViewHolder(View itemView) {
        super(itemView);
    }
    CommentAreaView getImpressionView() {
        return null;
    }
    SimpleDetailActionItemView getLikeView() {
        return null;
    }
    SimpleDetailActionItemView getDislikeView() {
        return null;
    }
    TextView getLikesCountView() {
        return null;
    }
    LinearLayout getAvatarContainer() {
        return null;
    }
}

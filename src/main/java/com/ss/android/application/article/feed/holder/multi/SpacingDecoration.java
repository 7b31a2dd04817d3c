/*
 * Gives every item a left offset of 8 dp and no offset on the other sides.
 */
package com.ss.android.application.article.feed.holder.multi;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.uilib.utils.ViewUtils;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Computed in pixels from the application context, once when the decoration is created.
     */
    private int spacing = (int) ViewUtils.dpToPx(ArticleApplication.getInstance(), 8);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(spacing, 0, 0, 0);
    }
}

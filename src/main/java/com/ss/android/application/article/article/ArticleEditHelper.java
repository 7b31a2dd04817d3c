package com.ss.android.application.article.article;

import android.content.Context;

/**
 * ArticleHelper as the share panel calls it: its bury item starts startEdit, its digg item
 * startEditWithOptions.
 */
public class ArticleEditHelper extends ArticleHelper {
    public ArticleEditHelper(Context context) {
        super(context);
    }

    public boolean startEdit(boolean animate) {
        return toggleBury(animate);
    }

    public boolean startEditWithOptions(boolean animate, boolean fromDoubleTap) {
        return toggleDigg(animate, fromDoubleTap);
    }
}

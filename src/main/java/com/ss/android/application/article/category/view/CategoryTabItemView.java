package com.ss.android.application.article.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ss.android.article.mynews.br.R;

/**
 * One tab of the category strip: the category's name, a dot for news in it and a short "new" tip.
 */
public class CategoryTabItemView extends FrameLayout {

    public CategoryTabItemView(Context context) {
        this(context, null);
    }

    public CategoryTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.category_tab_item_view, this);
    }
}

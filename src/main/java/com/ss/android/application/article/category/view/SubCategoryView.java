/*
 * Builds a full-width, content-high frame that holds one RecyclerView; it sets no layout manager
 * or adapter, so whoever fills the list through getSubCategoryRecycleView must supply both.
 */
package com.ss.android.application.article.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row of sub-category tabs at the top of a feed: a horizontal list that its presenter fills.
 */
public class SubCategoryView extends FrameLayout {
    private final RecyclerView subCategoryRecycleView;

    public SubCategoryView(Context context) {
        this(context, null);
    }

    public SubCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // RecyclerView.LayoutParams let this view go into an enclosing RecyclerView as a
        // full-width row; a parent that adds it with its own params replaces these.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        subCategoryRecycleView = new RecyclerView(context);
        // The inner list takes FrameLayout params, so it spans the frame's width and is as tall as
        // its tabs.
        addView(subCategoryRecycleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public RecyclerView getSubCategoryRecycleView() {
        return subCategoryRecycleView;
    }
}

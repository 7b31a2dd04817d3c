package com.ss.android.application.article.category;

/**
 * Told when the pager enters or leaves the page of a category.
 */
public interface CategoryChangeListener {
    void onCategoryEntered(CategoryItem item, int position);

    void onCategoryLeft(CategoryItem item, int position);
}

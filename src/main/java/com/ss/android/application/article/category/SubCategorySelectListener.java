/*
 * Callback receiving the chosen sub-category item and its list position.
 */
package com.ss.android.application.article.category;

public interface SubCategorySelectListener {
    void onSubCategorySelected(CategoryItem item, int position);
}

/*
 * Wraps one category item in a public field that callers may replace later.
 */
package com.ss.android.application.app.event;

import com.ss.android.application.article.category.CategoryItem;

public class CategoryItemHolder {

    public CategoryItem categoryItem;

    public CategoryItemHolder(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }
}

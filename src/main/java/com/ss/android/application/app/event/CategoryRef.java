/*
 * Wraps one category tip in a final field, fixed at construction.
 */
package com.ss.android.application.app.event;

import com.ss.android.application.article.category.CategoryTip;

public class CategoryRef {

    public final CategoryTip categoryTip;

    public CategoryRef(CategoryTip categoryTip) {
        this.categoryTip = categoryTip;
    }
}

/*
 * Callback interface that reports which category item was selected.
 */
package com.ss.android.application.article.category.listener

import com.ss.android.application.article.category.CategoryItem

interface CategoryListener {
    fun onCategorySelected(category: CategoryItem)
}

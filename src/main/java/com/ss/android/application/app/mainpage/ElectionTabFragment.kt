/*
 * Home page for tab id 16, whose key "election" and default category "35" match
 * BottomTabInfoProvider's entries for 16. Its default category and category map both come from the
 * category cache entries stored under 16.
 */
package com.ss.android.application.app.mainpage

import com.ss.android.application.article.category.CategoryItem

class ElectionTabFragment : HomeFragment() {

    override fun getDefaultCategory(): CategoryItem {
        return categoryManager.categoryCache.getItem(16)
    }

    override fun getCategoryMap(): Map<String, CategoryItem> {
        val categoryMap = LinkedHashMap<String, CategoryItem>()
        // Only items with default_add set are kept, in the cache's iteration order and keyed by
        // their category field.
        val categoryItems = categoryManager.categoryCache.getItems(16).values.iterator()
        while (categoryItems.hasNext()) {
            val categoryItem = categoryItems.next()
            if (categoryItem.default_add) {
                categoryMap[categoryItem.category] = categoryItem
            }
        }
        // With no default items, falls back to the single cached item for 16, stored under key
        // "35".
        if (categoryMap.isEmpty()) {
            val categoryItem = categoryManager.categoryCache.getItem(16)
            categoryMap["35"] = categoryItem
        }
        return categoryMap
    }

    override fun getCategoryId2(): Int = 16

    override fun getDefaultCategoryKey(): String = "election"

    override fun getDefaultCategoryId(): String = "35"

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun isFixedTab() = true

    /**
     * Nothing shown assigns this field, so clearViewCache does nothing while it stays null.
     */
    private var viewCache: HashMap<Any, Any>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }
}

/*
 * Declares a store of category items keyed by name. It covers reading, inserting, removing, adding
 * in bulk, reloading and saving the list, and attaching a data string to a category. A defaults
 * object holds no-op bodies for four of these operations. The default implementation forwards
 * those four to it, passing itself as the service, and its other members do nothing or return
 * empty values. No state is kept, so callers of the default see an empty store whatever they
 * insert or add.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import com.ss.android.application.article.category.CategoryItem

interface CategoryStore {
    fun getCategories(categoryName: String, number: Int): List<CategoryItem>
    fun clearCategories()
    fun insertCategory(number: Int, item: CategoryItem): LinkedHashMap<String, CategoryItem>
    fun removeCategory(number: Int)
    fun putCategoryData(category: String, data: String)
    fun addCategories(addedList: Map<String, CategoryItem>, clearAll: Boolean, currentSelectedTabIndex: Int)
    fun reloadCategories()
    fun getCategoryNames(): ArrayList<String>
    fun saveCategories()

    /** Stores the data a page sends for a category. */
    fun updateCategory(category: String, data: String) = putCategoryData(category, data)

    /**
     * Each function takes the store as its first argument and ignores it, along with every other
     * argument.
     */
    object CategoryStoreDefaults {
        fun reloadCategories(service: CategoryStore) = Unit
        fun addCategories(service: CategoryStore, addedList: Map<String, CategoryItem>, clearAll: Boolean, currentSelectedTabIndex: Int) = Unit
        fun removeCategory(service: CategoryStore, number: Int) = Unit
        // Returns a new, empty map on each call, so the inserted item never appears in the result.
        fun insertCategory(service: CategoryStore, number: Int, item: CategoryItem): LinkedHashMap<String, CategoryItem> = LinkedHashMap()
    }

    class CategoryStoreDefault : CategoryStore {
        override fun insertCategory(
            number: Int,
            item: CategoryItem
        ): LinkedHashMap<String, CategoryItem> = CategoryStoreDefaults.insertCategory(this, number, item)

        override fun removeCategory(number: Int) = CategoryStoreDefaults.removeCategory(this, number)


        override fun clearCategories() = Unit
        override fun getCategories(categoryName: String, number: Int): List<CategoryItem> = emptyList()
        override fun putCategoryData(category: String, data: String) = Unit

        override fun addCategories(
            addedList: Map<String, CategoryItem>,
            clearAll: Boolean,
            currentSelectedTabIndex: Int,
        ) = CategoryStoreDefaults.addCategories(this, addedList, clearAll, currentSelectedTabIndex)

        override fun saveCategories() = Unit
        override fun reloadCategories() = CategoryStoreDefaults.reloadCategories(this)
        override fun getCategoryNames(): ArrayList<String> = ArrayList()

    }
}

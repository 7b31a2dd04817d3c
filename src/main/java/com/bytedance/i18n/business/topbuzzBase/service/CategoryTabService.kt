package com.bytedance.i18n.business.topbuzzBase.service

import android.app.Activity
import com.ss.android.application.article.category.CategoryItem

interface CategoryTabService {
    fun selectTab(activity: Activity, tab: Int)
    fun getCurrentCategory(activity: Activity?): CategoryItem?
    fun canShowTab(activity: Activity?): Boolean
    fun getTabClass(): Class<*>?
    fun isTabVisible(activity: Activity?): Boolean
    fun getTabPosition(activity: Activity): Int
    fun refreshTabs(activity: Activity)

    /** Whether the activity is the one that hosts the category tabs, as isTabVisible tells. */
    fun isCategoryActivity(activity: Activity?): Boolean = isTabVisible(activity)

    /** Whether the activity is the main page (the bottom-tab Activity), as isTabVisible tells. */
    fun isMainPage(activity: Activity?): Boolean = isTabVisible(activity)

    /**
     * Fallback with no tabs: nothing is selected or refreshed, lookups give null, visibility
     * checks give false and the position is 0.
     */
    class CategoryTabServiceDefault : CategoryTabService {

        override fun selectTab(activity: Activity, tab: Int) {
        }

        override fun getCurrentCategory(activity: Activity?): CategoryItem? = null
        override fun canShowTab(activity: Activity?): Boolean = false
        override fun getTabClass(): Class<*>? = null
        override fun isTabVisible(activity: Activity?): Boolean = false
        override fun getTabPosition(activity: Activity): Int = 0

        override fun refreshTabs(activity: Activity) = Unit
    }
}

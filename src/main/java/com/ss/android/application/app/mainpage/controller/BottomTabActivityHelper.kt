/*
 * Carries out MainTabOperator by casting the given activity or context to BottomTabMainActivity
 * and forwarding to it. With null or any other type, commands do nothing and queries return -1 or
 * null. Several methods call differently named activity methods: refreshTab calls
 * setRefreshing(false), scrollToTop calls updateRefreshState(false, true), hideTabs calls
 * scheduleTabLoad and navigateTo calls onAppStart.
 */
package com.ss.android.application.app.mainpage.controller

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.article.category.CategoryItem

class BottomTabActivityHelper : MainTabOperator {

    /**
     * Gives -1 when the cast fails or the activity has no tab state.
     */
    override fun getTabIndex(activity: Activity?): Int {
        val tabActivity = activity as? BottomTabMainActivity
        val tabState = tabActivity?.getTabState()
        return tabState?.getCurrentTab() ?: -1
    }

    override fun bindCategoryItem(activity: Activity?, categoryItem: CategoryItem?, categoryPosition: Int) {
        val tabActivity = activity as? BottomTabMainActivity
        tabActivity?.selectCategory(categoryItem, categoryPosition)
    }

    override fun selectTab(activity: Activity?, tabId: Int) {
        val tabActivity = activity as? BottomTabMainActivity
        tabActivity?.selectTab(tabId)
    }

    override fun refreshTab(activity: Activity?) {
        val tabActivity = activity as? BottomTabMainActivity
        tabActivity?.setRefreshing(false)
    }

    override fun scrollToTop(activity: Activity?) {
        val tabActivity = activity as? BottomTabMainActivity
        // The two flags are passed as fixed values, so callers cannot change them.
        tabActivity?.updateRefreshState(false, true)
    }

    override fun getTabOffset(activity: Activity?): Pair<Int, Int>? {
        val tabActivity = activity as? BottomTabMainActivity
        return tabActivity?.getTabIconCenter()
    }

    override fun hideTabs(activity: Activity?) {
        val tabActivity = activity as? BottomTabMainActivity
        // Only schedules a tab load on the activity and hides nothing itself.
        tabActivity?.scheduleTabLoad()
    }

    override fun getCurrentCategory(activity: Activity?): CategoryItem? {
        val tabActivity = activity as? BottomTabMainActivity
        return tabActivity?.getCurrentCategory()
    }

    /**
     * Takes a Context, so it works only when that context is the tab activity itself.
     */
    override fun navigateTo(context: Context?, categoryName: String) {
        val tabActivity = context as? BottomTabMainActivity
        tabActivity?.onAppStart(categoryName)
    }

}

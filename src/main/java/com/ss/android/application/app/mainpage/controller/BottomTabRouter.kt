/*
 * Process-wide registry for the main tab activity class, a secondary activity class and a
 * MainTabOperator. Each must be set before the matching queries can return true or real values.
 * Class checks compare exact runtime classes, and every tab operation goes to the helper. With no
 * helper, operations do nothing and queries return -1 or null.
 */
package com.ss.android.application.app.mainpage.controller

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.i18n.business.topbuzzBase.service.CategoryTabService
import com.ss.android.application.article.category.CategoryItem

object BottomTabRouter : CategoryTabService {

    private var tabActivityClass: java.lang.Class<*>? = null
    private var secondaryTabActivityClass: java.lang.Class<*>? = null
    private var tabHelper: MainTabOperator? = null

    override fun getTabClass(): Class<*>? {
        return tabActivityClass
    }

    fun setTabActivityClass(clazz: java.lang.Class<*>?) {
        tabActivityClass = clazz
    }

    fun getSecondaryTabActivityClass(): Class<*>? {
        return secondaryTabActivityClass
    }

    fun setSecondaryTabActivityClass(clazz: java.lang.Class<*>?) {
        secondaryTabActivityClass = clazz
    }

    fun setTabHelper(helper: MainTabOperator?) {
        tabHelper = helper
    }

    fun getTabHelper(): MainTabOperator? {
        return tabHelper
    }

    /**
     * Same check as isTabVisible, but for any Context. Subclasses of the stored class do not
     * match.
     */
    fun isTabContext(context: Context?): Boolean {
        return context != null && context.javaClass == getTabClass()
    }

    override fun isTabVisible(activity: Activity?): Boolean {
        return activity != null && activity.javaClass == getTabClass()
    }

    /**
     * Compares against the secondary class, not the main one, so an instance of the main tab
     * activity gives false unless both classes are set the same.
     */
    override fun canShowTab(activity: Activity?): Boolean {
        return activity != null && activity.javaClass == getSecondaryTabActivityClass()
    }

    /**
     * -1 means either no helper is set or the helper could not find a tab index, for example when
     * BottomTabActivityHelper receives an activity of another type.
     */
    override fun getTabPosition(activity: Activity): Int {
        return getTabHelper()?.getTabIndex(activity) ?: -1
    }

    override fun getCurrentCategory(activity: Activity?): CategoryItem? {
        return getTabHelper()?.getCurrentCategory(activity)
    }

    override fun refreshTabs(activity: Activity) {
        getTabHelper()?.refreshTab(activity)
    }

    /**
     * Goes through the helper's scrollToTop. With BottomTabActivityHelper, that ends in
     * updateRefreshState(false, true) on the activity.
     */
    fun reloadTabs(activity: Activity) {
        getTabHelper()?.scrollToTop(activity)
    }

    fun getTabIndexRange(activity: Activity): Pair<Int, Int>? {
        return getTabHelper()?.getTabOffset(activity)
    }

    /**
     * Goes through the helper's hideTabs. With BottomTabActivityHelper, that only calls
     * scheduleTabLoad.
     */
    fun updateTabs(activity: Activity) {
        getTabHelper()?.hideTabs(activity)
    }

    fun selectCategoryByName(context: Context, name: String) {
        getTabHelper()?.navigateTo(context, name)
    }

    override fun selectTab(activity: Activity, tabId: Int) {
        getTabHelper()?.selectTab(activity, tabId)
    }

    fun selectCategory(activity: Activity, item: CategoryItem?, position: Int) {
        getTabHelper()?.bindCategoryItem(activity, item, position)
    }
}

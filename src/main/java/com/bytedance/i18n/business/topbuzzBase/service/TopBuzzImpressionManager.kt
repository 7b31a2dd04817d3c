package com.bytedance.i18n.business.topbuzzBase.service

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.feed.session.SessionImpressionManager
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.AppContext

/**
 * The bottom tabs' category mapping (the registered CategoryMapper) with the keys and names that
 * the category lists use, and the start's preloading.
 */
object TopBuzzImpressionManager : CategoryMapper by ServiceManager.getService(CategoryMapper::class.java) {

    @JvmStatic
    fun getInstance(): TopBuzzImpressionManager = this

    /**
     * The key of a tab's selection in the category JSON: the tab's default category number.
     */
    fun getCategoryJsonKey(categoryId: Int): String = getCategoryName(categoryId)

    fun getCategoryName(context: Context, categoryId: Int): String = getLocalizedName(context, categoryId)

    /** The signed-in user that impressions are recorded under; 0 while signed out. */
    var userId: Long = 0L
        private set

    fun updateUserId(context: Context, userId: Long) {
        this.userId = userId
    }

    /** The bottom tab bar, whose height guides keep clear of. */
    object BottomOffset {
        fun getDimenResId(): Int = R.dimen.bottom_tab_height
    }

    fun getBottomOffset(): BottomOffset = BottomOffset

    /**
     * After a locale switch: the tabs' categories were fetched for the old locale, so the stored
     * lists are dropped, the default tabs restored and a fresh list asked for.
     */
    @JvmStatic
    fun resetLocaleData() {
        TopbuzzServiceProxy.getCategoryStore(AppContext.application).saveCategories()
    }

    /** The impression times recorded per item; clear() forgets them. */
    @JvmStatic
    fun getImpressionHelper(context: Context): SessionImpressionManager = SessionImpressionManager.instance

    /**
     * "claymore" is the service registry: its registration files are read ahead of the first
     * lookups. Other modules have nothing to preload.
     */
    fun preload(module: String) {
        if (module == "claymore") {
            ServiceManager.preloadRegistry()
        }
    }
}

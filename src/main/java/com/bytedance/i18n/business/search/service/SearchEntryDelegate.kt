package com.bytedance.i18n.business.search.service

import android.app.Activity
import android.view.View
import com.ss.android.application.app.search.model.SearchEntity
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.framework.statistic.helper.EventParamHelper

interface SearchEntryDelegate {
    /**
     * activity may be null; the returned listener is non-null either way.
     */
    fun createClickListener(
        activity: Activity?,
        mEventParamHelper: EventParamHelper,
        currentCategoryItem: CategoryItem,
        mBottomTabSource: String
    ): View.OnClickListener

    fun onHotWordSelected(word: SearchEntity.SearchTrending.HotWord)

    /** Told which hot word the search box shows now. */
    fun reportHotWord(word: SearchEntity.SearchTrending.HotWord)

    fun isEnabled(): Boolean

    fun isShowing(): Boolean

    fun dismiss()

    /**
     * Fallback when search is not available: search is disabled, clicks are ignored, nothing is ever showing, and
     * dismiss does nothing.
     */
    class NoOpSearchEntryDelegate: SearchEntryDelegate {
        override fun createClickListener(
            activity: Activity?,
            mEventParamHelper: EventParamHelper,
            currentCategoryItem: CategoryItem,
            mBottomTabSource: String
        ) = View.OnClickListener { }

        override fun onHotWordSelected(word: SearchEntity.SearchTrending.HotWord) {}

        override fun reportHotWord(word: SearchEntity.SearchTrending.HotWord) {}

        override fun isEnabled() = false

        override fun isShowing() = false

        override fun dismiss() {}
    }
}

/*
 * One shared delegate for every search box. Each click listener starts SearchRouter.activityClass
 * with the category, tab source, last recorded hot word and event params. isEnabled follows
 * whether the router is bound, and showing stays true from a click until dismiss.
 */
package com.ss.android.application.app.search

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bytedance.i18n.business.search.service.SearchEntryDelegate
import com.ss.android.application.app.search.model.SearchEntity
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * The search box of the main page: a click opens the search screen with the current category,
 * the bottom tab and the hot word shown in the box.
 */
object SearchEntryHolder : SearchEntryDelegate {
    /**
     * Shared by all listeners; either hot-word callback replaces it, so the last word wins.
     */
    private var shownWord: SearchEntity.SearchTrending.HotWord? = null
    private var showing = false

    override fun createClickListener(
        activity: Activity?,
        mEventParamHelper: EventParamHelper,
        currentCategoryItem: CategoryItem,
        mBottomTabSource: String
    ) = View.OnClickListener { view ->
        val context = activity ?: view.context
        // With the router unbound, the click does nothing.
        val target = SearchRouter.activityClass ?: return@OnClickListener
        val intent = Intent(context, target)
        intent.putExtra("category", currentCategoryItem.category)
        intent.putExtra("search_tab_source", mBottomTabSource)
        shownWord?.let { intent.putExtra("search_hot_word", it) }
        // Added last, so any same-named key in the event bundle overwrites the extras above.
        intent.putExtras(mEventParamHelper.toBundle(null))
        if (activity == null) {
            // Without NEW_TASK, starting an activity from a non-activity context throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        showing = true
        context.startActivity(intent)
    }

    override fun onHotWordSelected(word: SearchEntity.SearchTrending.HotWord) {
        shownWord = word
    }

    override fun reportHotWord(word: SearchEntity.SearchTrending.HotWord) {
        shownWord = word
    }

    override fun isEnabled() = SearchRouter.activityClass != null

    override fun isShowing() = showing

    override fun dismiss() {
        showing = false
    }
}

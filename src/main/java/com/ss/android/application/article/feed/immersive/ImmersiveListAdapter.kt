/*
 * Adapter for the immersive video list that tracks which item is focused and refreshes rows with
 * partial updates. replaceItems swaps the data and, when the attached fragment reports a pending
 * initial load, leaves the first data row out of the notification. onFocus moves the isSelected
 * mark between articles and notifies only the affected rows with payload "2". The fragment set
 * through setImmersiveFragment is also exposed as the toggleable view.
 */
package com.ss.android.application.article.feed.immersive

import android.content.Context
import android.view.View
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.buzz.immersive.focus.OnFocusListener
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerApi
import com.ss.android.topbuzz.feature.contract.NestedProvider
import com.ss.android.topbuzz.feature.contract.ToggleableView
import com.ss.android.uilib.base.page.PageObserver
import kotlin.math.max
import kotlin.math.min

class ImmersiveListAdapter(
    context: Context?,
    listCtx: ArticleActionCallback,
    rootView: View,
    component: PageObserver,
    listType: Int,
    helper: EventParamHelper,
    adImpressionManager: ImpressionTrackerApi
) : ArticleListAdapter(context, listCtx, rootView, component, listType, helper, adImpressionManager), OnFocusListener, NestedProvider {

    private var immersiveFragment: ImmersiveVideoFeedFragment? = null

    fun setImmersiveFragment(fragment: ImmersiveVideoFeedFragment?) {
        immersiveFragment = fragment
    }

    override fun replaceItems(list: List<FeedItem>) {
        if (list.size < 1) {
            return
        }

        // Nothing is replaced if the RecyclerView reference is gone or a layout pass is in
        // progress; the new list is then not applied.
        val recyclerView = recyclerViewRef.get() ?: return
        if (!recyclerView.isComputingLayout) {
            setItems(list)
            // consumeInitialLoad decides whether the first data row is left out of the
            // notification. Example: headerCount 1, offset 1 and five items notify range (2, 4);
            // otherwise the whole data set is refreshed.
            val offset = if (immersiveFragment?.consumeInitialLoad() == true) {
                1
            } else {
                0
            }
            if (offset > 0) {
                notifyItemRangeChanged(headerCount + offset, list.size - offset)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * position and previousPosition are adapter positions that include headers; articles are
     * indexed after subtracting headerCount. Equal positions just reselect the current item.
     */
    override fun onFocus(position: Int, previousPosition: Int, focused: Boolean) {
        val index = position - headerCount
        val previousIndex = previousPosition - headerCount
        val canUpdate = index > -1
        if (!canUpdate) {
            return
        }
        if (previousPosition == position) {
            if (index > -1 && index < articles.size) {
                articles.getOrNull(index)?.let {
                    it.isSelected = true
                    notifyItemChanged(position, "2")
                }
            }
            return
        }
        val clearOld = if (previousIndex > -1 && previousIndex < articles.size) {
            articles.getOrNull(previousIndex)?.let {
                it.isSelected = false
                true
            } ?: false
        } else {
            false
        }
        val focusNew = if (index > -1 && index < articles.size) {
            articles.getOrNull(index)?.let {
                it.isSelected = true
                true
            } ?: false
        } else {
            false
        }
        if (clearOld && focusNew) {
            val min = min(position, previousPosition)
            val max = max(position, previousPosition)
            // Rows further apart than neighbours get two single-row notifications, for example
            // positions 3 and 7. Neighbours such as 4 and 5 share one range that starts at the
            // smaller position.
            if (max - min + 1 > 2) {
                notifyItemRangeChanged(position, 1, "2")
                notifyItemRangeChanged(previousPosition, 1, "2")
            } else {
                notifyItemRangeChanged(min, 2, "2")
            }
        } else if (focusNew) {
            notifyItemChanged(position, "2")
        } else if (clearOld){
            notifyItemChanged(previousPosition, "2")
        }
    }

    override val toggleableView: ToggleableView?
        get() = immersiveFragment

}

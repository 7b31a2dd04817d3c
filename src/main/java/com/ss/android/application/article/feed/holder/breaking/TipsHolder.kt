/*
 * Shows a tips card whose text and button label come from the item's badgeInfo when it is
 * ErrorCardData. The button's action depends on that data's count: 0 opens the city picker, and 1
 * updates the position data of a FeedPositionViewModel scoped to the list's fragment. bindView
 * also stretches the card once, before its first draw, so it fills the space the list's other
 * attached rows leave free.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.city.service.CityServiceProxy
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card.ErrorCardData
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.viewmodel.FeedPositionViewModel
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean

class TipsHolder(parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter,
                         listContext: ArticleActionCallback,
                         helper: EventParamHelper) : BaseFeedHolder(parent, context, listAdapter, listContext, helper) {
    private var infoView: SSTextView? = null

    private var buttonView: SSTextView? = null

    override fun bindView(view: View?, helper: EventParamHelper?) {
        infoView = view?.findViewById(R.id.tips_info)
        buttonView = view?.findViewById(R.id.tips_btn)
        view?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself straight away, so the height is adjusted only on the
                // first pre-draw.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                val recyclerView = view.parent as? RecyclerView
                if (recyclerView != null) {
                    val parentHeight = recyclerView.height
                    val count = recyclerView.childCount
                    var totalChildHeight = 0
                    for (i in 0 until count) {
                        val child = recyclerView.getChildAt(i)
                        // The heights of all other attached children are summed, skipping this
                        // card itself.
                        if (child != itemView) {
                            totalChildHeight += child.height
                        }
                    }

                    // Example: a list 1000 high with other rows of 300 and 200 gives 500, so a
                    // card 300 high is grown to 500. If the others took 800, the result of 200
                    // would be smaller than the card and it keeps its height.
                    val destHeight = parentHeight - totalChildHeight
                    if (destHeight < view.height) {
                        return true
                    }
                    ViewUtils.setViewSize(view, -3, Math.max(view.height, destHeight))
                }
                // Returning true lets the current draw go ahead whether or not the size was
                // changed.
                return true
            }
        })
    }

    override fun bindItem(article: FeedItem?, position: Int, refresh: AtomicBoolean?) {
        val footer = article?.badgeInfo as? ErrorCardData
        infoView?.text = footer?.label
        // The button label is taken from the url field of the data.
        buttonView?.text = footer?.url
        // Counts other than 0 and 1 set no click listener here.
        if (footer != null) {
            if (footer.count == 0) {
                buttonView?.setOnClickListener {
                    CityServiceProxy.openCityPicker(context)
                }
            }
            if (footer.count == 1) {
                buttonView?.setOnClickListener {
                    // The view model is scoped to feedListener.fragment, so holders under the same
                    // fragment share one FeedPositionViewModel.
                    val viewModel = ViewModelProviders.of(feedListener.fragment).get(FeedPositionViewModel::class.java)
                    val positionData = viewModel.getPositionData()
                    positionData.value = viewModel.getPositionData().value?.and(1)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_feed_tips
    }
}

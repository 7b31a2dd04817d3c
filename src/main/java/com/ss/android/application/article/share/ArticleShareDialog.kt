/*
 * Shows share actions in a dialog. The grouped action items are flattened into one vertical list,
 * which ShareItemAdapter renders and this dialog is reported with on each click. setupViews needs
 * the base class's dialogLayout to exist; if that layout or its recycler view is missing, setup
 * stops early and the list is never configured. onColumnBound is the separate per-group path,
 * which lays out one group horizontally with ActionItemAdapter.
 */
package com.ss.android.application.article.share

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.article.Article
import com.ss.android.article.mynews.br.R
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItemAdapter
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.detailaction.WrapHeightLinearLayoutManager
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.utils.ViewUtils

class ArticleShareDialog(activity: Activity?,
                         cancelable: Boolean,
                         paraInfo: ParaInfo?,
                         actionListener: ActionDialog.OnItemClickListener<*, *>,
                         data: List<List<DetailActionItem>>,
                         private val article: Article?,
                         private val columnCount: Int,
                         private val statisticHelper: EventParamHelper?
) : ShareActionDialog(activity, cancelable, paraInfo, actionListener, data) {
    private val actionGroups: List<List<DetailActionItem>> = data
    override val layoutId: Int = R.layout.opinion_feed_action_dialog_layout

    override fun setupViews() {
        val items = mutableListOf<DetailActionItem>().apply {
            // map is used only for its side effect, appending each group in order, so groups [[a,
            // b], [c]] become [a, b, c].
            actionGroups.map { addAll(it) }
        }
        val view = dialogLayout ?: return
        val recyclerView = view.findViewById<RecyclerView>(R.id.opinion_feed_action_dialog_recycler_view)
            ?: return
        // The shared dialogRecyclerView field is assigned before it is configured, so the later
        // lines set up the same instance the base class holds.
        dialogRecyclerView = recyclerView
        dialogRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        dialogRecyclerView.setHasFixedSize(true)
        dialogRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Passing this dialog lets the adapter hand it to the listener along with the clicked
        // item.
        dialogRecyclerView.adapter = ShareItemAdapter(context, listener, items, this)
        setCanceledOnTouchOutside(true)
        window?.let { it.attributes.windowAnimations = R.style.AppTheme_Card_WindowAnim_Vertical }
    }

    override fun onColumnBound(recyclerView: RecyclerView, list: List<DetailActionItem>) {
        // The layout manager is set before the emptiness check, so hidden rows get one as well.
        recyclerView.layoutManager = WrapHeightLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        // An empty group collapses its row with GONE and gets no adapter, so it takes no space.
        if (list.isEmpty()) {
            ViewUtils.setVisibility(recyclerView, View.GONE)
        } else {
            ViewUtils.setVisibility(recyclerView, View.VISIBLE)
            recyclerView.adapter = ActionItemAdapter(context, listener, list, this, topPadding, bottomPadding)
        }
    }
}

/*
 * A ShareActionDialog whose action rows are lists of DetailActionItem, each shown in its own
 * horizontal RecyclerView column. onCreate lets the base dialog create itself before initActions
 * runs, setupViews binds the presenter to the dialog once the base views are set up, and
 * onColumnBound prepares a column each time one is bound.
 */
package com.ss.android.application.article

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.share.ShareActionDialog
import com.ss.android.application.article.share.callback.ShareDialogCallback
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionAdapter
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.detailaction.WrapHeightLinearLayoutManager
import com.ss.android.uilib.utils.ViewUtils

open class ActionPanelDialog(context: Activity, cancelable: Boolean, pagePosition: ParaInfo, actionListener: ActionDialog.OnItemClickListener<*, *>, mData: List<List<DetailActionItem>>) :
    ShareActionDialog(context, cancelable, pagePosition, actionListener, mData) {
    /**
     * Holds the same list that was handed to the superclass as mData.
     */
    private var dataList: List<List<DetailActionItem>> = mData
    private var presenter: ShareDialogCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initActions()
    }

    override fun setupViews() {
        super.setupViews()
        // Bind runs only when a presenter is set; with null the call is skipped.
        presenter?.bind(this)
    }

    /**
     * An empty column is hidden with GONE and gets no adapter. Only non-empty columns are made
     * visible again (column holders are recycled) and get a DetailActionAdapter with the dialog's
     * column padding.
     */
    override fun onColumnBound(column: RecyclerView, data: List<DetailActionItem>) {
        // Set on every bind, so a recycled column always lays out horizontally and wraps to its
        // items' height.
        column.layoutManager = WrapHeightLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        column.setHasFixedSize(true)

        if (data.isEmpty()) {
            ViewUtils.setVisibility(column, View.GONE)
        } else {
            ViewUtils.setVisibility(column, View.VISIBLE)
            column.adapter = DetailActionAdapter(context, listener , data, this, topPadding, bottomPadding)
        }
    }
}

/*
 * Shows the error row. bindError sets a retry click that reloads through the presenter, and picks
 * the tip text from the exception's type.
 */
package com.ss.android.application.app.block.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.mynews.br.R
import com.ss.android.network.NetworkNotAvailableException
import com.ss.android.uilib.base.SSTextView

class ErrorItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    BaseViewHolder(inflater.inflate(R.layout.block_user_error_item_binder_view, parent, false)) {

    private val errorTipsView: SSTextView =
        itemView.findViewById(R.id.block_user_list_error_item_binder_view_error_tips)
    private val retryView: SSTextView =
        itemView.findViewById(R.id.block_user_list_error_item_binder_view_retry)

    fun bindError(e: Exception, presenter: BlockUserPresenter) {
        // Replaced on every bind, so a recycled row always retries through the presenter passed
        // most recently.
        retryView.setOnClickListener(RetryClickListener(presenter))
        // A NetworkNotAvailableException shows the no-connection text; any other exception falls
        // back to the unknown-error text.
        if (e is NetworkNotAvailableException) {
            errorTipsView.setText(R.string.ss_error_no_connections)
        } else {
            errorTipsView.setText(R.string.ss_error_unknown)
        }
    }

}

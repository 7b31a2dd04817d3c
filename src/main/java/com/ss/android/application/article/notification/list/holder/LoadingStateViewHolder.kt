/*
 * Drives the loading and error footer of the notification list from an integer state. Code 0 shows
 * the spinner and asks the adapter to load. Codes 1, 2 and 3 show an error message with a retry
 * button. Null or any other code leaves the views as they were. The adapter stored by
 * setRetryListener serves both the retry button and showLoading, so setRetryListener must come
 * before setErrorCode(0) for that call to load anything.
 */
package com.ss.android.application.article.notification.list.holder

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.notification.list.NotificationAdapter
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class LoadingStateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {}

    lateinit var loadingView: CircularProgressView
    lateinit var text: SSTextView
    lateinit var retry: Button
    lateinit var altView: View
    lateinit var moreView: View
    lateinit var writeCommentTipView: View

    private var callback: NotificationAdapter? = null

    init {
        initViews()
    }

    private fun initViews() {
        loadingView = itemView.findViewById(R.id.ss_loading)
        text = itemView.findViewById(R.id.ss_text)
        retry = itemView.findViewById(R.id.ss_retry)
        altView = itemView.findViewById(R.id.ss_alt_view)
        moreView = itemView.findViewById(R.id.ss_more)
        writeCommentTipView = itemView.findViewById(R.id.write_comment_tip)
    }

    /**
     * For example, setErrorCode(2) reaches showErrorForCode and shows the network error text,
     * while setErrorCode(null) falls through all three branches there and changes nothing.
     */
    fun setErrorCode(errorCode: Int?) {
        if (null != errorCode && errorCode == 0) {
            showLoading()
        } else {
            showErrorForCode(errorCode)
        }
    }

    /**
     * A null adapter is ignored, keeping any earlier callback and retry click listener.
     */
    fun setRetryListener(adapter: NotificationAdapter?) {
        if (null == adapter) return
        callback = adapter
        retry.setOnClickListener { adapter.loadData() }
    }

    private fun showLoading() {
        // Runs each time code 0 is bound, so rebinding this holder in the loading state starts
        // another load.
        callback?.loadData()
        ViewUtils.setVisible(itemView, true)
        ViewUtils.setVisible(moreView, false)
        ViewUtils.setVisible(altView, true)
        ViewUtils.setVisible(loadingView, true)
        ViewUtils.setVisible(retry, false)
        ViewUtils.setVisible(writeCommentTipView, false)
        ViewUtils.setVisible(text, false)
    }

    private fun showErrorForCode(code: Int?) {
        if (null != code && code == 2) {
            showErrorText(R.string.ss_error_network_error)
        } else if (null != code && code == 3) {
            showErrorText(R.string.ss_error_unknown)
        } else if (null != code && code == 1) {
            showErrorText(R.string.ss_error_no_connections)
        }
    }

    /**
     * UI presentation for error cases.
     */
    private fun showErrorText(messageRes: Int) {
        // The text is shown only for a nonzero resource id. The other steps mirror showLoading,
        // except that the spinner is hidden and retry is shown.
        ViewUtils.setVisible(text, messageRes != 0)
        text.setText(messageRes)
        ViewUtils.setVisible(itemView, true)
        ViewUtils.setVisible(moreView, false)
        ViewUtils.setVisible(altView, true)
        ViewUtils.setVisible(loadingView, false)
        ViewUtils.setVisible(retry, true)
        ViewUtils.setVisible(writeCommentTipView, false)
    }
}

package com.ss.android.uilib.feed.loadmore

/**
 * The load-more row at the end of a list: a spinner while a page loads, "no more" at the end, an
 * error with retry, or nothing.
 */
interface LoadMoreView {
    fun showLoading()

    fun showNoMore()

    fun showError()

    fun showNetworkError()

    fun hide()
}

package com.ss.android.application.article.notification.list

/**
 * Paging listener of the notification lists: the footer asks for the next page.
 */
interface NotificationAdapter {
    fun onLoadMore()

    /**
     * The footer's retry: loads the next page again.
     */
    fun loadData() = onLoadMore()
}

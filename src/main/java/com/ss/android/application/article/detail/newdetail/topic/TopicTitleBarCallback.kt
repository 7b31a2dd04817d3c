package com.ss.android.application.article.detail.newdetail.topic

/**
 * What a topic page does when the back or more button of its title bar is clicked.
 */
interface TopicTitleBarCallback {
    fun onBackClick()

    fun onMoreClick()
}

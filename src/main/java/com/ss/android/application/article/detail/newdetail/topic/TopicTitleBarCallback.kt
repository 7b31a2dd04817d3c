package com.ss.android.application.article.detail.newdetail.topic

/**
 * What a topic page does when the back or more button of its title bar is clicked.
 */
interface TopicTitleBarCallback {
    /** True when the page handled the back press. */
    fun onBackPressed(): Boolean

    /** The bar's more button: the page's publish (share the topic) action. */
    fun onPublishClick()
}

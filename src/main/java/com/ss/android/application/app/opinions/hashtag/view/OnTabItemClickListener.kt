package com.ss.android.application.app.opinions.hashtag.view

/**
 * Told which tab of a [HashtagTabLayout] the user tapped, before the pager moves to it.
 */
interface OnTabItemClickListener {
    fun onTabItemClick(position: Int)
}

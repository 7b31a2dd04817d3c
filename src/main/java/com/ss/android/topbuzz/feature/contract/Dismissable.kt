package com.ss.android.topbuzz.feature.contract

/**
 * Has the same member as Checkable, so a class implementing both satisfies them with one method (ArticleRecentFragment's isShowingEmpty for the feed pages).
 */
interface Dismissable {

    fun isShowingEmpty(): Boolean

}

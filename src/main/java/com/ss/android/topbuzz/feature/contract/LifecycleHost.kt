package com.ss.android.topbuzz.feature.contract

/**
 * A part of a page (a feed card's presenter) that follows its host fragment's lifecycle.
 */
interface LifecycleHost {
    fun onHostResume()
    fun onHostPause()
    fun onHostStop()
    /** True when this part handled the back press. */
    fun onHostBackPressed(): Boolean
    /**
     * Null when this component is not hosted by a feed card.
     */
    fun getFeedCardView(): FeedCardView?
}

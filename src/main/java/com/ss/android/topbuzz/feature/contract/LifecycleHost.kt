package com.ss.android.topbuzz.feature.contract

interface LifecycleHost {
    fun onStart()
    fun onStop()
    fun onResume()
    fun canRefresh(): Boolean
    /**
     * Null when this component is not hosted by a feed card.
     */
    fun getHost(): FeedCardView?
}

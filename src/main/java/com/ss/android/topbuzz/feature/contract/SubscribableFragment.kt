package com.ss.android.topbuzz.feature.contract

import android.os.Bundle
import com.ss.android.application.article.subscribe.SubscribeItemListener

/**
 * 是一个DetailPageView
 */
interface SubscribableFragment : DetailPageView {
    fun refresh()
    /**
     * The signature allows a null listener, so implementations must accept one.
     */
    fun addResultHandler(subListener: SubscribeItemListener?)

    fun setArguments(bundle: Bundle?)

    fun isToggled(): Boolean
}

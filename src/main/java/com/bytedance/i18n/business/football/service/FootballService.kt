package com.bytedance.i18n.business.football.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.viewholder.FootballCardAdapterView
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.utils.NetworkListener

/**
 * Provides football view helpers, card adapters, follow management, and match fragments.
 */
interface FootballService {
    fun getFootballViewHelper(): FootballViewHelper

    /**
     * Nullable return: the stub gives null and the real implementation builds a
     * FootballSubscribeAdapter.
     */
    fun createCardAdapterView(
        context: Context,
        eventParamHelper: EventParamHelper,
        view: RecyclerView?
    ): FootballCardAdapterView?

    fun setSubscribed(id: Long, bo: Boolean)

    /**
     * The context may be null, but the callback is required.
     */
    fun loadFollowData(context: Context?, callback: NetworkListener)

    /**
     * The network listener is optional; the event params are required.
     */
    fun showFavorDialog(
        context: Context,
        networkListener: NetworkListener?,
        eventParamHelper: EventParamHelper
    )

    fun getScheduleFragment(): Fragment

    fun getStatusFragment(): Fragment
}

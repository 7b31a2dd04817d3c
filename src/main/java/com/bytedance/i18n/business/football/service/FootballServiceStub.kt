/*
 * Implements FootballService without the football feature. The view helper is a no-op stub, the
 * fragments are empty Fragments, the card adapter is null, and the follow and dialog calls do
 * nothing.
 */
package com.bytedance.i18n.business.football.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.viewholder.FootballCardAdapterView
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.utils.NetworkListener

/**
 * No-op stub implementation of FootballService.
 */
class FootballServiceStub : FootballService {

    override fun getFootballViewHelper(): FootballViewHelper = FootballViewHelper.FootballViewHelperStub()

    /**
     * Plain Fragments with no view of their own, created new on each call.
     */
    override fun getScheduleFragment(): Fragment = Fragment()

    override fun getStatusFragment(): Fragment = Fragment()

    /**
     * Returns null, so callers of createCardAdapterView must handle a missing adapter.
     */
    override fun createCardAdapterView(
        context: Context,
        eventParamHelper: EventParamHelper,
        recyclerView: RecyclerView?,
    ): FootballCardAdapterView? = null

    override fun setSubscribed(subscribedId: Long, isSubscribed: Boolean) {
        // No-op
    }

    override fun loadFollowData(context: Context?, callback: NetworkListener) {
        // No-op
    }

    override fun showFavorDialog(context: Context, networkListener: NetworkListener?, eventParamHelper: EventParamHelper) {
        // No-op
    }
}

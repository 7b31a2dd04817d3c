package com.bytedance.i18n.business.football.service

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.football.cards.viewholder.FootballCardAdapterView
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.utils.NetworkListener

/**
 * Proxy delegating to the registered [FootballService] implementation.
 */
object FootballServiceProxy : FootballService {

    /**
     * Resolved once, on the object's first access, and then reused. Later registrations are never
     * seen.
     */
    private val delegate = ServiceManager.getService(FootballService::class.java)

    override fun getFootballViewHelper(): FootballViewHelper = delegate.getFootballViewHelper()

    /**
     * May return null, as the stub does, so callers must check the adapter before using it.
     */
    override fun createCardAdapterView(context: Context, eventParamHelper: EventParamHelper, view: RecyclerView?): FootballCardAdapterView? =
        delegate.createCardAdapterView(context, eventParamHelper, view)

    /**
     * The Unit result of the delegate is returned as is.
     */
    override fun setSubscribed(id: Long, bo: Boolean) = delegate.setSubscribed(id, bo)

    override fun showFavorDialog(context: Context, networkListener: NetworkListener?, eventParamHelper: EventParamHelper)
        = delegate.showFavorDialog(context, networkListener, eventParamHelper)

    /**
     * The context may be null; it is passed to the delegate unchanged.
     */
    override fun loadFollowData(context: Context?, callback: NetworkListener) = delegate.loadFollowData(context, callback)

    override fun getScheduleFragment(): Fragment = delegate.getScheduleFragment()

    override fun getStatusFragment(): Fragment = delegate.getStatusFragment()

    // The names the callers use for the service's members.

    fun notifyUserSubscriptionChanged(id: Long, isAdd: Boolean) = setSubscribed(id, isAdd)

    fun requestSubscribedTeams(context: Context?, callback: NetworkListener) = loadFollowData(context, callback)

    /** With no followed team: lets the user pick teams (the favourites dialog). */
    fun requestSubscribedTeams(context: Context, networkListener: NetworkListener?, eventParamHelper: EventParamHelper) =
        showFavorDialog(context, networkListener, eventParamHelper)

    fun createAdapterView(context: Context, eventParamHelper: EventParamHelper, view: RecyclerView?): FootballCardAdapterView? =
        createCardAdapterView(context, eventParamHelper, view)

    /** The schedule tab of a league or team topic (forum_type, forum_id, source). */
    fun createPlayerFragment(): Fragment = getScheduleFragment()

    /** The standings tab of a league or team topic (forum_type, forum_id). */
    fun createRecordFragment(): Fragment = getStatusFragment()
}

/*
 * Implements FootballService by passing each call to the football feature's classes.
 * FootballFollowManager handles follow state and data loading, and FavorSelectDialogFragment shows
 * the team picker. The view helper, card adapter and fragments are built new on every call.
 */
package com.bytedance.i18n.business.football

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.football.service.FootballService
import com.bytedance.i18n.business.football.service.FootballViewHelper
import com.ss.android.application.app.football.cards.FootballCardSnapHelper
import com.ss.android.application.app.football.cards.viewholder.FootballSubscribeAdapter
import com.ss.android.application.app.football.cards.viewholder.FootballCardAdapterView
import com.ss.android.application.app.football.cards.viewholder.FootballFollowManager
import com.ss.android.application.app.football.myfavor.favordialog.FavorSelectDialogFragment
import com.ss.android.application.app.football.schedule.ScheduleFragment
import com.ss.android.application.app.football.status.FootballStatusFragment
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.utils.NetworkListener
import java.lang.ref.WeakReference

class FootballServiceImpl : FootballService {
    override fun setSubscribed(id: Long, isSub: Boolean) {
        FootballFollowManager.setSubscribed(id, isSub)
    }

    override fun showFavorDialog(context: Context, networkListener: NetworkListener?, eventParamHelper: EventParamHelper) {
        FavorSelectDialogFragment.show(context, networkListener, eventParamHelper)
    }

    override fun loadFollowData(context: Context?, callback: NetworkListener) {
        FootballFollowManager.loadData(context, callback)
    }

    override fun getFootballViewHelper(): FootballViewHelper {
        // A new snap helper on each call; the caller attaches it to its own RecyclerView.
        return FootballCardSnapHelper()
    }

    override fun createCardAdapterView(context: Context, eventParamHelper: EventParamHelper, view: RecyclerView?): FootballCardAdapterView? {
        // The adapter gets only a weak reference, so it does not keep the RecyclerView alive. A
        // null view gives a reference whose get() returns null.
        val viewReference = WeakReference(view)
        return FootballSubscribeAdapter(context, eventParamHelper, viewReference)
    }

    /**
     * Each call creates a new fragment, so the schedule and status tabs are never shared between
     * hosts.
     */
    override fun getScheduleFragment(): Fragment {
        return ScheduleFragment()
    }

    override fun getStatusFragment(): Fragment {
        return FootballStatusFragment()
    }
}

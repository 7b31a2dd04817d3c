/*
 * A location-settings card for the feed that, on its first draw after binding, grows to fill the
 * RecyclerView space its siblings leave free. Its settings button reports a click and opens the
 * location settings. The feed is refreshed whenever a location is already stored when the card is
 * bound, or as soon as a new one arrives and has been stored in AppData.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.weather.WeatherEventReporter
import com.ss.android.article.mynews.br.R
import com.ss.android.coremodel.UserLocation
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean

class BigGpsRemindHolder(
    parent: ViewGroup,
    context: Context,
    listAdapter: ArticleListAdapter,
    listContext: ArticleActionCallback,
    helper: EventParamHelper
) : LocationFeedHolder(parent, context, listAdapter, listContext, helper) {

    override fun getLayoutId() = R.layout.big_gps_remind_viewholder_layout

    override fun bindView(topView: View?, statHelper: EventParamHelper?) {
        super.bindView(topView, statHelper)
        topView?.viewTreeObserver?.run {
            addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself on its first call, so the size is worked out
                    // once per bindView rather than before every frame.
                    topView.viewTreeObserver.removeOnPreDrawListener(this)
                    val parent = topView.parent as? RecyclerView
                    parent?.run {
                        val parentHeight = height
                        // Adds up the heights of the attached children other than this card; for
                        // example, a 1920 px list with 600 px of other children gives a suggestion
                        // of 1320 px.
                        val childrenHeightSum = (0 until childCount)
                            .map { getChildAt(it) }
                            .filter { it != itemView }
                            .sumBy { it.height }
                        val suggestHeight = parentHeight - childrenHeightSum
                        // The card only ever grows: when the free space is less than its current
                        // height, the layout is left unchanged, and the draw still proceeds.
                        if (suggestHeight < topView.height)
                            return true
                        // Sets the card's height to the free space computed above.
                        ViewUtils.setLayoutSize(topView, -3, suggestHeight)
                    }
                    return true
                }
            })
        }

        topView?.findViewById<SSTextView>(R.id.setting_btn)?.setOnClickListener {
            WeatherEventReporter.reportLocationIconClick(getStatHelper()?.getString("view_tab"), getStatHelper()?.getString("category_name"))
            locationHelper.openLocationSettings()
        }
    }

    /**
     * The item, position and impression flag are ignored; binding only refreshes the feed when a
     * location is already known.
     */
    override fun bindItem(item: FeedItem?, position: Int, impressed: AtomicBoolean?) {
        if (AppData.inst().location != null) {
            feedListener.refresh()
        }
    }

    /**
     * UserLocation callbacks are ignored; only a raw Location triggers a refresh.
     */
    override fun onUserLocationReceived(userLocation: UserLocation) {}

    override fun onLocationReceived(location: Location) {
        // The location is stored before refreshing, so bindItem calls made afterwards find a
        // non-null location.
        AppData.inst().location = location
        feedListener.refresh()
    }
}

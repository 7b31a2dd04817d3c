/*
 * Shows a card in the feed asking for location access, and starts a location flow through the
 * superclass's locationHelper when its button is tapped. bindItem fills the title, description and
 * first button label from bannerInfo.gps_card, and sets a top divider based on the item before it.
 * onLocationReceived passes a Location on to locationHelper.fetchUserLocation.
 * onUserLocationReceived notifies feedListener about the stored item and hands the UserLocation to
 * topicService.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.location.Location
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.isKOL
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.weather.WeatherEventReporter
import com.ss.android.article.mynews.br.R
import com.ss.android.coremodel.UserLocation
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean

class GpsRemindHolder(parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: ArticleActionCallback,
                      helper: EventParamHelper) : LocationFeedHolder(parent, context, listAdapter, listContext, helper) {

    private var gpsTitle: SSTextView? = null

    private var gpsDesc: SSTextView? = null

    private var gpsBtn: SSTextView? = null

    private var article: FeedItem? = null

    private var ivRemindIcon: SSImageView? = null

    private var topDivider: View? = null

    override fun bindView(view: View?, helper: EventParamHelper?) {
        super.bindView(view, helper)
        gpsTitle = view?.findViewById(R.id.remind_gps_title)
        gpsDesc = view?.findViewById(R.id.remind_gps_description)
        gpsBtn = view?.findViewById(R.id.allow_btn)
        ivRemindIcon = view?.findViewById(R.id.remind_icon)
        topDivider = view?.findViewById(R.id.top_divider)
    }

    override fun bindItem(article: FeedItem?, position: Int, refresh: AtomicBoolean?) {
        this.article = article

        val gpsCard = this.article?.bannerInfo?.gps_card
        gpsTitle?.text = gpsCard?.title
        gpsDesc?.text = gpsCard?.desc
        // Only the first button entry is used; an empty or missing list leaves the label null.
        gpsBtn?.text = gpsCard?.buttons?.getOrNull(0)?.title
        gpsBtn?.setOnClickListener {
            // The click is reported with the view_tab and category_name values from the stat
            // helper before the location flow is started.
            WeatherEventReporter.reportLocationIconClick(getStatHelper()?.getString("view_tab"), getStatHelper()?.getString("category_name"))
            locationHelper.startLocationFlow()
        }
        // A previous KOL article hides the divider, and any other previous FeedItem with a type of
        // zero or more shows it. Otherwise the visibility is left as it was, for example when the
        // previous entry is not a FeedItem.
        val prev = dataModel.getItem(position - 1) as? FeedItem
        if (prev?.article != null && prev.article.isKOL()) {
            ViewUtils.setVisibility(topDivider, View.GONE)
        } else if (prev != null && prev.type >= 0) {
            ViewUtils.setVisibility(topDivider, View.VISIBLE)
        }
    }

    override fun onUserLocationReceived(userLocation: UserLocation) {
        // Only an item that has already been bound is passed to onItemBound; the user location is
        // handed on even when article is still null.
        article?.let{
            feedListener.onItemBound(it)
        }
        topicService.setUserLocation(userLocation)
    }


    override fun onLocationReceived(location: Location) {
        locationHelper.fetchUserLocation(location)
    }

    override fun getLayoutId(): Int {
        return R.layout.feed_gps_remind_viewholder_layout
    }
}

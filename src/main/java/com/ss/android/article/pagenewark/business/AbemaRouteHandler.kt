/*
 * Routes Abema deep links to AbemaBrowserActivity. handle reads url, page_type and media_id
 * through the first UrlParamProvider, then picks a launch mode by page_type. abema_video passes
 * group and media ids and sets enter_from. abema_profile passes the media id with group 0 and then
 * sends an enter-homepage event. createIntent builds the same target as an Intent from plain query
 * parameters instead of launching it. openProfile launches the profile mode directly for a media
 * id already known.
 */
package com.ss.android.article.pagenewark.business

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bytedance.i18n.business.framework.init.service.DeepLinkRouter
import com.bytedance.i18n.servicecache.loadFirst
import com.ss.android.application.article.detail.newdetail.abemaTV.AbemaBrowserActivity
import com.ss.android.framework.hybird.UrlParamProvider
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender

class AbemaRouteHandler : DeepLinkRouter {

    override fun handle(context: Context, eventParamHelper: EventParamHelper, uri: Uri) {
        val urlParams = UrlParamProvider::class.java.loadFirst()
        val url = urlParams.getStringParam(uri, "url")
        val pageType = urlParams.getStringParam(uri, "page_type")
        val mediaID = urlParams.getStringParam(uri, "media_id")
        // Any other page_type falls through the when, so nothing is launched and no event is sent.
        when (pageType) {
            "abema_video" -> {
                val groupID = UrlParamProvider::class.java.loadFirst().getStringParam(uri, "group_id")
                eventParamHelper.setParam("enter_from", "click_home_page_list")
                // Ids that are not valid longs become 0L, so "123" gives 123 and "12a" gives 0.
                AbemaBrowserActivity.launch(context, eventParamHelper, url, groupID.toLongOrNull() ?: 0L, mediaID.toLongOrNull() ?: 0L, "abema_video")
            }
            "abema_profile" -> {
                AbemaBrowserActivity.launch(context, eventParamHelper, url, 0L, mediaID.toLongOrNull() ?: 0L, "abema_profile")
                // Only profile links report a click event, and it is sent after the launch is
                // requested.
                reportClickEvent(uri)
            }
        }
    }

    override fun openProfile(context: Context, eventParamHelper: EventParamHelper, url: String, mediaID: Long) =
        AbemaBrowserActivity.launch(context, eventParamHelper, url, 0L, mediaID, "abema_profile")

    override fun createIntent(context: Context, uri: Uri): Intent? {
        val intent = Intent(context, AbemaBrowserActivity::class.java)

        val url = uri.getQueryParameter("url")
        val pageType = uri.getQueryParameter("page_type")
        val mediaID = uri.getQueryParameter("media_id") ?: ""
        val groupID = uri.getQueryParameter("group_id") ?: ""
        // Without page_type there is no intent at all. A missing url is still accepted and put
        // into the bundle as null.
        if (pageType == null) return null

        val bundle = Bundle()
        bundle.putString("bundle_abema_url", url)
        bundle.putString("bundle_abema_page_type", pageType)
        // A missing id was defaulted to an empty string above, which toLongOrNull turns into 0L.
        bundle.putLong("group_id", groupID.toLongOrNull() ?: 0L)
        // The media id is stored under the user_id key.
        bundle.putLong("user_id", mediaID.toLongOrNull() ?: 0L)

        // The activity receives every value nested inside the single bundle_abema extra.
        intent.putExtra("bundle_abema", bundle)

        return intent
    }

    /**
     * Builds an enter-homepage event with owner fixed to other. Missing click_by, position and
     * search strings become empty, and a non-numeric media_id becomes 0.
     */
    private fun reportClickEvent(uri: Uri) {
        val event = EventUtils.EnterHomepageEvent()
        event.mClickBy = UrlParamProvider::class.java.loadFirst().getStringParam(uri, "click_by") ?: ""
        event.mPosition = UrlParamProvider::class.java.loadFirst().getStringParam(uri, "position") ?: ""
        event.mOwner = "other"
        event.mToUserID = UrlParamProvider::class.java.loadFirst().getStringParam(uri, "media_id").toLongOrNull() ?: 0L

        event.combineMapV3(mutableMapOf<String, Any>().apply {
            this["search_id"] = UrlParamProvider::class.java.loadFirst().getStringParam(uri, "search_id") ?: ""
            this["search_subtab_name"] =
                UrlParamProvider::class.java.loadFirst().getStringParam(uri, "search_subtab_name") ?: ""
        })

        StatisticSender.send(event)
    }
}

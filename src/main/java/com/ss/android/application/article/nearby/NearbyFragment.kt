/*
 * Shows a feed of articles tied to the current point of interest from PoiManager, and falls back
 * to a single placeholder item when neither a device location nor a point of interest is known.
 * onCreate registers a listener with PoiManager, and onDestroy removes it. When a point of
 * interest arrives, the listener sets the view model's locationReady and shows the page again.
 * Queries carry the point-of-interest id and item. A per-category impression time is read before
 * each query and written back after it finishes. Clearing the selection removes the placeholder,
 * then either requests a point of interest or shows the page.
 */
package com.ss.android.application.article.nearby

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleQuery
import com.ss.android.application.article.feed.ArticleRecentFragment
import com.ss.android.application.article.feed.session.SessionImpressionManager
import com.ss.android.application.article.nearby.poi.PoiItemListener
import com.ss.android.application.article.nearby.poi.PoiManager
import com.ss.android.application.article.nearby.viewmodel.NearbyViewModel
import com.ss.android.buzz.PoiItem
import com.ss.android.topbuzz.feature.contract.BaseMarker
import com.ss.android.topbuzz.feature.contract.LocationDelegate

class NearbyFragment : ArticleRecentFragment(), BaseMarker {

    private var nearbyViewModel: NearbyViewModel? = null

    /**
     * Assigned in onCreate and read in onDestroy, so onDestroy relies on onCreate having run
     * first.
     */
    private lateinit var poiListener: PoiItemListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nearbyViewModel = ViewModelProviders.of(this).get(NearbyViewModel::class.java)

        poiListener = object : PoiItemListener {
            override fun onPoiChanged(item: PoiItem?) {
                // The isAdded check keeps a callback that comes after the fragment is detached
                // from touching the view model or the page, and a null item is ignored.
                if (isAdded && null != item) {
                    nearbyViewModel?.locationReady?.value = true
                    onPageShown()
                }
            }
        }

        PoiManager.addListener(poiListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        PoiManager.removeListener(poiListener)
    }

    override fun getPoiItem(): PoiItem? = PoiManager.getCurrentPoi()

    override fun isPullRefreshEnabled(): Boolean {
        return ServiceManager
                .getService(FeatureFlagService::class.java).isFeatureEnabled()
    }

    override fun isLoadingMore(): Boolean {
        return isPullRefreshEnabled()
    }

    override fun onViewReady() {
        super.onViewReady()
        // The !! operator means adapter2 must already be set when the base class calls
        // onViewReady.
        adapter2!!.addHeaderConfig(108, true, null)
    }

    override fun prepareQuery(query: ArticleQuery?) {
        super.prepareQuery(query)

        // Each field reads PoiManager on its own, so both are null when no point of interest is
        // current.
        query?.categoryParameter = PoiManager.getCurrentPoi()?.poiId
        query?.poiItem = PoiManager.getCurrentPoi()

        // lastPushId is seeded with the stored impression time for the query's category, and
        // onQueryFinished stores it back under the same category.
        query?.let { it.lastPushId = SessionImpressionManager.instance.getImpressionTime(it.category) }
    }

    override fun onQueryFinished(success: Boolean, query: ArticleQuery?) {
        super.onQueryFinished(success, query)

        SessionImpressionManager.instance.putImpressionTime(query?.category, query?.lastPushId)
    }

    // Without a location and a point of interest, the list shows only the placeholder item.
    private fun isToggled(): Boolean {
        if ((null == LocationDelegate.getLocation()
                        && null == PoiManager.getCurrentPoi())
                && null != adapter2){
            // Refresh is stopped and disabled so the user cannot pull while only the placeholder
            // shows, and clearSelection enables it again.
            refreshLayout.isRefreshing = false
            refreshLayout.isEnabled = false

            articleList.clear()
            articleList.add(placeholderItem)

            (adapter2!!.articles as MutableList<FeedItem>).clear()
            adapter2!!.addItem(placeholderItem)

            notifyAdapterChanged()
            showEmptyView(true)
            return true
        }
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility drives locationReady only while the fragment is attached, and becoming hidden
        // sets it to false.
        if (isAdded){
            nearbyViewModel?.locationReady?.value = isVisibleToUser
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userVisibleHint){
            nearbyViewModel?.locationReady?.value = true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isToggled()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPageShown() {
        // When only the placeholder can be shown, the base class's page logic is skipped.
        if (isToggled()){
            return
        }
        super.onPageShown()
    }

    override fun onArticleListReceived(success: Boolean, query: ArticleQuery?) {
        super.onArticleListReceived(success, query)
        isToggled()
    }

    /**
     * One instance is kept, so clearSelection finds and removes the same item that isToggled
     * added.
     */
    private val placeholderItem = FeedItem(9527)

    override fun clearSelection() {

        if (adapter2?.articles?.contains(placeholderItem) == true) {
            articleList.remove(placeholderItem)
            refreshLayout.isEnabled = true
            (adapter2?.articles as MutableList<FeedItem>?)?.remove(placeholderItem)
            notifyAdapterChanged()
        }

        // Without a current point of interest, a request is made, and the listener from onCreate
        // calls onPageShown when one arrives.
        if (null == PoiManager.getCurrentPoi()){
            PoiManager.requestPoi()
        } else {
            onPageShown()
        }
    }
}

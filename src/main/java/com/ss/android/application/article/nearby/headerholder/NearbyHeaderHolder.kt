/*
 * Shows a feed header row with the current place name, an edit label and a horizontal list of
 * nearby categories. Each refresh updates the title and then requests items. A refresh runs when
 * the host fragment's shared NearbyViewModel reports locationReady as true, and on each network
 * change while the network is available. The holder registers as a network listener in init and
 * unregisters once a request returns items or, if there is a host fragment, when that fragment is
 * destroyed.
 */
package com.ss.android.application.article.nearby.headerholder

import android.location.Location
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.route.helper.RouteOpener
import com.ss.android.application.app.core.router.route.callback.RouteCallback
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.common.BaseFeedViewHolder
import com.ss.android.application.article.feed.holder.common.FeedHolderListener
import com.ss.android.application.article.nearby.header.ChannelHeaderAdapter
import com.ss.android.application.article.nearby.data.NearbyPostResponse
import com.ss.android.application.article.nearby.viewmodel.NearbyViewModel
import com.ss.android.application.article.nearby.poi.PoiManager
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.network.utils.NetworkStatusMonitor
import com.ss.android.topbuzz.feature.contract.LocationDelegate
import com.ss.android.topbuzz.feature.contract.NearbyServiceProxy
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import java.util.HashMap

class NearbyHeaderHolder(type: Int, view: View, listener: FeedHolderListener?, callback: ArticleActionCallback?) :
        BaseFeedViewHolder(type, view, listener), NetworkStatusMonitor.NetworkChangeListener {

    private var titleView: SSTextView? = null
    private var listView: RecyclerView? = null
    private var adapter: ChannelHeaderAdapter? = null
    private val feedHost: ArticleActionCallback? = callback
    /**
     * Shared with other code through the host fragment's ViewModelProviders scope. It stays null
     * when there is no host or no fragment, and then only network changes trigger refreshes.
     */
    private var viewModel: NearbyViewModel? = null

    init {
        titleView = itemView.findViewById(R.id.nearby_channel_header_title)
        titleView?.let {
            // setCompoundDrawables draws with the drawable's own bounds, which start empty.
            // Without the 16dp setBounds below, the icon would not show.
            val drawable = VectorDrawableCompat.create(it.context.resources,
                    R.drawable.vector_location_tag, null
            )
            val iconSize = 16.dpToPx(it.context).toInt()
            drawable?.setBounds(0, 0, iconSize, iconSize)
            it.setCompoundDrawables(drawable, null, null, null)
            it.compoundDrawablePadding = 4.dpToPx(it.context).toInt()
            // make text span
            val name = it.context.resources.getString(R.string.nearby_poi_title_default)
            // Shows the default place string until the first refresh replaces it.
            it.text = buildTitleText(name)
        }

        listView = itemView.findViewById(R.id.nearby_channel_header_list)

        titleView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = HashMap<String, Any>()
                bundle.putAll(LocationDelegate.getLocationParams())

                // The view must be attached to an activity here, because !! throws otherwise. The
                // location params let the search page start from the current location.
                RouteOpener.open(itemView.getActivity()!!, "/LocationSearchPage", bundle, object : RouteCallback {
                                                })
            }
        })

        // Both arguments may be null when the holder has no feed host.
        adapter = ChannelHeaderAdapter(feedHost?.eventParamHelper, feedHost)

        listView?.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
        }

        feedHost?.run {
            // use view model
            fragment?.let {
                this@NearbyHeaderHolder.viewModel = ViewModelProviders.of(it).get(NearbyViewModel::class.java)
                // Only true triggers a refresh, so null and the false that updateTitle writes are
                // ignored.
                viewModel?.locationReady?.observe(it, object : Observer<Boolean> {
                    override fun onChanged(it: Boolean?) {
                        if ( it == true) refreshAll()
                    }

                })
                // Without this, the monitor would keep a reference to the holder and keep calling
                // refreshAll after the fragment is gone.
                it.lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    fun onHostDestroy() {
                        NetworkStatusMonitor.getInstance().removeListener(this@NearbyHeaderHolder)
                    }
                })
            }
        }

        // Stays registered until a load returns items or the host fragment is destroyed. Until then, every change to an available
        // network retries the whole refresh.
        NetworkStatusMonitor.getInstance().addListener(this)
    }

    /**
     * The title is updated before the request. The location from LocationDelegate may be null and
     * is passed to the request unchanged.
     */
    private fun refreshAll() {
        updateTitle()

        loadNearbyItems(LocationDelegate.getLocation())
    }

    private fun updateTitle() {

        // When the name is null or empty (for example ""), this sets locationReady to false and
        // shows the unavailable text. Otherwise the POI name becomes the title. Because setting a
        // LiveData value must happen on the main thread, this path relies on callers running
        // there.
        val poi = PoiManager.instance.currentPoi()
        val poiName = poi?.poiName

        if (poiName == null || TextUtils.isEmpty(poiName)) {
            viewModel?.locationReady?.value = false

            titleView?.let { it.text = buildTitleText(BaseApplication.getInst().getString(R.string.location_unavailable)) }
        } else {
            titleView?.let { it.text = buildTitleText(poiName) }
        }
    }

    private fun loadNearbyItems(location: Location?) {
        adapter?.let { itAdapter ->
            val context = itemView.context

            // A null response or an empty item list hides the list and leaves the listener
            // registered, so the next available network retries. Only a non-empty result shows the
            // list and stops the retries.
            NearbyServiceProxy.requestNearby(context, location) { response: NearbyPostResponse? ->
                if (response == null || response.items.isNullOrEmpty()) {
                    ViewUtils.setViewVisibility(listView, View.GONE)
                } else {
                    itAdapter.setItems(response.items)
                    ViewUtils.setViewVisibility(listView, View.VISIBLE)
                    // stop listening for network changes once items are loaded
                    NetworkStatusMonitor.getInstance().removeListener(this@NearbyHeaderHolder)
                }
            }
        }
    }

    // Appends the edit label to the title, highlighted in its own color
    private fun buildTitleText(title: String) : CharSequence {
        // For a 4-character title and a 4-character label, this builds a 9-character string. The
        // span then covers indices 4 to 9, which colors the space and the label but not the title.
        val editStr = title + " " +
                BaseApplication.getInst().getString(R.string.action_forall_edit)
        val span = SpannableString(editStr)
        val color = BaseApplication.getInst().resources.getColor(R.color.C7_test)

        val what = ForegroundColorSpan(color)
        span.setSpan(what, title.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return span
    }

    /**
     * The network type is ignored, and any change to an available network triggers a full refresh.
     */
    override fun onNetworkChanged(type: NetworkUtils.NetworkType?) {
        val instance = NetworkStatusMonitor.getInstance()
        if (instance.isNetworkAvailable()) {
            refreshAll()
        }
    }
}

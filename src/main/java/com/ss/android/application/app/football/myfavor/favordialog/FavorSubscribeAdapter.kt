/*
 * Shows football teams and leagues as a grid of follow toggles and sends each toggle to the
 * subscribe service. A click goes through ItemClickListener, which asks LoginGuard for a login
 * and, on success, calls toggleSubscribe. That method flips the item's hasSubscribe at once,
 * redraws the cell, sends the request and flips the state back if the result reports failure. The
 * items list is owned by the adapter and replaced whole by setItems, and successful changes are
 * passed on to the SubscribeListener.
 */
package com.ss.android.application.app.football.myfavor.favordialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.framework.init.service.ResultCallback
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.app.football.event.FootballEventReporter
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.application.app.spipe.LoginGuard
import com.ss.android.application.subscribe.SubscribeApi
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.DebouncedClickListener

class FavorSubscribeAdapter(private val context: Context, val eventParamHelper: EventParamHelper?) :
    RecyclerView.Adapter<SubscribeViewHolder>() {
    /**
     * Holds a copy of the list given to setItems; toggleSubscribe and its callback change
     * hasSubscribe on these entries in place.
     */
    private val items = arrayListOf<FootballTeamItemModel>()

    private var subscribeListener: SubscribeListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeViewHolder {
        return SubscribeViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.football_feed_favor_dialog_subscribe_grid_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SubscribeViewHolder, position: Int) {
        holder.apply {
            // getOrNull leaves the cell unbound, with no click listener set, when position is
            // outside the list.
            items.getOrNull(position)?.run {
                bind(this)
                // A new listener is made on each bind, fixing this position and holder; the
                // position is used later to index items.
                itemView.setOnClickListener(ItemClickListener(this, position, this@FavorSubscribeAdapter, this@apply))
            }
        }
    }

    /**
     * Attach, detach and recycle are passed to the holder so its image request is resumed, paused
     * or cleared along with the view.
     */
    override fun onViewDetachedFromWindow(holder: SubscribeViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetach()
    }

    override fun onViewAttachedToWindow(holder: SubscribeViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttach()
    }

    override fun onViewRecycled(holder: SubscribeViewHolder) {
        super.onViewRecycled(holder)
        holder.onRecycle()
    }

    override fun getItemCount() = items.size

    /**
     * Replaces the whole list and redraws every cell; the elements are copied into items, so later
     * changes to the caller's list are not seen.
     */
    fun setItems(newItems: List<FootballTeamItemModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setSubscribeListener(l: SubscribeListener) {
        this.subscribeListener = l
    }

    private fun toggleSubscribe(position: Int, viewHolder: SubscribeViewHolder, hadShow: Boolean) {
        // The flip comes first so the cell shows the new state before the request is sent; after
        // this line hasSubscribe is the state being asked for, e.g. false becomes true and a
        // subscribe request goes out.
        items[position].hasSubscribe = !items[position].hasSubscribe
        notifyItemChanged(position)

        val cb = object : SubscribeApi.SubscribeCallback {
            // The icon was flipped before the request, so there is nothing to show while it runs.
            override fun onStarted() {
            }

            fun onError() {
                // Undo the optimistic toggle
                items[position].hasSubscribe = !items[position].hasSubscribe
                notifyItemChanged(position)
            }

            override fun onResultWithType(success: Boolean, id: Long, subscribe: Boolean, group: Int) {
                if (success) {
                    subscribeListener?.onSubscribeChanged(id, subscribe)
                }
                // On failure the flip is undone at the same position, restoring the state the item
                // had before the click.
                if (!success) {
                    items[position].hasSubscribe = !items[position].hasSubscribe
                    notifyItemChanged(position)
                }
            }

            override fun onResult(success: Boolean, id: Long, subscribe: Boolean) {
            }
        }

        (items[position].run {
            // Only team and league items map to a subscribe item; for anything else no request is
            // sent and the flipped state stays.
            when {
                isTeam() -> toSubscribeFootballTeamItem()
                isLeague() -> toSubscribeFootballLeagueItem()
                else -> null
            }
        })?.let {
            val m = ServiceManager.getService(SubscribeService::class.java).getManager()
            m.subscribeArticleWithResult(items[position].hasSubscribe, it, cb, hadShow)
        }

        // The scale animation plays only when the item has just become subscribed, not on
        // unfollow.
        if (items[position].hasSubscribe)
            viewHolder.playScaleAnimation()
    }

    interface SubscribeListener {
        fun onSubscribeChanged(id: Long, subscribe: Boolean)
    }

    class ItemClickListener(
        private val itemModel: FootballTeamItemModel,
        private val position: Int,
        private val adapter: FavorSubscribeAdapter,
        private val holder: SubscribeViewHolder
    ) : DebouncedClickListener() {
        override fun doClick(v: View?) {
            // This is read before the toggle, so it names the action the click will take: a
            // subscribed item yields unfollow.
            val preferAction = if (itemModel.hasSubscribe) "unfollow" else "follow"
            // This is taken before the login prompt, so it records whether the user was already
            // logged in; it is forwarded as hadShow to the subscribe request.
            val hadShow = SpipeData.instance().isLogin
            ServiceManager.getService(LoginGuard::class.java).ensureLoggedIn(
                adapter.context,
                preferAction,
                adapter.eventParamHelper,
                object : ResultCallback {
                    override fun onResult(res: Boolean) {
                        // Nothing is reported or toggled when the login does not succeed.
                        if (res) {
                            FootballEventReporter.reportTopicIconClick(
                                itemModel.id.toString(),
                                itemModel.name,
                                "match_follow_manage_page"
                            )
                            adapter.toggleSubscribe(position, holder, hadShow)
                        }
                    }
                }
            )
        }
    }
}

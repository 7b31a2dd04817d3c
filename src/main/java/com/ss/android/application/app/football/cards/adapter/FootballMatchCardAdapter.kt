/*
 * Lists the match cards of one feed card, and always renders the last position as a view-more
 * cell. Clicking that cell calls presenter.onViewMoreClicked(null). setItems replaces the whole
 * list. updateSubscription, updateMatchStatus and replaceItem find a match by id and refresh one
 * position, passing a payload that lets the partial bind choose between a full rebind and
 * holder.bind. Lifecycle callbacks cast every holder to FootballMatchViewHolder. They forward
 * recycle, attach and detach to unbind, onShown and onDetached. ViewMoreViewHolder is returned as
 * a FootballMatchViewHolder, so the casts hold for both view types.
 */
package com.ss.android.application.app.football.cards.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.football.cards.FootballMatchCardCallback
import com.ss.android.application.app.football.cards.viewholder.FootballMatchViewHolder
import com.ss.android.application.app.football.cards.viewholder.ViewMoreViewHolder
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.article.mynews.br.R

class FootballMatchCardAdapter(val presenter: FootballMatchCardCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val ITEM_TYPE_COMPETITORS = 1
        const val ITEM_TYPE_VIEW_MORE = 2

        const val PAYLOAD_UPDATE_MATCH_FOLLOW_STATUS = 100
        const val PAYLOAD_UPDATE_MATCH_STATUS = 101
    }

    /**
     * Backing list; its last element is bound to the view-more cell rather than a match card.
     */
    private val items = mutableListOf<FootballMatchFeedCardItemModel>()
    /**
     * One listener is shared by every view-more holder and always passes null instead of a model.
     */
    private val viewMoreClickListener = View.OnClickListener { presenter.onViewMoreClicked(null) }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleViewHolder(holder as FootballMatchViewHolder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachViewHolder(holder as FootballMatchViewHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachViewHolder(holder as FootballMatchViewHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Any view type other than ITEM_TYPE_COMPETITORS inflates the view-more layout.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): FootballMatchViewHolder {
        return when (viewType) {
            ITEM_TYPE_COMPETITORS -> FootballMatchViewHolder(
                    presenter,
                    LayoutInflater.from(parent.context).inflate(R.layout.football_feed_match_card_item_view_holder, parent, false))
            else -> ViewMoreViewHolder(
                    viewMoreClickListener,
                    LayoutInflater.from(parent.context).inflate(R.layout.football_feed_match_card_item_view_more, parent, false))
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each of these three hooks calls super before the holder's own hook; the overrides above cast
     * and then call them.
     */
    fun recycleViewHolder(holder: FootballMatchViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
    }

    fun attachViewHolder(holder: FootballMatchViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onShown()
    }

    fun detachViewHolder(holder: FootballMatchViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    /**
     * Every position except the last is a match card. With 4 items, positions 0 to 2 are
     * competitors and 3 is view-more. With one item, position 0 is view-more because 0 until 0 is
     * empty.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            in 0 until this.items.size - 1 -> ITEM_TYPE_COMPETITORS
            else -> ITEM_TYPE_VIEW_MORE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as FootballMatchViewHolder, position)
    }

    /**
     * getOrNull skips positions outside the list. Each full bind of a match card reports exposure
     * again, and the view-more cell is bound with its item but never reported.
     */
    fun bindItemViewHolder(holder: FootballMatchViewHolder, position: Int) {
        items.getOrNull(position)?.let {
            holder.bindData(it)
            if (getItemViewType(position) == ITEM_TYPE_COMPETITORS) {
                presenter.onMatchExposed(it)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItemViewHolder(holder as FootballMatchViewHolder, position, payloads)
    }

    fun bindItemViewHolder(holder: FootballMatchViewHolder, position: Int, payloads: List<Any>) {
        items.getOrNull(position)?.let { item ->
            when (payloads.getOrNull(0)) {
                PAYLOAD_UPDATE_MATCH_FOLLOW_STATUS -> bindItemViewHolder(holder, position)
                PAYLOAD_UPDATE_MATCH_STATUS -> holder.bind(item)
                else -> bindItemViewHolder(holder, position)
            }
        }
    }

    fun setItems(data: List<FootballMatchFeedCardItemModel>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Linear scan returning the first index whose match id equals matchId, or -1; items with a
     * null match never match.
     */
    private fun indexOfMatch(matchId: String): Int {
        items.forEachIndexed { i, item ->
            if (item.match?.id == matchId) {
                return i
            }
        }

        return -1
    }

    fun updateSubscription(matchId: String?, subscribed: Boolean) {
        if (matchId == null) {
            return
        }

        val position = indexOfMatch(matchId)
        if (position != -1) {
            // If the item's match is null, nothing is set, but the position is still refreshed.
            items[position].match?.subscribed = subscribed
            notifyItemChanged(position, PAYLOAD_UPDATE_MATCH_FOLLOW_STATUS)
        }
    }

    fun updateMatchStatus(matchId: String?) {
        if (matchId == null) {
            return
        }

        val position = indexOfMatch(matchId)
        if (position != -1) {
            // The status value is written unchanged, and the payload makes the partial bind call
            // holder.bind instead of a full rebind.
            items[position].match?.status = 2
            notifyItemChanged(position, PAYLOAD_UPDATE_MATCH_STATUS)
        }
    }

    fun replaceItem(item: FootballMatchFeedCardItemModel?) {
        if (item == null) {
            return
        }
        // An item without a match id returns early. The found slot is swapped for the new object,
        // so the list size stays the same. It is refreshed without a payload, so it gets a full
        // bind and another exposure report.
        val position = indexOfMatch(item.match?.id ?: return)
        if (position != -1) {
            items[position] = item
            notifyItemChanged(position)
        }
    }
}

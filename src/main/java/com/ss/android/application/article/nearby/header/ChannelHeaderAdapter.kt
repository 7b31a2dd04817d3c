/*
 * Backs a RecyclerView of nearby category entries, each shown as an icon and a name. setItems
 * replaces the whole list and redraws it. Binding attaches a click handler to each entry. When the
 * entry has an open URL, the handler reads category, group_id and title from that URL. It then
 * launches a detail page with the entry's category and the feed context's point of interest. Only
 * one view type is created, so every holder is a ChannelHeaderViewHolder.
 */
package com.ss.android.application.article.nearby.header

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.nearby.model.NearbyCategoryItem
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity4
import com.ss.android.common.util.UriUtils
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.utils.kit.string.StringUtils

class ChannelHeaderAdapter(private val eventTracker: EventParamHelper?,
                           private val feedContext: ArticleActionCallback?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter and changed only by setItems, which copies from the caller's list.
     */
    private val items = mutableListOf<NearbyCategoryItem>()

    fun createHeaderHolder(parent: ViewGroup, viewType: Int): ChannelHeaderViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_nearby_channel_header_item, parent, false)
        return ChannelHeaderViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHeaderHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds ChannelHeaderViewHolder.
        bindHeader(holder as ChannelHeaderViewHolder, position)
    }

    fun bindHeader(holder: ChannelHeaderViewHolder, position: Int) {

        val item: NearbyCategoryItem = items[position]

        holder.icon.loadImage(item.iconUrl)
        holder.desc.setText(item.name)

        holder.itemView.setOnClickListener {

            val openUrl: String? = item.openUrl

            // Entries with a null or empty URL still get a listener, but clicking does nothing.
            if (!openUrl.isNullOrEmpty()) {

                val uri = Uri.parse(openUrl)
                val category: String? = StringUtils.getParameterString(uri, "category")
                val groupId = UriUtils.getLongParameter(uri, "group_id")
                // A missing title becomes an empty string, while a missing category stays null.
                val title: String = StringUtils.getParameterString(uri, "title") ?: ""

                // The entry type is recorded on the tracker before the tracker is passed to
                // launchDetailPage.
                eventTracker?.putValue("enter_inner_type", "icon")
                ServiceDelegate.launchDetailPage(it.getActivity4() as Activity, eventTracker, null,
                        1, groupId, item.category, feedContext?.poiItem, category, title, false)
            }
        }
    }

    /**
     * A null list empties the header, and notifyDataSetChanged redraws every entry.
     */
    fun setItems(list: List<NearbyCategoryItem>?) {
        items.clear()
        list?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }
}

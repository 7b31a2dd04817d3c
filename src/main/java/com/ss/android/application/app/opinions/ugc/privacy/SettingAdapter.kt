/*
 * Backs the settings list with its own list of SettingItem objects and uses each item's layoutId
 * as the view type, so onCreateViewHolder inflates that layout directly. Each row becomes a
 * SettingViewHolder that edits the item it is bound to, and findItem lets the activity read those
 * edits back.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.opinions.ugc.privacy.OpinionPrivacySettingActivity.SettingItem

class SettingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<SettingItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SettingViewHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false),
            this
        )
    }

    override fun getItemViewType(position: Int): Int {
        // Because a layout resource id serves as the view type, rows that share a layout also
        // share recycled holders.
        return items[position].layoutId
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SettingViewHolder).bind(items[position])
    }

    fun setItems(data: List<SettingItem>) {
        items.clear()
        items.addAll(data)
        // Every row is rebound after the whole list is replaced.
        notifyDataSetChanged()
    }

    /**
     * Linear scan that returns the first item of the given type, or null; later items with the
     * same type are never returned.
     */
    fun findItem(type: String): SettingItem? {
        for (item in items) {
            if (item.type == type) {
                return item
            }
        }

        return null
    }
}

/*
 * Shows a list of nearby post entrance items as RecyclerView rows, each with an icon, a name and a
 * description. A tapped item is reported through the listener passed to the constructor. setItems
 * only replaces the list reference, so the caller must notify the adapter afterwards, as the
 * chooser dialog does with notifyDataSetChanged. A null list shows no rows.
 */
package com.ss.android.application.app.opinions.ugc.nearby.tagpicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.application.article.nearby.model.NearbyPostEntranceItem
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class TagAdapter(private val context: Context, private val listener: OnItemClickListener)
    : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

    /**
     * Null until setItems is called. Until then the adapter reports zero rows.
     */
    private var items: List<NearbyPostEntranceItem>? = null

    interface OnItemClickListener {
        fun onItemClick(item: NearbyPostEntranceItem)
    }

    fun setItems(items: List<NearbyPostEntranceItem>?) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.opinion_tag_cell, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // Binds nothing when no list is set, so a row keeps whatever it showed before.
        items?.let { items ->
            items[position]?.let { item ->
                holder.bind(item, listener)
            }
        }
    }

    override fun getItemCount(): Int {
        // Zero for a null list, so RecyclerView asks for no rows to bind.
        return items?.size ?: 0
    }

    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val iconView: SSImageView = itemView.findViewById(R.id.icon_post_tag)
        private val nameView: SSTextView = itemView.findViewById(R.id.text_tag_name)
        private val descView: SSTextView = itemView.findViewById(R.id.text_tag_desc)

        fun bind(item: NearbyPostEntranceItem, onItemClickListener: OnItemClickListener) {
            // Each bind sets a new click listener that captures this row's item. A recycled row
            // therefore reports the item it was last bound to, not the one it held earlier.
            itemView.setOnClickListener(TagClickListener(onItemClickListener, item))

            iconView.imageLoader().load(item.iconUrl)
            nameView.text = item.tagName
            descView.text = item.tagDesc
        }

        /**
         * Holds the listener and item as they were at bind time. A tap forwards that exact item.
         */
        private class TagClickListener(private val listener: OnItemClickListener, private val item: NearbyPostEntranceItem) : View.OnClickListener {

            override fun onClick(view: View?) {
                listener.onItemClick(item)
            }
        }
    }

}

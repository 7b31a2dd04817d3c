/*
 * Shows ad dislike reasons in a RecyclerView and turns a tap on a row into one call to an optional
 * listener with that reason's id. The adapter keeps its own copy of the reasons, and each bind
 * attaches a click handler for the item that row is showing.
 */
package com.ss.android.application.article.ad.dislike.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.ad.dislike.holder.DislikeViewHolder
import com.ss.android.application.article.ad.model.ad.AdDislikeReason
import com.ss.android.article.mynews.br.R

class DislikeAdapter : RecyclerView.Adapter<DislikeViewHolder>() {

    private val list = mutableListOf<AdDislikeReason>()

    private var mListener: OnDislikeListener? = null

    interface OnDislikeListener {
        fun onDislike(id: Int)
    }

    fun getDislikeListener(): OnDislikeListener? {
        return mListener
    }

    fun setDislikeListener(listener: OnDislikeListener?) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: DislikeViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item)
        // The listener is read when the click happens, not when the row is bound, so a listener
        // set or cleared later still applies. A recycled row replaces its old handler, so it
        // reports the reason it now shows.
        holder.itemView.setOnClickListener { mListener?.onDislike(item.mId) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DislikeViewHolder {
        return DislikeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ad_dislike_item, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Clears and refills the list in place, so later changes to the caller's list don't reach the
     * adapter. Every row is then redrawn.
     */
    fun setData(data: List<AdDislikeReason>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }
}

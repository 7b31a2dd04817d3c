/*
 * Holds the picked MediaInfo list for OpinionPostActivity and binds it to image or video holders,
 * using one view type for every row. setData replaces the list and flags the one-item case so the
 * first image bind grows without delay. Removal notifies RecyclerView and the activity, then
 * rebinds a lone remaining item so it switches to the single-item layout.
 */
package com.ss.android.application.app.opinions.ugc.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.album.VideoInfo
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.article.mynews.br.R

class OpinionPostAdapter(private val activity: OpinionPostActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A value of 1 builds image holders and any other value builds video holders. onItemClick
     * reports 2 as video.
     */
    private var viewType = 1
    private val items = arrayListOf<MediaInfo>()
    /**
     * Consumed by the next image bind as stillInBinding and then cleared, so only that bind skips
     * the delay.
     */
    private var singleItemPending = false

    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == 1) {
            val view = inflater.inflate(R.layout.opinion_post_image_vh, parent, false)
            OpinionImageViewHolder(view, this)
        } else {
            val view = inflater.inflate(R.layout.opinion_post_video_vh, parent, false)
            OpinionPostVideoVH(view, this)
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OpinionPostVideoVH) {
            holder.bind(items[position] as VideoInfo)
        } else if (holder is OpinionImageViewHolder) {
            // singleMode comes from the current count, so the same item binds differently once it
            // is alone.
            holder.bind(items[position], itemCount == 1, singleItemPending)
            singleItemPending = false
        }
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    fun setData(data: List<MediaInfo>, notify: Boolean) {
        items.clear()
        items.addAll(data)
        if (items.size == 1) {
            singleItemPending = true
        }
        // With notify false, the caller must refresh the list itself.
        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Removes the first equal item. When one item remains, notifyItemChanged(0) rebinds it in
     * single mode with the delayed grow, since the pending flag is false. The activity hears about
     * any non-null info, even one not in the list.
     */
    fun removeItem(info: MediaInfo?) {
        val index = items.indexOf(info)
        if (index != -1) {
            items.removeAt(index)
            notifyItemRemoved(index)

            if (itemCount == 1) {
                notifyItemChanged(0)
            }
        }
        info?.let {
            activity.onMediaRemove(it)
        }
    }

    fun onItemClick(info: MediaInfo?) {
        if (info != null) {
            activity.onMediaClick(info, viewType == 2)
        }
    }
    companion object {}
}

/*
 * Shows one RecyclerView row per BucketInfo2 in list: each row is inflated from the bucket list
 * item layout into a BucketViewHolder that shares the adapter's listener, and binding hands the
 * entry at that position to the holder. The list must be assigned before the RecyclerView asks for
 * a count.
 */
package com.bytedance.testchooser.viewholder.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.testchooser.BucketListener
import com.bytedance.testchooser.model.BucketInfo2
import com.bytedance.testchooser.viewholder.BucketViewHolder
import com.ss.android.article.mynews.br.R

class BucketAdapter(private val mListener: BucketListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Reading this before assignment throws, so getItemCount fails until a list is set.
   */
  lateinit var list: List<BucketInfo2>

  override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
  ): RecyclerView.ViewHolder {
    return createBucketViewHolder(parent, viewType)
  }

  fun createBucketViewHolder(
      parent: ViewGroup,
      viewType: Int
  ): BucketViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(
        R.layout.media_chooser_bucket_list_item,
        parent,
        false
    )
    return BucketViewHolder(mListener, itemView)
  }

  override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      position: Int
  ) {
    // The cast holds because onCreateViewHolder only ever builds BucketViewHolder.
    bindViewHolder(holder as BucketViewHolder, position)
  }

  fun bindViewHolder(
      holder: BucketViewHolder,
      position: Int
  ) {
    val item = list[position]
    holder.bind(item)
  }

  override fun getItemCount() = list.size
}

/*
 * Holds the album bucket list for the picker and tracks which bucket is current. setBuckets
 * replaces the list. selectBucket flags each item whose id matches as current, optionally redraws,
 * then reports the bucket to the listener. BucketViewHolder calls selectBucket when a row is
 * tapped.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.BucketInfo
import com.ss.android.application.app.opinions.ugc.mediachoose.MediaChooseListener
import com.ss.android.article.mynews.br.R

class BucketAdapter(private val listener: MediaChooseListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val buckets = arrayListOf<BucketInfo>()

  private var currentBucketId: Int = 0

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val v = LayoutInflater.from(parent.context)
        .inflate(R.layout.opinion_media_choose_bucket_item_vh, parent, false)
    return BucketViewHolder(v, this)
  }

  override fun getItemCount(): Int {
    return buckets.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as BucketViewHolder).bind(buckets[position])
  }

  /**
   * The current flag is written onto the BucketInfo objects in the list. With notify false the
   * flags change but no rows redraw until a later notify, and the listener is still called.
   */
  fun selectBucket(bucket: BucketInfo, notify: Boolean) {
    currentBucketId = bucket.id
    for (item in buckets) {
      item.isCurrent = (item.id == currentBucketId)
    }
    if (notify) {
      notifyDataSetChanged()
    }
    listener.onBucketSelected(bucket)
  }

  fun setBuckets(data: List<BucketInfo>, notify: Boolean) {
    this.buckets.clear()
    this.buckets.addAll(data)
    if (notify) {
      notifyDataSetChanged()
    }
  }
}

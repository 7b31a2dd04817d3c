/*
 * Binds one album bucket row: its name, its media count, a check icon only when it is current, and
 * a rounded, center-cropped cover loaded from the bucket's image path. Tapping a row that is not
 * current asks the adapter to select it with a full redraw.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.mediachooser.album.BucketInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class BucketViewHolder(root: View, private val adapter: BucketAdapter) : RecyclerView.ViewHolder(root) {

  /**
   * Assigned on every bind and read by the click listener, so bind must run before the row can be
   * tapped.
   */
  private lateinit var bucketInfo: BucketInfo
  private val context = root.context

  private val coverView: SSImageView = root.findViewById(R.id.bucket_cover)
  private val nameText: SSTextView = root.findViewById(R.id.bucket_name)
  private val mediaCountText: SSTextView = root.findViewById(R.id.bucket_media_count)
  private val checkBox: SSImageView = root.findViewById(R.id.bucket_checkbox)
  private val checkIcon: VectorDrawableCompat? = VectorDrawableCompat.create(
      context.resources, R.drawable.vector_checkbox_on, null)

  init {
    root.setOnClickListener {
      // Taps on the current bucket do nothing, so reselecting it neither redraws the list nor
      // calls the listener.
      if (!bucketInfo.isCurrent) {
        adapter.selectBucket(bucketInfo, true)
      }
    }
  }

  fun bind(bucket: BucketInfo) {
    bucketInfo = bucket
    nameText.text = bucket.name
    mediaCountText.text = bucket.count.toString()
    checkBox.setImageDrawable(if (bucketInfo.isCurrent) checkIcon else null)
    coverView.placeholder(ContextCompat.getDrawable(context,
        R.drawable.venus_default_simple_image_placeholder))
        .centerCrop()
        .roundCorner(6.toFloat())
        .load(bucket.imgPath)
  }

}

package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.ImageInfo
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.album.VideoInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ss.android.application.app.opinions.ugc.mediachoose.MediaChooseListener
import com.ss.android.article.mynews.br.R

class MediaChooseAdapter(
    private val listener: MediaChooseListener,
    private val chooserConfig: ImageChooserConfig)
  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val items = arrayListOf<MediaInfo>()

  /**
   * When true, position 0 is the capture tile.
   */
  private var showCapture: Boolean = true
  fun setShowCapture(show: Boolean) {
    showCapture = show
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      TYPE_CAPTURE -> {
        val v = inflater.inflate(R.layout.opinion_media_choose_capture_vh, parent, false)
        val captureType = chooserConfig.mediaType
        CaptureViewHolder(v, this, captureType)
      }
      TYPE_VIDEO -> {
        val v = inflater.inflate(R.layout.opinion_media_choose_image_item_vh, parent, false)
        VideoViewHolder(v, this)
      }
      else -> {
        val v = inflater.inflate(R.layout.opinion_media_choose_image_item_vh, parent, false)
        MediaViewHolder(v, this)
      }
    }
  }

  override fun getItemCount(): Int {
    // Once items are set with the capture tile shown, its placeholder is already counted in items.
    return if (showCapture && items.isEmpty()) 1 else items.size
  }

  /**
   * Every non-capture row gets one type chosen by the media type, so the grid holds either only
   * videos or only images.
   */
  override fun getItemViewType(position: Int): Int {
    if (position == 0 && showCapture) {
      return TYPE_CAPTURE
    }
    // capture type 2 is video
    return if (chooserConfig.mediaType == 2) TYPE_VIDEO
    else TYPE_MEDIA
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The capture tile needs no binding.
    if (showCapture && position == 0) {
      return
    }
    if (position < items.size) {
      // VideoViewHolder must be matched before MediaViewHolder because it is a subclass; in the
      // other order, video rows would bind without a duration.
      when (holder) {
        is VideoViewHolder -> holder.bindVideo(items[position] as VideoInfo, position)
        is MediaViewHolder -> holder.bind(items[position], position)
      }
    }
  }

  fun setItems(data: List<MediaInfo>, notify: Boolean) {
    val oldSize = itemCount
    items.clear()
    items.addAll(data)
    if (showCapture) {
      // An empty ImageInfo fills index 0 behind the capture tile so items[position] lines up with
      // adapter positions.
      items.add(0, ImageInfo())
    }

    if (notify) {
      // If the list shrank, the dropped tail is reported first. Example: 10 old items and 6 new
      // removes 4 from index 6. Otherwise the old rows are marked changed and the new tail inserted.
      if (oldSize > 0 && oldSize > items.size) {
        notifyItemRangeRemoved(items.size, oldSize - items.size)
        notifyDataSetChanged()
      } else {
        notifyItemRangeChanged(0, oldSize)
        notifyItemRangeInserted(oldSize, items.size - oldSize)
      }
    }
  }

  fun notifyMediaSelected(mediaInfo: MediaInfo?) {
    if (mediaInfo != null) {
      listener.onMediaSelected(mediaInfo)
    }
  }

  fun dispatchCaptureClick() {
    if (chooserConfig.mediaType == 2) {
      listener.onVideoCaptureClick()
    } else {
      listener.onCaptureClick()
    }
  }

  /**
   * Uses the position each item recorded when it was last bound.
   */
  fun refreshChangedItems(data: List<MediaInfo>, eventCode: Int?) {
    data.forEach {
      val bucketId = it.bucketId
      // codes 4097 and 4098 refresh the item whatever its bucket
      if (eventCode == bucketId || eventCode == 4098 || eventCode == 4097) {
        notifyItemChanged(it.position)
      }
    }
  }


  companion object {

    private const val TYPE_CAPTURE = 0
    private const val TYPE_MEDIA = 1
    private const val TYPE_VIDEO = 2
  }

}

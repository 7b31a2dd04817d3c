/*
 * Binds one image tile in the chooser grid and toggles its selection on tap. bind records the item
 * and its adapter position, draws the selection state, then loads a rounded cover that uses the
 * thumbnail when it exists. A tap flips isSelect on the MediaInfo, hides the badge and shade at
 * once when deselecting, and passes the item to the adapter, which forwards it to the listener.
 * VideoViewHolder reuses these views and the selection logic.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.MediaInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.file.FileUtils
import java.io.File

open class MediaViewHolder(root: View, private val adapter: MediaChooseAdapter)
  : RecyclerView.ViewHolder(root)
{
  protected val context = root.context

  protected val coverImage: SSImageView = root.findViewById(R.id.opinion_media_choose_image_cover)
  private val circleBackground: View = root.findViewById<View>(R.id.media_choose_circle_bg)
  private val shadeView: SSImageView = root.findViewById(R.id.opinion_media_choose_image_shade)
  protected val imageSize: Int =
    (ViewUtils.getScreenWidth(context) - ViewUtils.dp2px(context, 16).toInt()) / 3
  private val selectText: SSTextView = root.findViewById(R.id.opinion_media_choose_select_text)
  protected val timeLayout: View = root.findViewById(R.id.opinion_media_choose_video_time_layout)
  protected val timeText: TextView = root.findViewById(R.id.opinion_media_choose_video_time_txt)
  /**
   * Holds the last item bound. It is null until the first bind; a tap then passes null to the
   * adapter, which ignores it.
   */
  private var mediaInfo: MediaInfo? = null

  private val rootView = root

  init {
    coverImage.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)
    shadeView.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)

    root.setOnClickListener {
      val mediaInfo = this.mediaInfo
      if (mediaInfo != null) {
        mediaInfo.isSelect = !mediaInfo.isSelect
        // Only deselection is redrawn here. A newly selected tile keeps its old look until it is
        // rebound, because its badge shows selectIndex, which this class never sets.
        if (!mediaInfo.isSelect) {
          ViewUtils.setVisibility(selectText, View.GONE)
          ViewUtils.setVisibility(circleBackground, View.GONE)
          ViewUtils.setVisibility(shadeView, View.GONE)
        }
      }
      adapter.notifyMediaSelected(this.mediaInfo)
    }
  }

  fun bind(mediaInfo: MediaInfo, position: Int) {
    updateSelectState(mediaInfo, position)
    loadImage(mediaInfo)
  }

  private fun loadImage(mediaInfo: MediaInfo) {
    val imagePath = mediaInfo.showImagePath
    val imageUri = Uri.fromFile(File(imagePath))
    // Falls back to the full image path when no thumbnail file exists on disk.
    val fitImageUri =
      if (FileUtils.exists(mediaInfo.thumbImagePath)) {
        Uri.fromFile(File(mediaInfo.thumbImagePath))
      } else {
        imageUri
      }
    val roundCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
        context.resources.displayMetrics)
    coverImage.resize(imageSize, imageSize)
        .placeholder(R.drawable.venus_default_simple_image_placeholder)
        .roundCorner(roundCornerRadius)
        .load(fitImageUri)
  }

  protected fun updateSelectState(mediaInfo: MediaInfo, position: Int) {
    this.mediaInfo = mediaInfo
    // The position is written back into the MediaInfo so that refreshChangedItems can later call
    // notifyItemChanged for this row.
    mediaInfo.position = position
    if (mediaInfo.isSelect) {
      rootView.isClickable = true
      ViewUtils.setVisibility(selectText, View.VISIBLE)
      ViewUtils.setVisibility(circleBackground, View.VISIBLE)
      ViewUtils.setVisibility(shadeView, View.VISIBLE)
      shadeView.setImageDrawable(context.resources.getDrawable(R.drawable.opinion_media_choose_shade))
      selectText.text = mediaInfo.selectIndex.toString()
    } else {
      // An unselected tile with maxCountStatus enabled gets the unclickable shade and stops taking
      // taps. Otherwise the shade is hidden and taps are allowed again, so a recycled holder does
      // not carry over an earlier state.
      if (mediaInfo.maxCountStatus.enabled) {
        ViewUtils.setVisibility(shadeView, View.VISIBLE)
        shadeView.setImageDrawable(
            context.resources.getDrawable(R.drawable.opinion_media_choose_unclick_shade))
        rootView.isClickable = false
      } else {
        ViewUtils.setVisibility(shadeView, View.GONE)
        rootView.isClickable = true
      }
      ViewUtils.setVisibility(selectText, View.GONE)
      ViewUtils.setVisibility(circleBackground, View.GONE)
    }
  }

}

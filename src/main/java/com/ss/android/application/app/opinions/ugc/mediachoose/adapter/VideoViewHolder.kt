/*
 * Video version of the grid tile. It always shows the duration row, formats the duration through
 * the MediaQuery service, and loads the cover from the video path rather than from a thumbnail.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.util.TypedValue
import android.view.View
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.mediachooser.MediaQuery
import com.bytedance.mediachooser.album.VideoInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.utils.ViewUtils

class VideoViewHolder(root: View, adapter: MediaChooseAdapter) : MediaViewHolder(root, adapter) {

  init {
    ViewUtils.setVisibility(timeLayout, View.VISIBLE)
  }

  fun bindVideo(mediaInfo: VideoInfo, position: Int) {
    // Selection state is drawn first, including the same position write-back that image tiles do.
    updateSelectState(mediaInfo, position)
    timeText.text = ServiceManager.getService(MediaQuery::class.java).formatTime(mediaInfo.duration)
    val roundCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
        context.resources.displayMetrics)
    coverImage.resize(imageSize, imageSize)
        .placeholder(R.drawable.venus_default_simple_image_placeholder)
        .roundCorner(roundCornerRadius)
        .load(mediaInfo.videoPath)
  }
}

/*
 * Builds the first grid tile, which starts a capture. The cover is a square one third of the
 * screen width minus 16dp, and the icon is a camera or a dashboard depending on the capture type.
 * A tap goes to the adapter, which turns it into a photo or a video capture callback.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.uilib.utils.ViewUtils

class CaptureViewHolder(
    root: View,
    private val adapter: MediaChooseAdapter,
    captureType: Int) : RecyclerView.ViewHolder(root) {

  private val context = root.context
  private val coverImage: RoundCornerImageView = root.findViewById(R.id.opinion_media_choose_image_cover)
  private val captureIcon: SSImageView = root.findViewById(R.id.opinion_media_choose_capture_icon)

  private val rootView = root
  /**
   * Example: a 1080px screen at density 3 gives (1080 - 48) / 3 = 344px per side. MediaViewHolder
   * uses the same formula, so capture and media tiles match in size.
   */
  private val imageSize =
    (ViewUtils.getScreenWidth(context) - ViewUtils.dp2px(context, 16).toInt()) / 3

  // capture type 1 shows the camera icon, any other type the dashboard icon
  private val icon =
    if (captureType == 1) {
      VectorDrawableCompat.create(context.resources,
          R.drawable.vector_capture_camera_white, null)
    } else {
      VectorDrawableCompat.create(context.resources,
          R.drawable.vector_dashboard_white, null)
    }

  init {
    coverImage.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)
    captureIcon.setImageDrawable(icon)
    rootView.setOnClickListener {
      adapter.dispatchCaptureClick()
    }
  }
}

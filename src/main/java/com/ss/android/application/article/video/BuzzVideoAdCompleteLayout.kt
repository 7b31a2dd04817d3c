/*
 * Builds a video control panel with an icon, a text label and a coloured action button. It
 * supplies its layout through getLayout and looks up the views in initViews. Callers then style it
 * through the overridden VideoControlView setters, which pick the icon, tint the button, set its
 * text, wire clicks and keep replay shown.
 */
package com.ss.android.application.article.video

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class BuzzVideoAdCompleteLayout : VideoControlView {

  var actionBtnGradientDrawable: GradientDrawable? = null

  var mCompleteLayoutImage: SSImageView? = null
  var mCompleteLayoutBg: SSImageView? = null
  var mCompleteLayoutText: SSTextView? = null
  var mCompleteLayout: ViewGroup? = null

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
    initViews()
  }

  override fun getLayout(): Int = R.layout.buzz_video_ad_complete_layout

  override fun initViews() {
    super.initViews()
    mCompleteLayoutImage = rootView.findViewById(R.id.complete_layout_image)
    mCompleteLayoutText = rootView.findViewById(R.id.complete_layout_text)
    mCompleteLayout = rootView.findViewById(R.id.complete_layout_button)
    mCompleteLayoutBg = rootView.findViewById(R.id.complete_layout_bg)

    // The as? cast leaves this null when the background is not a GradientDrawable, and then
    // setActionButtonColor does nothing.
    actionBtnGradientDrawable = mCompleteLayoutBg?.background as? GradientDrawable
  }

  override fun setIconStyle(style: Int) {
    // Style 1 picks the download icon, and every other value, such as 0 or 2, picks the view-more
    // icon.
    when (style) {
      1 -> {
        val vectorDrawable =
            VectorDrawableCompat.create(context.resources, R.drawable.vector_ad_download, null)
        // If the vector fails to load, the previous image stays in place.
        if (vectorDrawable != null) {
          mCompleteLayoutImage?.setImageDrawable(
              vectorDrawable as Drawable)
        }
      }
      else -> {
        val vectorDrawable =
            VectorDrawableCompat.create(context.resources, R.drawable.vector_ad_view_more, null)
        if (vectorDrawable != null) {
          mCompleteLayoutImage?.setImageDrawable(
              vectorDrawable as Drawable)
        }
      }
    }
  }

  override fun setOnCompleteClickListener(listener: View.OnClickListener?) {
    mCompleteLayout?.setOnClickListener(listener)
    // The same listener goes on the button and on the root, so a tap anywhere on the panel
    // triggers it.
    rootView?.setOnClickListener(listener)
  }

  override fun setReplayVisible(visible: Boolean) {
    // Always passes true, whatever value is given
    super.setReplayVisible(true)
  }

  override fun setActionButtonColor(color: String?) {
    try {
      actionBtnGradientDrawable?.setColor(Color.parseColor(color))
    } catch (e: Exception) {
      actionBtnGradientDrawable?.setColor(Color.parseColor("#2090E6"))
    }
  }

  override fun setButtonText(text: String?) {
    // A null text leaves the current label unchanged.
    text?.let {
      mCompleteLayoutText?.text = it
    }
  }
}

/*
 * Displays one comment image as a rounded view sized to fit inside its parent while keeping the
 * image's aspect ratio. bindImage stores the image, which onMeasure reads on the next layout pass,
 * then starts the load. While loading, a tinted placeholder sits on a coloured background. On
 * success the background and tint are cleared; on failure a padded error icon is shown. A click
 * opens the large-image previewer when the view lives in a FragmentActivity.
 */
package com.ss.android.application.commentbusiness

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.business.largeimage.service.LargeImageService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.image.loadModel
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BzImage
import com.ss.android.framework.imageloader.base.callback.DrawableCallback
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.utils.dpToPx
import kotlin.math.min

class CommentImageView : RoundCornerImageView {
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs, defStyleAttr
  ) {
    // Every constructor funnels into this one, so the 2dp failure padding is always set.
    padding = 2.dpToPx(context).toInt()
  }

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  /**
   * Read by onMeasure; a null image or one with no size collapses the view to 0x0.
   */
  private var image: BzImage? = null
  private val padding: Int

  fun bindImage(image: BzImage?) {
    // Stored before the activity checks, so measuring reflects the new image even when loading is
    // skipped for a finishing or destroyed activity.
    this.image = image
    if ((context as? Activity)?.isFinishing == true) {
      return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (context as? Activity)?.isDestroyed == true) {
      return
    }

    if (image == null || context == null) {
      visibility = View.GONE
      setImageDrawable(null)
      setOnClickListener(null)
    } else {
      visibility = View.VISIBLE
      scaleType = ImageView.ScaleType.FIT_CENTER
      // Clears any padding left by an earlier failed load, since the same view can be rebound.
      setPadding(0, 0, 0, 0)
      ImageViewCompat.setImageTintList(
        this, ColorStateList.valueOf(
          ContextCompat.getColor(
            context,
            R.color.c4
          )
        )
      )
      setBackgroundResource(R.color.c3)
      withCallback(object : DrawableCallback {
          override fun onSuccess(
            resource: Drawable,
            isFromMemory: Boolean,
            requestInfo: ImageRequestInfo?
          ) {
            // Removes the loading background and tint so the loaded picture shows unaltered.
            ViewCompat.setBackground(this@CommentImageView, null)
            ImageViewCompat.setImageTintList(this@CommentImageView, null)
          }

          override fun onFail(
            isFromMemory: Boolean,
            requestInfo: ImageRequestInfo?
          ) {
            // The error icon is centred without upscaling and inset by the 2dp padding.
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.vector_album_fail)
            setPadding(padding, padding, padding, padding)
          }
        }).placeholder(R.drawable.default_simple_image_holder_listpage).loadModel(image)

      // The listener captures this image, so a later rebind installs a new listener for the new
      // image.
      setOnClickListener {
        val activity = context as? FragmentActivity ?: return@setOnClickListener
        val viewImage = ServiceManager.getService(LargeImageService::class.java).getPreviewer()
        viewImage.show3(activity.supportFragmentManager, image, this@CommentImageView)
      }
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val image = this.image
    if (image == null || image.width <= 0 || image.height <= 0) {
      setMeasuredDimension(0, 0)
      return
    }

    val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
    val parentWidthMode = MeasureSpec.getMode(widthMeasureSpec)
    val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
    val parentHeightMode = MeasureSpec.getMode(heightMeasureSpec)
    // Unbounded or zero parent sizes give no box to fit into, so the view takes no space.
    if (parentWidthMode == MeasureSpec.UNSPECIFIED || parentHeightMode == MeasureSpec.UNSPECIFIED ||
      parentWidth <= 0 || parentHeight <= 0
    ) {
      setMeasuredDimension(0, 0)
      return
    }

    // Scale so both sides fit; e.g. a 400x200 image in 300x300 gives min(0.75, 1.5)=0.75, so
    // 300x150, and a 100x50 image in 300x300 is scaled up by 3 to 300x150. EXACTLY and AT_MOST are
    // treated alike.
    val ratio = min(
      parentWidth.toFloat() / image.width,
      parentHeight.toFloat() / image.height
    )
    setMeasuredDimension((image.width * ratio).toInt(), (image.height * ratio).toInt())
  }
}

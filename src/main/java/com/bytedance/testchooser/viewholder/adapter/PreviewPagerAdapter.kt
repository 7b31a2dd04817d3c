/*
 * Supplies preview pages for a ViewPager, one per entry in mEntityList, which must be set before
 * the pager counts or creates pages. instantiateItem returns a PreviewViewHolder as the page key,
 * and isViewFromObject and destroyItem map that key back to its inflated view. Each image starts
 * hidden behind a progress view, loads from the entity's file path, and is shown once the drawable
 * arrives. Taps on the image go to the listener passed in.
 */
package com.bytedance.testchooser.viewholder.adapter

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bytedance.testchooser.ChooserConfig
import com.bytedance.testchooser.model.MediaInfoViewEntity
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.imageloader.base.listener.DrawableCallback
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import java.lang.ref.WeakReference
import java.util.ArrayList

class PreviewPagerAdapter(private val mListener: View.OnClickListener) : PagerAdapter() {

  lateinit var mEntityList: List<MediaInfoViewEntity>
  private val tagPrefix = "Preview Adapter: "
  /**
   * Created holders are held only weakly, so pages removed by destroyItem can still be collected.
   */
  private val pageRefs = ArrayList<WeakReference<PreviewViewHolder>>()

  override fun isViewFromObject(
      view: View,
      obj: Any
  ): Boolean {
    // The pager keys pages by the object instantiateItem returned, so a view matches only its own
    // holder's root view.
    return view === (obj as PreviewViewHolder).itemView
  }

  override fun getCount() = mEntityList.size

  override fun destroyItem(
      container: ViewGroup,
      position: Int,
      obj: Any
  ) {
    container.removeView((obj as PreviewViewHolder).itemView)
  }

  override fun instantiateItem(
      container: ViewGroup,
      position: Int
  ): Any {
    val itemView = LayoutInflater.from(container.context)
        .inflate(R.layout.media_chooser_preview_image_item, container, false)
    val holder = PreviewViewHolder(itemView).also {
      pageRefs.add(WeakReference(it))
    }
    ViewUtils.setVisibility(holder.imageView, View.INVISIBLE)
        .also { holder.progressView.setProgress(0f) }

    val viewEntity = mEntityList[position]
    ViewUtils.setVisibility(holder.progressView, View.VISIBLE)
    // On success the image is shown and the progress view hidden. On failure only a debug log is
    // written, so the progress view stays visible and the image stays invisible.
    holder.imageView.withCallback(object : DrawableCallback {

      override fun onResourceReady(
          resource: Drawable,
          isEnableOverlay: Boolean,
          requestInfo: ImageRequestInfo?
      ) {
        ViewUtils.setVisibility(holder.imageView, View.VISIBLE)
        ViewUtils.setVisibility(holder.progressView, View.INVISIBLE)
      }

      override fun onLoadFailed(isEnableOverlay: Boolean, requestInfo: ImageRequestInfo?) {
        Log.d(
            ChooserConfig.bizName,
            "$tagPrefix: preview page load image failed"
        )
      }

    })
        .placeholder(ContextCompat.getDrawable(container.context, R.drawable.bg_ugc_preview_image_placeholder))
        .load(viewEntity.mediaInfo.filePath)

    holder.imageView.setOnClickListener(mListener)

    // The page fills the pager. The holder, not the view, is returned, because that is what
    // isViewFromObject and destroyItem cast the key to.
    container.addView(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    return holder
  }

  inner class PreviewViewHolder(val itemView: View) {
    val imageView: SSImageView = itemView.findViewById<View>(R.id.img_preview) as SSImageView
    val progressView: CircularProgressView = itemView.findViewById<View>(R.id.progress) as CircularProgressView
  }
}

/*
 * Shows one picked image as a tile in OpinionPostAdapter's list and passes cover and delete taps
 * back to that adapter. bind chooses between two layouts. When several items are listed, it uses a
 * fixed-height thumbnail with a clamped width. When the list holds only this item, it uses a
 * screen-wide tile whose height follows the image's aspect ratio. The single-item tile is reached
 * through animateLayout, either at once or through a delayed Runnable held in pendingGrow. Every
 * rebind cancels that Runnable so a recycled holder never grows to an earlier item's size.
 */
package com.ss.android.application.app.opinions.ugc.list

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.MediaInfo
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.kit.file.FileUtils

class OpinionImageViewHolder(root: View, private val adapter: OpinionPostAdapter) : RecyclerView.ViewHolder(root), View.OnClickListener {
    private val context: Context = root.context
    private val imageView = root.findViewById<SSImageView>(R.id.opinion_post_image_cover)
    private val deleteView = root.findViewById<SSImageView>(R.id.opinion_post_image_delete)

    fun getImageView(): SSImageView {
        return imageView
    }

    /**
     * Item from the last bind. The click handlers and the end of the grow animation read it, so it
     * is null until the first bind.
     */
    private var mediaInfo: MediaInfo? = null

    /**
     * Grow task posted on imageView. Both bind and the task itself clear it, so at most one is
     * pending.
     */
    private var pendingGrow: Runnable? = null

    /**
     * Pixel bounds that the multi-item tile width is clamped into.
     */
    private val minWidth = 100.dpToPx(context).toInt()
    private val maxWidth = 216.dpToPx(context).toInt()
    init {
        imageView.setOnClickListener(this)
        deleteView.setOnClickListener(this)
    }

    fun bind(mediaInfo: MediaInfo, singleMode: Boolean, stillInBinding: Boolean) {
        val url = mediaInfo.showImagePath
        this.mediaInfo = mediaInfo
        // Drops a grow still queued from an earlier bind, because this holder may now show a
        // different item.
        pendingGrow?.let { imageView.removeCallbacks(it) }
        pendingGrow = null

        // The multi-item tile loads the local thumbnail when that file exists. The single-item
        // path loads showImagePath in animateLayout instead.
        val showImagePath = if (FileUtils.isFileExist(mediaInfo.thumbImagePath)) {
            mediaInfo.thumbImagePath
        } else {
            mediaInfo.showImagePath
        }

        val imageSize = OpinionUgcUtil.getImageSize(url)
        val originalWidth = imageSize.width
        val originalHeight = imageSize.height
        val corner = 6.dpToPx(context).toFloat()
        if (singleMode) {
            // Width is the screen width minus 32dp, and height keeps the aspect ratio by integer
            // division. For example, 328 px and a 400x300 image give 328*300/400 = 246. An unknown
            // size gives a square.
            val w = (ViewUtils.getScreenWidth(context) - 32.dpToPx(context)).toInt()
            val h = if (originalHeight > 0 && originalWidth > 0) {
                w * originalHeight / originalWidth
            } else {
                w
            }

            // Placeholder stays while the tile grows, because the real image is loaded only when
            // the animation ends.
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.venus_default_simple_image_placeholder))

            // stillInBinding is true on the first image bind after setData left exactly one item,
            // and then the tile grows at once. Otherwise it waits 300 ms, as after a removal
            // leaves one item.
            if (!stillInBinding) {
                val grow = Runnable {
                    pendingGrow = null
                    animateLayout(w, h)
                }
                pendingGrow = grow
                imageView.postDelayed(grow, 300)
            } else {
                animateLayout(w, h)
            }

        } else {
            // At density 1, a 400x300 image gives 400*148/300 = 197, which is kept. A 1000x300
            // image gives 493, which is clamped to 216. An unknown size uses minWidth.
            val h = 148.dpToPx(context).toInt()
            var w = if (originalWidth > 0 && originalHeight > 0) {
                originalWidth * h / originalHeight
            } else {
                minWidth
            }

            w = if (w >= minWidth) if (w <= maxWidth) w else maxWidth else minWidth
            //图片缩放回去
            imageView.scaleX = 1f
            imageView.scaleY = 1f

            // Undoes the explicit item size that animateLayout sets while this holder shows a
            // single item.
            ViewUtils.setSize(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ViewUtils.setSize(imageView, w, h)

            imageView.setSize(w, h).setPlaceholderRes(R.drawable.venus_default_simple_image_placeholder).setAspectRatio(corner).loadUrl(showImagePath)

        }
    }

    /**
     * Gives itemView the target size plus 4dp of width. It then moves imageView's bounds from its
     * current layout params to the target over 200 ms by calling layout on each frame. Layout
     * params and the loaded image change only on end.
     */
    private fun animateLayout(targetWidth: Int, targetHeight: Int) {

        ViewUtils.setSize(itemView, targetWidth + 4.dpToPx(context).toInt(), targetHeight)

        val currentHeight = imageView.layoutParams.height
        val currentWidth = imageView.layoutParams.width
        val animator = ValueAnimator.ofInt(currentHeight, targetHeight)
        val animatorWidth = ValueAnimator.ofInt(currentWidth, targetWidth)

        val animatorSet = AnimatorSet()
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            // The height animator moves only the bottom edge and the width animator only the right
            // edge, each reading the other edges from the live bounds, so they can run together.
            imageView.layout(imageView.left, imageView.top, imageView.right, imageView.top + value)
        }

        animatorWidth.addUpdateListener {
            val value = it.animatedValue as Int
            imageView.layout(imageView.left, imageView.top, imageView.left + value, imageView.bottom)
        }

        animatorSet.duration = 200
        animatorSet.playTogether(animator, animatorWidth)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Stores the size in layout params so later layout passes keep it. mediaInfo is read
            // at this point, so a rebind during the animation loads the newer item.
            override fun onAnimationEnd(animation: Animator) {
                ViewUtils.setSize(imageView, targetWidth, targetHeight)
                imageView.setSize(targetWidth, targetHeight).setAspectRatio(6.dpToPx(context).toFloat()).setPlaceholderRes(R.drawable.default_simple_image_holder_listpage).loadUrl(mediaInfo?.showImagePath)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animatorSet.start()
    }

    /**
     * Only the cover and delete views use this listener, so other ids do nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.opinion_post_image_cover) {
            adapter.onItemClick(mediaInfo)
        } else if (v?.id == R.id.opinion_post_image_delete) {
            adapter.removeItem(mediaInfo)
        }
    }
}

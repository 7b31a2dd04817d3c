/*
 * An image view that sizes itself to a GIF's aspect ratio at a fixed height, with a cap on its
 * width. onMeasure scales the GIF's width by imageHeight over the GIF's own height and clamps the
 * result to imageMaxWidth. With no gifImage, or a zero-size height spec, it measures zero and
 * hides itself; the gifImage setter undoes that.
 */
package com.ss.android.application.commentbusiness.comment.list.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.giphy.model.GifImageInfo
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

class GifThumbnailView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RoundCornerImageView (context, attrs, defStyleAttr) {

    /**
     * Setting an image shows the view again and lays it out anew, since onMeasure hid it while there
     * was none.
     */
    var gifImage : GifImageInfo? = null
        set(value) {
            field = value
            visibility = View.VISIBLE
            requestLayout()
        }
    private val padding : Int = dpToPx(2, context).toInt()
    /**
     * Public, so callers can change the width cap (200dp by default) and the fixed height (73dp)
     * before the next measure.
     */
    var imageMaxWidth : Float = ViewUtils.dipToPx(context, 200).toFloat()
    var imageHeight : Float = ViewUtils.dipToPx(context, 73).toFloat()
    /**
     * Used only as the divisor when the GIF reports a height of 0, so the division never uses
     * zero.
     */
    private val maxHeight: Int = dpToPx(120, context).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        gifImage?.let { image ->
            if(measuredHeight <= 0) {
                return@let
            }

            val currentHeight = imageHeight
            // At density 1, a 400x200 GIF gives factor 73/200 = 0.365 and width 146; an 800x200
            // GIF gives 292, which is clamped to 200.
            val factor = currentHeight/if(image.height != 0) image.height else maxHeight

            var w =(image.width * factor).toInt()
            w = if (w > imageMaxWidth) imageMaxWidth.toInt() else w
            setMeasuredDimension(w, imageHeight.toInt())
            // Returns from onMeasure itself, so the zero-size branch below is skipped.
            return
        }

        setMeasuredDimension(0, 0)
        // Hidden until gifImage is set again.
        visibility = View.GONE
    }
}

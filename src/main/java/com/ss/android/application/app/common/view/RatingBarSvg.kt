/*
 * A rating bar that rebuilds its progress drawable once, at construction, so each star image,
 * bitmap or vector, becomes a rounded shape filled by a horizontally repeating bitmap. The
 * progress and secondary-progress layers are wrapped in left-gravity clips so the visible width
 * follows the rating. The first bitmap met during that rebuild sets the measured width in
 * onMeasure: tile width times numStars.
 */
package com.ss.android.application.app.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.VectorDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.graphics.drawable.DrawableWrapper
import androidx.appcompat.widget.AppCompatRatingBar

class RatingBarSvg : AppCompatRatingBar {

    /**
     * Set once, from the first bitmap met in the layer traversal, and never reset.
     */
    private var firstBitmap: Bitmap? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        applyClipProgress()
    }

    private fun getDrawableShape(): Shape {
        // Eight radii, one x and y pair per corner; the null arguments give a plain rounded
        // rectangle with no inner hole.
        val roundedCornerRadius = 5f
        return RoundRectShape(
            floatArrayOf(roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius),
            null,
            null
        )
    }


    private fun applyClipProgress() {
        // The cast throws ClassCastException if the current progress drawable is not a
        // LayerDrawable.
        progressDrawable = wrapProgressDrawable(progressDrawable, false) as LayerDrawable
    }


    private fun wrapProgressDrawable(drawable: Drawable, clip: Boolean): Drawable? {
        // The wrapper's inner drawable is replaced in place and the wrapper itself is returned at
        // the end.
        if (drawable is DrawableWrapper) {
            val d = drawable.wrappedDrawable
            if (d != null) {
                drawable.wrappedDrawable = wrapProgressDrawable(d, clip)
            }
        } else if (drawable is LayerDrawable) {
            val num = drawable.numberOfLayers
            val outDrawables = arrayOfNulls<Drawable>(num)

            for (i in 0 until num) {
                val id = drawable.getId(i)
                val inDrawable = drawable.getDrawable(i)
                // For a layer list the incoming clip flag is ignored; each layer's id decides, so
                // the background layer is tiled but never clipped.
                val layerClip = id == android.R.id.progress || id == android.R.id.secondaryProgress
                outDrawables[i] = wrapProgressDrawable(inDrawable, layerClip)
            }

            val newBg = LayerDrawable(outDrawables)

            // Layer ids are copied so the progress and secondary-progress layers can still be
            // found by id.
            for (i in 0 until num) {
                newBg.setId(i, drawable.getId(i))
            }
            return newBg
        } else if (drawable is BitmapDrawable) {
            val tileBitmap = drawable.bitmap
            if (firstBitmap == null) {
                firstBitmap = tileBitmap
            }
            val shapeDrawable = ShapeDrawable(getDrawableShape())
            // REPEAT tiles the star across the width and CLAMP stretches the edge row vertically;
            // a 26px bitmap across 130px shows five stars.
            val bitmapShader = BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
            shapeDrawable.paint.shader = bitmapShader
            // The color filter is copied so any tint on the source bitmap carries over to the
            // shape.
            shapeDrawable.paint.colorFilter = drawable.paint.colorFilter
            // A ClipDrawable shows a share of its width set by its level, out of 10000; a rating
            // of 3 out of 5 gives level 6000 and the left 60% shown.
            return if (clip) ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) else shapeDrawable
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable is VectorDrawable) {
            // Vectors are rasterized first, then handled by the bitmap branch.
            return wrapProgressDrawable(drawableToBitmapDrawable(drawable), clip)
        }
        // Other drawable types are returned unchanged.
        return drawable
    }

    private fun drawableToBitmapDrawable(drawable: Drawable): BitmapDrawable {
        // Two extra transparent columns on the right leave a gap between repeated stars: a
        // 24px-wide vector becomes a 26px tile; createBitmap throws if the intrinsic height is
        // zero or less.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth + 2, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return BitmapDrawable(resources, bitmap)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (firstBitmap != null) {
            // Width is tile width times star count, e.g. 26 × 5 = 130, limited by the width spec;
            // the height from super is kept.
            val w = firstBitmap!!.width * numStars
            setMeasuredDimension(resolveSizeAndState(w, widthMeasureSpec, 0), measuredHeight)
        }
    }

}

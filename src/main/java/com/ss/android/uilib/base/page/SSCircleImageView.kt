/*
 * Draws its image as a circle over a thin outline. The current drawable is turned into a bitmap
 * and wrapped in a clamped BitmapShader, whose matrix center-crops it into the largest square
 * inside the padding; that square is then filled as a circle. Any change to the image, size or
 * padding goes through updateBitmap or updateShader, which recompute the square, radius and matrix
 * and invalidate. Updates arriving before init has run only set pendingSetup, and init replays
 * them.
 */
package com.ss.android.uilib.base.page

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils

class SSCircleImageView : SSImageView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }


    /**
     * onDraw reads this on every draw, but the bitmap is only dropped or rebuilt at the next image
     * change.
     */
    var disableCircularTransformation: Boolean = false


    private var drawable: Drawable? = null
    private var bitmap: Bitmap? = null
    private var shader: BitmapShader? = null
    /**
     * Cached from the bitmap in updateShader for updateShaderMatrix.
     */
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0

    /**
     * Half the side of circleRect, which is square.
     */
    private var radius: Float = 0.toFloat()

    private var initialized: Boolean = false
    /**
     * Set when updateShader runs before init has finished; init then replays the update.
     */
    private var pendingSetup = false

    private var borderWidth = 0f
    /**
     * Half the view height, used as both the y center and the radius base of the outline.
     */
    private var center = 0f
    private var drawableBounds: Rect = Rect()
    private val circleRect = RectF()
    private val shaderMatrix = Matrix()
    private val bitmapPaint = Paint()
    private val borderPaint = Paint()

    private fun init() {
        super.setScaleType(DEF_SCALE_TYPE)
        initialized = true

        if (pendingSetup) {
            updateShader()
            pendingSetup = false
        }

        // borderWidth sets the stroke width and, truncated to int, the padding on each side.
        borderWidth = ViewUtils.dpToPx(context!!, .5f)

        // Black at alpha 0x0f, a faint outline.
        borderPaint.color = Color.parseColor("#0f000000")
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = borderWidth
        borderPaint.style = Paint.Style.STROKE
        val borderPadding = borderWidth.toInt()
        // This is the override below, so it also calls updateShader now that initialized is true.
        setPadding(borderPadding, borderPadding, borderPadding, borderPadding)
    }

    override fun onDraw(canvas: Canvas) {
        if (disableCircularTransformation) {
            super.onDraw(canvas)
            return
        }

        // The outline is drawn first, so the bitmap circle painted next covers its inner part. Its
        // center is the middle of the view and its radius comes from height alone.
        canvas.drawCircle(width / 2f, center, center - borderWidth, borderPaint)
        // With no bitmap, only the outline is shown.
        if (bitmap == null) {
            return
        }

        // The shader maps the bitmap into circleRect, so filling a circle there shows the cropped
        // image.
        canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), radius, bitmapPaint)

        if (drawable != null) {
            drawable!!.bounds = drawableBounds
            drawable!!.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        updateShader()
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        super.setPaddingRelative(start, top, end, bottom)
        updateShader()
    }

    /**
     * Each image setter lets ImageView store the drawable first, then rebuilds the bitmap from
     * getDrawable().
     */
    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        updateBitmap()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateBitmap()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateBitmap()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        updateBitmap()
    }

    /**
     * BitmapDrawable bitmaps are reused as they are, and a ColorDrawable is painted onto a tiny
     * square. Other drawables render at their intrinsic size; one with no intrinsic size (-1)
     * makes createBitmap throw, which returns null.
     */
    private fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        try {
            val bitmap: Bitmap
            if (drawable is ColorDrawable) {
                bitmap = Bitmap.createBitmap(colorDrawableSize, colorDrawableSize, bitmapConfig)
            } else {
                bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, bitmapConfig)
            }

            val canvas = Canvas(bitmap)
            // The bounds must cover the new canvas, or the drawable would paint at whatever bounds
            // it had before.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    private fun updateBitmap() {
        if (disableCircularTransformation) {
            bitmap = null
        } else {
            // The image currently set on the ImageView, not the corner drawable
            bitmap = toBitmap(getDrawable())
        }
        updateShader()
    }

    private fun updateShader() {
        if (!initialized) {
            pendingSetup = true
            return
        }

        // Before layout both sides are zero; onSizeChanged calls back here once a size is known.
        if (width == 0 && height == 0) {
            return
        }

        // center is refreshed even without a bitmap, so the outline stays placed correctly.
        updateCenter()

        if (bitmap == null) {
            invalidate()
            return
        }
        // CLAMP extends edge pixels past the bitmap instead of tiling it.
        shader = BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        bitmapPaint.isAntiAlias = true
        bitmapPaint.shader = shader
        bitmapHeight = bitmap!!.height
        bitmapWidth = bitmap!!.width

        circleRect.set(computeCircleRect())

        radius = Math.min((circleRect.height() / 2.0f), circleRect.width() / 2.0f)

        updateShaderMatrix()
        updateDrawableBounds()

        invalidate()
    }

    private fun updateDrawableBounds() {
        if (drawable == null) {
            return
        }
        // Calculate spacing
        val spacing = CornerDrawableHelper.getDrawableSize(context, width)
        if (spacing <= 0) {
            return
        }
        // Place the drawable in the bottom-right corner
        drawableBounds.set((width - spacing).toInt(), (width - spacing).toInt(), width, width)
    }

    private fun updateCenter() {
        // Integer division: a height of 101 gives 50.0.
        center = (height / 2).toFloat()
    }

    /**
     * Example: a 120x100 view with padding 1 has 118x98 available, giving side 98, left 1+10=11
     * and top 1, so the square spans (11,1)-(109,99).
     */
    private fun computeCircleRect(): RectF {
        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom

        val circleDimension = Math.min(availableWidth, availableHeight)
        val left = paddingLeft + (availableWidth - circleDimension) / 2.0f
        val top = paddingTop + (availableHeight - circleDimension) / 2.0f

        return RectF(left, top, left + circleDimension, top + circleDimension)
    }

    /**
     * Center-crop: the bitmap is scaled so it covers the square, and the overflow is split evenly.
     * Example: a 200x100 bitmap in a 98 square satisfies 200*98 > 98*100, so scale is 0.98 and
     * dx=(98-196)/2=-49.
     */
    private fun updateShaderMatrix() {
        // set(null) resets the matrix to identity before it is rebuilt.
        shaderMatrix.set(null)

        val scale: Float
        var dx = 0f
        var dy = 0f

        if (bitmapWidth * circleRect.height() > circleRect.width() * bitmapHeight) {
            scale = circleRect.height() / bitmapHeight.toFloat()
            dx = (circleRect.width() - bitmapWidth * scale) * 0.5f
        } else {
            scale = circleRect.width() / bitmapWidth.toFloat()
            dy = (circleRect.height() - bitmapHeight * scale) * 0.5f
        }

        shaderMatrix.setScale(scale, scale)
        // Offsets are rounded by adding 0.5 and truncating toward zero (-49 gives -48) and are
        // then moved to the square's corner.
        shaderMatrix.postTranslate((dx + 0.5f).toInt() + circleRect.left, (dy + 0.5f).toInt() + circleRect.top)

        if (shader != null) {
            shader!!.setLocalMatrix(shaderMatrix)
        }
    }

    companion object {
        private val DEF_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP
        private val bitmapConfig = Bitmap.Config.ARGB_8888
        /**
         * Side of the bitmap a ColorDrawable is painted onto; a solid color needs no more.
         */
        private var colorDrawableSize = 2
    }
}

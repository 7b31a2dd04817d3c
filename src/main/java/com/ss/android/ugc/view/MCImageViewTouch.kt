package com.ss.android.ugc.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.animation.ValueAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bytedance.mediachooser.image.ImageLoadCallback
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.uilib.base.SSImageView

/**
 * A preview image that the user zooms with two fingers (1x to [MAX_SCALE], around the fingers)
 * and taps. Shown fitted to the width ([setFitToWidth]) or whole inside the view.
 */
class MCImageViewTouch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var fitToWidth = false
    private var userScale = 1f
    private val zoom = Matrix()
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val next = (userScale * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
            zoom.postScale(next / userScale, next / userScale, detector.focusX, detector.focusY)
            userScale = next
            applyMatrix()
            return true
        }
    })

    private var doubleTapListener: DoubleTapListener? = null
    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A double tap zooms in twice, or back out when zoomed.
            animateZoom(if (userScale > 1f) 1f else 2f, 300f)
            doubleTapListener?.onDoubleTap()
            return true
        }
    })

    /** The GIF view that stands in this view's place for a GIF; a still picture set here hides it. */
    @JvmField
    var gifView: SSImageView? = null

    /** Hears a double tap on the picture. */
    interface DoubleTapListener {
        fun onDoubleTap()
    }

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setDoubleTapListener(listener: DoubleTapListener?) {
        doubleTapListener = listener
    }

    /** Zooms to [scale] (1 = fitted) around the view's centre in [durationMs]. */
    fun animateZoom(scale: Float, durationMs: Float) {
        val target = scale.coerceIn(1f, MAX_SCALE)
        ValueAnimator.ofFloat(userScale, target).apply {
            duration = durationMs.toLong()
            addUpdateListener {
                val next = it.animatedValue as Float
                zoom.postScale(next / userScale, next / userScale, width / 2f, height / 2f)
                userScale = next
                applyMatrix()
            }
        }.start()
    }

    /** Lets go of the picture, so a page scrolled away holds no bitmap. */
    fun recycle() {
        setImageDrawable(null)
    }

    fun setFitToWidth(fit: Boolean) {
        fitToWidth = fit
        applyMatrix()
    }

    fun setMyOnClickListener(listener: View.OnClickListener?) {
        setOnClickListener(listener)
    }

    /** Loads [uri] (a file or a web address) through the app's image loader and tells [callback] the end. */
    fun loadImage(uri: Uri, callback: ImageLoadCallback?) {
        ImageLoaderServiceManager.getLoader().with(this).load(uri)
            .listener(object : com.ss.android.framework.imageloader.base.callback.ImageLoadCallback<Drawable> {
                override fun onSuccess(resource: Drawable, isPreview: Boolean, info: ImageRequestInfo?) {
                    if (isPreview) return
                    setImageDrawable(resource)
                    callback?.onLoadComplete(resource.intrinsicWidth, resource.intrinsicHeight)
                }

                override fun onFailure(isPreview: Boolean, info: ImageRequestInfo?) {
                    if (!isPreview) callback?.onLoadFailed()
                }
            }).submit()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (drawable != null) {
            gifView?.visibility = View.GONE
        }
        zoom.reset()
        userScale = 1f
        applyMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)
        return scaleDetector.isInProgress || super.onTouchEvent(event)
    }

    /** The base fit (to the width, or whole and centred) with the user's zoom laid over it. */
    private fun applyMatrix() {
        val d = drawable ?: return
        val dw = d.intrinsicWidth.toFloat()
        val dh = d.intrinsicHeight.toFloat()
        if (dw <= 0 || dh <= 0 || width == 0 || height == 0) return
        val scale = if (fitToWidth) width / dw else minOf(width / dw, height / dh)
        val base = Matrix()
        base.postScale(scale, scale)
        base.postTranslate((width - dw * scale) / 2, maxOf(0f, (height - dh * scale) / 2))
        base.postConcat(zoom)
        imageMatrix = base
    }

    companion object {
        private const val MAX_SCALE = 4f
    }
}

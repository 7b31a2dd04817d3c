package com.ss.android.uilib.guide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.ss.android.application.article.ArticleMarker

/**
 * A tip bubble that points at the view it explains: a rounded box with the text of its [Option]
 * and a small arrow on its top or bottom edge. It fades in with [show] and out with [dismiss].
 */
class UserGuideFloatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * How the bubble looks. The callers name the same settings differently: [gravity] (also
     * position, arrowPos) puts the arrow near the start (0) or the end (1) of the bubble;
     * [arrowDirection] (also arrow) puts it on the top edge, pointing up (0), or on the bottom
     * edge, pointing down (1); [offset] (also margin, arrowCenterGap) is the distance in pixels
     * from that side to the arrow's centre, 0 for the middle of the bubble.
     */
    open class Option : ArticleMarker {
        @JvmField
        var gravity = 0
        @JvmField
        var arrowDirection = 0
        @JvmField
        var offset = 0
        @JvmField
        var text: String? = null
        /** 0 for the dark bubble, 1 for the bubble in the app's accent colour. */
        @JvmField
        var bgColor = 0

        var position: Int
            get() = gravity
            set(value) { gravity = value }

        var arrowPos: Int
            get() = gravity
            set(value) { gravity = value }

        var arrow: Int
            get() = arrowDirection
            set(value) { arrowDirection = value }

        var margin: Int
            get() = offset
            set(value) { offset = value }

        var arrowCenterGap: Int
            get() = offset
            set(value) { offset = value }
    }

    /** The option that a feed item carries to show its tip (see Article.mGuideOption). */
    open class GuideOption : Option()

    /** The option of a guide that the guide helper hands out for an action. */
    open class GuideConfig : Option()

    private val density = resources.displayMetrics.density
    private val arrowHeight = 6 * density
    private val arrowHalfWidth = 6 * density
    private val radius = 4 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val box = RectF()
    private var option = Option()
    private val hideRunnable = Runnable { dismiss(0) }

    init {
        setTextColor(Color.WHITE)
        textSize = 14f
        gravity = Gravity.CENTER
        setWillNotDraw(false)
        applyOption()
    }

    /** Takes the look of [option] when it is an [Option]; anything else keeps the current look. */
    fun setOption(option: ArticleMarker?) {
        if (option is Option) {
            this.option = option
            applyOption()
        }
    }

    private fun applyOption() {
        val horizontal = (12 * density).toInt()
        val vertical = (8 * density).toInt()
        val arrow = arrowHeight.toInt()
        if (option.arrowDirection == 0) {
            setPadding(horizontal, vertical + arrow, horizontal, vertical)
        } else {
            setPadding(horizontal, vertical, horizontal, vertical + arrow)
        }
        paint.color = if (option.bgColor == 1) Color.parseColor("#FFF5222D") else Color.parseColor("#E6222222")
        text = option.text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val up = option.arrowDirection == 0
        box.set(0f, if (up) arrowHeight else 0f, w, if (up) h else h - arrowHeight)
        path.reset()
        path.addRoundRect(box, radius, radius, Path.Direction.CW)
        val center = when {
            option.offset <= 0 -> w / 2
            option.gravity == 1 -> w - option.offset
            else -> option.offset.toFloat()
        }.coerceIn(radius + arrowHalfWidth, w - radius - arrowHalfWidth)
        if (up) {
            path.moveTo(center - arrowHalfWidth, arrowHeight)
            path.lineTo(center, 0f)
            path.lineTo(center + arrowHalfWidth, arrowHeight)
        } else {
            path.moveTo(center - arrowHalfWidth, h - arrowHeight)
            path.lineTo(center, h)
            path.lineTo(center + arrowHalfWidth, h - arrowHeight)
        }
        path.close()
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }

    /** Fades the bubble in. */
    fun show() {
        removeCallbacks(hideRunnable)
        animate().cancel()
        alpha = 0f
        visibility = VISIBLE
        animate().alpha(1f).setDuration(FADE_MILLIS).start()
    }

    /** Fades the bubble out after [delayMillis], then takes it out of the layout. */
    fun dismiss(delayMillis: Int) {
        if (delayMillis > 0) {
            removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, delayMillis.toLong())
            return
        }
        if (visibility != VISIBLE) return
        animate().cancel()
        animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction { visibility = GONE }.start()
    }

    fun dismiss() = dismiss(0)

    /** Takes the bubble away at once, with no fade. */
    fun hide() {
        removeCallbacks(hideRunnable)
        animate().cancel()
        visibility = GONE
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(hideRunnable)
        animate().cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val FADE_MILLIS = 200L
    }
}

/*
 * Clips a view's drawing to a growing or shrinking circle, driven by an ObjectAnimator on this
 * object's radius. startRevealAnim only stores the centre settings and a pending
 * AnimationProperties, then invalidates. The next beforeDraw starts the animator once through
 * checkAnimation. Each animator step calls setRadius, which invalidates the view; each draw then
 * clips to the current circle in beforeDraw and restores the canvas in afterDraw. The view is held
 * weakly, and beforeDraw and the centre getters require it to still exist.
 */
package com.ss.android.buzz.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Path
import android.os.Build
import android.view.Gravity
import android.view.View
import java.lang.ref.WeakReference
import kotlin.math.hypot

/**
 * View reveal animation helper
 *
 *
 * This Helper deal with two reveal animations:
 * 1. center to marginal over specified time.
 * 2. marginal to center over specified time.
 * Use [startRevealAnim] to start one.
 *
 *
 * Please call [beforeDraw]/[afterDraw] to
 * hook into original clip animation.
 *
 */
class RevealHelper(view: View) : WeakReference<View>(view) {

    /**
     * started flips to true the first time checkAnimation sees these properties, so one request
     * never starts its animator twice.
     */
    data class AnimationProperties(
        val reverse: Boolean = false,
        val duration: Long = 1000,
        val startDelay: Long = 0,
        val listener: Animator.AnimatorListener? = null,
        var started: Boolean = false
    )

    /* Cirlce clipping properties */
    private var pendingAnim: AnimationProperties? = null
    /**
     * Chooses which edge or centre of the view the circle grows from; the offsets are measured
     * inward from that edge.
     */
    private var centerGravity = Gravity.TOP or Gravity.START
    private var radius = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    /* Drawing clip properties */
    private val path = Path()
    /**
     * -1 means no canvas save is pending, so afterDraw restores only after beforeDraw has saved.
     */
    private var saveCount = -1

    /**
     * Running reveal animation, driving [setRadius].
     */
    private var currentAnim: ObjectAnimator? = null

    /**
     * ObjectAnimator reaches getRadius and setRadius at runtime through the "radius" property
     * name, hence the unused suppression.
     */
    @Suppress("unused")
    fun getRadius(): Float {
        return radius
    }

    /**
     * Invalidate when radius changes.
     *
     * Called by [currentAnim] through the "radius" property.
     */
    @Suppress("unused")
    fun setRadius(radius: Float) {
        val target = this.get()
        // With the view gone the value is still stored, but there is nothing to invalidate.
        if (target == null) {
            this.radius = radius
            return
        }
        // An unchanged radius needs no redraw unless a request is still pending; invalidating then
        // makes the next draw call checkAnimation.
        if (this.radius == radius) {
            val prop = pendingAnim
            if (prop != null && !prop.started) {
                target.invalidate()
            }
            return
        }
        this.radius = radius
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            target.postInvalidateOnAnimation()
        } else {
            target.postInvalidate()
        }
    }

    fun beforeDraw(canvas: Canvas) {
        val target = this.get()!!
        if (target.visibility != View.VISIBLE) return
        checkAnimation()
        val animator = currentAnim
        // Until a request has started an animator, the view draws unclipped.
        if (animator == null || !animator.isStarted) return // Animation not started.
        val centerX = centerX
        val centerY = centerY
        // Negative radius values are clamped to 0 before the circle is added.
        val radius = 0f.coerceAtLeast(radius)
        path.reset()
        path.addCircle(centerX, centerY, radius, Path.Direction.CW)
        // The save count is kept so afterDraw can undo exactly this clip.
        saveCount = canvas.save()
        canvas.clipPath(path)
    }

    private val centerX: Float
        get() {
            // Resolves START and END to LEFT or RIGHT by layout direction. Below API 17 the raw
            // gravity is used, where START masks to LEFT's bits and falls into the else branch.
            val absoluteGravity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Gravity.getAbsoluteGravity(
                    centerGravity,
                    this.get()!!.layoutDirection
                )
            } else {
                centerGravity
            }
            // Example: width 200 and offsetX 20 give x 180 for right gravity and 120 for centre
            // gravity.
            return when (absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.CENTER_HORIZONTAL -> this.get()!!.width / 2 + offsetX
                Gravity.RIGHT -> this.get()!!.width - offsetX
                else -> offsetX
            }
        }

    private val centerY: Float
        get() {
            val absoluteGravity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Gravity.getAbsoluteGravity(
                    centerGravity,
                    this.get()!!.layoutDirection
                )
            } else {
                centerGravity
            }
            // Same rule vertically: height 300, bottom gravity and offsetY 30 give y 270.
            return when (absoluteGravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.CENTER_VERTICAL -> this.get()!!.height / 2 + offsetY
                Gravity.BOTTOM -> this.get()!!.height - offsetY
                else -> offsetY
            }
        }

    private fun checkAnimation() {
        val prop = pendingAnim ?: return
        if (prop.started) return
        // Marking the request started first means later draws skip it; the previous animator is
        // then cancelled so it stops driving the radius.
        prop.started = true

        // Cancel current animation
        currentAnim?.cancel()

        // Pend fixed animation
        val maxRadius =
            hypot(this.get()!!.height.toDouble(), this.get()!!.width.toDouble()).toFloat()
        var anim: ObjectAnimator
        when {
            prop.reverse -> {
                // The start value is set before start(), so draws during startDelay already clip
                // to it.
                setRadius(maxRadius)
                anim = ObjectAnimator.ofFloat(this, "radius", maxRadius, 0f)
            }
            else -> {
                setRadius(0f)
                anim = ObjectAnimator.ofFloat(this, "radius", 0f, maxRadius)
            }
        }
        currentAnim = anim

        // Apply configurations from params.
        anim.duration = prop.duration
        prop.listener?.let { anim.addListener(it) }
        anim.startDelay = prop.startDelay
        anim.start()
    }

    fun afterDraw(canvas: Canvas) {
        if (saveCount != -1) {
            canvas.restoreToCount(saveCount)
            saveCount = -1
        }
    }

    fun startRevealAnim(
        centerGravity: Int = Gravity.TOP or Gravity.LEFT,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
        duration: Long = 1000,
        startDelay: Long = 0,
        listener: Animator.AnimatorListener? = null,
        reverse: Boolean = false
    ) {
        this.centerGravity = centerGravity
        this.offsetX = offsetX
        this.offsetY = offsetY
        // This runs before pendingAnim is replaced, so its redraw check sees the previous request;
        // the postInvalidate below makes the new one start on the next draw.
        setRadius(0f)
        pendingAnim = AnimationProperties(
            reverse,
            duration,
            startDelay,
            listener
        )
        this.get()?.postInvalidate() // Trigger pending animation.
    }
}

/*
 * Shows a rating guide in a window at the bottom of the screen that does not take touches, and
 * points to the Play Store. Most of the flow lives in RatePromptManager. This class supplies the
 * market package, the window parameters, the view and a few values that the base class reads. The
 * nested view fades in and out, bounces a guide image, and reports layout changes and the end of
 * its star animation to the listener it was given.
 */
package com.ss.android.application.app.alert.rate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.bytedance.i18n.business.guide.service.ContextGuide
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.Logger

class GoodCommentGuidePopup : RatePromptManager(), ContextGuide {
    /**
     * "com.android.vending" is the Google Play Store package, passed on to the base class's market
     * flow.
     */
    override fun show(context: Context) {
        showForMarket(context, "com.android.vending")
    }

    override fun createLayoutParams(): WindowManager.LayoutParams {
        val windowParams = WindowManager.LayoutParams()

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // FLAG_NOT_TOUCHABLE lets taps pass through to the app underneath, and FLAG_NOT_FOCUSABLE
        // keeps key focus there, so the guide never blocks the screen it covers.
        windowParams.flags =
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE


        // The window type comes from the base class.
        windowParams.type = promptWindowType()

        windowParams.gravity = Gravity.BOTTOM

        // With a transparent pixel format and the view's transparent background, only the inflated
        // content is drawn.
        windowParams.format = PixelFormat.TRANSPARENT

        return windowParams
    }

    override fun createPromptView(context: Context): RateGuideView {
        return GoodCommentGuideView(context)
    }

    /**
     * These three values are read by RatePromptManager. Here events are not reported, the prompt
     * does not dismiss itself, and the delay is 3000 ms.
     */
    override fun shouldReportEvent(): Boolean = false

    override fun shouldAutoDismiss(): Boolean = false

    override fun getDismissDelay(): Int = 3000

    class GoodCommentGuideView(context: Context) : RateGuideView(context) {
        private var rootView: View? = null
        private var fiveStarView: View? = null
        private var guideImage: ImageView? = null

        private var bounceAnimator: ObjectAnimator? = null

        private var changeListener: RateGuideListener? = null

        init {
            initViews(context)
        }

        /**
         * Because inflate is called with attachToRoot set to true, it returns this view itself. So
         * rootView is this view, and the lookups search the inflated children.
         */
        private fun initViews(context: Context) {
            rootView = LayoutInflater.from(context)
                .inflate(R.layout.gp_good_comment_guide, this, true)
            fiveStarView = rootView!!.findViewById(R.id.five_star) as View
            guideImage = rootView!!.findViewById(R.id.gp_comment_guide) as ImageView
            setBackgroundColor(context.resources.getColor(R.color.transparent))
        }

        private fun startBounceAnimation() {
            // 8 dp is converted to pixels, for example 16 px at a density of 2.
            val bounceHeight = ViewUtils.dpToPx(context, 8)

            // The animator is built once and reused on later calls.
            if (bounceAnimator == null) {
                bounceAnimator =
                        ObjectAnimator.ofFloat(guideImage, "translationY", 0f, bounceHeight)
                bounceAnimator?.let {
                    it.repeatMode = ValueAnimator.REVERSE
                    // With REVERSE the image goes 0 → 8dp → 0 every 400 ms until it is stopped.
                    it.repeatCount = ValueAnimator.INFINITE
                    it.duration = 200
                    it.interpolator = AccelerateDecelerateInterpolator()
                }
            }

            // A running animator is cancelled first, so start always restarts the bounce from 0.
            if ((null != bounceAnimator) && bounceAnimator!!.isRunning) {
                bounceAnimator?.cancel()
            }
            bounceAnimator?.start()
        }

        private fun cancelBounceAnimation() {
            bounceAnimator?.end()
        }

        /**
         * The bounce starts 700 ms after this call. 3000 ms later the listener is told the
         * animation finished and the bounce is cancelled, about 3.7 s in total. Nothing is
         * scheduled while rootView is null.
         */
        override fun startStarAnimation() {
            Logger.log(GoodCommentGuidePopup.getTag(), "starGestureAnim")

            rootView?.let { view ->
                view.postDelayed(Runnable {
                    startBounceAnimation()

                    view.postDelayed(Runnable {
                        changeListener?.onStarAnimationFinished()
                        bounceAnimator?.cancel()
                    }, 3000)
                }, 700)
            }
        }

        /**
         * Fades in from alpha 0 to 1 over 300 ms. nextTask runs only once the fade ends, as
         * RateGuideView expects.
         */
        override fun animateIn(nextTask: Runnable) {
            Logger.log(GoodCommentGuidePopup.getTag(), "dimIn")
            this.alpha = 0f
            this.visibility = View.VISIBLE

            this.animate().alpha(1.0f).setDuration(300).setListener(object :
                AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    nextTask.run()
                }
            }).start()
        }

        /**
         * Fades out over 300 ms, then hides the view with INVISIBLE, which keeps its layout space,
         * before running nextTask.
         */
        override fun animateOut(nextTask: Runnable) {
            Logger.log(GoodCommentGuidePopup.getTag(), "dimOut")
            this.alpha = 1.0f
            this.visibility = View.VISIBLE

            this.animate().alpha(0f).setDuration(300).setListener(object :
                AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@GoodCommentGuideView.visibility = View.INVISIBLE
                    nextTask.run()
                }
            }).start()
        }

        /**
         * The bounce repeats forever, so it is ended here when the view leaves its window.
         */
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            cancelBounceAnimation()
        }

        /**
         * Only one listener is kept, and a later call replaces it.
         */
        override fun setOnLayoutChangeListener(changeListener: RateGuideListener) {
            this.changeListener = changeListener
        }

        /**
         * The listener hears about a layout only when the bounds changed, and it hears before the
         * children are laid out.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            if (changed && changeListener != null) {
                changeListener?.onLayoutChanged(this)
            }

            super.onLayout(changed, left, top, right, bottom)
        }
    }

    companion object {
        /**
         * KClass.toString gives "class " followed by the qualified class name, and that string is
         * used as the log tag.
         */
        private val TAG2 = GoodCommentGuidePopup::class.toString()

        fun getTag(): String {
            return TAG2
        }
    }
}

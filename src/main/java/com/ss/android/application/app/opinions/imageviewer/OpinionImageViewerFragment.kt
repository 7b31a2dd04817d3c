package com.ss.android.application.app.opinions.imageviewer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ixigua.touchtileimageview.g
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.loadModel
import com.ss.android.uilib.base.SSImageView

/**
 * One page of the opinion image viewer: the image, with its thumbnail shown until the full image
 * loads. On back it shrinks into the picture that was tapped in the feed (the view provider that
 * the tapped view set before opening the viewer gives that picture for the page's index) while the
 * screen's dark background fades, and then the screen closes.
 */
class OpinionImageViewerFragment : Fragment() {

    private var imageView: SSImageView? = null
    private var closing = false

    private val index: Int get() = arguments?.getInt(ARG_INDEX) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val image = SSImageView(inflater.context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.setOnClickListener { closeWithAnimation() }
        imageView = image
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val image = arguments?.getParcelable<ImageInfo>(ARG_IMAGE)
        val thumbnail = arguments?.getParcelable<ImageInfo>(ARG_THUMBNAIL)
        // The thumbnail is already in the image cache from the feed, so it shows at once; the full
        // image replaces it when it arrives.
        imageView?.loadModel(image ?: thumbnail)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        imageView = null
    }

    /**
     * Runs once: a second back press while the page is closing does nothing. Without a picture to
     * return to (none set, gone from the screen, or not laid out), the page fades out instead.
     */
    fun closeWithAnimation() {
        val image = imageView
        val host = activity
        if (closing || image == null || host == null) {
            return
        }
        closing = true
        val target = transitionViewProvider?.let { provider ->
            try {
                provider.c(index)
            } catch (e: RuntimeException) {
                null
            }
        }
        val targetRect = Rect()
        val imageRect = Rect()
        val hasTarget = target != null && target.isShown && target.getGlobalVisibleRect(targetRect) &&
            image.getGlobalVisibleRect(imageRect) && imageRect.width() > 0 && imageRect.height() > 0
        val listener = viewerListener ?: host as? BackgroundAlphaListener
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(CLOSE_DURATION_MS)
        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            listener?.setBackgroundAlpha(1f - fraction)
            if (hasTarget) {
                image.pivotX = 0f
                image.pivotY = 0f
                image.scaleX = 1f + (targetRect.width().toFloat() / imageRect.width() - 1f) * fraction
                image.scaleY = 1f + (targetRect.height().toFloat() / imageRect.height() - 1f) * fraction
                image.translationX = (targetRect.left - imageRect.left) * fraction
                image.translationY = (targetRect.top - imageRect.top) * fraction
            } else {
                image.alpha = 1f - fraction
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                activity?.let {
                    it.finish()
                    it.overridePendingTransition(0, 0)
                }
            }
        })
        animator.start()
    }

    companion object {
        private const val ARG_THUMBNAIL = "thumbnail"
        private const val ARG_IMAGE = "image"
        private const val ARG_INDEX = "index"
        private const val CLOSE_DURATION_MS = 250L

        /** Where the pictures of the item that opened the viewer lie on screen, by image index. */
        private var transitionViewProvider: g? = null

        /** Told of the background's opacity while a page closes; else the host activity, if it listens. */
        private var viewerListener: BackgroundAlphaListener? = null

        @JvmStatic
        fun newInstance(thumbnail: ImageInfo?, image: ImageInfo?, index: Int): OpinionImageViewerFragment {
            val fragment = OpinionImageViewerFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_THUMBNAIL, thumbnail)
                putParcelable(ARG_IMAGE, image)
                putInt(ARG_INDEX, index)
            }
            return fragment
        }

        /** The pictures that the next viewer opens from and closes into; it replaces the earlier ones. */
        @JvmStatic
        fun setTransitionViewProvider(provider: g?) {
            transitionViewProvider = provider
        }

        @JvmStatic
        fun openImageViewer(provider: g?) = setTransitionViewProvider(provider)

        @JvmStatic
        fun show(provider: g?) = setTransitionViewProvider(provider)

        @JvmStatic
        fun openViewer(provider: g?) = setTransitionViewProvider(provider)

        @JvmStatic
        fun setImageViewProvider(provider: g?) = setTransitionViewProvider(provider)

        @JvmStatic
        fun setTransitionProvider(provider: g?) = setTransitionViewProvider(provider)

        @JvmStatic
        fun setViewerListener(listener: BackgroundAlphaListener?) {
            viewerListener = listener
        }
    }
}

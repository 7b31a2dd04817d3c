/*
 * Rescales an inline video view when the screen width changes but the orientation does not.
 * updateScreenInfo must run first to record the baseline width and orientation. cacheViewSize can
 * store a view size that is used once in place of the live size. On a same-orientation
 * configuration change with a non-fullscreen player, resizeVideoView scales the video by the width
 * ratio and refreshes every feed card item.
 */
package com.ss.android.application.article.feed.helper

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.topbuzz.feature.contract.FeedCardView
import com.ss.android.uilib.utils.ViewUtils

/**
 * Tracks screen size changes and manages video view resizing on configuration changes.
 */
class ScreenSizeTracker {

    private var screenWidth: Int = 0
    private var orientation: Int = 0
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Set by cacheViewSize and cleared after the cached size has been used once.
     */
    private var viewSizeCached: Boolean = false

    fun updateScreenInfo(context: Context) {
        screenWidth = ViewUtils.getScreenWidth(context)
        orientation = context.resources.configuration.orientation
    }

    fun cacheViewSize(view: View) {
        viewHeight = view.height
        viewWidth = view.width
        viewSizeCached = true
    }

    fun onConfigurationChanged(
        context: Context,
        newConfig: Configuration,
        videoController: VideoFullscreenController?,
        feedCardView: FeedCardView?,
        videoView: View?
    ) {
        val newOrientation = newConfig.orientation
        // An orientation change only records the new value. Resizing happens only on later changes
        // that keep the orientation.
        if (newOrientation != orientation) {
            orientation = newOrientation
        } else {
            if (videoController?.isFullScreen() != true) {
                resizeVideoView(
                    ViewUtils.getScreenWidth(context),
                    videoController,
                    feedCardView,
                    videoView
                )
            }
        }
    }

    fun resizeVideoView(
        newWidth: Int,
        videoController: VideoFullscreenController?,
        feedCardView: FeedCardView?,
        videoView: View?
    ) {
        // Skips when the width is unchanged or no baseline was recorded. The zero check also
        // avoids dividing by zero below.
        if (screenWidth == newWidth || screenWidth == 0) return

        // Example: a width change from 1080 to 1440 gives a scale of about 1.333, so a 1080x608
        // video becomes 1440x810 after truncation.
        val widthScale = newWidth.toFloat() / screenWidth

        if (videoController != null && !videoController.isReleased()) {
            val video = videoController.getVideoView() ?: return
            val oldView = video.getView() ?: return
            var oldWidth = oldView.width.toFloat()
            var oldHeight = oldView.height.toFloat()

            if (viewSizeCached) {
                viewSizeCached = false
                oldWidth = viewWidth.toFloat()
                oldHeight = viewHeight.toFloat()
            }

            // Both dimensions use the width ratio, so the aspect ratio is kept. A zero-sized view
            // is left alone.
            if (oldWidth > 0 && oldHeight > 0) {
                val newVideoWidth = (oldWidth * widthScale).toInt()
                val newVideoHeight = (oldHeight * widthScale).toInt()

                videoController.updateVideoSize(newVideoWidth, newVideoHeight, true)
                ViewUtils.setViewSize(videoView, newVideoWidth, newVideoHeight)
            }
        }

        // The new width becomes the baseline even if no video was resized, and all cards are
        // rebound with a non-null payload.
        screenWidth = newWidth
        if (feedCardView != null) {
            val size = feedCardView.itemCount
            feedCardView.notifyItemRangeChanged(0, size, true)
        }
    }
}

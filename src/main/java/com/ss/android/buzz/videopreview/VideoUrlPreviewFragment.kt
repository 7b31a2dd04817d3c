/*
 * Plays a remote video described by a MediaItem, showing the item's image as a thumbnail until the
 * player reports a given status. onCreate builds a placeholder Article from the item's video JSON
 * and image. onViewCreated loads the thumbnail and registers a one-shot pre-draw listener, which
 * passes the thumbnail's measured size to setupPlayer. setupPlayer takes a controller from
 * VideoCenter, loads the article into it and hooks the back-button and status callbacks. The
 * lifecycle methods then forward resume, pause and release to that controller.
 */
package com.ss.android.buzz.videopreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.ss.android.application.app.image.loadModel
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.video.PlaybackCallback
import com.ss.android.application.article.video.VideoConfig
import com.ss.android.application.article.video.VideoModel
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.image.toImageInfo
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.AbsFragment
import kotlin.math.absoluteValue

class VideoUrlPreviewFragment : AbsFragment() {

    companion object {
        /**
         * Stores the item under "media_item", the same key onCreate reads it back from.
         */
        fun newInstance(mediaItem: MediaItem): VideoUrlPreviewFragment {
            val fragment = VideoUrlPreviewFragment()
            val args = Bundle()
            args.putParcelable("media_item", mediaItem)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null until setupPlayer runs and again after onDestroy; the lifecycle calls use safe calls,
     * so they do nothing while it is null.
     */
    private var player: VideoFullscreenController? = null
    /**
     * Set only when the arguments carry a MediaItem; otherwise the activity is finished, and
     * reading this before assignment throws.
     */
    private lateinit var article: Article
    private var thumbnail: BzImage? = null
    /**
     * Makes sure setupPlayer runs only once, even if the pre-draw callback fires more than once.
     */
    private var hasLaidOut = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = arguments
        if (intent != null) {
            val mediaItem = intent.getParcelable<MediaItem>("media_item")
            if (mediaItem != null) {
                // A placeholder article carrying only the parsed video and the image, which is
                // what loadVideo is given later.
                article = Article(0, 0, 0)
                article.mVideo = VideoModel.parseFromJson(mediaItem.remoteVideoJson)
                article.mLargeImage = mediaItem.image?.toImageInfo()
                thumbnail = mediaItem.image
            } else {
                activity?.finish()
            }
        } else {
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_url_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // thumbnail
        val image = thumbnail
        val imageView =
            requireView().findViewById<SSImageView>(R.id.video_url_preview_thumb_iv)
        imageView.loadModel(image)

        super.onViewCreated(view, savedInstanceState)
        val imageView2 =
            requireView().findViewById<SSImageView>(R.id.video_url_preview_thumb_iv)
        // Views are zero-sized until layout, so the player is set up from a pre-draw callback,
        // when the thumbnail already has its measured width and height.
        val viewTreeObserver = imageView2.viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(PlayerPreDrawListener(imageView2, viewTreeObserver, this))
    }

    private fun setupPlayer(width: Int, height: Int) { // setup video player
        val data = VideoConfig.Builder()
            .setContainer(requireView().findViewById<FrameLayout>(R.id.video_url_preview_screen_layout) as ViewGroup)
            .setParentContainer(requireView().findViewById<FrameLayout>(R.id.video_url_preview_full_screen_layout))
            .setPlayerController(NoOpStateListener)
            .setLayoutId(0)
            .setMetadata("UrlPreview", null, "video")
            .setLoop(false)
            .setPlayerController(null as VideoFullscreenController.FullscreenChangeListener?)
            .setShowControls(true)
            .setPrepared(false)
            .setWidth(1)
            .setAllowSeek(false)
            .build()
        // May return null; then nothing is loaded or hooked, and player is left null.
        val newPlayer = VideoCenter.getInstance().selectItem(2)
        newPlayer?.let { controller ->
            controller.init(activity, data)
            article.mWrapType = 3
            article.mTitle = ""
            article.mActionControl.setActionsEnabled(false)
            // Absolute values keep the size passed to the player non-negative.
            controller.loadVideo(
                article,
                width.absoluteValue,
                height.absoluteValue,
                false,
                AlwaysAllowFilter()
            )

            // the back button closes the preview
            controller.getVideoView()?.setSeekBarListener(object : VideoFullscreenController.EmptySeekBarListener() {
                override fun onClick(v: View?) {
                    // Only a click on the view with id video_back closes the preview; any other
                    // click is ignored.
                    if (v?.id == R.id.video_back) {
                        activity?.finish()
                    }
                }
            })
            controller.setPlaybackCallback(object : PlaybackCallback {
                override fun onStatus(status: Int) {
                    // Hides the thumbnail once status 5 is reported, uncovering the video; every
                    // other status leaves it shown.
                    if (status == 5) {
                        requireView().findViewById<SSImageView>(R.id.video_url_preview_thumb_iv).visibility =
                            View.GONE
                    }
                }

                override fun onProgress(progress: Long, duration: Long) {
                }

                override fun onUrlPrepared(url: String, size: Long, width: Long, height: Long) {
                }

                override fun onPlayingChanged(isPlaying: Boolean) {
                }

                override fun onMuteChanged(isMute: Boolean) {
                }

            })
        }
        // Assigned even when null, so the lifecycle forwards simply do nothing in that case.
        player = newPlayer
    }

    override fun onResume() {
        super.onResume()
        player?.onResume(context)
    }

    override fun onPause() {
        super.onPause()
        player?.onPause(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared after release, so that later lifecycle calls cannot reach the
        // released controller.
        player?.release(true)
        player = null
    }

    /**
     * Holds the fragment, the thumbnail view and the observer it was registered on, so it can
     * remove itself after the first pass.
     */
    private class PlayerPreDrawListener internal constructor(
        internal val view: View,
        internal val viewTreeObserver: ViewTreeObserver,
        internal val fragment: VideoUrlPreviewFragment
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            if (!fragment.hasLaidOut) {
                fragment.hasLaidOut = true
                fragment.setupPlayer(
                    view.width,
                    view.height
                )
            }
            // A captured observer that is no longer alive throws on removal, so the view's current
            // observer is used instead.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnPreDrawListener(this)
            } else {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            // Returning true lets the current frame draw.
            return true
        }
    }

    /**
     * Ignores fullscreen changes.
     */
    private object NoOpStateListener : VideoFullscreenController.FullscreenChangeListener {
        override fun onFullscreenChanged(isFullscreen: Boolean) {
        }
    }

    class AlwaysAllowFilter : VideoFullscreenController.ControlFilter {
        /**
         * Allows any model, including null, so the filter never blocks loadVideo.
         */
        override fun canPlay(model: VideoModel?): Boolean {
            return true
        }
    }
}

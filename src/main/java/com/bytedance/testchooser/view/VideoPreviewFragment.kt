/*
 * A preview of the selected video: a cover image, then a TextureVideoView whose prepare, start,
 * completion and error callbacks come back to this fragment. On tap, a playing video pauses;
 * otherwise the top bar is flipped and playback is toggled. onPause saves the playback position
 * and onResume seeks back to it. Playback resumes at once if the player is prepared; if not,
 * pendingResume lets onPrepared finish the job. onMediaTooLarge turns breaches of the
 * ChooserConfig limits into a toast.
 */
package com.bytedance.testchooser.view

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.bytedance.common.utility.UIUtils
import com.bytedance.mediachooser.video.TextureVideoView
import com.bytedance.testchooser.ChooserConfig
import com.bytedance.testchooser.ChooserController
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.VideoMediaInfo
import com.bytedance.testchooser.utils.formatMegabytes
import com.bytedance.testchooser.utils.formatSeconds
import com.bytedance.testchooser.utils.formatSecondsDecimal
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.utils.file.isValidFile
import java.io.File

class VideoPreviewFragment : BasePreviewFragment(),
        MediaPlayer.OnCompletionListener,
        TextureVideoView.OnStartedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    private lateinit var videoView: TextureVideoView
    private lateinit var coverImage: SSImageView
    private lateinit var playButton: TextView
    /**
     * Set by onResume when it has a saved position. It is cleared when onResume plays at once or
     * when onPrepared later plays the deferred resume.
     */
    private var pendingResume = false
    /**
     * Taps never toggle playback while this is true, and onPrepared clears it after showing the
     * first frame once, or at once when a resume is pending. Its start value is the current
     * option's allowVideo flag, or false when there is no option.
     */
    private var firstFrameOnly: Boolean = ChooserController.getCurrentOption()?.allowVideo ?: false
    /**
     * -1 means no saved position. onPause stores the current position, and onResume uses it once
     * and then resets it.
     */
    private var savedPosition = -1
    private val logTag = "Preview Fragment: Video ->"
    /**
     * Nothing is bound unless the selected media is a VideoMediaInfo with a non-null videoPath.
     */
    private fun bindMediaInfo() {
        viewModel?.selectedPreviewLive?.value?.mediaInfo?.let { info ->
            (info as? VideoMediaInfo)?.videoPath?.let { path ->
                (info as? VideoMediaInfo)?.let { video ->
                    val coverPath = video.thumbImagePath
                    // The cover is the thumbnail when its path is non-empty and is a valid file.
                    // Otherwise the video file itself is passed to setImageFile.
                    var coverFile: File = if (!coverPath.isNullOrEmpty()) File(coverPath) else File(path)
                    if (!coverFile.isValidFile()) {
                        coverFile = File(path)
                    }
                    UIUtils.setViewVisibility(coverImage, View.VISIBLE)
                    coverImage.setImageFile(coverFile)
                }
                // A path that is a valid local file goes to setVideoPath; any other string is
                // parsed as a URI.
                if (File(path).isValidFile()) videoView.setVideoPath(path)
                else videoView.setVideoURI(Uri.parse(path))
                videoView.requestFocus()
                // Volume keys control the music stream while the preview is shown, and
                // onDestroyView restores the default stream.
                activity!!.volumeControlStream = AudioManager.STREAM_MUSIC
                videoView.setOnStartedListener(this)
                videoView.setOnPreparedListener(this)
                videoView.setOnCompletionListener(this)
                videoView.setOnErrorListener(this)
                // The listener consumes every event by returning true and acts only on ACTION_UP.
                // While firstFrameOnly is true, togglePlayback returns early, so a tap only flips
                // the top bar. Otherwise, starting playback hides the bar again.
                videoView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                        if (event.action == MotionEvent.ACTION_UP) {
                            if (v != null && (v as TextureVideoView).isPlaying()) stopPlayback()
                            else {
                                if (topBar.visibility == View.VISIBLE) setControlsVisible(false)
                                else setControlsVisible(true)
                                togglePlayback()
                            }
                        }
                        return true
                    }
                })
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_video_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindMediaInfo()
    }

    override fun onDestroyView() {
        activity?.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
        super.onDestroyView()
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        videoView = view.findViewById(R.id.video_texture)
        coverImage = view.findViewById(R.id.img_cover)
        playButton = view.findViewById(R.id.txt_play)
        doneView.isActivated = true
        doneView.setDebounceOnClickListener {
            confirmSelection()
        }
        // The cover starts hidden and is shown when bindMediaInfo finds a video.
        UIUtils.setViewVisibility(coverImage, View.GONE)
    }

    override fun onResume() {
        super.onResume()
        if (savedPosition != -1) {
            videoView.seekTo(savedPosition)
            savedPosition = -1
            pendingResume = true
            // If the player is already prepared, playback starts now. If not, pendingResume stays
            // true so that onPrepared plays the video after it has been prepared.
            if (videoView.isPrepared()) {
                togglePlayback()
                pendingResume = false
            }
            UIUtils.setViewVisibility(playButton, View.GONE)
            setControlsVisible(false)
        }
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
        videoView.setKeepScreenOn(false)
        // The position is read after pausing, so the next onResume seeks back to this point.
        savedPosition = videoView.getCurrentPosition()
    }

    /**
     * Unlike togglePlayback, this ignores firstFrameOnly and always pauses and shows the controls.
     * A tap on a playing video and the end of playback both use it.
     */
    private fun stopPlayback() {
        videoView.pause()
        videoView.setKeepScreenOn(false)
        UIUtils.setViewVisibility(playButton, View.VISIBLE)
        setControlsVisible(true)
    }

    private fun togglePlayback() {
        if (firstFrameOnly) { // 取第一帧时不响应点击
            return
        }
        if (!videoView.isPlaying()) {
            videoView.setKeepScreenOn(true)
            videoView.start()
            UIUtils.setViewVisibility(coverImage, View.GONE)
            UIUtils.setViewVisibility(playButton, View.GONE)
            setControlsVisible(false)
        } else {
            videoView.pause()
            videoView.setKeepScreenOn(false)
            UIUtils.setViewVisibility(playButton, View.VISIBLE)
            setControlsVisible(true)
        }
    }

    private fun setControlsVisible(visible: Boolean) {
        UIUtils.setViewVisibility(topBar, if (visible) View.VISIBLE else View.GONE)
    }

    override fun onCompletion(mp: MediaPlayer?) {
        stopPlayback()
    }

    override fun onStarted(mediaPlayer: MediaPlayer) {
    }

    override fun onPrepared(mp: MediaPlayer) {
        // A resume that arrived before preparation plays right away, so the first-frame start is
        // skipped.
        if (pendingResume && videoView.isPrepared()) firstFrameOnly = false
        // The video plays muted for 100 ms so the texture draws a real frame, then it pauses,
        // rewinds to 0 and restores full volume. firstFrameOnly is cleared before the start so
        // that later taps can toggle playback.
        if (firstFrameOnly) {
            if (videoView.isPrepared()) {
                firstFrameOnly = false
                videoView.setKeepScreenOn(true)
                videoView.start()
                videoView.setVolume(0f, 0f)
                videoView.postDelayed(object : Runnable {
                    override fun run() {
                        videoView.pause()
                        videoView.setKeepScreenOn(false)
                        videoView.seekTo(0)
                        videoView.setVolume(1f, 1f)
                    }
                }, 100)
            }
        }
        // When pendingResume is set, the check above has already cleared firstFrameOnly, so
        // togglePlayback starts playback instead of returning early.
        if (videoView.isPrepared() && pendingResume) {
            togglePlayback()
            pendingResume = false
        }
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Returning false reports the error as not handled.
        return false
    }

    /**
     * Checks run in this order: too long (combined with too large when both apply), then too
     * short, then too large. A clip over maxVideoDurationMs that also exceeds maxFileSize gets the
     * combined message. A clip within the duration limits but over maxFileSize gets
     * video_too_large. Media that is not a video, or a video within every limit, shows nothing.
     */
    override fun onMediaTooLarge(mediaInfo: BaseMediaInfo) {
        if (mediaInfo !is VideoMediaInfo) return
        val duration = mediaInfo.duration
        val size = mediaInfo.size
        val errorMessage = when {
            duration > ChooserConfig.maxVideoDurationMs ->
                if (size > ChooserConfig.maxFileSize) {
                    val sec = formatSecondsDecimal(ChooserConfig.maxVideoDurationMs)
                    val m = formatMegabytes(ChooserConfig.maxFileSize)
                    getString(R.string.video_too_long_and_too_large, sec, m)
                } else {
                    val sec = formatSecondsDecimal(ChooserConfig.maxVideoDurationMs)
                    getString(R.string.video_too_long, sec)
                }
            duration < ChooserConfig.minVideoDurationMs -> {
                val sec = formatSeconds(ChooserConfig.minVideoDurationMs)
                getString(R.string.video_too_short, sec)
            }
            size > ChooserConfig.maxFileSize -> {
                val m = formatMegabytes(ChooserConfig.maxFileSize)
                getString(R.string.video_too_large, m)
            }
            else -> null
        }
        // The toast needs an attached activity as its context and is skipped when there is none.
        errorMessage?.let { message -> activity?.let { context -> UIUtils.displayToast(context, message, Toast.LENGTH_SHORT) } }
    }

}

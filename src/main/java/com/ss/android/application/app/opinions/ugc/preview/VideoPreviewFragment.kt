/*
 * Builds a VideoView, gives it the captured uri or else the album path, starts it once prepared
 * and wraps it with the Cancel and Done buttons. Playback pauses with the fragment and stops when
 * the view goes.
 */
package com.ss.android.application.app.opinions.ugc.preview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView

/**
 * Plays a video just captured ("bundle_uri") or picked from the album ("bundle_video_path").
 * Done answers with the video's length in "new_capture_video_duration" (ms).
 */
class VideoPreviewFragment : PreviewDialogFragment() {

    private var videoView: VideoView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val video = VideoView(inflater.context)
        val uri = arguments?.getParcelable<Uri>("bundle_uri")
        val path = arguments?.getString("bundle_video_path")
        // The uri wins when both are given; with neither, nothing is loaded.
        when {
            uri != null -> video.setVideoURI(uri)
            !path.isNullOrEmpty() -> video.setVideoPath(path)
        }
        video.setOnPreparedListener { video.start() }
        videoView = video
        return frame(video)
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoView?.stopPlayback()
        // Cleared so a later resultData reports 0 instead of using a released view.
        videoView = null
    }

    /**
     * Before preparation VideoView reports -1, which is sent as is.
     */
    override fun resultData(): Intent? =
        Intent().putExtra("new_capture_video_duration", (videoView?.duration ?: 0).toLong())
}

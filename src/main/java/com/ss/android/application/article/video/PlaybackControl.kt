package com.ss.android.application.article.video

/**
 * Interface to control playback in video player
 */
interface PlaybackControl {
    /**
     * Pauses playback.
     */
    fun pause()
    /**
     * Continues playback stopped by pause.
     */
    fun resume()
}

/*
 * Playback controls with a playing state, layered on CardActionHandler.
 */
package com.ss.android.topbuzz.feature.contract

interface PlayerControl : CardActionHandler {

    val isPlaying: Boolean

    fun seekTo(position: Int)

    fun play()

    fun pause()

    fun stop()
}

/*
 * VideoControlListener with empty bodies for all playback events it overrides, so registering it
 * lets playback run with no reaction to time, state, volume, speed, error or release.
 */
package com.ss.android.application.article.ad.gateway.impl

import com.ss.android.application.article.video.VideoControlListener

class NoOpVideoPlayerCallback : VideoControlListener {

    /**
     * Time updates arrive with duration and position, but nothing is stored, so no progress is
     * tracked.
     */
    override fun onTimeUpdate(duration: Long, currentPosition: Long) {

    }

    override fun onComplete() {

    }

    override fun onVolumeChanged(value: Float) {

    }

    override fun onStart() {

    }

    override fun onPlayStateChanged(isPlaying: Boolean,progress: Float) {

    }

    override fun onFullscreenChanged(isFullscreen: Boolean) {

    }

    override fun onMuteChanged(isMute: Boolean) {

    }

    override fun onRelease() {

    }

    override fun onPause() {

    }

    override fun onSpeedChanged(speed: Float) {
    }

    override fun onUrlChanged(tag: String?) {
    }

    override fun onErrorInfo(errorCode: Int, errorMsg: String?) {
    }

    override fun onRetry() {
    }

    override fun onProgress(playTime: Int) {
    }
}

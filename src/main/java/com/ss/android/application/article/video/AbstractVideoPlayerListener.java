/*
 * Implements every VideoControlListener callback as an empty method. A listener can extend it and
 * override only the events it needs. Without overrides, every event is ignored.
 */
package com.ss.android.application.article.video;

public abstract class AbstractVideoPlayerListener
implements VideoControlListener {
    @Override
    public void onSpeedChanged(float speed) {
    }

    @Override
    public void onProgress(int state) {
    }

    /**
     * Error codes and messages are dropped unless a subclass overrides this.
     */
    @Override
    public void onErrorInfo(int code, String message) {
    }

    @Override
    public void onTimeUpdate(long position, long duration) {
    }

    @Override
    public void onUrlChanged(String resolution) {
    }

    @Override
    public void onMuteChanged(boolean muted) {
    }

    @Override
    public void onPlayStateChanged(boolean dragging, float percent) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onFullscreenChanged(boolean fullScreen) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onRelease() {
    }
}

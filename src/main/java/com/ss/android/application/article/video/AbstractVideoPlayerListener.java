package com.ss.android.application.article.video;

/**
 * Adapter with empty callbacks, so subclasses override only the events they need.
 */
public abstract class AbstractVideoPlayerListener
implements VideoControlListener {
    @Override
    public void onPlaybackSpeedChanged(float speed) {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onProgressChanged(long position, long duration) {
    }

    @Override
    public void onResolutionChanged(String resolution) {
    }

    @Override
    public void onMuteChanged(boolean muted) {
    }

    @Override
    public void onSeekChanged(boolean dragging, float percent) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
    }
}

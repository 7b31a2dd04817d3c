/*
 * Callbacks for playback state, position and duration, a prepared URL with its cache size, and
 * changes to playing and mute; implementing the fullscreen change is optional.
 */
package com.ss.android.application.article.video;

public interface PlaybackCallback {
    void onStatus(int playbackState);

    void onProgress(long playbackPosition, long playbackDuration);

    void onUrlPrepared(String videoUrl, long playbackPosition, long playbackDuration, long cacheSize);

    void onPlayingChanged(boolean playing);

    void onMuteChanged(boolean muted);

    /** The player entered (true) or left fullscreen. */
    default void onFullscreenChanged(boolean fullscreen) {
    }
}

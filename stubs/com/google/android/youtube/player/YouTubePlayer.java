// Part of the stand-in for the YouTube Android Player API (not served by any registry; a video
// engine): there is no YouTube service here, so a player never initializes.
// YouTubePlayer: the player (cueVideo, loadVideo, play, pause, release, seekToMillis, isPlaying,
// getCurrentTimeMillis, getDurationMillis, setFullscreen on/off, b(boolean)/b(int)
// display settings) and its listeners
// (state change: onLoading, onLoaded, onAdStarted, onVideoStarted, onVideoEnded, onError; playback:
// onPlaying, onPaused, onStopped, onBuffering, onSeekTo).
package com.google.android.youtube.player;

public interface YouTubePlayer {

    enum ErrorReason {
        EMPTY_PLAYLIST, NETWORK_ERROR, NOT_PLAYABLE, UNAUTHORIZED_OVERLAY, PLAYER_VIEW_TOO_SMALL,
        PLAYER_VIEW_NOT_VISIBLE, USER_DECLINED_RESTRICTED_CONTENT, USER_DECLINED_HIGH_BANDWIDTH,
        AUTOPLAY_DISABLED, EMBEDDING_DISABLED, BLOCKED_FOR_APP, UNEXPECTED_SERVICE_DISCONNECTION,
        INTERNAL_ERROR, UNKNOWN
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean restored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean buffering);

        void onSeekTo(int millis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void b(boolean showFullscreenButton);

    void b(int style);

    void play();

    void pause();

    void release();

    void seekToMillis(int millis);

    boolean isPlaying();

    int getCurrentTimeMillis();

    void setFullscreen(boolean fullscreen);

    int getDurationMillis();

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);
}

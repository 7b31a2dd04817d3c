// Part of the stand-in for the android-youtube-player library (its core is not served by the
// registry; a video engine): no YouTube IFrame player runs here, so a player view never gets
// ready: initializing it reports an HTML_5_PLAYER error to the listener.
// PlayerConstants: the player's states and errors.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public final class PlayerConstants {
    private PlayerConstants() {
    }

    public enum PlayerState {
        UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
    }

    public enum PlayerError {
        UNKNOWN, INVALID_PARAMETER_IN_REQUEST, HTML_5_PLAYER, VIDEO_NOT_FOUND, VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER
    }
}

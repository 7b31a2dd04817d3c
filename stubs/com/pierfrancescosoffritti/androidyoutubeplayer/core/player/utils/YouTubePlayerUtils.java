// Part of the stand-in for the android-youtube-player library (its core is not served by the
// registry; a video engine): no YouTube IFrame player runs here, so a player view never gets
// ready: initializing it reports an HTML_5_PLAYER error to the listener.
// YouTubePlayerUtils: commands that accept no player (null is ignored); loadOrCueVideo loads and
// plays when the lifecycle is resumed, else only cues.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public final class YouTubePlayerUtils {
    private YouTubePlayerUtils() {
    }

    public static void loadOrCueVideo(YouTubePlayer player, Lifecycle lifecycle, String videoId, float startSeconds) {
        if (player == null || videoId == null) {
            return;
        }
        if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            player.loadVideo(videoId, startSeconds);
        } else {
            player.cueVideo(videoId, startSeconds);
        }
    }

    public static void play(YouTubePlayer player) {
        if (player != null) {
            player.play();
        }
    }

    public static void pause(YouTubePlayer player) {
        if (player != null) {
            player.pause();
        }
    }

    public static void seekTo(YouTubePlayer player, float seconds) {
        if (player != null) {
            player.seekTo(seconds);
        }
    }

    public static void setMute(YouTubePlayer player, boolean mute) {
        if (player == null) {
            return;
        }
        if (mute) {
            player.mute();
        } else {
            player.unMute();
        }
    }
}

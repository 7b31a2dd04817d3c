// Part of the stand-in for the android-youtube-player library (its core is not served by the
// registry; a video engine): no YouTube IFrame player runs here, so a player view never gets
// ready: initializing it reports an HTML_5_PLAYER error to the listener.
// YouTubePlayer: the player's commands.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

public interface YouTubePlayer {
    void loadVideo(String videoId, float startSeconds);

    void cueVideo(String videoId, float startSeconds);

    void play();

    void pause();

    void seekTo(float seconds);

    void mute();

    void unMute();
}

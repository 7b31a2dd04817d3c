// Part of the stand-in for the android-youtube-player library (its core is not served by the
// registry; a video engine): no YouTube IFrame player runs here, so a player view never gets
// ready: initializing it reports an HTML_5_PLAYER error to the listener.
// YouTubePlayerListener: hears the player (ready, state, error, time, full-screen views).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public interface YouTubePlayerListener {
    void onReady(YouTubePlayer player);

    void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state);

    void onError(YouTubePlayer player, PlayerConstants.PlayerError error);

    void onCurrentSecond(YouTubePlayer player, float second);

    void onVideoDuration(YouTubePlayer player, float duration);

    void onVideoId(YouTubePlayer player, String videoId);

    void onShowCustomView(View view);

    void onHideCustomView();
}

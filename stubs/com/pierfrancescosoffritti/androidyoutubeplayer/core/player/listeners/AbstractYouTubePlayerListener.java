// Part of the stand-in for the android-youtube-player library (its core is not served by the
// registry; a video engine): no YouTube IFrame player runs here, so a player view never gets
// ready: initializing it reports an HTML_5_PLAYER error to the listener.
// AbstractYouTubePlayerListener: a listener that ignores what it does not override.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override public void onReady(YouTubePlayer player) { }

    @Override public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) { }

    @Override public void onError(YouTubePlayer player, PlayerConstants.PlayerError error) { }

    @Override public void onCurrentSecond(YouTubePlayer player, float second) { }

    @Override public void onVideoDuration(YouTubePlayer player, float duration) { }

    @Override public void onVideoId(YouTubePlayer player, String videoId) { }

    @Override public void onShowCustomView(View view) { }

    @Override public void onHideCustomView() { }
}

// Part of the stand-in for the android-youtube-player library (its core is not served by the
// registry; a video engine): no YouTube IFrame player runs here, so a player view never gets
// ready: initializing it reports an HTML_5_PLAYER error to the listener.
// YouTubePlayerView: the player's view (empty here); initialize tells the listener the player
// cannot load.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.FullScreenHelper;

public class YouTubePlayerView extends FrameLayout implements androidx.lifecycle.LifecycleObserver {
    private final FullScreenHelper fullScreenHelper = new FullScreenHelper();
    /**
     * Commands have empty bodies here, while the library's player forwards them to the IFrame
     * player.
     */
    private final YouTubePlayer player = new YouTubePlayer() {
        @Override public void loadVideo(String videoId, float startSeconds) { }

        @Override public void cueVideo(String videoId, float startSeconds) { }

        @Override public void play() { }

        @Override public void pause() { }

        @Override public void seekTo(float seconds) { }

        @Override public void mute() { }

        @Override public void unMute() { }
    };

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(final YouTubePlayerListener listener, boolean handleNetworkEvents) {
        initializeWithWebUi(listener, handleNetworkEvents, new IFramePlayerOptions.Builder().build());
    }

    /**
     * The options and handleNetworkEvents are ignored. The listener gets only an HTML_5_PLAYER
     * error, posted to the main thread, and never the onReady call that the library makes once its
     * IFrame player loads.
     */
    public void initializeWithWebUi(final YouTubePlayerListener listener, boolean handleNetworkEvents,
            IFramePlayerOptions options) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(player, PlayerConstants.PlayerError.HTML_5_PLAYER));
    }

    public boolean isFullScreen() {
        return fullScreenHelper.isFullScreen();
    }

    public void enterFullScreen() {
        fullScreenHelper.enterFullScreen();
    }

    public void exitFullScreen() {
        fullScreenHelper.exitFullScreen();
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenHelper.addFullScreenListener(listener);
    }

    public boolean removeFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenHelper.removeFullScreenListener(listener);
    }
}

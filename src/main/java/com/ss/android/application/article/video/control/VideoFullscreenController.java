/*
 * Sets out what a video player offers its host screens. It covers setup through init, rebind and
 * bindLayout, and loading an article or an ad. It also covers playback control through play,
 * pause, seekTo and setMute, host lifecycle calls and teardown through release and destroy.
 * Getters report the article, position, duration, play state, display mode and player type. The
 * nested interfaces are the callback shapes these players take or hand out, and the two Empty
 * classes are do-nothing bases for callers that need only some callbacks.
 */
package com.ss.android.application.article.video.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.PlaybackCallback;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.VideoModel;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Fullscreen playback contract, under the names that its players (AbstractVideoPlayer2 and its
 * subclasses) implement. getAdSource and resetState have default bodies.
 */
public interface VideoFullscreenController {
    void setEventContext(ArticleEventListener articleEventListener, Article article);

    void loadAdVideo(AdSource adSource, boolean autoPlay, boolean muted, int width, int height);

    void loadVideo(Article article, int width, int height, boolean autoPlay, ControlFilter controlFilter);

    void setPlaybackCallback(PlaybackCallback playbackCallback);

    void init(FragmentActivity fragmentActivity, VideoConfig videoConfig);

    void bindLayout(ViewGroup viewGroup);

    void rebind(FragmentActivity fragmentActivity, VideoConfig videoConfig);

    void onPause(Context context);

    void onResume(Context context);

    void destroy();

    void seekTo(long position);

    /**
     * Every method body is empty, so a subclass overrides only the PlaybackCallback methods it
     * needs.
     */
    class EmptyPlaybackListener implements PlaybackCallback {
        @Override
        public void onStatus(int status) {
        }

        @Override
        public void onProgress(long currentPosition, long duration) {
        }

        @Override
        public void onUrlPrepared(String videoUrl, long height, long width, long fileSize) {
        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
        }

        @Override
        public void onMuteChanged(boolean muted) {
        }
    }

    /**
     * No-op SeekBarListener; onLongClick returns false for every touch.
     */
    class EmptySeekBarListener implements SeekBarListener {
        @Override
        public boolean onLongClick(View view) {
            return false;
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public void onLoadingChanged(boolean enabled) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Asked when the video of a load cannot be played as it is (a leech or YouTube-leech source);
     * answers whether it took over playing it another way.
     */
    public interface ControlFilter {
        boolean canPlay(VideoModel videoModel);
    }

    public interface FullscreenChangeListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    /**
     * The three tracking and progress methods take the same arguments as Android's
     * SeekBar.OnSeekBarChangeListener, so an implementation can forward those calls from a SeekBar
     * unchanged.
     */
    public interface SeekBarListener {
        void onLoadingChanged(boolean enabled);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);

        boolean onLongClick(View view);

        void onClick(View view);
    }

    public interface VoidCallback {
        void call();
    }

    Article getArticle();

    /**
     * null by default, so only players that handle ads need to override it.
     */
    default AdSource getAdSource() {
        return null;
    }

    long getCurrentPosition();

    EventParamHelper getEventParamHelper();

    long getDuration();

    int getPlayState();

    /**
     * The returned view's setSeekBarListener takes this interface's SeekBarListener, so the two
     * types are used together.
     */
    VideoPlayerView getVideoView();

    int getDisplayMode();

    int getPlayerType();

    String getPlayUrl();

    boolean isCompleted();

    boolean isFullScreen();

    boolean isIdle();

    boolean isPlaying();

    boolean onBackPressed();

    boolean isReleaseLocked();

    /** Whether the player has been released already. */
    boolean isReleased();

    boolean release(boolean force);

    void pause();

    void play();

    /**
     * Empty by default; a player with no state to reset inherits it unchanged.
     */
    default void resetState() {
    }

    void setMute(boolean mute);

    void onVisibilityChanged(boolean visible);

    void updateVideoSize(int width, int height, boolean animate);
}

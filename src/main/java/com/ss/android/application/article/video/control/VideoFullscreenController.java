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
 * Fullscreen playback contract. getAdSource and resetState have default bodies.
 */
public interface VideoFullscreenController {
    void bind(ArticleEventListener articleEventListener, Article article);

    void bindAd(AdSource ad, boolean showBar, boolean hideJumpOut, int progressIconId, int textColor);

    void startPlayback(Article article, int listPosition, int indexInBlock, boolean fullscreen, ControlFilter filter);

    void setPlaybackCallback(PlaybackCallback callback);

    void attach(FragmentActivity activity, VideoConfig videoConfig);

    void attachTo(ViewGroup fullscreenContainer);

    void reattach(FragmentActivity activity, VideoConfig videoConfig);

    void onConfigurationChanged(Context context);

    void exitFullscreen();

    int getFullscreenState();

    void seekTo(long position);

    /**
     * No-op PlaybackCallback; subclass it and override only the callbacks you need.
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
     * No-op SeekBarListener; onViewTouch returns false for every touch.
     */
    class EmptySeekBarListener implements SeekBarListener {
        @Override
        public boolean onViewTouch(View view) {
            return false;
        }

        @Override
        public void onViewClick(View view) {
        }

        @Override
        public void onSeekEnabledChanged(boolean enabled) {
        }

        @Override
        public void onSeekStart(SeekBar seekBar) {
        }

        @Override
        public void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onSeekStop(SeekBar seekBar) {
        }
    }

    /**
     * Called with each VideoModel passed to startPlayback's filter; the return value decides
     * whether that model is accepted.
     */
    public interface ControlFilter {
        boolean accept(VideoModel videoModel);
    }

    public interface FullscreenChangeListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    public interface SeekBarListener {
        void onSeekEnabledChanged(boolean enabled);

        void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onSeekStart(SeekBar seekBar);

        void onSeekStop(SeekBar seekBar);

        boolean onViewTouch(View view);

        void onViewClick(View view);
    }

    public interface VoidCallback {
        void call();
    }

    Article getArticle();

    /**
     * The default body returns null, so callers must handle null from implementations that don't
     * override it.
     */
    default AdSource getAdSource() {
        return null;
    }

    long getCurrentPosition();

    EventParamHelper getEventParamHelper();

    long getDuration();

    int getPlaybackState();

    VideoPlayerView getPlayerView();

    int getPosition();

    String getVideoId();

    boolean isAdShowing();

    boolean isControlsVisible();

    boolean isFullscreen();

    /**
     * The same as isFullscreen(), under the name that most callers use.
     */
    default boolean isFullScreen() {
        return isFullscreen();
    }

    boolean isFullscreenAllowed(boolean fullscreen);

    boolean isLandscape();

    boolean isPlayable();

    boolean isPlaying();

    void hideControls();

    void onStop(Context context);

    /**
     * The default body does nothing.
     */
    default void resetState() {
    }

    void setFullscreenVisible(boolean isGone);

    void setKeepScreenOn(boolean isKeepScreenOn);

    void showControls();

    void updateLayout(int width, int height, boolean driveMode);
}

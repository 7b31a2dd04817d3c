package com.ss.android.application.article.video.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.imageloader.base.callback.DrawableCallback;
import com.ss.android.framework.statistic.helper.EventParamHelper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Contract for the player's view layer; only onDetach has a body, so every other method must be
 * implemented.
 */
public interface VideoPlayerView {
    View getView();

    /**
     * Does nothing by default, so implementations with no detach work need not override it.
     */
    default void onDetach() {
    }

    void init(Context context, EventParamHelper eventParamHelper, ArticleEventListener articleEventListener);

    void setVideoSize(int width, int height);

    void setArticle(Article article);

    void setPlayerEventListener(PlayerEventListener listener);

    void setSeekBarListener(VideoFullscreenController.SeekBarListener listener);

    void setCoverImage(String url, DrawableCallback callback);

    void setControlsShown(boolean visible, boolean animate);

    /**
     * Positions here are long, while VideoPlayerControls.updateProgress takes int, so values
     * beyond int range only fit this side.
     */
    void updateProgress(long currentPosition, long duration, int percent);

    void setVideoBackgroundColor(int color);

    void setVideoBackgroundDrawable(Drawable drawable);

    void setMuted(boolean muted);

    void setVideoFullscreenBtn(boolean show);

    void setVideoFullScreenSetting(boolean fullscreen);

    void setPlayState(int playing, boolean finished);

    void setVideoOritation(boolean fullscreen);

    void setFullscreen(boolean fullScreen, boolean isPortrait);

    void hideControls();

    boolean isInside(View view);

    boolean isPlaying();

    boolean getScreenOn();

    void setPlayEnabled(boolean enable, boolean immediately);

    void setCoverVisible(boolean visible);

    void setDuration(long duration);

    void setTitle(String name);

    void setRenderSwipeCallback(RenderSwipeCallback callback);

    void setControlsVisible(boolean visible);

    void setFlags(int flags);

    void setAutoPlay(boolean autoPlay);

    void setLoop(boolean loop);

    void setRepeat(boolean repeat);

    void setAllowSeek(boolean allow);

    void setTitleVisible(boolean visible);

    void setFullscreenEnabled(boolean enable);

    void setRecordVisible(boolean visible);

    void setProgressVisible(boolean visible);

    void setLandscape(boolean isLandscape);

    void setIMediaPlayer(IMediaPlayer player);

    void setMuteIcon(boolean muted);

    /**
     * Render-surface callbacks. They get a MediaPlayerCallback rather than the surface, so a
     * listener binds the surface to its player when it chooses.
     */
    interface PlayerEventListener {
        void onSurfaceCreated(MediaPlayerCallback surface, int width, int height);

        void onSurfaceChanged(MediaPlayerCallback surface, int format, int width, int height);

        void onSurfaceDestroyed(MediaPlayerCallback surface);
    }

    interface MediaPlayerCallback {
        void bindToMediaPlayer(IMediaPlayer player);
    }

    /**
     * Swipe callbacks arrive as start, then any number of onSwipe calls, then end; isCancel on
     * the end call tells a cancelled swipe from a completed one.
     */
    interface RenderSwipeCallback {
        void onSwipeStart();

        void onSwipeEnd(boolean isCancel);

        void onSwipe(boolean isProgress, int deltaX, int deltaY);
    }
}

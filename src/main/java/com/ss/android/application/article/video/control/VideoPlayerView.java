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

    /** The play/pause icon shows play when playing is true; showControl shows the button. */
    void updatePlayButton(boolean playing, boolean showControl);

    /**
     * Positions here are long, while VideoPlayerControls.updateProgress takes int, so values
     * beyond int range only fit this side.
     */
    void updateProgress(long currentPosition, long duration, int percent);

    void setVideoBackgroundColor(int color);

    void setVideoBackgroundDrawable(Drawable drawable);

    /** The end screen (replay and share) after playback completes. */
    void setReplayVisible(boolean visible);

    void setVideoFullscreenBtn(boolean show);

    void setVideoFullScreenSetting(boolean fullscreen);

    void setLayoutType(int layoutType, boolean fullScreen);

    void setVideoOritation(boolean fullscreen);

    /** enable shows the sound switch of a feed video; on picks its sound-on icon. */
    void setSoundState(boolean enable, boolean on);

    /** Rebinds the full-screen action bar to the current article. */
    void refresh();

    /**
     * Shows the double-tap tip when target is null or an ancestor of this view; tells whether it
     * was shown.
     */
    boolean tryShowDoubleTapTip(View target);

    /** Whether the render surface is ready for a player. */
    boolean isAvailable();

    boolean getScreenOn();

    void setSwipeEnabled(boolean horizontal, boolean vertical);

    void setLoadingVisible(boolean visible);

    void setDuration(long duration);

    void setTitle(String name);

    void setRenderSwipeCallback(RenderSwipeCallback callback);

    void setControlsVisible(boolean visible);

    void setFlags(int flags);

    void setErrorVisible(boolean visible);

    /** The short progress line shown while the controls are hidden. */
    void setMiniProgressVisible(boolean visible);

    /** The hint that a muted feed video can be unmuted (shown with the mute state it tells of). */
    void setSoundHintVisible(boolean muted);

    /** true hides the controls 2 s later; false cancels a pending hide. */
    void setControlsAutoHide(boolean autoHide);

    void setTitleVisible(boolean visible);

    void setKeepScreenOn(boolean keepScreenOn);

    /** The sound wave drawn while a feed video plays on its own. */
    void setPlaying(boolean playing);

    void setBackButtonVisible(boolean visible);

    void setRightCloseVisible(boolean visible);

    /** The setting and more buttons over the video. */
    void setInfoLayerVisible(boolean visible);

    void setExtraBarVisible(boolean visible);

    /** visible shows the full-screen button; fullScreen picks its exit icon. */
    void setFullscreenButtonVisible(boolean visible, boolean fullScreen);

    void setProgressVisible(boolean visible);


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

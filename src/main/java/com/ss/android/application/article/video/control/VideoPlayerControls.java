package com.ss.android.application.article.video.control;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Control overlay contract. Positions and durations are int here, unlike the long values used by
 * VideoPlayerView.
 */
public interface VideoPlayerControls {
    void bind(ArticleEventListener articleEventListener, Article article, EventParamHelper eventParamHelper);

    void show();

    void hide();

    void reset();

    void resume();

    void release();

    /**
     * The third argument is a buffered position, not a percentage; setBufferPercent takes the
     * percentage.
     */
    void updateProgress(int playPosition, int duration, int bufferedPosition);

    void setState(boolean shouldShow, int status);

    void setControlsVisibility(int flags);

    void setDisplayInfo(String title, String timeStr, float alpha, boolean gone);

    void setPlaying(boolean playing);

    void setOrientation(int orientation);

    void setSubtitle(String url);

    void setStatusText(boolean showPlay, String text);

    void setBufferPercent(int percent);

    void setVideoState(int state);

    void showLoading();

    void hideLoading();

    void showError();

    void hideError();

    void setErrorText(String text);

    void setTitle(String text);

    void setPosition(long position);

    void setIconResource(int playResId);
}

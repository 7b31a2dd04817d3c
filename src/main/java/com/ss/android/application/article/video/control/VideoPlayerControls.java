package com.ss.android.application.article.video.control;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Playback statistics of one player: the players report load, play, pause, stall, error and
 * fullscreen moments here, and the implementation sends the events. The names are those of its
 * fullest implementation, VideoPlaybackTracker.
 */
public interface VideoPlayerControls {
    void attachArticle(ArticleEventListener articleEventListener, Article article, EventParamHelper eventParamHelper);

    void onFullscreenStart();

    void onFullscreenEnd();

    void setIgnoreEvents(boolean skipEvents);

    void setAutoPlay(boolean autoPlay, String autoPlayType);

    void onVideoStarted(String preLeechHit);

    void onPlaying();

    void setLeechUrl(String leechUrl);

    void onInvisible();

    void onResumed();

    void onPaused();

    void onVideoError(String errorCode, String errorSubCode, float progressRate, boolean isDegrade);

    /** The percent played so far. */
    void onPlaybackPaused(int currentPercent);

    void onPlayFinished(int currentPercent);

    void onStartLoad();

    void onLoadFinished();

    void onVideoCancelled();

    void onStallStart(int stallPosition, int stallReason, int bufferType);

    void onStallEnd(int stallResult);

    void setPlayerType(int playerType);

    void setHitCache(boolean hitCache, int remainLength);

    void setLoopingCount(int loopingCount);

    void setStartPosition(long startPosition);

    void onRefetch(String errorCode);

    /** The playback went on from a kept position instead of the start. */
    default void setResumed(boolean resumed) {
    }

    /** The video's length in milliseconds. */
    default void setDuration(long durationMs) {
    }

    /** A new player took over after setPlayerType: its load is timed from now. */
    default void onPlayerTypeChanged() {
    }
}

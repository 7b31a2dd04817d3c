/*
 * A VideoPlayerControls whose every callback, from attaching an article to stall, error and
 * fullscreen events, is accepted and discarded. It keeps no state, so any number of calls in any
 * order has no effect. It can be passed wherever a controls object is required but no tracking is
 * wanted.
 */
package com.ss.android.application.article.video;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public class EmptyPlaybackListener
implements VideoPlayerControls {
    private static final String TAG = "EmptyPlaybackListener";

    /**
     * Neither the listener nor the helper is stored, so no later event here carries any article
     * context.
     */
    @Override
    public void attachArticle(ArticleEventListener articleEventListener, Article article, EventParamHelper eventParamHelper) {
    }

    @Override
    public void onFullscreenStart() {
    }

    @Override
    public void onFullscreenEnd() {
    }

    @Override
    public void setIgnoreEvents(boolean skipEvents) {
    }

    @Override
    public void setAutoPlay(boolean autoPlay, String autoPlayType) {
    }

    @Override
    public void onVideoStarted(String preLeechHit) {
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void setLeechUrl(String leechUrl) {
    }

    @Override
    public void onInvisible() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onVideoError(String errorCode, String errorSubCode, float progressRate, boolean isDegrade) {
    }

    /**
     * Progress percentages are ignored, so nothing is reported for a pause or a finish.
     */
    @Override
    public void onPlaybackPaused(int currentPercent) {
    }

    @Override
    public void onPlayFinished(int currentPercent) {
    }

    @Override
    public void onStartLoad() {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onVideoCancelled() {
    }

    @Override
    public void onStallStart(int stallPosition, int stallReason, int bufferType) {
    }

    /**
     * Stall results and the other numeric arguments are dropped without any check.
     */
    @Override
    public void onStallEnd(int stallResult) {
    }

    @Override
    public void setPlayerType(int playerType) {
    }

    @Override
    public void setHitCache(boolean hitCache, int remainLength) {
    }

    @Override
    public void setLoopingCount(int loopingCount) {
    }

    @Override
    public void setStartPosition(long startPosition) {
    }

    @Override
    public void onRefetch(String errorCode) {
    }
}

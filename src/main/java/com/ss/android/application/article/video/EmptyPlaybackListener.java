package com.ss.android.application.article.video;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Every VideoPlayerControls callback is a no-op, so events sent to this listener are dropped and
 * nothing is tracked.
 */
public class EmptyPlaybackListener
implements VideoPlayerControls {
    private static final String TAG = "q";

    @Override
    public void onBufferStart() {
    }

    @Override
    public void onPlayInterrupt(int percent) {
    }

    @Override
    public void onBufferUpdate(int first, int second, int third) {
    }

    @Override
    public void onSeek(long position) {
    }

    @Override
    public void bindEventContext(ArticleEventListener articleEventListener, Article article, EventParamHelper eventParamHelper) {
    }

    @Override
    public void setResolution(String resolution) {
    }

    @Override
    public void onQualityChange(String from, String to, float speed, boolean manual) {
    }

    @Override
    public void onMute(boolean muted) {
    }

    @Override
    public void onPlayStateChanged(boolean playing, int state) {
    }

    @Override
    public void setAutoPlay(boolean autoPlay, String position) {
    }

    @Override
    public void onBufferEnd() {
    }

    @Override
    public void onPlayError(int code) {
    }

    @Override
    public void setVideoSize(String size) {
    }

    @Override
    public void onBufferReady() {
    }

    @Override
    public void onRelease(int reason) {
    }

    @Override
    public void setQuality(String quality) {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayRetry(int count) {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void onPlayResume() {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onPlayComplete() {
    }

    @Override
    public void onPlayBreak() {
    }

}

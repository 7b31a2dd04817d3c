/*
 * A do-nothing AbstractVideoPlayer2 that keeps no state, so each method gives the same result
 * whatever was called before it.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Every call is ignored here: void methods do nothing and queries return null, false or 0. Callers
 * using this class must accept a null Article, VideoPlayerView, EventParamHelper and video URL.
 * They should expect release() and isPlaying() to report false and getDisplayMode() to report 0.
 */
public class VideoPlaybackAdapter extends AbstractVideoPlayer2{

    /**
     * The ControlFilter is never called, so a caller waiting on it for load events gets none.
     */
    @Override
    public void loadVideo(Article article,
                          int index, int mode, boolean mute, VideoFullscreenController.ControlFilter listener) {
    }

    @Override
    public Article getArticle() {
        return null;
    }

    @Override
    public void loadAdVideo(AdSource source, boolean success, boolean cached, int index, int mode) {
    }

    @Override
    public void setEventContext(ArticleEventListener eventListener, Article article) {
    }

    /**
     * Returning false leaves the back press unconsumed, so the host goes on to handle it.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void play() {

    }

    @Override
    public void seekTo(long position) {

    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    /**
     * The container is not touched and no view is added to it.
     */
    @Override
    public void bindLayout(ViewGroup container) {
    }

    /**
     * The config is not stored, so getArticle, getVideoView and getPlayUrl still return null after
     * init or rebind.
     */
    @Override
    public void init(FragmentActivity activity, VideoConfig config) {
    }

    @Override
    public void rebind(FragmentActivity activity, final VideoConfig newConfig) {
    }

    @Override
    public VideoPlayerView getVideoView() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * The callback is dropped and never invoked.
     */
    @Override
    public void setPlaybackCallback(PlaybackCallback videoInfo) {
    }

    @Override
    public void setMute(boolean muted) {
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return null;
    }

    /**
     * Returns false for both values of force.
     */
    @Override
    public boolean release(boolean force) {
        return false;
    }

    /**
     * With getDuration also 0, position and length both read as 0.
     */
    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public String getPlayUrl() {
        return null;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    /**
     * isIdle, isCompleted and isFullScreen report false alongside isPlaying, so no state query
     * ever reports true.
     */
    @Override
    public boolean isIdle() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getDisplayMode() {
        return 0;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isReleaseLocked() {
        return false;
    }

    /**
     * state, error and autoParse are ignored.
     */
    @Override
    public void updateVideoSize(int state, int error, boolean autoParse) {

    }
}

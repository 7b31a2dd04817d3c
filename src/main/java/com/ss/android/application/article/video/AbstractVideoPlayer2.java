/*
 * Supplies a default for every VideoFullscreenController method, so a subclass overrides only what
 * its player supports. Actions do nothing and queries return false, zero or null. The few getters
 * that report state read the protected fields below. No method here ever writes those fields, so a
 * subclass must keep playState, displayMode, fullScreen, article and statistic current itself.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.framework.statistic.helper.EventParamHelper;

import java.lang.ref.WeakReference;

public abstract class AbstractVideoPlayer2
implements VideoFullscreenController {
    protected WeakReference<Activity> activityRef;
    protected Article article;
    /**
     * Stays -1 until a subclass assigns a layout mode; getDisplayMode returns it unchanged.
     */
    protected int displayMode = -1;
    protected boolean fullScreen = false;
    protected boolean isReady = false;
    /**
     * Starts at 0, so a new instance counts as idle; isIdle and isCompleted read this field.
     */
    protected int playState = 0;
    protected String sourceUrl;
    protected EventParamHelper statistic = null;

    public boolean isPreloaded() {
        return false;
    }

    @Override
    public void updateVideoSize(int width, int height, boolean animate) {
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public void bindLayout(ViewGroup viewGroup) {
    }

    @Override
    public void init(FragmentActivity fragmentActivity, VideoConfig videoConfig) {
    }

    @Override
    public void setEventContext(ArticleEventListener articleEventListener, Article article) {
    }

    @Override
    public void loadVideo(Article article, int width, int height, boolean autoPlay, ControlFilter controlFilter) {
    }

    @Override
    public void loadAdVideo(AdSource adSource, boolean autoPlay, boolean muted, int width, int height) {
    }

    @Override
    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void rebind(FragmentActivity fragmentActivity, VideoConfig videoConfig) {
    }

    /**
     * Reports that no release happened, so every player that does not override this returns false
     * to its caller.
     */
    @Override
    public boolean release(boolean force) {
        return false;
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public Article getArticle() {
        return this.article;
    }

    @Override
    public VideoPlayerView getVideoView() {
        return null;
    }

    @Override
    public int getPlayState() {
        return this.playState;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return this.statistic;
    }

    @Override
    public int getDisplayMode() {
        return this.displayMode;
    }

    /**
     * A fixed value not derived from any field; each subclass reports it unless it overrides this
     * method.
     */
    @Override
    public int getPlayerType() {
        return 2;
    }

    @Override
    public long getCurrentPosition() {
        return 0L;
    }

    @Override
    public String getPlayUrl() {
        return null;
    }

    @Override
    public boolean isCompleted() {
        // Only playState 7 counts as completed and only 0 counts as idle; any other value is
        // neither.
        return this.playState == 7;
    }

    @Override
    public boolean isFullScreen() {
        return this.fullScreen;
    }

    @Override
    public boolean isIdle() {
        return this.playState == 0;
    }

    /**
     * Always false regardless of playState, so a subclass must override it to report real
     * playback.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void play() {
    }

    /**
     * Returning false means a release is never blocked by default.
     */
    @Override
    public boolean isReleaseLocked() {
        return false;
    }

    /**
     * Like release, which releases nothing here.
     */
    @Override
    public boolean isReleased() {
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }
}

/*
 * Forwards each video-player call to a VideoFullscreenController held in mDelegate, so a subclass
 * meets the AbstractVideoPlayer2 contract by wrapping an existing controller. The constructor
 * falls back to a new VideoPlaybackAdapter when it is given null, and setListener can swap the
 * delegate later. init and rebind also keep the activity in a weak reference, which getActivity
 * reads. The player therefore never holds the activity alive.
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

import java.lang.ref.WeakReference;

public abstract class DelegatingVideoPlayer extends AbstractVideoPlayer2 {
    /**
     * Target of the forwarded calls. It is non-null after construction, but setListener can set it
     * to null.
     */
    private VideoFullscreenController mDelegate;
    /**
     * Null until init or rebind runs, and the weak reference lets a finished activity be collected
     * even while this player is retained.
     */
    private WeakReference<FragmentActivity> mActivityRef;

    public DelegatingVideoPlayer(VideoFullscreenController host) {
        mDelegate = host;

        // A null host falls back to a default adapter, so the forwarding methods below have a
        // target straight after construction.
        if (mDelegate == null) {
            mDelegate = new VideoPlaybackAdapter();
        }
    }

    protected VideoFullscreenController getListener() {
        return mDelegate;
    }

    /**
     * Accepts null. Only setMute and getEventParamHelper check for a null delegate; every other call
     * would throw.
     */
    protected void setListener(VideoFullscreenController host) {
        mDelegate = host;
    }

    protected FragmentActivity getActivity() {
        // Null both before init or rebind has stored a reference and after the activity has been
        // collected.
        return mActivityRef == null ? null : mActivityRef.get();
    }

    @Override
    public void init(FragmentActivity activity, VideoConfig config) {
        // The delegate runs before the reference is stored, so if the delegate throws, getActivity
        // keeps returning the previous activity.
        mDelegate.init(activity, config);
        mActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void rebind(FragmentActivity activity, VideoConfig config) {
        // Rebinding replaces the stored activity, so getActivity follows the most recent host.
        mDelegate.rebind(activity, config);
        mActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        mDelegate.setPlaybackCallback(playbackCallback);
    }

    @Override
    public void bindLayout(ViewGroup container) {
        mDelegate.bindLayout(container);
    }

    @Override
    public VideoPlayerView getVideoView() {
        return mDelegate.getVideoView();
    }

    @Override
    public void loadVideo(Article article, int layoutType, int displayMode, boolean autoPlay,
                          VideoFullscreenController.ControlFilter controlFilter) {
        mDelegate.loadVideo(article, layoutType, displayMode, autoPlay, controlFilter);
    }

    @Override
    public void loadAdVideo(AdSource model, boolean isNative,
                           boolean hasImage, int width, int height) {
        mDelegate.loadAdVideo(model, isNative, hasImage, width, height);
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void play() {
        mDelegate.play();
    }

    @Override
    public void pause() {
        mDelegate.pause();
    }

    @Override
    public boolean release(boolean autoStopPlay) {
        return mDelegate.release(autoStopPlay);
    }

    @Override
    public void seekTo(long milliseconds) {
        mDelegate.seekTo(milliseconds);
    }

    @Override
    public void setEventContext(ArticleEventListener eventHelper, Article article) {
        mDelegate.setEventContext(eventHelper, article);
    }

    @Override
    public boolean isFullScreen() {
        return mDelegate.isFullScreen();
    }

    @Override
    public boolean isPlaying() {
        return mDelegate.isPlaying();
    }

    @Override
    public Article getArticle() {
        return mDelegate.getArticle();
    }

    @Override
    public String getPlayUrl() {
        return mDelegate.getPlayUrl();
    }

    @Override
    public long getCurrentPosition() {
        return mDelegate.getCurrentPosition();
    }

    @Override
    public void onResume(Context context) {
        mDelegate.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        mDelegate.onPause(context);
    }

    @Override
    public boolean onBackPressed() {
        return mDelegate.onBackPressed();
    }

    @Override
    public int getDisplayMode() {
        return mDelegate.getDisplayMode();
    }

    @Override
    public boolean isIdle() {
        return mDelegate.isIdle();
    }

    @Override
    public int getPlayState() {
        return mDelegate.getPlayState();
    }

    @Override
    public boolean isCompleted() {
        return mDelegate.isCompleted();
    }

    @Override
    public boolean isReleaseLocked() {
        return mDelegate.isReleaseLocked();
    }

    @Override
    public boolean isReleased() {
        return mDelegate.isReleased();
    }

    @Override
    public void destroy() {
        mDelegate.destroy();
    }

    @Override
    public void setMute(boolean muted) {
        if (mDelegate != null) {
            mDelegate.setMute(muted);
        }
    }

    @Override
    public void updateVideoSize(int oldState, int newState, boolean immediate) {
        mDelegate.updateVideoSize(oldState, newState, immediate);
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return mDelegate != null ? mDelegate.getEventParamHelper() : null;
    }

    /**
     * Returns the same object as getListener, but is public.
     */
    public VideoFullscreenController getDelegate() {
        return mDelegate;
    }
}

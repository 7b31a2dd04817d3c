/*
 * Plays YouTube videos through one YouTubePlayerView and one YouTubePlayer held in static fields,
 * so every instance shares a single player view that is moved between containers. Each constructor
 * call makes the new instance the owner of the static PlayerListener. Library callbacks then
 * update that owner's playing flag, position, duration and tracker, and onReady caches the player.
 * Callers run init or rebind before loadVideo: init builds and initialises the shared view the
 * first time, records containers, callbacks and the activity, and bindLayout picks the target
 * container for the current displayMode. Fullscreen events move the view between the inline and
 * detach containers, and a fullscreen flag, a transition flag and a timestamp lock release in
 * modes 1 and 11.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.application.article.video.utils.PlayPositionCache;
import com.ss.android.application.article.video.utils.ProgressStore;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

public class YouTubeVideoPlayer extends AbstractVideoPlayer2 implements YouTubePlayerFullScreenListener {
    public static boolean mEnabled = true;

    /**
     * Feature flag
     */
    private static boolean sUseWebUi;

    static {
        FeatureFlagService service = ServiceManager.getServiceOrNull(FeatureFlagService.class);
        // Web UI is used when the flag service reports disabled, and the value is fixed once the
        // class has loaded.
        sUseWebUi = !service.isEnabled();
    }

    /**
     * One view shared by all instances, built from the application context so that it is not tied
     * to the activity that created it.
     */
    static YouTubePlayerView sPlayerView;

    /**
     * Set in PlayerListener.onReady. play, pause, seekTo and setMute do nothing while it is still
     * null.
     */
    static YouTubePlayer sPlayer;
    /**
     * Set by onReady once the shared player exists. init and loadVideo check it to decide whether
     * to run the static initialisation.
     */
    static boolean mPlayerReady;
    public static final String TAG = YouTubeVideoPlayer.class.getSimpleName();

    /**
     * A single listener for the shared view, whose owner is whichever instance was constructed
     * most recently.
     */
    private static PlayerListener sListener = new PlayerListener();

    private ViewGroup mContainer;
    /**
     * Receives the view in fullscreen and the library's custom views, and is set from
     * config.parentContainer.
     */
    private ViewGroup mDetachContainer;
    private VideoFullscreenController.FullscreenChangeListener mFullScreenCallback;
    VideoPlayerControls mController;
    PlaybackCallback mPlaybackListener;
    private String mSource;
    /**
     * A cached flag set by play, pause, release, loadVideo and listener state changes, not read
     * back from the player.
     */
    boolean mIsPlaying;

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Held in seconds as the library reports them, while getDuration and getCurrentPosition
     * convert them to milliseconds.
     */
    float mDuration;
    float mCurrentSecond;
    /**
     * Never reset, so onLoadFinished goes out once per instance, on its first PLAYING state.
     */
    boolean mHasStarted = false;

    private boolean mIsFullScreen;
    /**
     * Set when fullscreen is left. Together with mIsFullScreen and mLastStateChangeTime it feeds
     * isReleaseLocked.
     */
    private boolean mFullScreenTransition;

    private long mLastStateChangeTime;

    public YouTubeVideoPlayer() {
        // Rebinding the static listener means callbacks from the shared player now reach this
        // instance instead of any earlier one.
        sListener.setOwner(this);
    }

    @Override
    public void init(FragmentActivity activity, VideoConfig config) {
        Logger.d(TAG, "init: " + displayMode + " " + config.layoutId);
        // autoPlay is false here, so with the web UI the player does not start on its own, whereas
        // loadVideo passes its own autoPlay when it has to initialise.
        if (!mPlayerReady) {
            //not ready now, init for a player instance first;
            init(activity, false);
        }

        this.sourceUrl = config.videoId;
        // An empty source is reported to the tracker as "video".
        this.mSource = StringUtils.isEmpty(config.source) ? "video" : config.source;
        // The tracker is created once per instance, so a later init keeps the video id, title and
        // source it was first built with.
        if (mController == null) {
            mController = VideoPlaybackTracker.create(activity, sourceUrl, config.title, mSource);
        }

        this.mDetachContainer = config.parentContainer;
        this.mPlaybackListener = config.videoInfo;

        this.displayMode = config.layoutId;
        this.mFullScreenCallback = config.playerController;

        setActivityRef(activity);
        // The listener's lifecycle and custom-view container are pointed at this activity before
        // binding, because onReady and onShowCustomView read them.
        sListener.setLifecycle(activity.getLifecycle());
        sListener.setCustomViewContainer(mDetachContainer);
        bindLayout(config.container);

        mIsPlaying = false;

        // This registration lets the shared view's fullscreen callbacks reach this instance, and
        // detachPlayerView removes it again outside fullscreen.
        if (sPlayerView != null) {
            sPlayerView.addFullScreenListener(this);
        }
    }

    @Override
    public void rebind(FragmentActivity activity, VideoConfig config) {
        // The tracker hears about the resume before config is checked, so these events fire even
        // when rebind gets a null config.
        if (mController != null) {
            mController.onResumed();
            // In display mode 0 the tracker also gets a paused event with the current percent,
            // which is -1 while the duration is unknown.
            if (displayMode == 0) {
                mController.onPlaybackPaused(getProgressPercent());
            }
        }

        if (config == null) {
            return;
        }

        mDetachContainer = config.parentContainer;
        sListener.setCustomViewContainer(mDetachContainer);

        displayMode = config.layoutId;
        sourceUrl = config.videoId;
        mFullScreenCallback = config.playerController;

        this.setActivityRef(activity);
        bindLayout(config.container);

        // The container's current size becomes the inline size used after fullscreen, and a
        // container that is not laid out yet gives 0 by 0.
        mVideoWidth = config.container.getWidth();
        mVideoHeight = config.container.getHeight();
        if (mController != null) {
            mController.onPlayFinished(getProgressPercent());
        }

        // The view has to leave its old parent first, because ViewGroup.addView throws when the
        // child already has a parent.
        if (sPlayerView.getParent() != null) {
            ((ViewGroup) sPlayerView.getParent()).removeView(sPlayerView);
        }

        mContainer.addView(sPlayerView);
        ViewUtils.setLayoutSize(sPlayerView, mVideoWidth, mVideoHeight);
    }

    private void setActivityRef(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    FragmentActivity getActivity() {
        return activityRef == null ? null : (FragmentActivity) activityRef.get();
    }

    @Override
    public void bindLayout(ViewGroup container) {
        // Mode 0 uses the given container itself, while modes 1 and 11 look up a child whose id is
        // stored in the container's tag, so that tag must hold an Integer. Other modes leave
        // mContainer unchanged.
        if (displayMode == 0) {
            this.mContainer = container;
        } else if (displayMode == 1 || displayMode == 11) {
            this.mContainer = container.findViewById((Integer) container.getTag());
        }

        Logger.d(TAG, "bindLayout: " + container);
    }

    @Override
    public void loadVideo(Article article, int layoutType, int displayMode, boolean autoPlay,
                          VideoFullscreenController.ControlFilter controlFilter) {
        Logger.d(TAG, "loadVideo");

        // playState moves to 1 here, back to 0 in release, and to 7 when the listener sees ENDED.
        this.playState = 1;
        this.mVideoWidth = layoutType;
        this.mVideoHeight = displayMode;

        this.article = article;

        // Before onReady nothing is loaded here, and onReady later loads the owner's article from
        // position 0.
        if (!mPlayerReady) {
            init(getActivity(), autoPlay);
        } else {
            if (article != null) {
                // The cache holds milliseconds while the player takes whole seconds, so 65400 ms
                // becomes 65 s because integer division drops the fraction.
                long position = PlayPositionCache.INSTANCE.getPosition(String.valueOf(article.mGroupId), getPlayerType());
                position /= 1000;
                if (getActivity() != null && article.mVideo != null) {
                    YouTubePlayerUtils.loadOrCueVideo(sPlayer, getActivity().getLifecycle(),
                            article.mVideo.id, position
                    );
                    mIsPlaying = true;
                }
            }
        }

        // The shared view is taken from whichever container held it and added to this instance's
        // container at the stored size.
        if (sPlayerView != null && sPlayerView.getParent() != null) {
            ((ViewGroup) sPlayerView.getParent()).removeView(sPlayerView);
        }
        if (sPlayerView != null && mContainer != null) {
            mContainer.addView(sPlayerView);
            ViewUtils.setLayoutSize(sPlayerView, mVideoWidth, mVideoHeight);
        }

        if (mController != null) {
            // Each listed display mode passes its own autoplay label to the tracker. With autoPlay
            // on, any other mode leaves the tracker's autoplay state unchanged.
            if (autoPlay) {
                if (this.displayMode == 1) {
                    mController.setAutoPlay(true, "celldisplay");
                } else if (this.displayMode == 3) {
                    mController.setAutoPlay(true, "autonext");
                } else if (this.displayMode == 4) {
                    mController.setAutoPlay(true, "natantcelldisplay");
                } else if (this.displayMode == 5) {
                    mController.setAutoPlay(true, "natantautonexty");
                } else if (this.displayMode == 11) {
                    mController.setAutoPlay(true, "natantautonexty");
                }
            } else {
                mController.setAutoPlay(false, null);
            }
            // Both events go out when loading is requested, not when the player reports PLAYING,
            // which later sends onLoadFinished.
            mController.onStartLoad();
            mController.onVideoStarted("unsupport");
        }
    }

    @Override
    public void loadAdVideo(AdSource adSource, boolean isNATAd, boolean isTopview, int width, int height) {
        // Only article videos can be played, so callers must not route ad videos here.
        throw new IllegalArgumentException("don't support ad video");
    }

    /**
     * Creates the shared view once and initialises it with the shared listener. mPlayerReady stays
     * false until onReady, so a repeat call before then initialises the existing view again. Any
     * exception is swallowed and leaves mPlayerReady false.
     */
    public static void init(FragmentActivity context, boolean autoPlay) {

        try {
            if (mPlayerReady) {
                return;
            }

            if (sPlayerView == null) {
                sPlayerView = new YouTubePlayerView(context.getApplicationContext());
                sPlayerView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                ));
            }

            // The view observes the activity's lifecycle, and each call that gets this far adds
            // the caller's activity as a new lifecycle source.
            context.getLifecycle().addObserver(sPlayerView);
            sListener.setLifecycle(context.getLifecycle());

            // The native UI is used when the flag is off. Otherwise the web UI gets controls on
            // and autoplay taken from the caller.
            if (!sUseWebUi) {
                sPlayerView.initialize(sListener, true);
            } else {
                final IFramePlayerOptions options =
                        new IFramePlayerOptions.Builder().controls(true).autoplay(autoPlay).build();
                sPlayerView.initializeWithWebUi(sListener, true, options);
            }
        } catch (Exception ignore) {
        }
    }

    public void resumeByState() {
        if (this.article != null) {
            int reusmeState = ProgressStore.INSTANCE.getInt(String.valueOf(article.mGroupId), getPlayerType());
            // Called when a video is cued. State 6 pauses and 7 seeks to getDuration(); other
            // values leave the cued video alone.
            if (reusmeState == 6) {
                pause();
            }
            if (reusmeState == 7) {
                seekTo(getDuration());
            }
        }
    }

    @Override
    public void play() {
        if (sPlayer == null) {
            return;
        }

        if (mPlaybackListener != null) {
            // Status 3 is reported before playback is requested, even if the request then throws.
            mPlaybackListener.onStatus(3);
        }

        try {
            YouTubePlayerUtils.play(sPlayer);
            // The flag is set only when the play call returned without throwing.
            mIsPlaying = true;
        } catch (Exception e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        if (sPlayer == null) {
            return;
        }
        try {
            YouTubePlayerUtils.pause(sPlayer);
            mIsPlaying = false;
        } catch (Exception e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean release(boolean autoStopPlay) {
        Logger.d(TAG, "try to release");
        // With no view or no container there is nothing to detach, and the release counts as done.
        if (sPlayerView == null || mContainer == null) {
            return true;
        }

        if (isReleaseLocked()) {
            // release is postponed while a fullscreen change is still in progress
            Logger.d(TAG, "release failed: " + mFullScreenTransition + " " + mIsFullScreen);
            // The transition flag is cleared so that a later release can pass once fullscreen has
            // ended and the one-second window has passed. false tells the caller this instance was
            // not released.
            mFullScreenTransition = false;
            detachPlayerView();
            return false;
        }

        // The percent is read before pausing and detaching, while the position still reflects
        // playback.
        int percent = getProgressPercent();
        try {
            YouTubePlayerUtils.pause(sPlayer);
            mIsPlaying = false;
            this.playState = 0;
        } catch (Exception e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
        }

        detachPlayerView();

        // Clearing the article, containers, statistics and callback cuts this instance off the
        // shared view, and loadVideo will not add the view again until bindLayout sets mContainer.
        article = null;
        mIsPlaying = false;

        if (mController != null) {
            mController.onPlaybackPaused(percent);
        }

        mContainer = null;
        mDetachContainer = null;
        statistic = null;
        mFullScreenCallback = null;

        return true;
    }

    /**
     * Does nothing in fullscreen, so the view stays in the fullscreen container. Otherwise it
     * stops listening for fullscreen events and removes the view from the detach container and
     * from its current parent.
     */
    void detachPlayerView() {
        if (sPlayerView == null) {
            return;
        }

        if (!mIsFullScreen) {
            sPlayerView.removeFullScreenListener(this);

            if (mDetachContainer != null && mDetachContainer.indexOfChild(sPlayerView) > 0) {
                mDetachContainer.removeView(sPlayerView);
            }

            if (sPlayerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) sPlayerView.getParent()).removeView(sPlayerView);
            }
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        if (sPlayer == null) {
            return;
        }

        // Milliseconds become seconds for the player, so 1500 becomes 1.5f.
        float position = milliseconds / 1000f;
        try {
            YouTubePlayerUtils.seekTo(sPlayer, position);
        } catch (Exception e) {

        }
    }

    @Override
    public void setEventContext(ArticleEventListener listener, Article article) {
        Logger.d(TAG, "setLogCallbackWithArticle");
        if (mController == null) {
            //release.
            return;
        }

        // Statistics are rebuilt only when the listener has a helper, and otherwise the previous
        // value, which is null after release, goes to the tracker. On this path article and
        // article.mVideo must be non-null.
        if (listener != null && listener.getEventParamHelper() != null) {
            statistic = new EventParamHelper(listener.getEventParamHelper(), YouTubeVideoPlayer.class.getName());
            StatisticHelper.setItemIdInfo(statistic, article);

            statistic.put("video_site", article.mVideo.site);
            // The video duration is multiplied by 1000 and truncated to int, so 12.5 becomes
            // 12500.
            statistic.put("article_video_duration", (int) (article.mVideo.duration * 1000.0));
        }

        mController.attachArticle(listener, article, statistic);
    }

    @Override
    public boolean isPlaying() {
        // Without a shared view nothing can play, and otherwise the cached flag is returned.
        if (sPlayerView == null) {
            return false;
        }
        return mIsPlaying;
    }

    @Override
    public void setMute(boolean mute) {
        if (sPlayer != null) {
            YouTubePlayerUtils.setMute(sPlayer, mute);
        }
    }

    @Override
    public long getDuration() {
        // Seconds become milliseconds, so 83.4 gives 83400, and the value stays 0 until
        // onVideoDuration arrives.
        return (long) (mDuration * 1000);
    }

    @Override
    public long getCurrentPosition() {
        return (long) (mCurrentSecond * 1000);
    }

    @Override
    public void onPause(Context context) {
        // Progress is read before pausing, and the pause runs only when the cached flag says
        // playback is on.
        int percent = getProgressPercent();
        if (isPlaying()) {
            pause();
        }
        if (mController != null) {
            mController.onPlaybackPaused(percent);
        }
    }

    @Override
    public void onResume(Context context) {
        if (article != null) {
            // Stored state 6 keeps the video paused and 7 seeks to getDuration(). Any other value,
            // including a missing entry, resumes playback.
            int resumeState = ProgressStore.INSTANCE.getInt(String.valueOf(article.mGroupId), getPlayerType());
            if (resumeState == 6) {
                pause();
            } else if (resumeState == 7) {
                seekTo(getDuration());
            } else {
                play();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The return value is whether the view was fullscreen on entry, whatever the orientation
        // branch below then does.
        boolean isFullScreen = isFullScreen();
        Logger.d(TAG, "onBackPressed: " + isFullScreen);
        boolean handled = false;
        if (isFullScreen && sPlayerView != null) {
            try {
                sPlayerView.exitFullScreen();
                handled = true;
            } catch (Exception e) {
                if (Logger.debug()) {
                    e.printStackTrace();
                }
            }
        }

        // In orientation 0, a view still fullscreen after the first attempt is exited. Otherwise,
        // on category or detail screens, the status bar is restored, orientation is set to 1 and
        // the view is detached.
        if (sPlayerView != null && ViewUtils.getOrientation(getActivity()) == 0) {
            if (!handled && sPlayerView.isFullScreen()) {
                sPlayerView.exitFullScreen();
            } else if (shouldExitOnBack()) {
                CountFormatter.setStatusBarForSlideBack(getActivity(), getActivity() instanceof AbsSlideBackActivity);
                ViewUtils.setOrientation(getActivity(), 1);
                detachPlayerView();
            }
        }

        return isFullScreen;
    }

    /**
     * True only for a live activity that is a category screen or exactly the detail activity
     * class. A subclass of the detail class does not match.
     */
    private boolean shouldExitOnBack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        TopbuzzService topbuzzService = ServiceManager.getServiceOrNull(TopbuzzService.class);

        if (!topbuzzService.getCategoryTabService().isCategoryActivity(activity) && activity.getClass() != ServiceDelegate.INSTANCE.getDetailActivityClass()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isFullScreen() {
        return sPlayerView != null && sPlayerView.isFullScreen();
    }

    @Override
    public void onYouTubePlayerEnterFullScreen(boolean isAuto) {
        Logger.d(TAG, "onYouTubePlayerEnterFullScreen");
        // Called by the shared view. Without an activity nothing changes, including the fullscreen
        // flags that isReleaseLocked reads.
        if (getActivity() == null) {
            return;
        }

        // Swipe-back is turned off here and turned back on in onYouTubePlayerExitFullScreen.
        if (getActivity() instanceof AbsSlideBackActivity) {
            ((AbsSlideBackActivity) getActivity()).setSwipeEnabled(false);
        }
        CountFormatter.setStatusBarVisible(getActivity(), false);
        updateOrientation(0);

        // Mode 0 moves the view for the detail layout and modes 1 and 11 for the feed, while other
        // modes leave the view where it is.
        switch (displayMode) {
            case 0:
                setFullScreenLayout(true);
                break;
            case 1:
            case 11:
                setFeedFullScreen(true);
                break;
        }

        setFullScreen(true);
        // Entering clears the transition flag but stamps the time again, and release stays locked
        // anyway because mIsFullScreen is now true.
        setFullScreenTransition(false);

        if (mFullScreenCallback != null) {
            mFullScreenCallback.onFullscreenChanged(true);
        }

        if (statistic != null) {
            statistic.put("is_auto_fullscreen", isAuto ? 1 : 0);
        }

        if (mController != null) {
            mController.onFullscreenStart();
        }

        if (statistic != null) {
            statistic.put("is_fullscreen", 1);
        }
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        Logger.d(TAG, "onYouTubePlayerExitFullScreen");
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof AbsSlideBackActivity) {
            ((AbsSlideBackActivity) getActivity()).setSwipeEnabled(true);
        }
        // On category screens the slide-back status bar style is restored instead of simply
        // showing the status bar.
        if (ServiceManager.getServiceOrNull(TopbuzzService.class).getCategoryTabService().isCategoryActivity(getActivity())) {
            CountFormatter.setStatusBarForSlideBack(getActivity(), getActivity() instanceof AbsSlideBackActivity);
        } else {
            CountFormatter.setStatusBarVisible(getActivity(), true);
        }

        updateOrientation(1);

        switch (displayMode) {
            case 0:
                setFullScreenLayout(false);
                break;
            case 1:
            case 11:
                setFeedFullScreen(false);
                break;
        }

        setFullScreen(false);
        // Leaving fullscreen flags a transition and stamps the time, which locks release in modes
        // 1 and 11 until release or destroy clears the flag.
        setFullScreenTransition(true);
        if (mFullScreenCallback != null) {
            mFullScreenCallback.onFullscreenChanged(false);
        }

        if (mController != null) {
            mController.onFullscreenEnd();
        }

        if (statistic != null) {
            statistic.put("is_fullscreen", 0);
        }
    }

    /**
     * Only videos wider than they are tall change orientation, so 1280x720 switches while 720x1280
     * keeps the current orientation.
     */
    private void updateOrientation(int orientation) {
        Article article = getArticle();

        if (article != null && article.mVideo != null) {
            if (article.mVideo.width > article.mVideo.height) {
                ViewUtils.setOrientation(getActivity(), orientation);
            }
        }
    }

    /**
     * With the web UI the view is only removed from or re-added to the inline container. Otherwise
     * the detail content is hidden and the view fills the detach container, then returns at the
     * stored size.
     */
    private void setFullScreenLayout(boolean isFullScreen) {
        if (sUseWebUi) {
            setSimpleFullScreen(isFullScreen);
            return;
        }

        if (sPlayerView != null) {
            if (isFullScreen) {
                DetailServiceProxy.INSTANCE.setDetailVisible(getActivity(), false);
                attachTo(mDetachContainer, FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
            } else {
                DetailServiceProxy.INSTANCE.setDetailVisible(getActivity(), true);
                attachTo(mContainer, mVideoWidth, mVideoHeight);
            }
        }
    }

    /**
     * Same moves as setFullScreenLayout, but without changing the visibility of the detail
     * content.
     */
    private void setFeedFullScreen(boolean isFullScreen) {
        if (sUseWebUi) {
            setSimpleFullScreen(isFullScreen);
            return;
        }

        if (sPlayerView != null) {
            if (isFullScreen) {
                attachTo(mDetachContainer, FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
            } else {
                attachTo(mContainer, mVideoWidth, mVideoHeight);
            }
        }
    }

    /**
     * Entering only removes the view from the inline container, and leaving re-adds it at the
     * stored width and height.
     */
    private void setSimpleFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            mContainer.removeView(sPlayerView);
        } else {
            attachTo(mContainer, mVideoWidth, mVideoHeight);
        }
    }

    /**
     * The parent is captured now and the move is posted to run later on the container's thread, so
     * the removal targets the parent the view had at call time.
     */
    private void attachTo(ViewGroup container, int width, int height) {
        if (container != null) {
            ViewParent vp = sPlayerView.getParent();

            container.post(() -> reparent(vp, container, width, height));

            // When playback is flagged as running, play is requested again at once, and if the
            // flag then reads false another play is posted 200 ms later.
            if (isPlaying()) {
                YouTubePlayerUtils.play(sPlayer);
                if (!isPlaying()) {
                    sPlayerView.postDelayed(YouTubeVideoPlayer::playNow, 200);
                }
            }
        }
    }

    private static void reparent(
            ViewParent oldWrapper, ViewGroup container, int width, int height
    ) {
        if (oldWrapper instanceof ViewGroup) {
            ((ViewGroup) oldWrapper).removeView(sPlayerView);
        }
        container.addView(sPlayerView, width, height);
    }

    private static void playNow() {
        YouTubePlayerUtils.play(sPlayer);
    }

    private void setFullScreen(boolean value) {
        mIsFullScreen = value;
    }

    /**
     * Every change of the transition flag stamps the time again, and isReleaseLocked measures its
     * one-second window from that stamp.
     */
    private void setFullScreenTransition(boolean value) {
        mFullScreenTransition = value;
        mLastStateChangeTime = System.currentTimeMillis();
    }

    /**
     * Locked only in display modes 1 and 11, and there while fullscreen, while a transition is
     * flagged, or within 1000 ms of the last stamp, so a release 400 ms after leaving fullscreen
     * is refused.
     */
    @Override
    public boolean isReleaseLocked() {
        return (mIsFullScreen
                || mFullScreenTransition
                || System.currentTimeMillis() - mLastStateChangeTime < 1000)
                && (this.displayMode == 1 || this.displayMode == 11);
    }

    @Override
    public void destroy() {
        // Clearing the flag also stamps the time again, so in modes 1 and 11 release stays locked
        // for one more second.
        setFullScreenTransition(false);
    }

    /**
     * Percent of the duration played, so 30000 of 120000 ms gives 25, computed in long and
     * truncated. It is -1 while the duration is still 0.
     */
    protected int getProgressPercent() {
        return this.getDuration() != 0 ? (int) (this.getCurrentPosition() * 100 / this.getDuration()) : -1;
    }

    /**
     * Receives every callback of the shared player and applies it to the current owner. Callbacks
     * with no owner are ignored, except that onReady still caches the player.
     */
    public static class PlayerListener extends AbstractYouTubePlayerListener {

        private Lifecycle mLifecycle;

        public void setOwner(YouTubeVideoPlayer owner) {
            this.mOwner = owner;
        }

        private YouTubeVideoPlayer mOwner;

        public void setLifecycle(Lifecycle lifecycle) {
            mLifecycle = lifecycle;
        }

        private ViewGroup mCustomViewContainer;

        public void setCustomViewContainer(ViewGroup container) {
            mCustomViewContainer = container;
        }

        private View mCustomView;

        @Override
        public void onReady(YouTubePlayer youTubePlayer) {
            // The player is cached before the owner check, so play, pause and seekTo work even if
            // no owner was set yet.
            sPlayer = youTubePlayer;

            if (mOwner == null) {
                return;
            }

            // The owner's article is loaded from position 0 here, not from the cached position
            // that loadVideo uses, and article.mVideo must be non-null.
            if (mOwner.article != null) {
                YouTubePlayerUtils.loadOrCueVideo(sPlayer, mLifecycle,
                        mOwner.article.mVideo.id, 0
                );
                mOwner.mIsPlaying = true;
            }

            // The ready flag is set only when an owner exists, because the early return above
            // skips it. Until then every init call runs initialization again.
            mPlayerReady = true;
        }

        @Override
        public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
            // All three checks must pass, so state changes that arrive before init has created the
            // tracker are dropped.
            if (mOwner == null) {
                return;
            }
            if (sPlayerView == null) {
                return;
            }
            if (mOwner.mController == null) {
                return;
            }
            switch (state) {
                case UNSTARTED:
                    Logger.d(TAG, "onStateChange: unstarted");
                    break;
                case ENDED:
                    Logger.d(TAG, "onStateChange: ended");
                    mOwner.mController.onInvisible();
                    mOwner.mIsPlaying = false;

                    // On the exact detail activity in orientation 0, an ended video exits
                    // fullscreen or, when not fullscreen, sets orientation 1 and detaches the
                    // view. playState 7 and status 1 follow in every ENDED case.
                    FragmentActivity activity = mOwner.getActivity();
                    if (activity != null
                            && activity.getClass() == ServiceDelegate.INSTANCE.getDetailActivityClass()
                            && ViewUtils.getOrientation(activity) == 0) {
                        if (sPlayerView.isFullScreen()) {
                            sPlayerView.exitFullScreen();
                        } else {
                            ViewUtils.setOrientation(activity, 1);
                            mOwner.detachPlayerView();
                        }
                    }
                    mOwner.playState = 7;
                    if (mOwner.mPlaybackListener != null) {
                        mOwner.mPlaybackListener.onStatus(1);
                    }
                    break;
                case PLAYING:
                    Logger.d(TAG, "onStateChange: playing");
                    mOwner.mController.onPlaying();
                    mOwner.mController.onResumed();
                    mOwner.mIsPlaying = true;
                    // Because mHasStarted is never reset, only the first video this instance plays
                    // reports onLoadFinished.
                    if (!mOwner.mHasStarted) {
                        mOwner.mController.onLoadFinished();
                        mOwner.mHasStarted = true;
                    }
                    break;
                case BUFFERING:
                    Logger.d(TAG, "onStateChange: Buffering");
                    mOwner.mController.onInvisible();
                    break;
                case PAUSED:
                    Logger.d(TAG, "onStateChange: paused");
                    mOwner.mController.onInvisible();
                    mOwner.mController.onPaused();
                    mOwner.mIsPlaying = false;
                    break;
                case VIDEO_CUED:
                    // A cued video that is not playing applies the stored resume state, pausing or
                    // seeking to the end.
                    mOwner.resumeByState();
                    Logger.d(TAG, "onStateChange: video cued");
                    break;
            }
        }

        @Override
        public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
            if (mOwner == null) {
                return;
            }
            Logger.d(TAG, "onError");
            if (sPlayerView != null) {
                if (mOwner.mController == null) {
                    return;
                }

                mOwner.mController.onInvisible();

                // Each listed error is reported with the last known second. Any other error value
                // only sends onInvisible.
                switch (error) {
                    case HTML_5_PLAYER:
                        mOwner.mController.onVideoError("HTML 5 Player", null, mOwner.mCurrentSecond, false);
                        break;
                    case INVALID_PARAMETER_IN_REQUEST:
                        mOwner.mController.onVideoError("Invalid Parameter In Request", null, mOwner.mCurrentSecond, false);
                        break;
                    case VIDEO_NOT_FOUND:
                        mOwner.mController.onVideoError("Video Not Found", null, mOwner.mCurrentSecond, false);
                        break;
                    case VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER:
                        mOwner.mController.onVideoError("Video Not Playable In Embeded Player", null, mOwner.mCurrentSecond, false);
                        break;
                }
            }
        }

        @Override
        public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
            if (mOwner == null) {
                return;
            }
            // Each tick is cached in milliseconds under the article's group id, which loadVideo
            // later reads to resume, so second 42.5 stores 42500.
            mOwner.mCurrentSecond = second;
            if (mOwner.article != null) {
                PlayPositionCache.INSTANCE.setPosition(String.valueOf(mOwner.article.mGroupId), mOwner.getCurrentPosition(), mOwner.getPlayerType());
            }
        }

        @Override
        public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
            if (mOwner == null) {
                return;
            }
            Logger.d(TAG, "onVideoDuration: " + duration);
            // Stored in seconds, and until it arrives getDuration returns 0 and getProgressPercent
            // gives -1.
            mOwner.mDuration = duration;
        }

        @Override
        public void onShowCustomView(final View view) {
            if (view == null) {
                return;
            }

            view.setBackgroundColor(Color.BLACK);
            // The custom view container must have been set by init or rebind before
            // the library shows a view.
            mCustomViewContainer.addView(view);
            // onHideCustomView hides and removes the view stored here, then clears the reference.
            mCustomView = view;
        }

        @Override
        public void onHideCustomView() {
            ViewUtils.setVisible(mCustomView, false);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
        }
    }

    @Override
    public int getPlayerType() {
        // The fixed type 4 keys this player's entries in the position cache and the progress
        // store.
        return 4;
    }

    @Override
    public void setPlaybackCallback(PlaybackCallback playbackListener) {

    }
}

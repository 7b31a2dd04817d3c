/*
 * Embeds a YouTube player fragment in a host layout and reports its playback to a
 * VideoPlayerControls tracker. init stores the config, creates the tracker once and binds the
 * activity and layout; it must run before loadVideo, because bindLayout and loadVideo branch on
 * the displayMode that init sets. loadVideo either reuses an initialized player or builds a new
 * fragment and initializes it asynchronously, registering this presenter as the player's
 * fullscreen, playback and state listener. The callbacks forward states to the tracker and
 * playbackListener, and onFullscreen switches orientation, status bar and layout. release tears
 * down by mode, guarded by the lock that isReleaseLocked computes from fullscreen state and a 300
 * ms window.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

/**
 * The presenter is its own player listener: the three interfaces are registered on the player
 * after a fresh initialization and cleared again in detachPlayer.
 */
public class YouTubeVideoPresenter extends AbstractVideoPlayer2 implements YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener {
    public static final String TAG = "YouTubeVideoPresenter";

    /**
     * Child fragment manager of params.fragment when one is given, otherwise the activity's
     * support manager; every add and remove of the player fragment goes through it.
     */
    private FragmentManager fragmentManager;

    private ViewGroup fragmentContainer;
    /**
     * The view whose id hosts the player fragment. bindLayout sets it directly in modes 0, 2, 7, 8
     * and 9, and loadVideo looks it up inside hostContainer in modes 1 and 11.
     */
    ViewGroup container;

    YouTubePlayerFragment playerFragment;
    /**
     * Layout passed in modes 1 and 11; its Integer tag holds the id of the real container.
     */
    private ViewGroup hostContainer;

    /**
     * Receives load, play, pause, fullscreen and error events; created once in init.
     */
    private VideoPlayerControls videoController;
    /**
     * Event parameters built in setEventContext and set to null on a successful release.
     */
    private EventParamHelper logger;
    /**
     * Assigned only after the listeners are registered on a fresh initialization, so the null
     * checks in the callbacks and controls skip any work until then.
     */
    YouTubePlayer youTubePlayer;
    /**
     * Receives status codes: 3 from onPlaying, 0 from onVideoStarted and 1 from onVideoEnded.
     */
    private PlaybackCallback playbackListener;

    /**
     * True while fullscreen; in modes 1 and 11 it makes isReleaseLocked refuse a release.
     */
    private boolean enteringFullScreen;
    private boolean leavingFullScreen;
    /**
     * Time of the last setReleaseState call; within 300 ms of it a release is refused in modes 1
     * and 11. Zero after a successful release.
     */
    private long lastReleaseTime;

    private VideoFullscreenController.FullscreenChangeListener fullscreenListener;
    private boolean autoStart = false;

    /**
     * Non-fullscreen height saved by loadVideo and reapplied when fullscreen ends.
     */
    private int playerHeight;
    private boolean firstPlayRecorded = false;
    /**
     * Set true on initialization success, before the restored check, and false on release or when
     * reusing the player throws; loadVideo reuses the player only while it is true.
     */
    boolean playerReady;
    private String sourceName;
    private int position;
    /**
     * When true, onStopped restarts playback once and then clears it.
     */
    private boolean resumeAfterStop;

    @Override
    public void init(FragmentActivity ctx, VideoConfig params) {
        Logger.debug(TAG, "init");
        this.sourceUrl = params.videoId;
        this.sourceName = StringUtils.isEmpty(params.source) ? "video" : params.source;
        // The tracker is created only once. A later init keeps it bound to the first video
        // id, title and source.
        if (videoController == null) {
            this.videoController = VideoPlaybackTracker.create(ctx, sourceUrl, params.title, sourceName);
        }
        // A child fragment manager ties the player fragment to the lifecycle of params.fragment
        // rather than to the whole activity.
        fragmentManager = params.fragment != null ? params.fragment.getChildFragmentManager() : ctx.getSupportFragmentManager();
        fragmentContainer = params.parentContainer;
        displayMode = params.layoutId;
        this.fullscreenListener = params.playerController;
        this.playbackListener = params.videoInfo;
        this.autoStart = params.autoPlay;

        bindActivity(ctx);
        // Must follow the displayMode assignment above; with the wrong mode the layout would land
        // in the wrong field or be ignored.
        bindLayout(params.container);
    }

    /**
     * A weak reference, so this presenter does not keep the activity from being garbage collected.
     */
    private void bindActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Null when no activity is bound or it has been collected; callers such as onFullscreen pass
     * that null straight to the view helpers.
     */
    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Null when no article is set; release in modes 1 and 11 sets article to null after detaching.
     */
    private String getVideoId() {
        return article == null ? null : article.mVideo.id;
    }

    /**
     * Control path: set playState and the saved height, try to reuse a ready player, else resolve
     * and validate the container, commit a new fragment, start async initialization, then report
     * the autoplay source and the load start to the tracker. These tracker reports run at once and
     * do not wait for initialization.
     */
    @Override
    public void loadVideo(Article article1, int position1, int playerHeight, boolean autoPlay,
          VideoFullscreenController.ControlFilter filter) {

        Logger.debug(TAG, "loadVideo: " + position1 + " " + playerHeight);

        this.playState = 1;
        this.position = position1;
        this.playerHeight = playerHeight;
        article = article1;

        // When the player is already initialized it is reused and no fragment is built. Any
        // exception, including one from a null video, clears playerReady so a new fragment is
        // built below.
        try {
            if (playerReady) {
                // 如果播放器已经被初始化过，不需要销毁，直接加载
                if (autoPlay) {
                    // loadVideo starts playback; cueVideo only prepares the video, so it waits for
                    // play.
                    youTubePlayer.loadVideo(article1.mVideo.id);
                } else {
                    youTubePlayer.cueVideo(article1.mVideo.id);
                }
                return;
            }
        } catch (Exception ignored) {
            playerReady = false;
        }

        // Modes 1 and 11 resolve the container on every load from the Integer tag on
        // hostContainer; without such a tag, container keeps whatever value it had before.
        if (displayMode == 1 || displayMode == 11) {
            if (hostContainer.getTag() != null && hostContainer.getTag() instanceof Integer) {
                container = hostContainer.findViewById((Integer) hostContainer.getTag());
            }
        }

        // With no container, the tracker gets an error at the current position in seconds, e.g.
        // 12500 ms gives 12.5f, and no fragment is built.
        if (container == null) {
            videoController.onInvisible();
            videoController.onVideoError("Fragment Container Null", null, getCurrentPosition() / 1000f, false);
            return;
        }

        // A replace transaction needs a view with the container's id in the activity, and a
        // finishing activity should not get a new fragment, so both cases are reported as errors
        // and skipped.
        if (activityRef != null && activityRef.get() != null) {
            if (activityRef.get().findViewById(container.getId()) == null || activityRef.get().isFinishing()) {
                videoController.onInvisible();
                videoController.onVideoError("Fragment Container Null", null, getCurrentPosition() / 1000f, false);
                return;
            }
        }

        // A fresh fragment replaces whatever fragment currently sits in the container.
        playerFragment = YouTubePlayerFragment.newInstance();
        fragmentManager.beginTransaction().replace(container.getId(), playerFragment).commit();

        // Initialization completes later through this listener; until success, youTubePlayer stays
        // null or keeps the previous player.
        playerFragment.initialize(AppConstants.GOOGLE_API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                  boolean restored) {
                // onInitializeFinished runs on both success and failure.
                playerFragment.onInitializeFinished();
                Logger.debug(TAG, "onInitializationSuccess");
                // 通过restored检查是否是一个新的初始化过程。如果restored==false，
                // 需要给播放器添加监听事件然后加载视频。
                playerReady = true;
                if (!restored) {
                    // Mode 7 is the only mode that passes false here.
                    if (displayMode == 7) {
                        player.b(false);
                    } else {
                        player.b(true);
                    }
                    player.b(0);
                    player.setOnFullscreenListener(YouTubeVideoPresenter.this);
                    player.setPlayerStateChangeListener(YouTubeVideoPresenter.this);
                    player.setPlaybackEventListener(YouTubeVideoPresenter.this);
                    // 监听事件准备好以后再记录player
                    youTubePlayer = player;

                    // With an empty id the listeners and player are kept but nothing loads. The id
                    // comes from the captured article1, not the article field.
                    if (StringUtils.isEmpty(article1.mVideo.id)) {
                        return;
                    }

                    try {
                        // 开始播放视频。
                        player.loadVideo(article1.mVideo.id);
                        // Extra play push only in the immersive activity, and not when
                        // AppConstants.skipYouTubeAutoResume is set.
                        if (isSimpleNameMatch()) {
                            youTubePlayer.play();
                            // Check again after the current frame and resume if still not playing.
                            container.post(() -> resumePlayback());
                        }
                    } catch (Exception e) {
                        if (Logger.isDebugEnabled()) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            // Checks playerReady again because release may run between posting and execution; any
            // exception is swallowed.
            private void resumePlayback() {
                try {
                    if (playerReady && youTubePlayer != null && !youTubePlayer.isPlaying()) {
                        youTubePlayer.play();
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                  YouTubeInitializationResult error) {
                // playerReady stays false, so the next loadVideo builds a new fragment.
                playerFragment.onInitializeFinished();
                if (videoController == null) {
                    return;
                }
                videoController.onVideoError(YouTubeVideoPresenter.describeInitResult(error), null, 0f, false);
            }
        });

        // Maps displayMode to the tracker's autoplay source: 1 gives "celldisplay", 3 "autonext",
        // 4 "natantcelldisplay", and 5 and 11 share "natantautonexty". Other modes with autoPlay
        // true make no setAutoPlay call, e.g. mode 2.
        if (videoController != null) {
            if (autoPlay) {
                if (displayMode == 1) {
                    videoController.setAutoPlay(true, "celldisplay");
                } else if (displayMode == 3) {
                    videoController.setAutoPlay(true, "autonext");
                } else if (displayMode == 4) {
                    videoController.setAutoPlay(true, "natantcelldisplay");
                } else if (displayMode == 5) {
                    videoController.setAutoPlay(true, "natantautonexty");
                } else if (displayMode == 11) {
                    videoController.setAutoPlay(true, "natantautonexty");
                }
            } else {
                videoController.setAutoPlay(false, null);
            }
            videoController.onStartLoad();
            // Reported right after loading begins, before the player has initialized.
            videoController.onVideoStarted("unsupport");
        }
    }

    @Override
    public void loadAdVideo(AdSource ad, boolean videoAutoPlay, boolean donotAutoPlay, int videoIndex, int totalIndex) {
        throw new IllegalArgumentException("don't support ad video");
    }

    @Override
    public void bindLayout(ViewGroup layout) {

        switch (displayMode) {
            case 0:
                container = layout;
                break;
            case 1:
                hostContainer = layout;
                break;
            case 2:
            case 7:
            case 8:
            case 9:
                container = layout;
                break;
            case 11:
                hostContainer = layout;
                break;
            default:
                break;
        }
        Logger.debug(TAG, "bindLayout: " + layout);
    }

    @Override
    public void play() {
        Logger.debug(TAG, "play");
        if (youTubePlayer == null) {
            return;
        }
        try {
            youTubePlayer.play();
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pause() {
        Logger.debug(TAG, "pause");
        if (youTubePlayer == null) {
            return;
        }
        try {
            youTubePlayer.pause();
            // playState becomes 0 only if pause did not throw.
            this.playState = 0;
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean release(boolean fromDetach) {
        if (fromDetach || !isReleaseLocked()) {
            Logger.debug(TAG, "release");
            playerReady = false;

            // Progress is read before teardown, while the player can still report position and
            // duration.
            int progress = getProgressPercent();

            switch (displayMode) {
                case 1:
                case 11:
                    // Modes 1 and 11 remove the fragment and clear the article; the other modes
                    // release the player but keep the fragment and the youTubePlayer reference.
                    if (StringUtils.isEmpty(getVideoId())) {
                        return false;
                    }
                    article = null;
                    detachPlayer();
                    break;
                case 0:
                case 2:
                case 7:
                case 8:
                case 9:
                    // Returning here skips the tracker report and the state reset below.
                    if (youTubePlayer == null) {
                        return true;
                    }

                    try {
                        youTubePlayer.release();
                    } catch (Exception e) {
                        if (Logger.isDebugEnabled()) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

            if (videoController != null) {
                videoController.onPlaybackPaused(progress);
            }

            // Clears the fullscreen flags and the lock timestamp so the next release is not
            // refused.
            enteringFullScreen = false;
            leavingFullScreen = false;
            logger = null;
            lastReleaseTime = 0L;
            this.playState = 0;
            return true;
        } else {
            // Refreshes lastReleaseTime, so each refused release extends the lock for another 300
            // ms from now.
            setReleaseState(false);
            Logger.debug(TAG, "release failed: " + enteringFullScreen + " " + leavingFullScreen);
            return false;
        }
    }

    /**
     * Removes the fragment, clears the three listeners, then releases the player; an exception at
     * any step silently skips the remaining steps.
     */
    private void detachPlayer() {
        try {
            if (fragmentManager != null) {
                fragmentManager.beginTransaction().remove(playerFragment).commit();
            }
            if (youTubePlayer != null) {
                youTubePlayer.setOnFullscreenListener(null);
                youTubePlayer.setPlayerStateChangeListener(null);
                youTubePlayer.setPlaybackEventListener(null);

                youTubePlayer.release();
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void seekTo(long msec) {
        Logger.debug(TAG, "seekTo: " + msec);
        if (youTubePlayer == null) {
            return;
        }
        try {
            youTubePlayer.seekToMillis((int) msec);
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setEventContext(ArticleEventListener params, Article article) {
        Logger.debug(TAG, "setLogCallBackWithArticle");
        if (this.videoController == null) {
            return;
        }
        if (params != null && params.getEventParamHelper() != null) {
            this.logger = new EventParamHelper(params.getEventParamHelper(), YouTubeVideoPresenter.class.getName());
            StatisticHelper.putItemIdInfo(this.logger, (ItemIdInfo) article);
            this.logger.put("video_site", article.mVideo.site);
            this.logger.put("article_video_duration", (int) (article.mVideo.duration * 1000.0));
        }
        videoController.attachArticle(params, article, logger);
    }

    @Override
    public boolean isPlaying() {
        if (youTubePlayer == null) {
            return false;
        }
        boolean running = false;
        try {
            running = youTubePlayer.isPlaying();
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return running;
    }

    @Override
    public long getDuration() {
        try {
            return youTubePlayer == null ? 0 : youTubePlayer.getDurationMillis();
        } catch (Exception e) {
            ErrorReporter.logError(e);
            return 0;
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        Logger.debug(TAG, "onFullscreen: " + fullscreen);
        this.fullScreen = fullscreen;
        if (fullscreen) {
            if (getActivity() instanceof AbsSlideBackActivity) {
                ((AbsSlideBackActivity) getActivity()).setSlideEnabled(false);
            }
            CountFormatter.setStatusBarVisible(getActivity(), false);

            ViewUtils.setOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            if (getActivity() instanceof AbsSlideBackActivity) {
                ((AbsSlideBackActivity) getActivity()).setSlideEnabled(true);
            }
            // On the main page the status bar is restored through setStatusBarForSlideBack instead
            // of made plainly visible.
            if (TopbuzzServiceProxy.INSTANCE.getCategoryTabService().isMainPage(getActivity())) {
                CountFormatter.setStatusBarForSlideBack(getActivity(),
                      (getActivity() instanceof AbsSlideBackActivity));
            } else {
                CountFormatter.setStatusBarVisible(getActivity(), true);
            }

            ViewUtils.setOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (youTubePlayer == null) {
            return;
        }

        try {
            if (!youTubePlayer.isPlaying()) {
                youTubePlayer.play();
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }

        // Records fullscreen state, which isReleaseLocked reads for modes 1 and 11.
        setEnteringFullScreen(fullscreen);
        switch (displayMode) {
            case 0:
            case 2:
            case 7:
            case 8:
            case 9:
                applyFullscreenLayout(fullscreen);
                break;
            case 1:
            case 11:
                // Leaving fullscreen in modes 1 and 11 starts the 300 ms lock, so a release right
                // after the change is refused.
                if (getActivity() != null && !fullscreen) {
                    setReleaseState(true);
                }
                break;
            default:
                break;
        }

        // ResolutionParser is enabled only while fullscreen.
        ResolutionParser.getInstance().setEnabled(fullscreen);

        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(fullscreen);
        }

        if (videoController != null) {
            if (fullscreen) {
                videoController.onFullscreenStart();
            } else {
                videoController.onFullscreenEnd();
            }
        }

        if (this.logger != null) {
            this.logger.put("is_fullscreen", fullscreen ? 1 : 0);
        }
    }

    /**
     * Width is MATCH_PARENT in both states. Only the height switches between MATCH_PARENT and the
     * playerHeight saved by loadVideo.
     */
    private void applyFullscreenLayout(boolean fullscreen) {
        if (fullscreen) {
            ViewUtils.setLayoutSize(playerFragment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.setLayoutSize(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            ViewUtils.setLayoutSize(playerFragment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
            ViewUtils.setLayoutSize(container, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        }
    }

    @Override
    public void onPlaying() {
        Logger.debug(TAG, "onPlaying");
        if (youTubePlayer == null || videoController == null) {
            return;
        }
        if (playbackListener != null) {
            playbackListener.onStatus(3);
        }
        videoController.onResumed();
        videoController.onPlaying();
        // firstPlayRecorded is never reset in this class, so onLoadFinished fires once per presenter
        // even across several videos.
        if (!firstPlayRecorded) {
            videoController.onLoadFinished();
            firstPlayRecorded = true;
        }
    }

    @Override
    public void onPaused() {
        Logger.debug(TAG, "onPaused");
        if (youTubePlayer == null || videoController == null) {
            return;
        }
        // A pause is also reported as the player becoming invisible.
        videoController.onPaused();
        videoController.onInvisible();
    }

    @Override
    public void onStopped() {
        Logger.debug(TAG, "onStopped");
        if (youTubePlayer == null || videoController == null) {
            return;
        }
        videoController.onInvisible();
        if (resumeAfterStop) {
            try {
                youTubePlayer.play();
            } catch (Exception e) {
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                }
            }
            resumeAfterStop = false;
        }
    }

    @Override
    public void onBuffering(boolean buffering) {
        Logger.debug(TAG, "onBuffering");
        if (youTubePlayer == null || videoController == null) {
            return;
        }
        if (buffering) {
            videoController.onInvisible();
        } else {
            videoController.onPlaying();
        }
    }

    @Override
    public void onSeekTo(int millis) {
        Logger.debug(TAG, "onSeekTo");
    }

    @Override
    public void onLoading() {
        Logger.debug(TAG, "onLoading");
    }

    @Override
    public void onLoaded(String videoId) {
        Logger.debug(TAG, "onLoaded");
    }

    @Override
    public void onAdStarted() {
        Logger.debug(TAG, "onAdStarted");
    }

    @Override
    public void onVideoStarted() {
        Logger.debug(TAG, "onVideoStarted: " + container.getX() + " " + container.getY() + " " + container.getHeight() +
              " " + container.getWidth());
        if (playbackListener != null) {
            playbackListener.onStatus(0);
        }
    }

    @Override
    public void onVideoEnded() {
        if (videoController == null) {
            return;
        }
        videoController.onInvisible();
        Logger.debug(TAG, "onVideoEnded");

        this.playState = 7;
        if (playbackListener != null) {
            playbackListener.onStatus(1);
        }
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        if (youTubePlayer == null) {
            return;
        }
        videoController.onInvisible();
        videoController.onVideoError(describeError(reason), null, getCurrentPosition() / 1000f, false);
        Logger.debug(TAG, "onError: " + describeError(reason));
        if (ServiceManager.getServiceOrNull(FeatureFlags.class).isDebugToastEnabled()) {
            ToastUtils.show("onError: " + describeError(reason), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (youTubePlayer == null) {
            return 0;
        }
        int currentTime = 0;
        try {
            currentTime = youTubePlayer.getCurrentTimeMillis();
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        return currentTime;
    }

    /**
     * Maps each ErrorReason to a readable label for the tracker and logs; null or an unlisted
     * reason gives "Unknown".
     */
    public static String describeError(YouTubePlayer.ErrorReason reason) {
        if (reason == YouTubePlayer.ErrorReason.AUTOPLAY_DISABLED) {
            return "Autoplay Disabled";
        } else if (reason == YouTubePlayer.ErrorReason.EMPTY_PLAYLIST) {
            return "Empty Playlist";
        } else if (reason == YouTubePlayer.ErrorReason.INTERNAL_ERROR) {
            return "Internal Error In Playing";
        } else if (reason == YouTubePlayer.ErrorReason.NETWORK_ERROR) {
            return "Network Error";
        } else if (reason == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
            return "Not Playable";
        } else if (reason == YouTubePlayer.ErrorReason.PLAYER_VIEW_NOT_VISIBLE) {
            return "Player View Not Visible";
        } else if (reason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
            return "Unauthorized Overlay";
        } else if (reason == YouTubePlayer.ErrorReason.USER_DECLINED_HIGH_BANDWIDTH) {
            return "User Declined High Bandwidth";
        } else if (reason == YouTubePlayer.ErrorReason.EMBEDDING_DISABLED) {
            return "Embedding Disabled";
        } else if (reason == YouTubePlayer.ErrorReason.BLOCKED_FOR_APP) {
            return "Blocked For App";
        } else if (reason == YouTubePlayer.ErrorReason.PLAYER_VIEW_TOO_SMALL) {
            return "Player View Too Small";
        } else if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
            return "Unexpected Service Disconnection";
        } else if (reason == YouTubePlayer.ErrorReason.USER_DECLINED_RESTRICTED_CONTENT) {
            return "User Declined Pestricted Connect";
        }
        return "Unknown";
    }

    /**
     * Same mapping for initialization results; SUCCESS, null or an unlisted value gives "Unknown".
     */
    public static String describeInitResult(YouTubeInitializationResult reason) {
        if (reason == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            return "Service Version Update Required";
        } else if (reason == YouTubeInitializationResult.SERVICE_MISSING) {
            return "Service Missing";
        } else if (reason == YouTubeInitializationResult.SERVICE_DISABLED) {
            return "Service Disabled";
        } else if (reason == YouTubeInitializationResult.DEVELOPER_KEY_INVALID) {
            return "Developer Key Invalid";
        } else if (reason == YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE) {
            return "Invalid Application Signature";
        } else if (reason == YouTubeInitializationResult.NETWORK_ERROR) {
            return "Network Error";
        } else if (reason == YouTubeInitializationResult.INTERNAL_ERROR) {
            return "Internal Error In Initialization";
        } else if (reason == YouTubeInitializationResult.SERVICE_MISSING) {
            return "Service Missing";
        } else if (reason == YouTubeInitializationResult.SERVICE_DISABLED) {
            return "Service Disabled";
        } else if (reason == YouTubeInitializationResult.CLIENT_LIBRARY_UPDATE_REQUIRED) {
            return "Client Library Update Required";
        } else if (reason == YouTubeInitializationResult.ERROR_CONNECTING_TO_SERVICE) {
            return "Error Connecting To Service";
        } else if (reason == YouTubeInitializationResult.SERVICE_INVALID) {
            return "Service Invalid";
        }
        return "Unknown";
    }

    @Override
    public void onPause(Context context) {
        int progress = getProgressPercent();
        if (isPlaying()) {
            pause();
        }
        if (videoController != null) {
            videoController.onPlaybackPaused(progress);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean isFromFullScreenActivity = isFullScreen();
        if (isFromFullScreenActivity) {
            try {
                if (youTubePlayer != null) {
                    youTubePlayer.setFullscreen(false);
                }
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }
        if (getActivity() instanceof AbsSlideBackActivity) {
            ((AbsSlideBackActivity) getActivity()).setSlideEnabled(true);
        }
        restoreOrientation();
        return isFromFullScreenActivity;
    }

    /**
     * Acts only when the activity is in landscape and is the main page or the immersive activity.
     */
    private void restoreOrientation() {
        if (ViewUtils.getOrientation(getActivity()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
              isFullscreenActivity()) {
            CountFormatter.setStatusBarForSlideBack(getActivity(),
                  (getActivity() instanceof AbsSlideBackActivity));

            // Leave full screen and switch back to portrait.
            ViewUtils.setOrientation(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Compares the exact Class, so a subclass of the immersive activity does not match.
     */
    private boolean isFullscreenActivity() {
        final Activity activity = getActivity();
        return activity != null && (TopbuzzServiceProxy.INSTANCE.getCategoryTabService().isMainPage(activity)
            || (activity.getClass() == ServiceDelegate.INSTANCE.getImmersiveActivityClass()));
    }

    /**
     * Static check that needs no presenter instance.
     */
    public static boolean isServiceAvailable(Context activity) {
        try {
            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            // Only success counts as available. If the check throws, the answer is whatever
            // SERVICE_MISSING reports.
            return result == YouTubeInitializationResult.SUCCESS;
        } catch (Exception e) {
            return !YouTubeInitializationResult.SERVICE_MISSING.isUserRecoverableError();
        }
    }

    /**
     * Also logs each change.
     */
    private void setEnteringFullScreen(boolean isEnter) {
        enteringFullScreen = isEnter;
        Logger.debug(TAG, "mEnteringFullScreen: " + isEnter);
    }

    @Override
    public boolean isReleaseLocked() {
        return (enteringFullScreen || (System.currentTimeMillis() - lastReleaseTime) < 300)
              && (displayMode == 1 || displayMode == 11);
    }

    @Override
    public void resetState() {
        setReleaseState(false);
    }

    private void setReleaseState(boolean flag) {
        leavingFullScreen = flag;
        lastReleaseTime = System.currentTimeMillis();
    }

    /**
     * Example: position 30000 ms and duration 120000 ms give 25. It multiplies before dividing so
     * integer division keeps precision, and returns -1 when the duration is unknown.
     */
    protected int getProgressPercent() {
        if (getDuration() != 0) {
            return (int) (getCurrentPosition() * 100 / getDuration());
        }
        return -1;
    }

    /**
     * Compares simple class names, unlike isFullscreenActivity, which compares Class objects.
     */
    boolean isSimpleNameMatch() {
        if (AppConstants.skipYouTubeAutoResume) {
            return false;
        }
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                String simpleName = activity.getClass().getSimpleName();
                if (!TextUtils.isEmpty(simpleName)) {
                    if (StringUtils.equal(simpleName, ServiceDelegate.INSTANCE.getImmersiveActivityClass().getSimpleName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

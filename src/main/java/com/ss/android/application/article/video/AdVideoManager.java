/*
 * Drives one embedded video ad through its player. init binds a render view and a VideoConfig.
 * loadAdVideo then builds an ad event controller and resolves the video URL, either from a local
 * path or asynchronously through a URL provider, optionally rewritten to the local proxy. Player
 * callbacks move playState2 through its numbered states, and each callback mirrors the change into
 * the render view, the playback statistics object and the ad event controller. A sensor
 * orientation listener, debounced on the main-thread handler, moves the view between the normal
 * and fullscreen containers. release tears all of this down and drops the render view, so init
 * must run again before reuse.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.i18n.business.framework.init.service.InitConstants;
import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService;
import com.bytedance.i18n.business.topbuzzBase.service.DetailService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.sync.Refreshable;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.ad.model.AdTimeWindow;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.application.article.video.bitrate.BitRateMarker;
import com.ss.android.application.article.video.bitrate.VideoUrlInfo;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.ProgressListener;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.toutiao.proxyserver.Preloader;
import com.toutiao.proxyserver.ProxyListener;
import com.toutiao.proxyserver.ProxyServer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频内嵌ad manager
 */
public class AdVideoManager extends AbstractVideoPlayer
        implements Refreshable, AdTimeWindow, ProgressListener, VideoPlayerListener,
        MessageHandler2.FragmentCallback {
    protected static String logTag = "AdVideoManager";
    /**
     * Static, so it is shared by every instance. It is keyed by the player type held in lastState:
     * onError increments the count for that type and onCompletion removes the entry.
     */
    public static Map<Integer, Integer> playCounts = new ArrayMap<>();
    /**
     * Only onCacheResult does anything: it reposts each cache result as a VideoCacheProgressEvent
     * on the default EventBus. Every other proxy callback is ignored.
     */
    protected static ProxyListener proxyServerListener = new ProxyListener() {
        @Override
        public void onLog(String s, String s1) {
        }

        @Override
        public void onRequestFinished(boolean b, IOException e, int i, long startTime, long endTime, String url, String fileHash, String filePath, String headers) {
        }

        @Override
        public void onPreloadStart(boolean b, String url, int vid, int playType) {
        }

        @Override
        public void onPreloadEnd(boolean b, String url, int vid, int playType) {
        }

        @Override
        public void onPreloadError(Boolean b, String s, Throwable throwable) {
        }

        @Override
        public void onMonitor(JSONObject jsonObject) {
        }

        @Override
        public void onCacheResult(boolean b, String cacheKey, boolean success, int cacheSize, int writeSize, int count, int copySize, String logExtra) {
            EventBus.getDefault().post(new VideoCacheProgressEvent(cacheKey, success, cacheSize, writeSize, count, copySize, logExtra));
        }

        @Override
        public void onPreloadTime(boolean b, String url, int time, long size) {

        }
    };
    protected static BitRateMarker adVideoListener = new BitRateMarker() {
    };
    protected View placeholderView;
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Set whenever fullscreen is left. isReleaseLocked refuses a non-forced release for two
     * seconds after this time, and resetState zeroes it.
     */
    protected long lastPauseTime;
    protected String adTitle;
    /**
     * Held weakly so the manager does not keep the activity alive. onResume and onPause compare
     * against it and ignore any other activity.
     */
    protected WeakReference<Activity> activityRef2;
    protected WeakReference<ArticleEventListener> activityListenerRef;
    protected VideoFullscreenController.FullscreenChangeListener fullscreenListener;
    protected VideoFullscreenController.SeekBarListener videoEventListener;
    protected String videoId;
    protected String videoCategory;
    /**
     * Receives playback lifecycle reports. It is null when no activity was alive at init, and
     * release sets it to null again.
     */
    protected VideoPlayerControls playStatistics;
    /**
     * Gets status code 3 on play and 1 on completion, plus every position update.
     * setPlaybackCallback can replace it.
     */
    protected PlaybackCallback progressListener;
    OrientationEventListener orientationListener;

    /**
     * Last position in ms from onProgressUpdate. onError logs it in seconds and restores the cover
     * image only while it is still 0 or less.
     */
    private long currentPosition;
    private Subscriber<String> urlSubscription;
    private Subscriber<List<VideoUrlInfo>> listSubscription;
    private AdSource adModel;
    private boolean showCover;
    private boolean fullscreenEnabled;
    private boolean pauseOnExit;
    private boolean repeat;
    private boolean prepared;
    /**
     * Copied from the config's width field. When positive, a countdown is shown and message 2 is
     * sent to show the skip button half a second before this many seconds pass.
     */
    private int loopDelaySeconds;
    /**
     * Ad event reporter built by createAdController during loadAdVideo. play, restoreSound and
     * onError call it directly, so it must exist before they run.
     */
    private VideoControlListener adViewController;
    protected long startPosition;
    protected VideoFullscreenController.ControlFilter controlFilter;
    protected VideoPlayerView renderView;
    protected String videoUrl2;
    protected String sourceUrl2;
    protected String adUrl;
    /**
     * Only grows during a load (see onBufferingUpdate) and is reset to 0 by release. It is shown
     * in the progress bar and reported as the cache percent of a stall.
     */
    protected int bufferedPercent;
    protected ViewGroup fullscreenContainer;
    protected ViewGroup normalContainer;
    /**
     * Makes sure the controller gets onRelease at most once per play. play() clears it again.
     */
    private boolean adViewReleased = false;
    /**
     * Returned by getTag and passed to the controller's onUrlChanged. A non-empty page title in
     * the config replaces it during init.
     */
    private String adSource = "feed_ad";
    /**
     * Message codes for handleMsg. The handler and senders use the literals 1, 2 and 3, so
     * changing these fields alone changes nothing.
     */
    protected final int MSG_ORIENTATION = 1;
    protected final int MSG_SKIP = 2;
    protected final int MSG_LOADING = 3;
    protected final int RETRY_LIMIT = 3;
    /**
     * Position at the start of a seek-bar drag. onStopTrackingTouch compares the drop position
     * against it to label the seek Forward or Backward.
     */
    long seekStartPosition = 0L;
    private long seekEndPosition = 0L;
    /**
     * Set when playback restarts from state 7. The next buffering start then neither shows loading
     * nor counts as a stall, and that same buffering event clears the flag again.
     */
    protected boolean bufferStarted = false;
    /**
     * Set after a user seek so that the next stall is reported with seek type 1. onInfo clears it
     * on the next buffering start.
     */
    protected boolean seeked = false;
    protected boolean callbackRegistered = false;
    /**
     * When set, the next reported stall gets seek type 2, and the flag is cleared.
     */
    protected boolean skipFirstSeek = false;
    protected boolean allowSeek = false;
    /**
     * Defaults to an empty built config until init or rebind supplies the real one.
     */
    protected VideoConfig adParams = new VideoConfig.Builder().build();
    /**
     * Shared volume observer. This manager registers with it in startRendering and unregisters in
     * release, and volume changes arrive in onProgress(float).
     */
    private VolumeChangeObserver volumeObserver = VolumeChangeObserver.Companion.getInstance();
    /**
     * Last device volume ratio seen. 0 means the device is silent, which play, restoreSound and
     * onProgress use to decide what mute state to report.
     */
    protected float volumeLevel = 0.0F;
    /**
     * Handles every control of the render view. After the local handling, each click, long click
     * and seek-bar event is also forwarded to videoEventListener when one is set.
     */
    protected VideoFullscreenController.SeekBarListener controlListener = new VideoFullscreenController.EmptySeekBarListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.fullscreen_btn) {
                if (!AdVideoManager.this.isFullScreen()) {
                    // Entering fullscreen by button: this flag makes the sensor listener hold back
                    // until the device reaches the window orientation.
                    AdVideoManager.this.fullscreenClickPending = true;
                } else {
                    AdVideoManager.this.normalClickPending = true;
                    // Leaving fullscreen by button: the current window orientation is recorded so
                    // the sensor listener waits until the device matches it before acting again.
                    AdVideoManager.this.targetOrientationAfterClick = AdVideoManager.this.createMediaPlayer();
                }
                // Drop any queued sensor rotation so it cannot undo the button's change.
                AdVideoManager.this.uiHandler.removeMessages(1);
                AdVideoManager.this.pendingOrientation = -1;
                AdVideoManager.this.setFullScreenState(!AdVideoManager.this.fullscreen);
            } else if (view.getId() == R.id.pause_video) {
                if (AdVideoManager.this.isPlaying()) {
                    AdVideoManager.this.pause();
                } else {
                    AdVideoManager.this.play();
                }
            } else if (view.getId() == R.id.error_retry) {
                AdVideoManager.this.retry();
            } else if (view.getId() == R.id.sound_enable) {
                Activity activity = AdVideoManager.this.activityRef2 == null ? null : AdVideoManager.this.activityRef2.get();
                if (activity != null) {
                    // Stores the mute setting from soundEnabled as it was before the toggle below.
                    ServiceManager.getServiceOrNull(InitSettings.class)
                            .setVideoMuted(AdVideoManager.this.soundEnabled);
                }
                // Toggles sound. restoreSound calls prepare(soundEnabled), so with soundEnabled
                // true it mutes and sets soundEnabled to false, and with false it unmutes.
                AdVideoManager.this.restoreSound();
            } else if (view.getId() != R.id.video_back) {
                if (view.getId() == R.id.video_fullscreen_back) {
                    if (AdVideoManager.this.isFullScreen()) {
                        AdVideoManager.this.uiHandler.removeMessages(1);
                        AdVideoManager.this.pendingOrientation = -1;
                        AdVideoManager.this.normalClickPending = true;
                        AdVideoManager.this.targetOrientationAfterClick = AdVideoManager.this.createMediaPlayer();
                        AdVideoManager.this.setFullScreenState(false);
                    }
                } else if (view.getId() == R.id.root_view) {
                    // Root-view taps are handled only in loop mode, and only by an AdRenderView.
                    if (AdVideoManager.this.renderView != null && AdVideoManager.this.loop
                            && AdVideoManager.this.renderView instanceof AdRenderView) {
                        ((AdRenderView) AdVideoManager.this.renderView).handleRootClick();
                    }
                } else if (view.getId() == R.id.complete_layout_replay) {
                    AdVideoManager.this.replay();
                }
            }
            if (AdVideoManager.this.videoEventListener != null) {
                AdVideoManager.this.videoEventListener.onClick(view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            return AdVideoManager.this.videoEventListener != null ? AdVideoManager.this.videoEventListener.onLongClick(view) : false;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (AdVideoManager.this.videoEventListener != null) {
                AdVideoManager.this.videoEventListener.onProgressChanged(bar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (AdVideoManager.this.renderView instanceof AdRenderView) {
                AdVideoManager.this.renderView.setProgressVisible(false);
            }
            // Derives the drag start as duration times progress over a fixed 1000. For example,
            // 60000 ms at progress 250 gives 15000 ms.
            AdVideoManager.this.seekStartPosition = AdVideoManager.this.getShowTime() * bar.getProgress() / 1000L;
            if (AdVideoManager.this.videoEventListener != null) {
                AdVideoManager.this.videoEventListener.onStartTrackingTouch(bar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (AdVideoManager.this.renderView instanceof AdRenderView) {
                AdVideoManager.this.renderView.setProgressVisible(true);
            }
            int progressMax;
            if (AdVideoManager.this.getContext2() != null) {
                // The seek-bar maximum comes from resources while a context is alive. Otherwise it
                // falls back to 1000.
                progressMax = AdVideoManager.this.getContext2().getResources().getInteger(R.integer.video_progress_max);
            } else {
                progressMax = 1000;
            }
            // Maps bar progress to ms. With duration 60000, progress 250 and max 1000 this gives
            // 15000. The percent reported below is then 25.
            long position = AdVideoManager.this.getShowTime() * bar.getProgress() / progressMax;
            AdVideoManager.this.seekTo(position);
            float percent = bar.getProgress() * 1.0F / progressMax;
            // The seek direction is Forward only when the drop point lies strictly after the drag
            // start. An equal position counts as Backward.
            AdVideoManager.this.reportAdStatistic(new AppEvents.VideoSeekEvent(), AdVideoManager.this.isFullScreen(),
                    position > AdVideoManager.this.seekStartPosition ? "Forward" : "Backward", false, (int) (percent * 100.0F));
            if (AdVideoManager.this.videoEventListener != null) {
                AdVideoManager.this.videoEventListener.onStopTrackingTouch(bar);
            }
            AdVideoManager.this.seeked = true;
        }
    };
    /**
     * Runs on the main looper. Message 1 applies a pending orientation, message 2 shows the skip
     * button and message 3 shows the loading indicator.
     */
    protected MessageHandler2 uiHandler = new MessageHandler2(Looper.getMainLooper(), this);
    /**
     * Numeric player state: 0 idle, 1 after load or retry, 2 once the player type is known, 3
     * prepared, 4 after onPlayerReset, 5 at first frame, 6 after onPlayerStart, 7 completed, -1
     * error.
     */
    protected int playState2 = 0;
    protected boolean fullscreen = false;
    /**
     * True on API 17 and up. The first-frame handling then waits for the rendering-start info in
     * onInfo instead of running in onPrepared.
     */
    protected boolean useNativeRender = false;
    protected boolean soundEnabled = true;
    /**
     * Guards the first-frame handling so it runs once per load. release and retry clear it.
     */
    protected boolean preparedNotified = false;
    protected boolean released = false;
    boolean loop = false;
    private int renderWidth = 0;
    private int renderHeight = 0;
    private Bitmap coverBitmap = null;
    private boolean coverLoaded = false;
    protected boolean autoPlayPending = false;
    protected boolean startAuto = false;
    protected int index = -1;
    protected boolean autoPlay = false;
    /**
     * Player type from onPlayerStateChange; it is 1 until then and after release. Type 2 skips
     * video resizing and turns an error into a completion. Type 3 lets onError read the player's
     * exception.
     */
    protected int lastState = 1;
    boolean fullscreenClickPending = false;
    boolean normalClickPending = false;
    /**
     * Window orientation captured when a button leaves fullscreen, or -1 when none is pending. The
     * sensor listener uses it to recognise the expected return to portrait.
     */
    int targetOrientationAfterClick = -1;
    /**
     * Orientation waiting for message 1, or -1 when nothing is queued. scheduleOrientation uses -1
     * to decide whether to start a new delay.
     */
    int pendingOrientation = -1;

    public AdVideoManager() {
        // Picks the first-frame path used by onPrepared and onInfo. It also registers this
        // instance with AppData for video events.
        useNativeRender = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        AppData.getInstance().registerVideoEventListener(this);
    }

    @Override
    public void loadVideo(Article articleInfo, int width, int height, boolean autoStart, VideoFullscreenController.ControlFilter controlFilter) {
        // Only ads are supported, so this entry point always throws.
        throw new IllegalArgumentException("don't support article video");
    }

    @Override
    public void loadAdVideo(AdSource adModel, boolean autoStart, boolean soundOff, int width, int height) {
        // An ad without a model is ignored silently, and no state changes.
        if (adModel == null || adModel.getAdModel() == null) {
            return;
        }

        VideoPlayerControls videoPlayerControls = null;

        // Snapshot of the device volume. play compares it against 0 to report the ad as muted.
        volumeLevel = this.volumeObserver.getVolumeRatio();

        final AdVideoInfo adVideoInfo = adModel.getAdModel();
        this.adModel = adModel;
        playState2 = 1;
        this.viewWidth = width;
        this.viewHeight = height;
        soundEnabled = !soundOff;
        startAuto = autoStart;
        // The controller is built before the activity check below, so it exists even when the load
        // stops early.
        this.createAdController(adModel);
        // Seeks to the start time taken from the config in init.
        setSeekPositionValue(startPosition);

        Activity activity = activityRef2 == null ? null : activityRef2.get();
        // Without a live activity the load stops here, after the state, size and controller have
        // already been set.
        if (activity == null) {
            Logger.error(logTag, "activity is null when loadView");
            return;
        }

        if (renderView instanceof AdRenderView) {
            ((AdRenderView) renderView).setActionBtnColor(adModel.getColor());
            // App ads get icon style 0 and other ads style 1. An icon URL from the config tag
            // takes precedence over either style.
            int iconStyle = !adModel.isAppAd() ? 1 : 0;
            ((AdRenderView) renderView).setCompleteButtonText(adModel.getButtonText());
            if (!StringUtils.isEmpty(adParams.tag)) {
                ((AdRenderView) renderView).setCompleteIconUrl(adParams.tag);
            } else {
                ((AdRenderView) renderView).setCompleteIconStyle(iconStyle);
            }
        }
        // Applies the requested mute state, and through it soundEnabled and the mute tip, before
        // any playback begins.
        prepare(soundOff);
        setListener(this);
        this.adTitle = adModel.getTitle();
        renderView.setTitle(adTitle);
        ViewUtils.setVisibility(placeholderView, View.GONE);

        // Attaches the render view to the normal container at viewWidth by viewHeight, or to
        // match-parent size when fullscreen.
        this.bindLayout(normalContainer);
        // A size from the config (its maxRetry and retryCount fields) presizes the video area
        // before the real video size is known.
        if (renderHeight > 0 && renderWidth > 0) {
            renderView.setVideoSize(renderWidth, renderHeight);
            renderView.setVideoBackgroundColor(R.color.ssxinmian5);
        }
        if (playStatistics != null) {
            videoPlayerControls = playStatistics;
        }
        if (videoPlayerControls != null) {
            if (adVideoInfo != null) {
                videoPlayerControls.setLeechUrl(adVideoInfo.getLocalPath());
            }
            videoPlayerControls.onVideoStarted("unsupport");
        }

        this.adUrl = adVideoInfo != null ? adVideoInfo.getMImageUrl() : null;
        renderView.setCoverImage(this.adUrl, null);
        if (loopDelaySeconds > 0) {
            ((AdRenderView) renderView).setCountdownVisible(true);
        }

        // Resolves the URL last, after the view is bound, so the async result finds a render view
        // to update.
        loadAdVideoUrl();
    }

    private void createAdController(AdSource adModel) {

        // The feature flag chooses between provider-built controllers and the local
        // VastAdEventHelper/AdVideoTracker. In each pair, VAST ads get the first kind.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isBuzzAdEnabled()) {
            if (adModel.isVast()) {
                this.adViewController = BuzzAdProvider.INSTANCE.createVideoProgressTracker(this, adModel);
            } else {
                this.adViewController = BuzzAdProvider.INSTANCE.createVideoProgressController(this, adModel);
            }
            // Only provider-built controllers are told the placement tag.
            adViewController.onUrlChanged(adSource);
        } else {
            if (adModel.isVast()) {
                this.adViewController = new VastAdEventHelper(this, adModel, soundEnabled, fullscreenEnabled);
            } else {
                this.adViewController = new AdVideoTracker(this, adModel, soundEnabled, fullscreenEnabled);
            }

        }
    }

    /**
     * Only the percent reaches the controller, as a progress report. The other arguments are not
     * used here.
     */
    void reportAdStatistic(StatisticEvent event, boolean isFullscreen, String extraInfo, boolean fromPause, int percent) {
        if (adViewController != null) {
            adViewController.onProgress(percent);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1) {
            // Applies the last orientation collected during the debounce delay. A -1 target is
            // skipped and the slot is cleared either way.
            if (pendingOrientation != -1) {
                applyOrientation(pendingOrientation);
            }
            pendingOrientation = -1;
        } else if (msg.what == 2) {
            if (renderView instanceof AdRenderView) {
                ((AdRenderView) renderView).showSkipButton();
            }
        } else if (msg.what == 3) {
            // Delayed loading indicator. onPrepared, onInfo, onError and release remove this
            // message once loading resolves.
            if (renderView != null) {
                renderView.setLoadingVisible(true);
                if (videoEventListener != null) {
                    videoEventListener.onLoadingChanged(true);
                }
            }
        }
    }

    protected void removePlayCount(int lastState) {
        // Removes the whole count for this player type rather than decrementing it.
        if (playCounts.containsKey(lastState)) {
            playCounts.remove(lastState);
        }
    }

    protected void addPlayCount(int category) {
        // A missing or negative count restarts at 0, so the first error for a type stores 1 and a
        // second one stores 2.
        Integer count = playCounts.get(category);
        if (count == null || count < 0) {
            count = 0;
        }
        playCounts.put(category, ++count);
    }

    protected VideoPlayerControls createPlayStatistics(String videoId, String title) {
        // A live activity yields an EmptyPlaybackListener. Without one, statistics stay null and
        // every statistics report in this class is skipped.
        Activity activity = activityRef2 == null ? null : activityRef2.get();
        if (activity != null) {
            return new com.ss.android.application.article.video.EmptyPlaybackListener();
        }
        return null;
    }

    // region
    private void loadAdVideoUrl() {
        // Invalid or non-video ads go straight to the failure path with an
        // IllegalArgumentException.
        if (adModel == null || adModel.getAdModel() == null || !adModel.isVideoAd()) {
            onVideoUrlResolved(null, null, new IllegalArgumentException("invalid video ad"));
            return;
        }

        final String title = adModel.getAdKey();

        final String localUrl = adModel.getAdModel().getLocalPath();
        // A valid local path is used synchronously. Anything else is resolved through the
        // VideoAdUrlProvider service.
        if (ActivityUtils.isValidUrl(localUrl)) {
            onVideoUrlResolved(localUrl, title, null);
        } else {
            urlSubscription = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Shows the error state at once; onVideoUrlResolved then reports the failure
                    // with the throwable's message.
                    if (AdVideoManager.this.renderView != null) {
                        AdVideoManager.this.renderView.setErrorVisible(true);
                    }
                    if (AdVideoManager.this.videoEventListener != null) {
                        AdVideoManager.this.videoEventListener.onLoadingChanged(false);
                    }
                    onVideoUrlResolved(null, null, e);
                }

                @Override
                public void onNext(String s) {
                    onVideoUrlResolved(s, title, null);
                }
            };
            // the resolved url is delivered to the subscriber asynchronously
            ServiceManager.getServiceOrNull(VideoAdUrlProvider.class).resolveUrl(adModel.getAdModel()).subscribe(urlSubscription);
        }
    }

    protected void onVideoUrlResolved(String url, String title, Throwable throwable) {

        VideoPlayerControls videoPlayerControls = null;

        // Nothing happens unless both the render view and the statistics object exist, so after
        // release or without an activity a late URL is dropped.
        if (renderView != null && playStatistics != null) {

            videoPlayerControls = playStatistics;
            videoPlayerControls.setLeechUrl(url);

            if (ActivityUtils.isValidUrl(url)) {
                sourceUrl2 = url;
                // With the proxy enabled, the player gets a proxy URL keyed by the ad key, while
                // getPlayUrl still returns the source URL.
                if (AppData.getInstance().isVideoProxyEnabled()) {
                    videoUrl2 = ProxyServer.getInstance().getProxyUrl(title, url);
                } else {
                    videoUrl2 = url;
                }
                setUrl(videoUrl2);
            } else {
                renderView.setErrorVisible(true);
                if (videoEventListener != null) {
                    videoEventListener.onLoadingChanged(false);
                }
                // The error is classified by connectivity. With a network it is a Decrypt Error
                // carrying the throwable's message; without one it is a Network Error.
                if (NetworkUtils.isNetworkAvailable(AppContext.context)) {
                    videoPlayerControls.onVideoError("Decrypt Error", throwable == null ? null : throwable.getMessage(), 0, false);
                } else {
                    videoPlayerControls.onVideoError("Network Error", null, 0, false);
                    renderView.setVideoBackgroundColor(R.color.ssxinmian5);
                }
            }
        }
    }
    // endregion

    @Override
    public void init(FragmentActivity activity, VideoConfig params) {
        // Must run before loadAdVideo, which uses renderView without a null check.
        this.adParams = params;
        // Replaces any previous activity reference and builds a fresh render view wired to
        // controlListener.
        activityRef2 = new WeakReference<>(activity);
        renderView = createRenderView(AppContext.context);
        renderView.setSeekBarListener(controlListener);
        normalContainer = params.container;
        placeholderView = params.view;
        fullscreenContainer = params.parentContainer;
        fullscreenListener = params.playerController;
        // displayMode drives the layout: modes 0 and 3 show the title and toggle the fullscreen
        // container, and mode 1 with auto start keeps ads muted outside fullscreen.
        displayMode = params.layoutId;
        if (!StringUtils.isEmpty(params.pageTitle)) {
            adSource = params.pageTitle;
        }
        renderView.setLayoutType(displayMode, fullscreen);
        renderView.setFullscreenButtonVisible(shouldShowControls() || isFullScreen(), isFullScreen());
        videoId = params.videoId;
        // An empty source falls back to "video".
        videoCategory = StringUtils.isEmpty(params.source) ? "video" : params.source;
        videoEventListener = params.playerListener;
        playStatistics = createPlayStatistics(videoId, params.title);
        index = params.index;
        autoPlay = params.autoPlay;
        loop = params.loop;
        showCover = params.showCover;
        fullscreenEnabled = params.fullscreen;
        pauseOnExit = params.pauseOnExit;
        repeat = params.repeat;
        prepared = params.prepared;
        // These config fields are copied as they stand: width becomes the skip delay in seconds,
        // and maxRetry and retryCount become the preset render size below.
        loopDelaySeconds = params.width;
        allowSeek = params.allowSeek;
        startPosition = params.startTime;
        if (renderView instanceof AdRenderView) {
            ((AdRenderView) renderView).setMuteTipVisible(!loop);
            ((AdRenderView) renderView).setCompleteLayoutBgClickable(showCover);
            ((AdRenderView) renderView).setProgressBarEnabled(params.showControls);
            ((AdRenderView) renderView).setMuteButtonEnabled(params.silent);
            ((AdRenderView) renderView).setPlayButtonEnabled(params.embedded);
        }
        renderWidth = params.maxRetry;
        renderHeight = params.retryCount;
        progressListener = params.videoInfo;
    }

    /**
     * 与initplayer配套使用
     *
     * @param callback
     */
    @Override
    public void setPlaybackCallback(PlaybackCallback callback) {
        // Replaces the callback taken from params.videoInfo in init.
        progressListener = callback;
    }

    /**
     * Moves an already loaded player to new views and then unmutes it.
     */
    @Override
    public void rebind(FragmentActivity activity, VideoConfig params) {

        bindViewsAndResume(activity, params);
        prepare(false);
    }

    protected void bindViewsAndResume(FragmentActivity activity, VideoConfig params) {
        // Needs a render view from an earlier init; without one, or without params, nothing is
        // rebound.
        if (renderView == null || params == null) {
            return;
        }

        this.adParams = params;
        activityRef2 = new WeakReference<Activity>(activity);
        normalContainer = params.container;
        fullscreenContainer = params.parentContainer;
        fullscreenListener = params.playerController;
        displayMode = params.layoutId;
        videoId = params.videoId;
        videoEventListener = params.playerListener;
        // The view size now comes from the new container's current size, which is 0 before that
        // container has been laid out.
        this.viewWidth = normalContainer.getWidth();
        viewHeight = normalContainer.getHeight();
        autoPlay = params.autoPlay;
        this.loop = params.loop;
        showCover = params.showCover;
        fullscreenEnabled = params.fullscreen;
        pauseOnExit = params.pauseOnExit;
        repeat = params.repeat;
        prepared = params.prepared;
        loopDelaySeconds = params.width;

        // The move counts as a pause for the statistics, reported with the current play percent.
        if (playStatistics != null) {
            playStatistics.onPlaybackPaused(getPlayPercent());
        }
        // show the old placeholder again and hide the new one
        ViewUtils.setVisibility(placeholderView, View.VISIBLE);
        placeholderView = params.view;
        ViewUtils.setVisibility(placeholderView, View.GONE);

        this.bindLayout(normalContainer);
        if (renderView instanceof AdRenderView) {
            ((AdRenderView) renderView).setMuteTipVisible(!loop);
            ((AdRenderView) renderView).setCompleteLayoutBgClickable(showCover);
            ((AdRenderView) renderView).setProgressBarEnabled(params.showControls);
            ((AdRenderView) renderView).setMuteButtonEnabled(params.silent);
            ((AdRenderView) renderView).setPlayButtonEnabled(params.embedded);
        }

        // Runs after the container's next layout pass, so the sizes and layout type apply to the
        // attached view. It also replaces the orientation listener for the new activity.
        normalContainer.post(new Runnable() {
            @Override
            public void run() {
                if (renderView == null || getPlayer() == null) {
                    return;
                }
                // Player type 2 skips resizing here, as it does elsewhere.
                if (lastState != 2) {
                    renderView.setVideoSize(getVideoWidth(), getVideoHeight());
                }
                renderView.setLayoutType(displayMode, fullscreen);
                renderView.setFullscreenButtonVisible(shouldShowControls() || isFullScreen(), isFullScreen());
                renderView.setBackButtonVisible(false);
                if (displayMode == 0) {
                    renderView.setTitleVisible(true);
                }
                renderView.updatePlayButton(!isPlaying(), false);
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                orientationListener = createOrientationListener();
                if (orientationListener != null) {
                    orientationListener.enable();
                }
                // This cast assumes the render view is an AdRenderView.
                if (displayMode != 1) {
                    ((AdRenderView) renderView).setStartButtonVisible(false);
                }
            }
        });

        // A rebind always counts as a manual, unmuted start, and the controller is told so
        // together with the fullscreen flag.
        startAuto = false;
        soundEnabled = true;
        if (adViewController != null) {
            adViewController.onMuteChanged(soundEnabled);
            adViewController.onFullscreenChanged(fullscreenEnabled);
        }
    }

    protected VideoPlayerView createRenderView(Context applicationContext) {
        // Uses the application context so the view does not hold the activity.
        return new AdRenderView(applicationContext.getApplicationContext());
    }

    @Override
    public void bindLayout(ViewGroup layoutView) {
        Logger.debug(logTag, "Bind to Layout");
        if (renderView == null) {
            throw new IllegalStateException("RenderView can not be null");
        }
        final View view = renderView.getView();
        // A view may have only one parent, so it is detached from its current container before
        // attachRenderView adds it again.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        if (isFullScreen()) {
            attachRenderView(renderView, layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            attachRenderView(renderView, layoutView, this.viewWidth, this.viewHeight);
        }

    }

    @Override
    public VideoPlayerView getVideoView() {
        return renderView;
    }

    protected boolean isPlayable() {
        IMediaPlayer player = getPlayer();
        // Playable only with a player in states 3 to 7. Idle, loading, type-known and error states
        // are all excluded.
        return !(player == null || (playState2 == -1 || playState2 == 0 || playState2 == 1 || playState2 == 2));
    }

    @Override
    public boolean isReleaseLocked() {
        // Locked for two seconds after fullscreen was left. For example, lastPauseTime 10000 and
        // now 11500 gives 1500 < 2000, so the lock holds.
        return System.currentTimeMillis() - lastPauseTime < 2 * 1000;
    }

    @Override
    public void resetState() {
        lastPauseTime = 0;
    }

    OrientationEventListener createOrientationListener() {
        // No listener is created without an activity or when autoPlay is off, and callers check
        // for null.
        final Activity activity = activityRef2 == null ? null : activityRef2.get();

        if (activity == null) {
            return null;
        }
        if (!autoPlay) {
            return null;
        }

        return new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {

                // Window orientation from the display rotation, compared below with the sensor's
                // angle in degrees.
                int windowOrientation = createMediaPlayer();

                Logger.debug("Orientation", System.currentTimeMillis() + " " + activity.getClass().getSimpleName() + " orientation: " + orientation + " windowOrientation: " + windowOrientation);
                // Negative angles, such as a device lying flat, are ignored.
                if (orientation < 0) {
                    return;
                }
                if (!isAutoRotateEnabled(activity.getApplicationContext())) {
                    return;
                }

                // ignore until the player is prepared
                if (playState2 < 3) {
                    return;
                }

                int targetOrientation;
                // From portrait, an angle strictly between 70 and 110 targets REVERSE_LANDSCAPE,
                // or LANDSCAPE while a fullscreen click is pending. An angle of 270 from portrait
                // matches the next branch and targets LANDSCAPE.
                if (!normalClickPending && windowOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation > 70 && orientation < 110) {
                    targetOrientation = (fullscreenClickPending ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (((fullscreenClickPending || windowOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) && (orientation >= 250 && orientation <= 290))) {
                    targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (((normalClickPending && targetOrientationAfterClick == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) || (windowOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) && (orientation >= 160 && orientation <= 250 || (orientation >= 0 && orientation <= 20) || orientation >= 290 && orientation <= 360)
                        || ((normalClickPending && targetOrientationAfterClick == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (windowOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) && (orientation >= 110 && orientation <= 200 || (orientation >= 340 && orientation <= 360) || (orientation >= 0 && orientation <= 70))) {
                    // back from landscape to portrait
                    targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    // -1 means no change. Passed to scheduleOrientation, it cancels a queued
                    // target because handleMsg skips -1.
                    targetOrientation = -1;
                }

                // 竖版视频全屏时屏幕不旋转
                boolean isVerticalVideo = false;
                // A video at least as tall as it is wide counts as vertical. Such a video entered
                // into fullscreen by button ignores the sensor and drops any queued change.
                if (getPlayer() != null && getVideoHeight() >= getVideoWidth()) {
                    isVerticalVideo = true;
                }
                if (isFullScreen() && isVerticalVideo && fullscreenClickPending) {
                    uiHandler.removeMessages(1);
                    Logger.debug("Orientation", "portrait video at fullscreen, don't response to orientationEvent");
                    return;
                }

                // After a button change, sensor input is ignored until the target equals the
                // window orientation. The flags are then cleared, and the matching target is
                // scheduled.
                if (normalClickPending || fullscreenClickPending) {
                    if (targetOrientation != windowOrientation) {
                        Logger.debug("Orientation", "targetOrientation != getCurrentOrientation");
                        return;
                    }
                    Logger.debug("Orientation", "targetOrientation == getCurrentOrientation");

                    fullscreenClickPending = false;
                    normalClickPending = false;
                    targetOrientationAfterClick = -1;
                }

                Logger.debug("Orientation", "clickToNormalOrientation " + normalClickPending + " clicktoFullscreenOrientation " + fullscreenClickPending);
                // Only reached with both flags clear, since any pending flag was either cleared
                // above or caused an early return.
                if (!fullscreenClickPending && !normalClickPending) {
                    scheduleOrientation(targetOrientation);
                }
            }
        };
    }

    public int createMediaPlayer() {
        // Maps the display rotation to an ActivityInfo orientation: 0 portrait, 90 landscape, 270
        // reverse landscape, 180 reverse portrait. Without an activity or window manager it
        // returns -1.
        Activity activity = activityRef2 == null ? null : activityRef2.get();
        if (activity == null) {
            return -1;
        }

        WindowManager windowManager = activity.getWindowManager();
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        }
        return -1;
    }

    public boolean isAutoRotateEnabled(Context context) {
        // Reads the system auto-rotate setting. A missing value counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    public void updateVideoSize(int code, int width, boolean fromResize) {
        // Without a render view or its view, resizing is skipped.
        View surfaceView = renderView != null ? renderView.getView() : null;
        if (surfaceView == null) {
            return;
        }
        ViewUtils.setSize(surfaceView, code, width);
        // Player type 2 keeps its video size, as in the other resize paths.
        if (renderView != null && lastState != 2) {
            renderView.setVideoSize(getVideoWidth(), getVideoHeight());
            renderView.setVideoBackgroundColor(R.color.ssxinmian5);
        }
    }

    /**
     * 设置新的方向, 延迟生效, 以合并旋转过程中多次触发的事件
     */
    void scheduleOrientation(int orientation) {
        // Only the first request of a burst arms the 800 ms timer. Later ones just overwrite the
        // target, so 90 at t=0 followed by portrait at t=300 applies portrait at t=800.
        if (pendingOrientation == -1) {
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessageDelayed(1, 800);
        }
        pendingOrientation = orientation;
    }

    private void applyOrientation(int orientation) {
        // Applied only in states 3 to 6. A completed, idle or failed player ignores rotation.
        if (!(playState2 == 3 || playState2 == 6 || playState2 == 4 || playState2 == 5)) {
            Logger.debug(logTag, "NOT IN STATE");
            return;
        }

        // Either landscape means fullscreen, and any other orientation means normal.
        boolean fullscreenState = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        applyFullscreenState(fullscreenState, orientation, true);

        // Returning an auto-started mode-1 ad to normal size marks it to resume on the next
        // attach.
        if (!fullscreenState && displayMode == 1 && startAuto) {
            setResumeOnAttach(true);
        }
    }

    private void prepare(boolean muted) {
        // Sets the player mute and keeps soundEnabled as its inverse. Unmuting also hides the mute
        // tip.
        setMute(muted);
        soundEnabled = !muted;

        if (renderView instanceof AdRenderView) {
            ((AdRenderView) renderView).setSoundEnabled(!muted);
            if (!muted) {
                ((AdRenderView) renderView).setMuteTipVisible(false);
            }
        }

    }

    @Override
    public void play() {
        // Re-arms the single onRelease report for this play.
        adViewReleased = false;
        // adViewController must exist, so play() requires a prior loadAdVideo. The ad is reported
        // muted when sound is off or device volume is zero.
        adViewController.onPlayStateChanged(!soundEnabled || volumeLevel == 0, volumeObserver.getVolumeRatio());
        // Outside states 3 to 7 the call only reports to the controller and does nothing else.
        if (isPlayable()) {
            if (progressListener != null) {
                progressListener.onStatus(3);
            }

            Logger.debug(logTag, "AdVideoManager play");

            // From the prepared state the player is started; from any later state it is resumed.
            if (playState2 == 3) {
                start();
            } else {
                resume();
            }
        }
    }

    void replay() {
        // A replay counts as a manual, unmuted start. The controller gets a retry and the current
        // volume before play.
        startAuto = false;
        prepare(false);
        if (adViewController != null) {
            adViewController.onRetry();
            adViewController.onVolumeChanged(volumeObserver.getVolumeRatio());
        }
        play();
    }

    @Override
    public void onPlayerReset(IMediaPlayer mp) {
        // Ignores this callback when the player is not in states 3 to 7.
        if (!isPlayable()) return;

        // The controller and statistics get a start report here unless the state was 3 or 7.
        if (!(playState2 == 3 || playState2 == 7)) {
            if (playStatistics != null) {
                playStatistics.onPlaying();
            }
            if (adViewController != null) {
                adViewController.onStart();
            }
        }

        // After completion, the orientation listener and fullscreen button return, and
        // bufferStarted keeps the first rebuffer from counting as a stall.
        if (playState2 == 7) {
            if (orientationListener != null) {
                orientationListener.enable();
            }
            renderView.setFullscreenButtonVisible(shouldShowControls() || isFullScreen(), isFullScreen());
            if (!bufferStarted) {
                bufferStarted = true;
            }
        }

        // Outside fullscreen, the play button is requested in states 7 and 3 or for an
        // auto-started mode-1 ad. Its inverse is what loop mode passes as the second flag.
        boolean showPlayButton = !isFullScreen() && ((playState2 == 7) || (playState2 == 3) || (displayMode == 1 && startAuto));
        if (renderView != null) {
            if (loop) {
                renderView.updatePlayButton(false, !showPlayButton);
                renderView.setProgressVisible(true);
            }
            if (playState2 == 7 && !repeat) {
                ((AdRenderView) renderView).showVideo(true);
            }
            if (!renderView.getScreenOn()) {
                renderView.setKeepScreenOn(true);
            }
        }
        // Every call that gets past the check above ends in state 4.
        playState2 = 4;
    }

    @Override
    public void pause() {
        Logger.debug(logTag, "Mp4VideoManager pause");
        // Pauses only a player in states 3 to 7 that is currently playing.
        if (isPlayable() && isPlaying2()) {
            pause2();
        }
    }

    @Override
    public void onPlayerStart(IMediaPlayer mp) {
        // Moves to state 6. The controller gets onPause only if the player still reports playing
        // at this point.
        playState2 = 6;

        if (playStatistics != null) {
            playStatistics.onInvisible();
        }
        if (this.adViewController != null && isPlaying()) {
            this.adViewController.onPause();
        }
        if (renderView != null) {
            if (loop) {
                // The loop-mode play button uses its second flag unless this is an auto-started
                // mode-1 ad outside fullscreen.
                renderView.updatePlayButton(true, isFullScreen() || displayMode != 1 || !startAuto);
            }
            renderView.setProgressVisible(false);
            if (renderView.getScreenOn()) {
                renderView.setKeepScreenOn(false);
            }
        }
    }

    public void retry() {
        try {
            IMediaPlayer mediaPlayer = getPlayer();
            // With a player, it is released and rebound in state 1. Without one, the whole ad load
            // runs again unmuted and not auto-started.
            if (mediaPlayer != null) {
                release();
                playState2 = 1;
                renderView.setLoadingVisible(true);
                bindLayout(normalContainer);
                if (playStatistics != null) {
                    playStatistics.onVideoStarted("miss");
                }
            } else {
                renderView.setLoadingVisible(true);
                if (adModel != null) {
                    loadAdVideo(adModel, false, false, viewWidth, viewHeight);
                }
            }
            if (videoEventListener != null) {
                videoEventListener.onLoadingChanged(true);
            }
            preparedNotified = false;
        } catch (Exception e) {
            playState2 = -1;
            Logger.error(logTag, e.getMessage());
        }

    }

    @Override
    public boolean release(boolean shouldClearAll) {
        // A non-forced release is refused while fullscreen and for two seconds after leaving it. A
        // refused release returns false and changes nothing.
        if (!shouldClearAll && (isFullScreen() || isReleaseLocked())) {
            return false;
        }
        // Taken before release so the percent reflects where playback stopped.
        int percent = getPlayPercent();


        Logger.debug(logTag, "Mp4VideoManager release");

        // The controller hears onRelease at most once and not after completion, since completion
        // is already reported.
        if (!adViewReleased && adViewController != null && !isCompleted()) {
            adViewController.onRelease();
            adViewReleased = true;
        }

        release();
        sourceUrl2 = null;
        videoUrl2 = null;
        fullscreen = false;
        normalContainer = null;
        fullscreenContainer = null;
        bufferedPercent = 0;

        if (playStatistics != null) {
            // The statistics close any stall with code 1. They then report the finish percent if
            // the first frame was seen, or a cancel unless the video completed or failed.
            playStatistics.onStallEnd(1);
            if (preparedNotified) {
                playStatistics.onPlayFinished(percent);
            } else if (!(playState2 == 7 || playState2 == -1)) {
                playStatistics.onVideoCancelled();
            }

            playStatistics = null;
        }
        if (renderView != null) {
            final View view = renderView.getView();
            // Removal errors are ignored, so release goes on with the rest of the cleanup.
            if (view.getParent() != null) {
                try {
                    ((ViewGroup) view.getParent()).removeView(view);
                } catch (Exception e) {
                }
            }
            // The placeholder shown before the video is restored and then forgotten.
            ViewUtils.setVisibility(placeholderView, View.VISIBLE);
            placeholderView = null;
            renderView.setKeepScreenOn(false);
            renderView.setLoadingVisible(false);
            // After this, bindLayout throws and loadAdVideo dereferences renderView, so the object
            // must go through init again before reuse. adModel and adViewController are
            // kept.
            renderView = null;
        }
        if (videoEventListener != null) {
            videoEventListener.onLoadingChanged(false);
        }
        // Unsubscribing drops any URL still resolving, so it cannot reach onVideoUrlResolved after
        // release.
        if (urlSubscription != null) {
            if (!urlSubscription.isUnsubscribed()) {
                urlSubscription.unsubscribe();
            }
            urlSubscription = null;
        }
        if (listSubscription != null) {
            if (!listSubscription.isUnsubscribed()) {
                listSubscription.unsubscribe();
            }
            listSubscription = null;
        }
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (activityRef2 != null) {
            if (activityRef2.get() != null) {
                activityRef2.clear();
            }
        }
        if (activityListenerRef != null) {
            if (activityListenerRef.get() != null) {
                activityListenerRef.clear();
            }
        }
        // Queued orientation and loading messages are dropped, but a pending skip-button message
        // (2) is not removed here.
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(3);
        pendingOrientation = -1;
        // Back to idle with player type 1, so isIdle is true and the next load starts from a clean
        // state.
        playState2 = 0;
        lastState = 1;
        fullscreenListener = null;
        videoEventListener = null;
        progressListener = null;
        controlFilter = null;
        displayMode = 0;
        currentPosition = 0;
        preparedNotified = false;
        fullscreenContainer = null;
        fullscreenClickPending = false;
        normalClickPending = false;
        targetOrientationAfterClick = -1;
        callbackRegistered = false;
        released = false;
        statistic = null;
        bufferStarted = false;
        seeked = false;
        // Stops volume callbacks registered in startRendering.
        volumeObserver.removeListener(this);
        return true;
    }

    @Override
    public void seekTo(long msecPosition) {
        seekTo2(msecPosition);
    }

    @Override
    public boolean isFullScreen() {
        return fullscreen;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying2();
    }

    @Override
    public boolean isIdle() {
        return playState2 == 0;
    }

    @Override
    public boolean isCompleted() {
        return playState2 == 7;
    }

    @Override
    public AdSource getAdSource() {
        return adModel;
    }

    @Override
    public String getPlayUrl() {
        return sourceUrl2;
    }

    @Override
    public int getDisplayMode() {
        return displayMode;
    }

    @Override
    public long getExpireTime() {
        // After completion the full duration is reported; otherwise the current position.
        return isCompleted() ? getDuration() : getCurrentPosition();
    }

    @Override
    public long getShowTime() {
        return getDuration();
    }

    public String getVideoType() {
        return "ad";
    }

    @Override
    public Article getArticle() {
        return null;
    }

    @Override
    public void setEventContext(ArticleEventListener eventListener, Article article) {
    }

    public boolean isArticleVideo() {
        return false;
    }

    @Override
    public void flush() {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.debug(logTag, "onPrepared");
        // Only one player plays at a time: a busy shared player is released first.
        if (!VideoCenter.getInstance().isIdle()) {
            VideoCenter.getInstance().releaseCurrentPlayer();
        }
        playState2 = 3;
        requestAudioFocus3();
        // Resizes unless the player type is 2, though display mode 7 always resizes.
        if (null != renderView && (lastState != 2 || displayMode == 7)) {
            renderView.setVideoSize(getVideoWidth(), getVideoHeight());
            renderView.setVideoBackgroundColor(R.color.ssxinmian5);
        }
        // Preloads are paused when AppData asks for it, presumably to free bandwidth for this
        // video.
        if (AppData.getInstance().shouldPausePreload()) {
            Preloader.getInstance().pauseAll();
        }
        // In state 3, play() starts the player and reports the play status.
        play();
        if (orientationListener != null) {
            orientationListener.enable();
        }
        // with native rendering the first frame is handled in onInfo
        if (useNativeRender) {
            return;
        }
        // Non-native rendering treats prepared as the first frame: it reports rendering once and
        // moves to state 5.
        if (playStatistics != null && !preparedNotified) {
            preparedNotified = true;
            startRendering();
            playState2 = 5;
        }
        if (useNativeRender || renderView == null) {
            return;
        }
        uiHandler.removeMessages(3);
        if (videoEventListener != null) {
            videoEventListener.onLoadingChanged(false);
        }
        renderView.setLoadingVisible(false);
        if (!repeat) {
            ((AdRenderView) renderView).showVideo(true);
        }
        renderView.setBackButtonVisible(false);
        renderView.setProgressVisible(true);
        if (loopDelaySeconds > 0) {
            ((AdRenderView) renderView).setCountdownVisible(true);
            // The skip button appears half a second before the delay ends, for example at 4500 ms
            // for a 5-second delay.
            uiHandler.sendEmptyMessageDelayed(2, loopDelaySeconds * 1000 - 500);
        }
        renderView.setIMediaPlayer(mp);
        if ((displayMode == 0 || displayMode == 3) && !fullscreen) {
            renderView.setTitleVisible(true);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Keeps the highest value seen, so 40 followed by 30 stays 40.
        bufferedPercent = (percent > bufferedPercent) ? percent : bufferedPercent;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.debug(logTag, "Mp4VideoManager onCompletion");
        bufferStarted = false;
        // An error sets state -1 before it calls into here, so this distinguishes an error-driven
        // completion from a real one.
        boolean isReset = playState2 == -1;
        if (isFullScreen()) {
            setFullScreenState(false);
        }
        // VAST ads skip onComplete on an error-driven completion; other ads report it either way.
        if (adViewController != null && !(adModel != null && adModel.isVast() && isReset)) {
            adViewController.onComplete();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (renderView != null) {
            renderView.setKeepScreenOn(false);
            renderView.setFullscreenButtonVisible(false, false);
        }
        if (playStatistics != null) {
            playStatistics.onInvisible();
        }
        // The complete layout, the play-count removal and status 1 happen only on a real
        // completion without pauseOnExit.
        if (!isReset && !pauseOnExit) {
            if (renderView != null) {
                ((AdRenderView) renderView).showCompleteLayout(true);
                ((AdRenderView) renderView).showVideo(false);
            }
            removePlayCount(lastState);
            if (progressListener != null) {
                progressListener.onStatus(1);
            }
        }
        playState2 = 7;
        // The state is now 7, so play() passes isPlayable and calls resume() rather than start().
        if (pauseOnExit) {
            play();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        playState2 = -1;
        Logger.error(logTag, "mediaPlayerr OnError (" + what + "," + extra + ") at " + currentPosition / 1000);
        if (ServiceManager.getServiceOrNull(FeatureFlags.class).isDebugMode()) {
            ToastUtils.show("Video Error: (" + what + "," + extra + ")", Toast.LENGTH_LONG);
        }
        // The player's own exception is read only for player type 3 players that expose one.
        Exception exception = (lastState == 3 && getPlayer() instanceof ErrorProvider) ?
                ((ErrorProvider) getPlayer()).getError() : null;
        uiHandler.removeMessages(3);
        if (renderView != null) {
            renderView.setErrorVisible(true);
            if (videoEventListener != null) {
                videoEventListener.onLoadingChanged(false);
            }
            // The cover image returns only when nothing has played yet and the network is up.
            if (currentPosition <= 0 && adModel != null && NetworkUtils.isNetworkAvailable(AppContext.context)) {
                renderView.setCoverImage(adModel.getAdModel() != null ? adModel.getAdModel().getMImageUrl() : null, null);
            }
            addPlayCount(lastState);
        }
        // The player is reset here, and playback restarts only through retry.
        if (mp != null) {
            mp.reset();
        }
        fullscreenClickPending = false;
        normalClickPending = false;
        targetOrientationAfterClick = -1;
        if (playStatistics != null) {
            playStatistics.onInvisible();
            playStatistics.onVideoError("(" + what + "," + extra + ")", ((exception != null) ? exception.getMessage() : null), currentPosition / 1000, false);
            playStatistics.onStallEnd(2);
        }
        // For player type 2 the error also runs onCompletion, which sees state -1 and skips the
        // complete layout. The state is left at 7.
        if (lastState == 2) {
            onCompletion(mp);
        }
        // adViewController must exist here; loadAdVideo creates it.
        adViewController.onErrorInfo(what, exception == null ? null : exception.getMessage());
        // Returning false leaves the error unhandled in the IMediaPlayer callback contract.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Logger.debug(logTag, "Mp4VideoManager onInfo (" + what + "," + extra + ")");
        // The native-rendering first frame is handled once, with the same view updates onPrepared
        // does on older APIs.
        if (useNativeRender && what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !preparedNotified) {
            preparedNotified = true;
            if (playStatistics != null) {
                startRendering();
            }
            playState2 = 5;
            if (renderView != null) {
                if (!repeat) {
                    ((AdRenderView) renderView).showVideo(true);
                }
                renderView.setLoadingVisible(false);
                if (videoEventListener != null) {
                    videoEventListener.onLoadingChanged(false);
                }
                uiHandler.removeMessages(3);
                if (loop) {
                    renderView.setBackButtonVisible(false);
                    renderView.setProgressVisible(true);
                }
                if (loopDelaySeconds > 0) {
                    ((AdRenderView) renderView).setCountdownVisible(true);
                    uiHandler.sendEmptyMessageDelayed(2, loopDelaySeconds * 1000 - 500);
                }
                renderView.setIMediaPlayer(mp);
                if ((displayMode == 0 || displayMode == 3) && !fullscreen) {
                    renderView.setTitleVisible(true);
                }
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (renderView != null) {
                if (!bufferStarted) {
                    renderView.setLoadingVisible(true);
                }
                renderView.updatePlayButton(!isPlaying(), false);
            }
            if (videoEventListener != null) {
                videoEventListener.onLoadingChanged(true);
            }
            // A stall is reported with its position in seconds, a seek type (2 skipped-first-seek,
            // 1 after a user seek, 0 otherwise) and the buffered percent.
            if (playStatistics != null && !bufferStarted) {
                int cachePercent = -1;
                try {
                    cachePercent = bufferedPercent;
                } catch (Exception e) {
                }
                int seekType;
                if (skipFirstSeek) {
                    skipFirstSeek = false;
                    seekType = 2;
                } else {
                    seekType = seeked ? 1 : 0;
                }
                playStatistics.onStallStart((int) (getCurrentPosition() / 1000), seekType, cachePercent);
            }
            // Both flags apply to only one buffering start.
            if (bufferStarted) {
                bufferStarted = false;
            }
            if (seeked) {
                seeked = false;
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (renderView != null) {

                renderView.setLoadingVisible(false);
            }
            if (videoEventListener != null) {
                videoEventListener.onLoadingChanged(false);
            }
            if (playStatistics != null) {
                // Closes the stall with code 0, which marks a normal buffering end.
                playStatistics.onStallEnd(0);
            }

        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Logger.debug(logTag, "Mp4VideoManager onSeekComplete");
    }

    @Override
    public void onResume(Context activity) {
        // Only the activity bound in init or rebind counts.
        if (activityRef2 == null || activity != activityRef2.get()) {
            return;
        }
        boolean renderViewSurfaceAvailable = renderView != null && renderView.isAvailable();
        Logger.debug(logTag, "Mp4VideoManager onActivityResume RenderView available " + renderViewSurfaceAvailable);
        // Resumes only when the surface is ready and onPause or applyOrientation asked for it. The
        // flag is then cleared.
        if (renderViewSurfaceAvailable && isResumeOnAttach()) {
            play();
            setResumeOnAttach(false);
        }
        if (orientationListener != null) {
            orientationListener.enable();
        }

    }

    @Override
    public void onPause(Context activity) {
        if (activityRef2 == null || activity != activityRef2.get()) {
            return;
        }
        // The percent is taken before pausing, for the finish report below.
        int percent = getPlayPercent();

        Logger.debug(logTag, "Mp4VideoManager onActivityPause");
        if (playState2 == 1 || playState2 == 2) {
            // still preparing, the player can not be reused
            release(true);
        } else {
            // A playing video is marked to resume on the next onResume.
            if (isPlaying()) {
                setResumeOnAttach(true);
                pause();
            }
            if (playStatistics != null) {
                playStatistics.onPlayFinished(percent);
            }

            // Loop-mode ads, except auto-started mode-1 ones, show the paused controls. The back
            // button depends on InitConstants.HIDE_TOP_BAR_ON_PAUSE.
            if (renderView != null && (loop && (displayMode != 1 || !startAuto))) {
                renderView.setBackButtonVisible(!InitConstants.HIDE_TOP_BAR_ON_PAUSE);
                renderView.setProgressVisible(false);
                renderView.updatePlayButton(true, true);
            }
            if (orientationListener != null) {
                orientationListener.disable();
            }
        }

    }

    protected void startRendering() {

        // Paired with removeListener in release. From here on, volume changes reach onProgress.
        volumeObserver.addListener(this);
        if (playStatistics != null) {
            playStatistics.onPlaying();
        }

        if (adViewController != null) {
            float volume = soundEnabled ? volumeObserver.getVolumeRatio() : 0;
            // Auto-started ads at position 0 report through onSpeedChanged, manual starts through
            // onVolumeChanged, and an auto start from a later position reports neither. The volume
            // is 0 while sound is off.
            if (startAuto && startPosition == 0) {
                adViewController.onSpeedChanged(volume);
            } else if (!startAuto) {
                adViewController.onVolumeChanged(volume);
            }
        }

        // Assumes an AdRenderView, which createRenderView builds.
        AdRenderView renderView = (AdRenderView) this.renderView;

        // A muted start shows the mute tip and mutes again. The Wi-Fi tip also appears when on
        // Wi-Fi and the config's prepared flag is set.
        if (!soundEnabled) {

            renderView.setMuteTipVisible(true);
            prepare(true);

            Activity activity = this.activityRef2.get();
            if (activity != null && NetworkUtils.isWifi(activity) && prepared) {
                renderView.setWifiTipVisible(true);
            }
        }
    }

    public void setFullScreenState(boolean state) {
        // Buttons always ask for plain LANDSCAPE or PORTRAIT, and the method marks the change as
        // not automatic.
        applyFullscreenState(state, state ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
    }


    protected void applyFullscreenState(boolean fullscreen, int orientation, boolean autoTriggered) {
        Activity activity = activityRef2 != null ? activityRef2.get() : null;

        int windowOrientation = activity != null ? createMediaPlayer() : -1;
        // Entering is skipped when the window orientation is unknown or already the target. For
        // example, setFullScreenState(true) at ROTATION_90 does nothing.
        if (fullscreen && (windowOrientation == -1 || windowOrientation == orientation)) {
            return;
        }
        // Leaving fullscreen when not in fullscreen is a no-op.
        if (fullscreen == false && this.fullscreen == false) {
            return;
        }

        ViewGroup contentView = fullscreen ? fullscreenContainer : normalContainer;
        if (contentView == null) {
            return;
        }
        // Modes 0 and 3 show or hide the fullscreen container itself along with the switch.
        if (fullscreen && (displayMode == 0 || displayMode == 3)) {
            ViewUtils.setVisibility(fullscreenContainer, View.VISIBLE);
        } else if (!fullscreen && (displayMode == 0 || displayMode == 3)) {
            ViewUtils.setVisibility(fullscreenContainer, View.GONE);
        }
        this.fullscreen = fullscreen;
        ResolutionParser.getInstance().setEnabled(fullscreen);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(fullscreen);
        }

        boolean isVerticalVideo = false;
        // Orientation is forced when the video is wider than tall or the change did not come from
        // the fullscreen button. The render view later gets the inverse of this flag.
        if (getVideoWidth() > getVideoHeight() || !fullscreenClickPending) {
            isVerticalVideo = true;
        }

        if (isVerticalVideo && activity != null) {
            ViewUtils.setOrientation(activity, fullscreen ? orientation : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Starts the two-second release lock checked by isReleaseLocked.
        if (!this.fullscreen) {
            this.lastPauseTime = System.currentTimeMillis();
        }

        if (renderView != null) {
            bindLayout(contentView);
            // The resize waits for the view's next layout pass. Player type 2 is skipped, as
            // elsewhere.
            if (lastState != 2) {
                renderView.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        renderView.setVideoSize(getVideoWidth(), getVideoHeight());
                    }
                });
            }
        }
        if (fullscreen) {
            CountFormatter.setStatusBarVisible(activity, false);
            if (statistic != null) {
                statistic.addParam("is_auto_fullscreen", autoTriggered ? 1 : 0);
            }
            if (playStatistics != null) {
                playStatistics.onFullscreenStart();
            }
        } else {
            CountFormatter.setStatusBarVisible(activity, true);
            if (playStatistics != null) {
                playStatistics.onFullscreenEnd();
            }
        }
        // Fullscreen always unmutes and hides the start button. The else branch re-mutes only
        // auto-started mode-1 ads.
        if (fullscreen) {
            prepare(false);
            if (renderView != null) {
                ((AdRenderView) renderView).setStartButtonVisible(false);
            }
        } else if (displayMode == 1 && startAuto) {
            // auto-played ads stay muted after leaving fullscreen
            prepare(true);
        }
        if (statistic != null) {
            statistic.addParam("is_fullscreen", fullscreen ? 1 : 0);
        }
        if (renderView != null) {
            renderView.setLayoutType(displayMode, this.fullscreen);
            renderView.setFullscreenButtonVisible(shouldShowControls() || isFullScreen(), isFullScreen());
            renderView.setTitleVisible(!fullscreen && (displayMode == 0 || displayMode == 3));
            // The back button shows unless the ad was auto-started.
            renderView.setBackButtonVisible(!startAuto);
            if (fullscreen) {
                final ArticleEventListener eventListener = activityListenerRef != null ? activityListenerRef.get() : null;
                renderView.setVideoOritation(!isVerticalVideo);
                renderView.init(activityRef2 != null ? activityRef2.get() : null, statistic, eventListener);
            } else {
                renderView.onDetach();
            }
            renderView.setVideoFullscreenBtn(fullscreen);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In fullscreen, back leaves fullscreen the same way the fullscreen back button does, and
        // the press is consumed.
        if (isFullScreen()) {
            uiHandler.removeMessages(1);
            normalClickPending = true;
            targetOrientationAfterClick = createMediaPlayer();
            pendingOrientation = -1;
            setFullScreenState(false);
            return true;
        }
        return false;
    }

    protected void restoreSound() {
        // Toggles: prepare gets soundEnabled as its muted flag, so an audible ad becomes muted and
        // a muted one audible.
        prepare(soundEnabled);
        // The controller hears about the toggle only if the device volume is above 0.
        if (volumeLevel > 0) {
            adViewController.onPlayStateChanged(!soundEnabled, volumeObserver.getVolumeRatio());
        }
    }

    protected void requestAudioFocus3() {
        Context context = activityRef2 == null ? null : activityRef2.get();
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Requests permanent focus on the music stream with no listener, so later focus loss is
        // not observed here.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    protected int getPlayPercent() {
        // Integer percent of duration. For example, 15000 of 60000 ms gives 25, and a zero
        // duration gives -1.
        if (getShowTime() != 0) {
            return (int) ((getCurrentPosition() * 100) / getShowTime());
        }
        return -1;
    }

    @Override
    public boolean isLooping() {
        return loop;
    }

    /** The player's tag is where the ad plays (feed_ad, or the page title the config names). */
    @Override
    public String getTag() {
        return adSource;
    }

    @Override
    public Context getContext2() {
        return activityRef2 != null ? activityRef2.get() : null;
    }

    @Override
    public void onProgressUpdate(IMediaPlayer mediaPlayer, long current, long all) {
        // Any exception from the view or listeners is swallowed, so progress ticks never propagate
        // errors.
        try {
            this.currentPosition = current;
            if (renderView != null) {
                renderView.updateProgress(current, all, bufferedPercent);
            }
            if (progressListener != null) {
                progressListener.onProgress(current, all);
            }
            if (adViewController != null) {
                this.adViewController.onTimeUpdate(current, all);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPlayerStateChange(IMediaPlayer mCurrentPlayer, int mCurrentState) {
        // Marks the load finished with the player type and moves to state 2. The type is kept in
        // lastState for the resize and error rules.
        playStatistics.setPlayerType(mCurrentState);
        playStatistics.onLoadFinished();
        playState2 = 2;
        lastState = mCurrentState;
    }

    @Override
    public void onEvent(JSONArray result) {
        try {
            // Each JSON object in the array is logged as its own "video_playq" event. The first
            // failure stops the loop and is printed only in debug builds.
            if (result != null && result.length() > 0) {
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jsonObject = result.getJSONObject(i);
                    StatisticService service = ServiceManager.getServiceOrNull(StatisticService.class);
                    service.logEvent(getContext2(), "video_playq", jsonObject);
                }
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(float volume) {
        // Mute changes are reported only while playing with sound on. Going from 0.5 to 0 reports
        // muted, and from 0 to 0.3 unmuted.
        if (isPlaying() && adViewController != null && soundEnabled) {
            if (volumeLevel > 0 && volume == 0) {
                adViewController.onPlayStateChanged(true, volume);
            }
            if (volumeLevel == 0 && volume > 0) {
                adViewController.onPlayStateChanged(false, volume);
            }
        }
        // The level is stored even when nothing is reported, so later comparisons start from the
        // latest value.
        volumeLevel = volume;
    }

    boolean shouldShowControls() {
        // Always false here, so the fullscreen button shows only while in fullscreen.
        return false;
    }
}

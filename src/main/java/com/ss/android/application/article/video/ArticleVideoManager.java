/*
 * Drives one inline video player for an article. init wires the render view, containers and
 * statistics from a VideoConfig. loadVideo picks a play URL, from a stored quality, a preload
 * record, a proxy or the asynchronous resolver, and passes it to the player. The IMediaPlayer
 * callbacks (onPrepared, onInfo, onCompletion, onError) then move the integer playState and update
 * the view. Fullscreen comes from taps, back presses or the orientation sensor, whose readings are
 * debounced through handler message 1 before applyFullscreen moves the view between
 * normalContainer and fullscreenContainer. release(boolean) undoes the registrations made by init
 * and clears per-load state, so init must run again before the next loadVideo.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.i18n.business.framework.init.service.InitConstants;
import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService;
import com.bytedance.i18n.business.topbuzzBase.service.CategoryTabService;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.core.sync.Refreshable;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.view.compound.presenter.AdHost;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.format.FeedFormatter;
import com.ss.android.application.article.data.CountHolder;
import com.ss.android.application.article.data.ValueHolder;
import com.ss.android.application.article.comscore.ComscoreTracker;
import com.ss.android.application.article.video.bitrate.BitRateManager;
import com.ss.android.application.article.video.bitrate.VideoQualityInfo;
import com.ss.android.application.article.video.bitrate.VideoUrlInfo;
import com.ss.android.application.article.video.control.ProgressListener;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.application.article.video.download.VideoCacheManager;
import com.ss.android.application.article.video.download.VideoDownloadInfo;
import com.ss.android.application.article.video.download.VideoPreloadManager;
import com.ss.android.application.article.video.settings.VideoSettings;
import com.ss.android.application.article.video.resolver.VideoUrlResolver;
import com.ss.android.application.article.video.utils.PlayPositionCache;
import com.ss.android.application.article.video.utils.ProgressStore;
import com.ss.android.application.article.video.utils.VideoHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.listener.ImageLoadListener;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.imageloader.base.model.ImageSource;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.BitmapBlur;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.toutiao.proxyserver.Preloader;
import com.toutiao.proxyserver.VideoProxy;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Many methods check renderView and videoStats for null because release sets both to null, while
 * the object stays registered with AppData and can still receive flush calls afterwards.
 */
public class ArticleVideoManager extends AbstractVideoPlayer implements Refreshable,
    ProgressListener, VideoPlayerListener, MessageHandler2.FragmentCallback {
  protected static String TAG = "ArticleVideoManager";
  // Sites whose leech error detail has already been reported at full rate once
  public static Map<String, Boolean> siteRetryFlags = new ArrayMap<>();
  // Error counts keyed by player type
  public static Map<Integer, Integer> errorCounts = new ArrayMap<>();
  /**
   * Shown in place of the player. loadVideo and rebindView hide it, and release makes it visible
   * again before dropping the reference.
   */
  protected View placeholderView;
  /**
   * Size used by bindLayout outside fullscreen. It is set by loadVideo, by rebindView from the new
   * container's measured size, or by updateVideoSize when keepValue is true.
   */
  protected int renderWidth;
  protected int renderHeight;
  /**
   * Set by applyFullscreen each time fullscreen is left; isReleaseLocked measures its two-second
   * lock from this time, and resetState zeroes it.
   */
  protected long lastFullscreenSwitchTime;
  protected AdHost adLayout;
  protected WeakReference<ArticleEventListener> eventHostRef;
  protected VideoFullscreenController.FullscreenChangeListener renderStateListener;
  protected VideoFullscreenController.VoidCallback playListener;
  protected VideoFullscreenController.SeekBarListener clickListener;
  protected String videoTag;
  protected VideoPlayerControls videoStats;
  protected PlaybackCallback videoCallback;
  /**
   * Null when orientation is disabled in the config or no activity exists. It is enabled after
   * onPrepared and on resume, and disabled on pause, completion and release.
   */
  OrientationEventListener orientationListener;
  /**
   * Last stream volume set by a volume swipe; onSwipeEnd compares it with startVolume to report Up
   * or Down.
   */
  int currentVolume;
  /**
   * From config.silent; updateFullscreenViews uses it to reapply the saved sound setting whenever
   * fullscreen changes.
   */
  private boolean startMuted;
  /**
   * Playback position in milliseconds. Only onProgressUpdate writes it, and release zeroes it;
   * getCurrentPosition returns it.
   */
  long playbackPosition;
  /**
   * Held so release can unsubscribe a URL resolution that has not finished yet.
   */
  private Subscriber<String> urlSubscription;
  protected VideoFullscreenController.ControlFilter leechListener;
  protected VideoPlayerView renderView;
  protected String playUrl;
  protected int bufferedPercent;
  protected ViewGroup fullscreenContainer;
  protected ViewGroup normalContainer;
  protected final int typeFeed = 1;
  protected final int typeDetail = 2;
  protected final int typeAuto = 3;
  protected final int typeLoop = 3;
  protected VideoPlayerView.RenderSwipeCallback renderSwipeCallback;
  /**
   * Incremented each time playback restarts from state 7. onPause and release report it as the
   * looping count and then reset it.
   */
  protected int replayCount;
  /**
   * Start and target of a seek gesture. The swipe callback keeps them in whole seconds, while the
   * seek bar handlers store getDuration() * progress / 1000 in seekStartSec.
   */
  long seekStartSec;
  long seekTargetSec;
  /**
   * Holds -1 while no volume swipe is running, so adjustVolume records the starting stream volume
   * on the first step of a swipe.
   */
  int startVolume;
  /**
   * Set after any seek so the next buffering start is classified as stall type 1; onInfo clears it
   * at that stall.
   */
  protected boolean userSeeked;
  protected boolean firstFrameShown;
  private boolean soundAutoStart;
  /**
   * Set in onPrepared when a cached position will be resumed. The next buffering start is then
   * reported as type 2 and clears it.
   */
  protected boolean cacheHit;
  /**
   * Computed in loadVideo. When true, onPrepared resumes the preloader and onCompletion calls
   * playListener.
   */
  protected boolean preloadEnabled;
  /**
   * Counts of manual and automatic resolution switches; reportResolutionSwitchCount sends them and
   * zeroes both.
   */
  protected int manualResolutionCount;
  protected int autoResolutionCount;
  /**
   * Set when checkVideoUrls fetches the URL list again. It is passed to setUrl, and it makes
   * onError report the error instead of fetching once more.
   */
  private boolean leechDetect;
  /**
   * Size from the config. loadVideo compares its ratio with the render area; the rest of the code
   * reads getVideoWidth() and getVideoHeight() instead.
   */
  private int videoWidth;
  private int videoHeight;
  /**
   * Blurred cover image, computed once per load and drawn behind the video; release clears it.
   */
  Bitmap videoBackgroundBitmap;
  /**
   * Set at the first frame. A cover that finishes loading before this waits until
   * onFirstFrameRendered shows it.
   */
  boolean backgroundReady;
  /**
   * Error code of the last handled player error, passed to videoStats.onRefetch when URLs are
   * fetched again; the string -1 until an error occurs.
   */
  private String lastErrorCode;
  private BroadcastReceiver headsetReceiver;
  /**
   * Context the headset receiver was registered on, or null when loadVideo did not register it;
   * release unregisters through it.
   */
  private Context headsetReceiverContext;
  private ForegroundMonitor.ForegroundListener pageListener;
  protected VideoFullscreenController.SeekBarListener controlClickListener;
  /**
   * Main-looper handler. Message 1 applies pendingOrientation, 2 hides the info layer and 3 shows
   * the loading view; handleMsg dispatches them.
   */
  protected MessageHandler2 handler;
  protected boolean adVideo;
  protected boolean downloadedLocally;
  /**
   * Decides where first-frame work happens: in onInfo at rendering start when true, and in
   * onPrepared when false.
   */
  protected boolean useNativeRender;
  /**
   * Current sound state. toggleSound flips it and onProgress sets it from the volume level;
   * loadVideo turns it off when muteOnStart applies.
   */
  protected boolean soundEnabled;
  /**
   * Cleared by the headset receiver. While it is false, unplugging a headset with sound on toggles
   * the sound again.
   */
  protected boolean speakerOn;
  /**
   * Guards the first-frame handling so it runs once per load. retry and release clear it, and
   * release uses it to choose between finished and cancelled statistics.
   */
  protected boolean preparedNotified;
  /**
   * Limits onCacheInfo to one cache-hit report per load; release clears it.
   */
  protected boolean cacheInfoShown;
  /**
   * Set by onChangeResolution. onPrepared then shows a resolution toast, and the next buffering
   * start is reported as type 3 and clears it.
   */
  protected boolean resolutionChanging;
  /**
   * From config.mute; loadVideo mutes the player once and clears it.
   */
  protected boolean muteOnStart;
  /**
   * When true, loadVideo and onPrepared resume from the position stored in PlayPositionCache.
   */
  protected boolean resumeFromCache;
  protected boolean fullscreenEnabled;
  /**
   * Passed to loadVideo; it selects the autoplay statistics label and several feed-only
   * behaviours. rebindView clears it.
   */
  protected boolean autoPlay;
  /**
   * Copied from config.displayMode. The value 2 with an autoplay feed hides the title, and 5 shows
   * the info layer after the first frame.
   */
  protected int displayMode2;
  protected boolean orientationEnabled;
  protected boolean noCache;
  protected boolean looping;
  protected boolean isPaused;
  protected String videoPlayerType;
  /**
   * Set by loadVideo when the URL list is missing or the preload record is older than the expiry,
   * which sends loading through checkVideoUrls.
   */
  protected boolean needsProxyLoad;
  /**
   * Set when fullscreen changes by a tap or back press. The orientation listener then ignores the
   * sensor until the device angle maps to the window orientation, and that match clears all three
   * fields.
   */
  boolean clickFullscreen;
  boolean clickNormal;
  int clickWindowOrientation;
  /**
   * Orientation waiting for handler message 1, or -1 when none is pending.
   */
  int pendingOrientation;

  public Context getContext() {
    return getContext2();
  }

  @Override
  public Context getContext2() {
    // Prefers the activity. The render view's context is used only when activityRef was never set;
    // a cleared reference gives null.
    return activityRef != null ? activityRef.get() : renderView.getView().getContext();
  }

  public ArticleVideoManager() {
    // Gesture callback for the render view. Progress swipes move seekTargetSec and other swipes
    // change the stream volume; seeking and reporting both happen when the swipe ends.
    this.renderSwipeCallback = new VideoPlayerView.RenderSwipeCallback() {
      @Override
      public void onSwipeStart() {
        // Seeds start and target with the current position in whole seconds; for example 83450 ms
        // gives 83.
        ArticleVideoManager.this.seekStartSec = ArticleVideoManager.this.seekTargetSec =
            ArticleVideoManager.this.playbackPosition / 1000;
      }

      @Override
      public void onSwipe(final boolean isProgress, final int progress, final int volume) {
        // The seek and volume indicators exist only on NativeRenderView, so other views ignore
        // swipes.
        if (!(ArticleVideoManager.this.renderView instanceof NativeRenderView)) return;
        ArticleVideoManager.this.renderView.setTitleVisible(false);
        ArticleVideoManager.this.renderView.updatePlayButton(!ArticleVideoManager.this.isPlaying(), false);
        if (isProgress) {
          ((NativeRenderView) ArticleVideoManager.this.renderView).setProgressIndicatorVisible(true);
          ArticleVideoManager.this.adjustProgress(progress);
        } else {
          ((NativeRenderView) ArticleVideoManager.this.renderView).setVolumnIndicatorVisible(true);
          ArticleVideoManager.this.adjustVolume(volume);
        }
      }

      @Override
      public void onSwipeEnd(final boolean isProgress) {
        if (ArticleVideoManager.this.renderView instanceof NativeRenderView) {
          ((NativeRenderView) ArticleVideoManager.this.renderView).setProgressIndicatorVisible(
              false);
          ((NativeRenderView) ArticleVideoManager.this.renderView).setVolumnIndicatorVisible(false);
        }

        if (isProgress) {
          // seek target point
          if (ArticleVideoManager.this.renderView != null) {
            ArticleVideoManager.this.renderView.updateProgress(
                ArticleVideoManager.this.seekTargetSec * 1000, ArticleVideoManager.this.getVideoDuration(),
                ArticleVideoManager.this.bufferedPercent);
          }

          // The target is clamped to 0..getDuration() in milliseconds, since adjustProgress caps
          // only the upper end, at the article duration.
          ArticleVideoManager.this.seekTo(Math.min(Math.max(0, ArticleVideoManager.this.seekTargetSec * 1000),
              ArticleVideoManager.this.getDuration()));

          // start playing
          if (!ArticleVideoManager.this.isPlaying()) ArticleVideoManager.this.play();

          // Direction compares the seconds captured at swipe start with the final target, e.g. 83
          // to 95 is Forward.
          ArticleVideoManager.this.reportSeekEvent(new AppEvents.VideoSeekEvent(), ArticleVideoManager.this.isFullScreen(),
              ArticleVideoManager.this.seekTargetSec > ArticleVideoManager.this.seekStartSec
                  ? "Forward" : "Backward",
              true);

          ArticleVideoManager.this.userSeeked = true;
        } else {
          ArticleVideoManager.this.reportSeekEvent(new AppEvents.VideoVolumeEvent(), ArticleVideoManager.this.isFullScreen(),
              ArticleVideoManager.this.currentVolume > ArticleVideoManager.this.startVolume ? "Up"
                  : "Down",
              true);
        }

        // Resetting lets the next swipe start fresh and makes adjustVolume capture a new starting
        // volume.
        ArticleVideoManager.this.seekTargetSec = 0;
        ArticleVideoManager.this.seekStartSec = 0;
        ArticleVideoManager.this.startVolume = -1;
      }
    };
    this.replayCount = 0;
    this.seekStartSec = 0;
    this.seekTargetSec = 0;
    this.startVolume = -1;
    this.userSeeked = false;
    this.firstFrameShown = false;
    this.soundAutoStart = false;
    this.cacheHit = false;
    this.preloadEnabled = false;
    this.manualResolutionCount = 0;
    this.autoResolutionCount = 0;
    this.leechDetect = false;
    this.videoWidth = 0;
    this.videoHeight = 0;
    this.videoBackgroundBitmap = null;
    this.backgroundReady = false;
    this.lastErrorCode = "-1";
    // The state extra is 1 when a headset is plugged in. Plugging in while muted, or unplugging
    // while sound is on after an earlier plug event cleared speakerOn, toggles the sound.
    this.headsetReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(final Context context, final Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
          final int state = intent.getIntExtra("state", -1);
          final boolean plugged = state == 1;
          if ((plugged && !ArticleVideoManager.this.soundEnabled) ||
              (!plugged && !ArticleVideoManager.this.speakerOn
                  && ArticleVideoManager.this.soundEnabled)) {
            // speakerOn starts true, so an unplug only toggles once a plug event has passed
            // through here.
            ArticleVideoManager.this.speakerOn = false;
            if (ArticleVideoManager.this.normalContainer != null) {
              // Posted through the container view so toggleSound runs on the UI thread; after
              // release nulls the container nothing is posted.
              ArticleVideoManager.this.normalContainer.post(() -> resetSound());
            }
          }
        }
      }

      private void resetSound() {
        ArticleVideoManager.this.toggleSound(null);
      }
    };
    // On each return to foreground, reports the current play percent to videoStats as a finished
    // playback.
    this.pageListener = new ForegroundMonitor.ForegroundListener() {
      @Override
      public void onForeground(String fragment) {
        if (ArticleVideoManager.this.videoStats != null) {
          ArticleVideoManager.this.videoStats.onPlayFinished(ArticleVideoManager.this.getPlayPercent());
        }
      }

      @Override
      public void onBackground(String fragment) {
      }
    };
    // Handles clicks on the render view's controls, then forwards every click, long click and seek
    // bar event to the config's clickListener.
    this.controlClickListener = new VideoFullscreenController.EmptySeekBarListener() {
      @Override
      public void onClick(View v) {
        if (v.getId() == R.id.fullscreen_btn) {
          if (!ArticleVideoManager.this.isFullScreen()) {
            // Marks a tap so the orientation listener waits for the device to match before
            // reacting. Leaving also records the window orientation, which selects the angle
            // ranges for returning to portrait.
            ArticleVideoManager.this.clickFullscreen = true;
          } else {
            ArticleVideoManager.this.clickNormal = true;
            ArticleVideoManager.this.clickWindowOrientation = ArticleVideoManager.this.getCurrentOrientation();
          }
          // Drops any debounced sensor rotation so it cannot undo the tap.
          ArticleVideoManager.this.handler.removeMessages(1);
          ArticleVideoManager.this.pendingOrientation = -1;
          ArticleVideoManager.this.setFullScreen(!ArticleVideoManager.this.fullScreen);
        } else if (v.getId() == R.id.pause_video) {
          final boolean playing = ArticleVideoManager.this.isPlaying();
          if (playing) {
            if (ArticleVideoManager.this.videoStats != null) {
              ArticleVideoManager.this.videoStats.onPaused();
            }
            ArticleVideoManager.this.pause();
          } else {
            if (ArticleVideoManager.this.videoStats != null) {
              ArticleVideoManager.this.videoStats.onResumed();
            }
            ArticleVideoManager.this.play();
          }

          // Mode 11 refreshes the play button from the playing state read before the toggle.
          if (ArticleVideoManager.this.displayMode == 11) {
            ArticleVideoManager.this.renderView.updatePlayButton(playing, true);
          }
        } else if (v.getId() == R.id.replay_btn || v.getId() == R.id.share_layout_replay) {
          ArticleVideoManager.this.play();
        } else if (v.getId() == R.id.error_retry) {
          // In auto-playing feeds the retry button does not restart the video
          if (!ArticleVideoManager.this.autoPlay
              || ArticleVideoManager.this.displayMode != 1) {
            ArticleVideoManager.this.retry();
          }
        } else if (v.getId() == R.id.sound_enable || v.getId() == R.id.ic_mute) {
          ArticleVideoManager.this.toggleSound(v);
        } else if (v.getId() == R.id.video_back) {

        } else if (v.getId() == R.id.video_fullscreen_back) {
          if (ArticleVideoManager.this.isFullScreen()) {
            ArticleVideoManager.this.handler.removeMessages(1);
            ArticleVideoManager.this.pendingOrientation = -1;
            ArticleVideoManager.this.clickNormal = true;
            ArticleVideoManager.this.clickWindowOrientation = ArticleVideoManager.this.getCurrentOrientation();
            ArticleVideoManager.this.setFullScreen(false);
          }
        } else if (v.getId() == R.id.root_view) {
          if (ArticleVideoManager.this.renderView != null) {
            // In an autoplay feed (mode 1) a tap on the surface shows the play button; in modes 0,
            // 2, 3, 7 and 8 it hides the info layer. Message 2 is cancelled so the delayed hide
            // does not fire later.
            final int layoutType = ArticleVideoManager.this.displayMode;
            if (layoutType == 1) {
              if (ArticleVideoManager.this.autoPlay && !ArticleVideoManager.this.isFullScreen()) {
                ArticleVideoManager.this.renderView.setTitleVisible(false);
                ArticleVideoManager.this
                    .renderView
                    .updatePlayButton(!ArticleVideoManager.this.isPlaying(),
                        !ArticleVideoManager.this.autoPlay);
              }
            } else if (layoutType != 11
                && (layoutType == 0 || layoutType == 3 || layoutType == 2
                || layoutType == 7 || layoutType == 8)) {
              ArticleVideoManager.this.renderView.setInfoLayerVisible(false);
            }
            ArticleVideoManager.this.handler.removeMessages(2);
          }
        } else if (v.getId() == R.id.sound_enable_normal_video) {
          // Reporting runs before toggleSound because it reads soundEnabled before the flip.
          ArticleVideoManager.this.reportSoundToggle(v);
          ArticleVideoManager.this.toggleSound(v);
        }
        if (ArticleVideoManager.this.clickListener != null) {
          ArticleVideoManager.this.clickListener.onClick(v);
        }
      }

      @Override
      public boolean onLongClick(final View v) {
        if (ArticleVideoManager.this.clickListener != null)
          return ArticleVideoManager.this.clickListener.onLongClick(v);
        return false;
      }

      @Override
      public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (ArticleVideoManager.this.clickListener != null) {
          ArticleVideoManager.this.clickListener.onProgressChanged(seekBar, progress, fromUser);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        if (ArticleVideoManager.this.renderView instanceof NativeRenderView) {
          ArticleVideoManager.this.renderView.setControlsAutoHide(false);
        }
        // Uses the same formula as onStopTrackingTouch, so the direction check compares values on
        // one scale; duration 200000 with progress 250 gives 50000.
        ArticleVideoManager.this.seekStartSec =
            ArticleVideoManager.this.getDuration() * seekBar.getProgress() / 1000;
        if (ArticleVideoManager.this.clickListener != null) {
          ArticleVideoManager.this.clickListener.onStartTrackingTouch(seekBar);
        }
      }

      @Override
      public void onStopTrackingTouch(final SeekBar seekBar) {
        if (ArticleVideoManager.this.renderView instanceof NativeRenderView) {
          ArticleVideoManager.this.renderView.setControlsAutoHide(true);
        }
        // Seeks to the released bar position and reports Forward when it is past the value taken
        // at touch start.
        final long seekTarget =
            ArticleVideoManager.this.getDuration() * seekBar.getProgress() / 1000;
        ArticleVideoManager.this.seekTo(seekTarget);
        ArticleVideoManager.this.reportSeekEvent(new AppEvents.VideoSeekEvent(), ArticleVideoManager.this.isFullScreen(),
            seekTarget > ArticleVideoManager.this.seekStartSec ? "Forward" : "Backward",
            false);
        if (ArticleVideoManager.this.clickListener != null) {
          ArticleVideoManager.this.clickListener.onStopTrackingTouch(seekBar);
        }
        ArticleVideoManager.this.userSeeked = true;
      }
    };
    // Messages are delivered to handleMsg on the main looper.
    this.handler = new MessageHandler2(Looper.getMainLooper(), (MessageHandler2
        .FragmentCallback) this);
    this.adVideo = false;
    this.downloadedLocally = false;
    this.useNativeRender = false;
    this.soundEnabled = true;
    this.speakerOn = true;
    this.preparedNotified = false;
    this.cacheInfoShown = false;
    this.resolutionChanging = false;
    this.muteOnStart = false;
    this.resumeFromCache = true;
    this.fullscreenEnabled = true;
    this.autoPlay = false;
    this.displayMode2 = -1;
    this.orientationEnabled = false;
    this.noCache = false;
    this.needsProxyLoad = false;
    this.clickFullscreen = false;
    this.clickNormal = false;
    this.clickWindowOrientation = -1;
    this.pendingOrientation = -1;

    // Native rendering is used from API 17 (JELLY_BEAN_MR1) on; on earlier levels onPrepared does
    // the first-frame work.
    this.useNativeRender = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? false
        : true;
    // Registration lets AppData call flush; the same registration also drives onEvent.
    AppData.getInstance().registerVideoEventListener(this);
  }

  @Override
  public void flush() {
    // A released player (renderView cleared in release) stays registered with AppData.
    if (renderView != null) {
      renderView.refresh();
    }
  }

  /**
   * Each 10 pixels move the target by one second, and moves under 10 pixels are ignored. Example:
   * target 30, pixelX 57 and duration 120 give 35 and an indicator of 29 percent.
   */
  void adjustProgress(final int pixelX) {
    if (Math.abs(pixelX) / 10 == 0) return;
    long duration = 0;
    // Article duration is in seconds. A non-positive value leaves duration 0, so the target is
    // capped at 0 and the percent stays 0.
    if (this.article.mVideo.duration > 0) {
      duration = (long) this.article.mVideo.duration;
    }

    seekTargetSec += (long) (pixelX / 10);
    seekTargetSec = seekTargetSec > duration ? duration : seekTargetSec;

    final String sza = FeedFormatter.formatDuration(duration);
    final String szb = FeedFormatter.formatDuration(seekTargetSec);

    // Percent of the duration for the indicator, guarded against division by zero.
    final int progressValue = duration <= 0 ? 0 : (int) (seekTargetSec * 100 / duration);
    if (renderView instanceof NativeRenderView) {
      ((NativeRenderView) renderView).updateTimeIndicator(pixelX > 0, progressValue, szb +
          "/" + sza);
    }
  }

  /**
   * Each 10 pixels change the music stream by one step, with positive pixelX lowering it. Example:
   * current 8, max 15 and pixelX 35 give 5 and a 33 percent indicator.
   */
  void adjustVolume(final int pixelX) {
    final Context context = this.activityRef != null ? this.activityRef.get() : null;
    if (context == null)
      return;
    final AudioManager am =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (am != null) {
      final int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
      final int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Captured before the noise check, so the first step of a swipe records the starting volume
      // for the Up or Down report.
      if (startVolume < 0) {
        startVolume = current;
      }
      // NOISE THRESHOLD
      if (Math.abs(pixelX) / 10 == 0) return;
      // The result is clamped to 0..max, so large swipes stop at silence or full volume.
      int volume = Math.min(Math.max(current - pixelX / 10, 0), max);
      currentVolume = volume;
      final int progressValue = volume * 100 / max;
      if (renderView instanceof NativeRenderView) {
        ((NativeRenderView) renderView).setVolumnIndicatorProgress(progressValue);
      }
      try {
        // A failure to set the volume is logged, and the indicator keeps the computed value.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
      } catch (Exception e) {
        ErrorReporter.logError(e);
      }
    }
  }

  /**
   * Sends a legacy event through the host and a v3 event. Both need a live activity and host, and
   * the v3 one also needs this.statistic. action is lowercased under "direction" for seeks and
   * "volume" otherwise.
   */
  void reportSeekEvent(final StatisticEvent event, final boolean isFullScreen,
                       String action, final boolean isGesture) {
    final Context context = activityRef != null ? activityRef.get() : null;
    if (context == null || event == null) return;
    final ArticleEventListener host = this.eventHostRef != null ? this.eventHostRef.get() : null;
    // Without a live host, neither the legacy event nor the v3 event is sent.
    if (host == null) return;

    final AppEvents.VideoSwipeEvent vs = new AppEvents.VideoSwipeEvent();
    // Legacy event: article parameters plus direction, play mode and the gesture or control
    // source, merged into the caller's event.
    vs.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(this.article));
    vs.direction = action;
    vs.mVideoPlayMode = isFullScreen ? "Fullscreen" : "Normal";
    vs.by = isGesture ? "Gesture Recognizer" : "Play Control";
    event.combineEvent(vs);
    host.onArticleEvent(event, this.article, null);

    final EventParamHelper ep = this.statistic;
    // The v3 event also needs statistic; its parameters carry fullscreen, seek type, the
    // lowercased action, player type and cache settings.
    if (ep == null) return;
    final Map<String, Object> params = StatisticHelper.buildSeekParams(ep, null);
    params.put("is_fullscreen", isFullScreen ? "1" : "0");
    params.put("seek_type", isGesture ? "gesture_recognizer" : "play_control");
    params.put(event instanceof AppEvents.VideoSeekEvent ? "direction" : "volume",
        action.toLowerCase());
    params.put("video_player_type", videoPlayerType);

    params.put("video_cache_size", AppData.getInstance().getVideoCacheSize());
    if (this.statistic != null) {
      params.put("video_cache_switch", this.statistic.getParam("video_cache_switch"));
    }

    final StatisticEvent2 event2 = event.toV3(ep);
    event2.combineMapV3(params);
    StatisticSender.send(context, event2);
  }

  /**
   * Main-thread timers. Message 1 applies a debounced orientation, 2 hides the info layer after
   * the thumbnail delay, and 3 shows the loading view unless something removed it within 500 ms of
   * loadVideo.
   */
  @Override
  public void handleMsg(final Message msg) {
    if (msg.what == 1) {
      if (this.pendingOrientation != -1) {
        applyOrientation(this.pendingOrientation);
      }
      // Cleared even when already -1, so the next scheduleOrientation starts a new timer.
      this.pendingOrientation = -1;
    } else if (msg.what == 2) {
      if (this.renderView != null) this.renderView.setInfoLayerVisible(false);
    } else if (msg.what == 3) {
      if (this.renderView != null) {
        renderView.setLoadingVisible(true);
        if (this.clickListener != null)
          clickListener.onLoadingChanged(true);
      }
    }
  }

  /**
   * Called when playback completes, so later errors for that player type count from zero again.
   */
  protected void clearRetryCount(int key) {
    if (errorCounts.containsKey(key)) {
      errorCounts.remove(key);
    }
  }

  /**
   * A missing or negative count is treated as 0, so the first error stores 1.
   */
  protected void incrementRetryCount(int key) {
    // count error
    Integer count = errorCounts.get(key);
    if (count == null || count < 0) {
      count = 0;
    }
    errorCounts.put(key, count + 1);
  }

  @Override
  public String getTag() {
    // Mode 7 is tagged story and every other mode normal.
    return this.displayMode == 7 ? "story" : "normal";
  }

  /**
   * Returns null when the activity is gone; the tracker uses the application context and videoTag.
   */
  protected VideoPlayerControls createStats(final String videoType, final String category) {
    final Activity activity = this.activityRef != null ? this.activityRef.get() : null;
    return activity != null
        ? VideoPlaybackTracker.create(activity.getApplicationContext(), videoType, category,
        videoTag)
        : null;
  }

  /**
   * Prepares state for a new article, then either fetches the URL list again (checkVideoUrls) or
   * chooses a URL directly (selectPlayUrl); both paths end in startPlayback. init must have run
   * since the last release, because renderView and videoStats are used here without null checks.
   */
  @Override
  public void loadVideo(final Article value, final int width, final int height,
                        final boolean autoPlay,
                        final VideoFullscreenController.ControlFilter listener) {
    // State 1 until the player reports back. onUrlListReady continues only while the state is not
    // 0, the value release sets.
    this.playState = 1;
    this.renderWidth = width;
    this.renderHeight = height;
    this.article = value;
    this.leechListener = listener;
    this.autoPlay = autoPlay;
    this.preloadEnabled = AppData.getInstance().isVideoPreloadEnabled() && !adVideo;

    // A preload status of 2 sets downloadedLocally, which selectPlayUrl passes to getVideoSource
    // to name the record.
    if (!AppConstants.FORCE_URL_REFRESH) {
      downloadedLocally = VideoCacheManager.getInstance().queryPreloadStatus(value.getPreloadKey(),
          true) == 2;
    }

    final Activity activity = this.activityRef != null ? this.activityRef.get() : null;
    if (activity == null) {
      Logger.error(TAG, "activity is null when loadView");
      return;
    }

    // Resumes from the cached position for this group. The videoStats resume flag is set only in
    // mode 0 and only when a progress state was stored.
    final long pos = PlayPositionCache.INSTANCE.getPosition(String.valueOf(value.mGroupId), getVideoType());
    if (this.resumeFromCache && pos > 0) {
      setSeekPositionValue(pos);
      if (this.videoStats != null
          && ProgressStore.INSTANCE.getInt(String.valueOf(this.article.mGroupId), getVideoType()) != 0
          && this.displayMode == 0) {
        this.videoStats.setResumed(true);
      }
    } else {
      setSeekPositionValue(0);
    }

    this.orientationListener = createOrientationListener();

    this.renderView.setArticle(value);
    this.renderView.setTitle(value.mTitle);
    this.renderView.setVideoFullScreenSetting(this.fullscreenEnabled);
    this.renderView.setDuration((long) value.mVideo.duration);
    // The loading view appears only if message 3 is not removed within 500 ms, so starts that
    // cancel it sooner never show it.
    this.handler.sendEmptyMessageDelayed(3, 500);
    this.renderView.setSoundState(this.startMuted, this.isSoundEnabledSetting());

    InitSettings settings = ServiceManager.getServiceOrNull(InitSettings.class);
    // Read as mode 1 and either (headset monitoring on and mute on start) or (not muted and sound
    // auto start). Only then is the headset receiver registered, and its context kept for release.
    final boolean soundOnStart =
        this.displayMode == 1 && (settings != null && settings.isHeadsetMonitorEnabled() && muteOnStart
            || !muteOnStart && soundAutoStart);
    renderView.setMuteIcon(muteOnStart);
    if (soundOnStart) {
      final IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
      this.headsetReceiverContext = this.getContext();
      this.headsetReceiverContext.registerReceiver(headsetReceiver, filter);
    }

    // Needs videoStats from init. The article duration is in seconds and is stored in ms,
    // e.g. 12.5 becomes 12500.
    this.videoStats.setDuration((long) (value.mVideo.duration * 1000));

    // The title is hidden for an autoplay feed with displayMode2 2 and for modes 0, 2, 3, 4, 5, 7
    // and 11.
    if (this.displayMode == 1 && autoPlay && this.displayMode2 == 2
        || this.displayMode == 4
        || this.displayMode == 5
        || this.displayMode == 0
        || this.displayMode == 3
        || this.displayMode == 2
        || this.displayMode == 7
        || this.displayMode == 11) {
      this.renderView.setTitleVisible(false);
    }
    ViewUtils.setVisibility(this.placeholderView, View.GONE);

    // This object receives its own player callbacks (onPrepared, onInfo, onError and the rest).
    this.setListener(this);

    // Applied once: the player is muted, the flag cleared and soundEnabled set off, so the first
    // toggle unmutes.
    if (this.muteOnStart) {
      this.setMute(true);
      this.muteOnStart = false;
      this.soundEnabled = false;
    }

    this.bindLayout(this.normalContainer);
    // Applies the config's video size up front when its ratio differs from the render area at two
    // decimals.
    if (this.videoHeight > 0 && this.videoWidth > 0 && hasAspectMismatch()) {
      this.renderView.setVideoSize(videoWidth, videoHeight);
    }

    // Starts loading the blurred cover now; it is shown once the first frame arrives.
    this.loadBackgroundImage();

    this.reportCacheSwitch();

    // Encrypted native videos need a fresh URL list when none is stored or the preload record is
    // older than the expiry. Example: an expiry of 3600 s and a preload started 4000 s ago force a
    // new fetch.
    if (!this.noCache && value.mVideo.isNativeEncrypt()) {
      if (value.mVideo.urlList != null && !value.mVideo.urlList.isEmpty()) {
        // need to guard expire
        final VideoDownloadInfo info =
            VideoPreloadManager.getInstance().getRecord(value.getVideoUrl());
        final long createdTime = info != null ? info.preloadStart : 0L;
        if (createdTime > 0 &&
            System.currentTimeMillis() - createdTime >= AppData.getInstance().getVideoUrlExpireSeconds() * 1000) {
          // expired
          this.needsProxyLoad = true;
        }
      } else {
        // need to get url list and match
        this.needsProxyLoad = true;
      }
    }

    if (this.needsProxyLoad) {
      this.checkVideoUrls(value, autoPlay, listener);
    } else {
      this.selectPlayUrl(value, autoPlay, listener);
    }
  }

  /**
   * Fetches the URL list asynchronously and continues in onUrlListReady; without video data it
   * goes straight to selectPlayUrl. leechDetect is set first, so a later onError reports the error
   * instead of fetching again.
   */
  private void checkVideoUrls(final Article value, final boolean autoPlay,
                              final VideoFullscreenController.ControlFilter listener) {
    this.leechDetect = true;
    if (value.mVideo != null) {
      VideoHelper.INSTANCE.fetchVideoInfo(value.mVideo,
          (list -> onUrlListReady(value, autoPlay, listener, list)));
    } else {
      this.selectPlayUrl(value, autoPlay, listener);
    }
  }

  private void onUrlListReady(final Article value,
                              final boolean autoPlay, final VideoFullscreenController.ControlFilter listener,
                              final List list) {
    // A null or empty list keeps the old URLs, and selection still goes on, falling back to the
    // cache or the resolver.
    if (list != null && !list.isEmpty()) {
      // store these information
      value.mVideo.urlList = list;

      // Attaching the chosen quality to the preload record lets selectPlayUrl reuse it instead of
      // choosing again.
      VideoQualityInfo bestQuality =
          BitRateManager.getInstance().selectQuality(value.mVideo.urlListProvider);
      VideoPreloadManager.getInstance()
          .attachSource(value.getVideoUrl(),
              bestQuality);
      // The refetch is reported with the code of the error that caused it, or -1 for a first load.
      if (videoStats != null) {
        videoStats.onRefetch(lastErrorCode);
      }
    }
    // Skipped when release ran while the fetch was pending, since release sets state 0.
    if (playState != 0) {
      this.selectPlayUrl(value, autoPlay, listener);
    }
  }

  /**
   * Stored on statistic so that seek and volume events can copy the cache switch from it.
   */
  protected void reportCacheSwitch() {
    if (this.statistic != null) {
      this.statistic.addParam("video_cache_switch", AppData.getInstance().isVideoCacheEnabled() ? "ON" : "OFF");
    }
  }

  /**
   * URL order: for encrypted native videos with a URL list, the quality attached to the preload
   * record or a newly chosen one; then the preload record's own URL unless it has expired;
   * otherwise startPlayback asks the resolver.
   */
  private void selectPlayUrl(final Article value, final boolean autoPlay,
                             final VideoFullscreenController.ControlFilter listener) {
    final String videoItemName = value.getVideoSource(downloadedLocally);
    VideoDownloadInfo info = VideoPreloadManager.getInstance()
        .getRecord(videoItemName);
    String url;
    final String mediaCodec;
    final boolean cachedItemValid;

    // has url information, let's match
    if (!this.noCache && value.mVideo.isNativeEncrypt()
        && value.mVideo.urlList != null
        && !value.mVideo.urlList.isEmpty()) {
      // Reuses the quality already attached to the record, so a resolution picked earlier survives
      // a reload.
      VideoQualityInfo bestQuality = info != null ? info.source : null;
      if (bestQuality == null) {
        bestQuality = BitRateManager.getInstance().selectQuality(value.mVideo.urlListProvider);
        info =
            VideoPreloadManager.getInstance()
                .attachSource(videoItemName, bestQuality);
      }
      // Only a VideoUrlInfo quality supplies the URL here; other kinds fall through with url null.
      if (bestQuality instanceof VideoUrlInfo) {
        url = bestQuality.getUrl();
        Logger.debug("BitRate",
            "play " + videoItemName + " " + bestQuality.getQualityName() + " " + bestQuality
                .getBitrate());
        if (renderView instanceof NativeRenderView) {
          // update rendering size
          if (BitRateManager.getInstance().canSwitchResolution()) {
            ((NativeRenderView) renderView).setCurrentBitrate(bestQuality);
          }
          ((NativeRenderView) renderView).hideBitrateLayout(bestQuality);
        }
        mediaCodec = bestQuality.getCodec();
        reportDefinitionChange("start", bestQuality);
        cachedItemValid = true;
      } else {
        url = null;
        mediaCodec = "";
        cachedItemValid = false;
      }
    } else {
      url = null;
      mediaCodec = "";
      cachedItemValid = false;
    }
    // The reported codec is the quality's when one was used, otherwise the article's own.
    if (!cachedItemValid) {
      // use old if url is not available
      reportCodec(value.mVideo.codec);
    } else {
      reportCodec(mediaCodec);
    }

    if (StringUtils.isEmpty(url)) {
      // try get from cache
      final boolean expired = info != null && info.preloadEnd > 0 &&
          System.currentTimeMillis() - info.preloadEnd > AppData.getInstance().getVideoUrlExpireSeconds() * 1000;
      if (expired) {
        VideoPreloadManager.getInstance().removeRecord(videoItemName);
        info = null;
      }
      url = info != null ? info.url : null;
    }

    // A valid URL plays directly. Otherwise VideoUrlResolver resolves one and the cache state is
    // reported as a miss.
    final boolean vcache = ActivityUtils.isValidUrl(url);
    if (this.videoStats != null) {
      // Autoplay source label for modes 1, 3, 4, 5 and 11; other autoplay modes leave it unset.
      if (autoPlay) {
        if (this.displayMode == 1) {
          videoStats.setAutoPlay(true, "celldisplay");
        } else if (this.displayMode == 3) {
          videoStats.setAutoPlay(true, "autonext");
        } else if (this.displayMode == 4) {
          videoStats.setAutoPlay(true, "natantcelldisplay");
        } else if (this.displayMode == 5) {
          videoStats.setAutoPlay(true, "natantautonexty");
        } else if (this.displayMode == 11) {
          videoStats.setAutoPlay(true, "natantautonexty");
        }
      } else {
        videoStats.setAutoPlay(false, null);
      }
      int playerType = AppData.getInstance().getMediaPlayerType();
      final FeatureFlags flags = ServiceManager.getServiceOrNull(FeatureFlags.class);
      // A debug player type replaces the configured one in the statistics.
      if (flags.isDebugPlayerTypeEnabled()) {
        playerType = flags.getDebugPlayerType();
        Logger.debug(TAG, "DEBUG MediaPlayer Type " + playerType);
      } else {
        Logger.debug(TAG, "MediaPlayer Type " + playerType);
      }
      videoStats.setPlayerType(playerType);
      // The cache hit flag follows whether a valid URL was already available.
      videoStats.setHitCache(vcache, 0);
    }

    this.startPlayback(url, videoItemName, vcache);
  }

  /**
   * A valid URL continues at once in onUrlResolved. Otherwise a subscriber to VideoUrlResolver is
   * created and kept, and its result or error is also sent to onUrlResolved.
   */
  protected void startPlayback(final String vl, final String videoItemName, final boolean vcache) {
    if (vcache) {
      this.onUrlResolved(this.article, vl, videoItemName, this.leechListener, null);
    } else {
      this.urlSubscription = new Subscriber<String>() {
        @Override
        public void onNext(final String url) {
          onUrlReceived(url);
        }

        // A resolution error shows the error view and then goes through onUrlResolved with a null
        // URL, which reports the failure.
        @Override
        public void onError(final Throwable e) {
          if (ArticleVideoManager.this.renderView != null) {
            ArticleVideoManager.this.renderView.setErrorVisible(true);
          }
          if (ArticleVideoManager.this.clickListener != null) {
            ArticleVideoManager.this.clickListener.onLoadingChanged(false);
          }
          ArticleVideoManager.this.onUrlResolved(ArticleVideoManager.this.article, null, null,
              ArticleVideoManager.this.leechListener, e);
        }

        public void onUrlReceived(final String url) {
          // A valid resolved URL is stored on the preload record, so the next load can skip
          // resolution.
          if (ActivityUtils.isValidUrl(url)) {
            // will update cache for this item
            VideoPreloadManager.getInstance()
                .updateVideoUrl(videoItemName, url);
          }
          ArticleVideoManager.this.onUrlResolved(ArticleVideoManager.this.article, url, videoItemName,
              ArticleVideoManager.this.leechListener, null);
        }

        @Override
        public void onCompleted() {
        }
      };
      VideoUrlResolver.getInstance().resolve(this.article).subscribe(this.urlSubscription);
    }
  }

  private void reportCodec(final String mediaCodec) {
    if (this.statistic != null) {
      this.statistic.addParam("rd_video_codec", mediaCodec);
    }
  }

  /**
   * Ends the URL stage: a valid URL is handed to the player, otherwise the error view is shown and
   * the failure reported. It returns early when renderView or videoStats has been cleared by
   * release.
   */
  protected void onUrlResolved(final Article article, final String url, final String key,
                               final VideoFullscreenController.ControlFilter listener,
                               final Throwable e) {
    if (this.renderView == null || this.videoStats == null || article == null) return;

    // The URL is recorded even when null, so the error report carries it.
    this.videoStats.setLeechUrl(url);

    final boolean available = ActivityUtils.isValidUrl(url);
    if (available) {
      // With the data loader enabled the raw URL goes to setDirectUrl, keyed by the article's
      // video URL; otherwise a proxy URL is built when cached or preloaded data exist.
      if (VideoSettings.INSTANCE.isVideoUrlDataLoaderEnabled()) {
        this.playUrl = url;
        this.setDirectUrl(url, this.article.getVideoUrl());
      } else {
        final Preloader pl = Preloader.getInstance();
        // Cached bytes under the video URL come before preloaded bytes under the preload key; with
        // neither, the raw URL plays.
        if (pl.getCacheLength(article.getVideoUrl()) > 0) {
          this.playUrl =
              VideoProxy.getInstance().getProxyUrl(false, false, article.getVideoUrl(),
                  new String[]{url});
        } else if (pl.getPreloadLength(true, true, article.getPreloadKey()) > 0) {
          this.playUrl =
              VideoProxy.getInstance().getProxyUrl(true, true,
                  article.getPreloadKey(),
                  new String[]{url});
        } else {
          // Fall back to the original url
          this.playUrl = url;
        }

        if (this.statistic != null) {
          this.statistic.addParam("rd_video_url", this.playUrl);
        }
        // leechDetect tells the player whether the URL list was just fetched again.
        this.setUrl(this.playUrl, this.leechDetect);
      }
    } else {
      if (ServiceManager.getServiceOrNull(FeatureFlags.class).isDebugToastEnabled()) {
        ToastUtils.show("Leech Error: " + article.mVideo.type, Toast.LENGTH_LONG);
      }

      // The pending loading message is removed so the loading view does not reappear over the
      // error view.
      this.handler.removeMessages(3);
      this.renderView.setLoadingVisible(false);
      this.renderView.setErrorVisible(true);
      if (this.clickListener != null) {
        this.clickListener.onLoadingChanged(false);
      }

      // With network, encrypted videos report Decrypt Error and others Leech Error, and
      // LeechException details go to reportLeechError; without network the error is Network Error.
      boolean isNetworkConnect = NetworkUtils.isNetworkAvailable(AppContext.context);
      if (isNetworkConnect) {
        final boolean leechOrDecrypt = article.mVideo.isNativeEncrypt()
            || article.mVideo.isGifEncrypt();
        this.videoStats
            .onVideoError(leechOrDecrypt ? "Decrypt Error" : "Leech Error",
                e != null ? e.getMessage() : null, 0.0F, listener != null);
        if (!leechOrDecrypt && e instanceof LeechException) {
          this.reportLeechError((LeechException) e);
        }
      } else {
        this.videoStats
            .onVideoError("Network Error", null, 0.0F, false);
        renderView.setVideoBackgroundColor(R.color.ssxinmian5);
      }

      // The listener is told only when the network is up, so offline failures stay on the error
      // view.
      if (listener != null && isNetworkConnect) {
        listener.canPlay(this.article.mVideo);
      }
    }
  }

  @Override
  public void loadAdVideo(final AdSource source, final boolean preload, final boolean verticle,
                         final int realWidth, final int realHeight) {
    throw new IllegalArgumentException("don't support ad video");
  }

  /**
   * The first report for a site returns 100, so it is always sent; later reports and reports
   * without a site use the sample rate capped at 100. Example: a rate of 250 gives 100, and 20
   * gives 20.
   */
  private int getLeechReportRate(String site) {
    if (StringUtils.isEmpty(site)) {
      return Math.min(100, AppData.getInstance().getLeechSampleRate());
    }
    Boolean reported = siteRetryFlags.get(site);
    int rate = 100;
    int sampledRate = Math.min(100, AppData.getInstance().getLeechSampleRate());
    if (reported == null) {
      siteRetryFlags.put(site, true);
    } else {
      rate = sampledRate;
    }
    return rate;
  }

  private void reportLeechError(final LeechException e) {
    if (e == null) {
      return;
    }
    final Context context = this.activityRef != null ? this.activityRef.get() : null;
    if (context == null) {
      return;
    }
    final String site = this.article != null ? this.article.mVideo.site : null;

    final int reportRate = getLeechReportRate(site);
    final Random rand = new Random();
    // decision is from 1 to 100 and the report is sent when it is at most the rate, so a rate of
    // 20 sends about one in five and 100 sends all.
    final int decision = rand.nextInt(100) + 1;
    if (decision > reportRate) {
      return;
    }

    try {
      final JSONArray regular = new JSONArray();
      for (final String s : e.mRegular) {
        regular.put(s);
      }

      final String rule = regular.toString();
      final String content = e.mHtmlContent;
      final String url = e.mUrl;

      if (StringUtils.isEmpty(rule) && StringUtils.isEmpty(content)) {
        return;
      }

      // Details include the error type, URL, matching rules, page content, article ids and the web
      // view user agent.
      final JSONObject params = new JSONObject();
      params.put("Type", e.getMessage());
      params.put("Url", url);
      params.put("Rule", rule);
      params.put("Content", content);
      params.put("Group ID", this.article.mGroupId);
      params.put("Item ID", this.article.mItemId);
      params.put("Aggr Type", this.article.mAggrType);
      params.put("HTTP Header", WebViewHelper.getUserAgent(context, null));

      final StatisticService statisticModule =
          ServiceManager.getServiceOrNull(StatisticService.class);
      statisticModule.reportLogEvent(context, "AppLog", "Leech Error Detail", params,
          System.currentTimeMillis(), false, 0);
    } catch (Throwable t) {
      // Failures while building or sending the report are dropped and logged only in debug builds.
      if (Logger.isDebugEnabled()) {
        Logger.warn(TAG, t.getMessage());
      }
    }
  }

  /**
   * Must come before loadVideo. It creates renderView and videoStats, copies the config, and
   * registers with EventBus, the volume observer and the foreground monitor; release undoes those
   * registrations.
   */
  @Override
  public void init(final FragmentActivity activity, final VideoConfig config) {
    this.activityRef = new WeakReference<>(activity);
    this.adLayout = config.adView;
    // A new render view on the application context is made on every init.
    this.renderView = createRenderView(this.activityRef.get());
    this.renderView.setSeekBarListener(controlClickListener);
    this.renderView.setRenderSwipeCallback(renderSwipeCallback);
    this.renderView.setFlags(config.renderFlags);

    this.normalContainer = config.container;
    this.placeholderView = config.view;
    this.fullscreenContainer = config.parentContainer;
    this.playListener = config.callback;
    this.renderStateListener = config.playerController;
    this.displayMode = config.layoutId;
    this.renderView.setLayoutType(this.displayMode, this.fullScreen);
    // The fullscreen button shows when the mode allows fullscreen or the player is already
    // fullscreen.
    this.renderView.setFullscreenButtonVisible(isFullscreenAllowed() || isFullScreen(), isFullScreen());

    this.videoPlayerType = config.videoId;
    // An empty title falls back to the tag video.
    this.videoTag = StringUtils.isEmpty(config.title) ? "video" : config.title;

    this.clickListener = config.playerListener;
    this.noCache = config.noCache;
    this.looping = config.loop;
    this.videoStats = this.createStats(this.videoPlayerType, config.source);
    this.displayMode2 = config.displayMode;
    this.orientationEnabled = config.landscape;
    this.adVideo = config.adVideo;
    this.fullscreenEnabled = config.fullscreenEnabled;
    this.muteOnStart = config.mute;
    this.soundAutoStart = config.soundAutoStart;
    this.resumeFromCache = config.resumeFromCache;
    this.startMuted = config.silent;

    // Checked first, because EventBus throws when the same subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    this.videoWidth = config.width;
    this.videoHeight = config.height;

    VolumeChangeObserver.Companion.getInstance().addListener(this);
    ForegroundMonitor.getInstance().addListener(this.pageListener);
  }

  @Override
  public void setPlaybackCallback(final PlaybackCallback callback) {
    this.videoCallback = callback;
  }

  @Override
  public void rebind(final FragmentActivity activity, final VideoConfig config) {
    this.rebindView(activity, config);
  }

  /**
   * Moves a playing view to the containers in a new config without reloading. Statistics first
   * record a pause, and a finish in mode 0; a null config stops after that. After layout, the
   * render view is resized and its controls are reset in a posted task.
   */
  protected void rebindView(final FragmentActivity activity, final VideoConfig config) {
    if (this.renderView == null) return;

    if (this.videoStats != null) {
      this.videoStats.onPlaybackPaused(getPlayPercent());
      if (this.displayMode == 0) {
        this.videoStats.onPlayFinished(getPlayPercent());
      }
    }

    if (config == null) {
      return;
    }

    this.activityRef = new WeakReference<>(activity);
    this.adLayout = config.adView;
    this.normalContainer = config.container;
    this.fullscreenContainer = config.parentContainer;
    this.renderStateListener = config.playerController;
    this.displayMode = config.layoutId;
    this.videoPlayerType = config.videoId;
    this.clickListener = config.playerListener;
    this.renderWidth = this.normalContainer.getWidth();
    this.renderHeight = this.normalContainer.getHeight();
    this.orientationEnabled = config.landscape;
    // The old placeholder is shown again before the new one is hidden.
    ViewUtils.setVisibility(this.placeholderView, View.VISIBLE);
    this.placeholderView = config.view;
    ViewUtils.setVisibility(this.placeholderView, View.GONE);
    this.bindLayout(this.normalContainer);
    this.normalContainer.post(new Runnable() {
      @Override
      public void run() {
        if (ArticleVideoManager.this.renderView != null
            && ArticleVideoManager.this.getPlayer() != null) {
          // Player type 2 skips setVideoSize here, as it also does in updateVideoSize and
          // applyFullscreen.
          if (ArticleVideoManager.this.getPlayerType() != 2) {
            ArticleVideoManager.this
                .renderView
                .setVideoSize(ArticleVideoManager.this.getVideoWidth(),
                    ArticleVideoManager.this.getVideoHeight());
          }
          ArticleVideoManager.this.renderView.setLayoutType(
              ArticleVideoManager.this.displayMode, ArticleVideoManager.this.fullScreen);
          ArticleVideoManager.this.renderView.setFullscreenButtonVisible(
              ArticleVideoManager.this.isFullscreenAllowed()
                  || ArticleVideoManager.this.isFullScreen(),
              ArticleVideoManager.this.isFullScreen());
          ArticleVideoManager.this.renderView.setTitleVisible(false);
          if (ArticleVideoManager.this.displayMode == 0) {
            ArticleVideoManager.this.renderView.setMiniProgressVisible(true);
          }
          ArticleVideoManager.this
              .renderView
              .updatePlayButton(!ArticleVideoManager.this.isPlaying(), false);
          // The listener is recreated because it is bound to the activity, which may have changed.
          if (ArticleVideoManager.this.orientationListener != null) {
            ArticleVideoManager.this.orientationListener.disable();
          }
          ArticleVideoManager.this.orientationListener = ArticleVideoManager.this.createOrientationListener();
          if (ArticleVideoManager.this.orientationListener != null) {
            ArticleVideoManager.this.orientationListener.enable();
          }
          if (ArticleVideoManager.this.displayMode != 1) {
            ArticleVideoManager.this.renderView.setPlaying(false);
          }
        }
      }
    });
    // A rebound player no longer counts as autoplay.
    this.autoPlay = false;
  }

  /**
   * Subclasses may return another view; the native view uses the application context.
   */
  protected VideoPlayerView createRenderView(final Context context) {
    return new NativeRenderView(context.getApplicationContext());
  }

  @Override
  public void bindLayout(final ViewGroup value) {
    Logger.debug(TAG, "Bind to Layout");
    if (this.renderView == null) {
      throw new IllegalStateException("RenderView can not be null");
    }
    // Fullscreen fills the container; otherwise the stored render size is used.
    if (isFullScreen()) {
      this.attachRenderView(this.renderView, value, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
    } else {
      this.attachRenderView(this.renderView, value, this.renderWidth, this.renderHeight);
    }
  }

  @Override
  public VideoPlayerView getVideoView() {
    return this.renderView;
  }

  /**
   * True only with a player and playState 3 to 7, the states reached from onPrepared onwards.
   */
  protected boolean isPlayable() {
    return getPlayer() != null
        && this.playState != -1
        && this.playState != 0
        && this.playState != 1
        && this.playState != 2;
  }

  // Release is refused for 2 seconds after leaving fullscreen
  @Override
  public boolean isReleaseLocked() {
    return System.currentTimeMillis() - lastFullscreenSwitchTime < 2000;
  }

  /**
   * Zeroing the switch time ends the release lock at once.
   */
  @Override
  public void resetState() {
    lastFullscreenSwitchTime = 0;  // Reset switch time
  }

  /**
   * Returns null without an activity or when orientation is disabled, and every caller checks for
   * null.
   */
  OrientationEventListener createOrientationListener() {
    final Activity ra = this.activityRef == null ? null : this.activityRef.get();
    if (ra == null) {
      return null;
    }

    if (!this.orientationEnabled) {
      return null;
    }

    final Activity hostActivity = ra;
    return new BaseOrientationListener(hostActivity, SensorManager.SENSOR_DELAY_NORMAL) {

      @Override
      public void onOrientationChanged(int orientation) {
        final int windowOrientation = ArticleVideoManager.this.getCurrentOrientation();
        Logger.debug("Orientation", System.currentTimeMillis() + " "
            + hostActivity.getClass().getSimpleName() + " orientation: " + orientation + " "
            + "windowOrientation: " + windowOrientation);
        // Unknown angles and a locked system rotation are ignored.
        if (orientation < 0 || !ArticleVideoManager.this.isAutoRotateOn(hostActivity.getApplicationContext())) {
          // Ignore unknown orientations and a locked system rotation
          return;
        }
        // No sensor rotation happens before onPrepared has set state 3.
        if (ArticleVideoManager.this.playState < 3) {
          return;
        }
        int targetOrientation;
        // Maps OrientationEventListener degrees (0 to 359) to ActivityInfo orientations. With a
        // portrait window, 70–110° gives reverse landscape, or landscape right after a
        // fullscreen tap, and 250–290° gives landscape. Going back to portrait uses wider
        // ranges that depend on which landscape the window or the last tap was in; from reverse
        // landscape these are 160–250°, 290–360° or 0–20°. Angles outside every range give -1.
        if (!(ArticleVideoManager.this.clickNormal)
            && windowOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            && orientation > 70
            && orientation < 110) {
          targetOrientation = ArticleVideoManager.this.clickFullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if ((ArticleVideoManager.this.clickFullscreen || windowOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            && orientation >= 250 && orientation <= 290) {
          targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (((ArticleVideoManager.this.clickNormal
            && ArticleVideoManager.this.clickWindowOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) ||
            windowOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            && ((orientation >= 160 && orientation <= 250)
            || (orientation >= 0 && orientation <= 20)
            || (orientation >= 290 && orientation <= 360))
            || ((ArticleVideoManager.this.clickNormal
            && ArticleVideoManager.this.clickWindowOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ||
            windowOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            && ((orientation >= 110 && orientation <= 200)
            || (orientation >= 340 && orientation <= 360)
            || (orientation >= 0 && orientation <= 70))) {
          targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
          targetOrientation = -1;
        }
        // A square or portrait video entered by tap stays in fullscreen without rotating, which
        // matches rotateScreen in applyFullscreen.
        boolean isPortraitVideo = ArticleVideoManager.this.getVideoHeight() >= ArticleVideoManager.this.getVideoWidth();
        if (ArticleVideoManager.this.isFullScreen() && isPortraitVideo && ArticleVideoManager
            .this.clickFullscreen) {
          ArticleVideoManager.this.handler.removeMessages(1);
          Logger.debug("Orientation",
              "portrait video at fullscreen, don't response to orientationEvent");
          return;
        }
        // After a tap the sensor is ignored until the device angle maps to the window orientation,
        // and that match clears the tap flags. Example: after a tap into landscape, holding the
        // phone upright keeps returning here until it is turned to landscape.
        if (ArticleVideoManager.this.clickNormal || ArticleVideoManager.this.clickFullscreen) {
          if (targetOrientation == windowOrientation) {
            Logger.debug("Orientation", "targetOrientation == getCurrentOrientation");
            ArticleVideoManager.this.clickFullscreen = false;
            ArticleVideoManager.this.clickNormal = false;
            ArticleVideoManager.this.clickWindowOrientation = -1;
          } else {
            Logger.debug("Orientation", "targetOrientation != getCurrentOrientation");
            return;
          }
        }
        Logger.debug("Orientation",
            "clickToNormalOrientation " + ArticleVideoManager.this.clickNormal
                + " clicktoFullscreenOrientation " + ArticleVideoManager.this.clickFullscreen);
        // An activity that asked for NOSENSOR is never rotated by the sensor.
        if (ArticleVideoManager.this.clickFullscreen
            || ArticleVideoManager.this.clickNormal
            || hostActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
          return;
        }
        // A target of -1 is also passed and cancels any pending rotation.
        ArticleVideoManager.this.scheduleOrientation(targetOrientation);
      }
    };
  }

  /**
   * Maps Display rotation to ActivityInfo constants: 0° to portrait, 90° to landscape, 180° to
   * reverse portrait, 270° to reverse landscape. Returns -1 when there is no activity or the
   * lookup fails.
   */
  public int getCurrentOrientation() {
    final Activity a = this.activityRef == null ? null : this.activityRef.get();
    if (a == null) return -1;
    final WindowManager wm = a.getWindowManager();
    if (wm != null) {
      try {
        final int rotation = wm.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0) {
          return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (rotation == Surface.ROTATION_90) {
          return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (rotation == Surface.ROTATION_180) {
          return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (rotation == Surface.ROTATION_270) {
          return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
      } catch (Exception e) {
        ErrorReporter.logError(e);
      }
    }
    return -1;
  }

  // Following code can judge if auto rotation is on
  public boolean isAutoRotateOn(Context context) {
    // Reads the system auto-rotate setting, with a missing value taken as off.
    int value = Settings.System.getInt(context.getContentResolver(),
        Settings.System.ACCELEROMETER_ROTATION, 0);
    return value == 1;
  }

  /**
   * Debounces sensor rotation. The 800 ms timer starts only when nothing is pending, and later
   * calls just replace the target, so the value applied is the latest one seen when the timer
   * fires. A target of -1 clears the pending state, and handleMsg then ignores the message.
   */
  void scheduleOrientation(final int targetOrientation) {
    if (this.pendingOrientation == -1) {
      this.handler.removeMessages(1);
      this.handler.sendEmptyMessageDelayed(1, 800);
    }
    this.pendingOrientation = targetOrientation;
  }

  /**
   * Resizes the render view. keepValue stores the size, so later bindLayout calls outside
   * fullscreen use it.
   */
  @Override
  public void updateVideoSize(final int width, final int height, final boolean keepValue) {
    View view = renderView != null ? renderView.getView() : null;
    if (view == null) {
      return;
    }

    if (keepValue) {
      this.renderHeight = height;
      this.renderWidth = width;
    }
    ViewUtils.setSize(view, width, height);
    // Player type 2 keeps its own video sizing; others are re-fitted and given the default
    // background color.
    if (this.renderView != null && this.getPlayerType() != 2) {
      this.renderView.setVideoSize(this.getVideoWidth(), this.getVideoHeight());
      renderView.setVideoBackgroundColor(R.color.ssxinmian5);
    }
  }

  /**
   * Acts only in states 3 to 6. Landscape or reverse landscape enters fullscreen with that
   * orientation; anything else, including portrait, leaves it. Leaving an autoplay feed video by
   * rotation marks it to resume on attach.
   */
  private void applyOrientation(final int orientation) {
    if (this.playState != 3
        && this.playState != 6
        && this.playState != 4
        && this.playState != 5) {
      Logger.debug(TAG, "NOT IN STATE");
      return;
    }
    boolean active = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    // autoScreen is true here, so prepare sizes a portrait video by the sensor rule rather than
    // the tap rule.
    applyFullscreen(active, orientation, true);

    if (!active) {
      if (this.autoPlay && (this.displayMode == 1 || this.displayMode == 11)) {
        this.setResumeOnAttach(true);
      }
    }
  }

  /**
   * Acts only when playable. State 3, set by onPrepared, calls start; later states call resume.
   */
  @Override
  public void play() {
    if (!this.isPlayable()) return;
    Logger.debug(TAG, "Mp4VideoManager play");

    if (this.playState == 3) {
      start();
    } else {
      resume();
    }

    if (this.renderView != null) {
      // The mute icon follows soundEnabled on every play.
      this.renderView.setMuteIcon(!soundEnabled);
    }
  }

  /**
   * Playing callback: notifies statistics and the callback, counts a replay when coming from state
   * 7, updates the controls and moves to state 4.
   */
  @Override
  public void onPlayerReset(IMediaPlayer mp) {
    if (!this.isPlayable()) return;

    if (this.videoStats != null) {
      this.videoStats.onPlaying();
    }

    if (this.videoCallback != null) {
      this.videoCallback.onStatus(3);
    }

    // Coming from state 7 restores what onCompletion hid: the orientation listener and the
    // fullscreen button.
    if (this.playState == 7) {
      if (this.orientationListener != null) {
        this.orientationListener.enable();
      }
      if (this.renderView != null) {
        this.renderView.setFullscreenButtonVisible(isFullscreenAllowed() || isFullScreen(), isFullScreen());
      }
      ++this.replayCount;
    }

    // Replay styling is used in fullscreen, or when coming from neither 7 nor 3 and not looping.
    boolean show_replay =
        isFullScreen() || (this.playState != 7 && this.playState != 3 && !isLooping());

    if (this.renderView != null) {
      this.renderView.updatePlayButton(false, show_replay);
      this.renderView.setControlsAutoHide(true);
      if (this.playState == 7) {
        this.renderView.setProgressVisible(true);
      }
      if (!this.renderView.getScreenOn()) {
        this.renderView.setKeepScreenOn(true);
      }
      this.renderView.setPlaying(true);
    }
    this.playState = 4;
  }

  @Override
  public void pause() {
    Logger.debug(TAG, "Mp4VideoManager pause");
    if (isPlayable() && isPlaying2()) {
      this.pause2();
    }
  }

  /**
   * Sets state 6, shows the play button, stops auto-hiding controls and lets the screen turn off.
   */
  @Override
  public void onPlayerStart(IMediaPlayer mp) {
    this.playState = 6;
    if (this.videoStats != null) {
      this.videoStats.onInvisible();
    }
    if (this.renderView != null) {
      this.renderView.updatePlayButton(true, true);
      this.renderView.setControlsAutoHide(false);
      if (this.renderView.getScreenOn()) {
        this.renderView.setKeepScreenOn(false);
      }
    }
  }

  /**
   * With a player, calls the no-argument release, returns to state 1 and rebinds, with statistics
   * treating the retry as a cache miss. Without one, it reloads the article through loadVideo with
   * autoplay off and no listener. Any exception leaves state -1.
   */
  public void retry() {
    try {
      if (getPlayer() != null) {
        release();
        this.playState = 1;
        this.renderView.setLoadingVisible(true);
        this.bindLayout(this.normalContainer);
        if (this.videoStats != null) {
          this.videoStats.setHitCache(false, 0);
        }
      } else {
        this.renderView.setLoadingVisible(true);
        if (this.article != null) {
          loadVideo(this.article, renderWidth, renderHeight, false, null);
        }
      }
      if (this.clickListener != null) clickListener.onLoadingChanged(true);
      this.preparedNotified = false;
    } catch (Exception e) {
      this.playState = -1;
      Logger.error(TAG, e.getMessage());
    }
  }

  /**
   * Returns false without acting when not forced and either fullscreen or within the lock after
   * leaving fullscreen. Otherwise it reports statistics, detaches the view, cancels URL
   * resolution, timers and listeners, resets per-load fields and returns true.
   */
  @Override
  public boolean release(final boolean forceQuit) {
    if (!forceQuit) {
      if (isFullScreen() || isReleaseLocked()) return false;
    }
    // Fullscreen is left first, so containers and orientation are restored while those references
    // are still set.
    if (this.isFullScreen()) {
      this.setFullScreen(false);
    }
    // Read before release() so the position and duration still belong to this playback.
    final int playCount = this.getPlayPercent();
    Logger.debug(TAG, "Mp4VideoManager release");
    final int mediaType;
    if (this.article != null) {
      final VideoDownloadInfo info =
          VideoPreloadManager.getInstance()
              .getRecord(this.article.getVideoUrl());

      // The bitrate report needs the article, so it is sent before the article is cleared.
      if (BitRateManager.getInstance().isReportEnabled() && this.article != null
          && this.article.mVideo.isNativeEncrypt()
          && this.article.mVideo.urlList != null && !this.article.mVideo.urlList.isEmpty()) {
        BitRateManager.getInstance()
            .reportEvent(toString(), 1, info != null ? info.source : null);
      }

      // The bitrate is read here because this.article is cleared on the next line.
      mediaType = info != null && info.source != null ? info.source.getBitrate() : 0;
      this.article = null;
    } else {
      mediaType = 0;
    }

    this.release();
    if (this.videoCallback != null) {
      this.videoCallback.onStatus(2);
    }

    VolumeChangeObserver.Companion.getInstance().removeListener(this);
    this.playUrl = null;
    this.fullScreen = false;
    this.normalContainer = null;
    this.fullscreenContainer = null;
    this.bufferedPercent = 0;
    if (this.videoStats != null) {
      this.videoStats.setLoopingCount(this.replayCount);
      this.replayCount = 0;
      this.videoStats.onStallEnd(1);
      // After a first frame, mode 0 under 100 percent counts as paused and anything else as
      // finished. Without a first frame the load is reported cancelled, unless it completed (7) or
      // failed (-1).
      if (this.preparedNotified) {
        if (this.videoStats instanceof VideoPlaybackTracker) {
          ((VideoPlaybackTracker) this.videoStats).setCurrentBitrate(mediaType);
        }
        if (this.displayMode == 0 && playCount < 100) {
          this.videoStats.onPlaybackPaused(playCount);
        } else {
          this.videoStats.onPlayFinished(playCount);
        }
        this.reportResolutionSwitchCount();
      } else if (this.playState != 7 && this.playState != -1) {
        this.videoStats.onVideoCancelled();
      }
      // createStats runs only in init. After release, init must run again before
      // loadVideo, which dereferences both videoStats and renderView.
      this.videoStats = null;
    }
    // Detaches the render view from whatever parent it has and shows the placeholder again.
    if (this.renderView != null) {
      final View v = this.renderView.getView();
      if (v.getParent() != null) {
        try {
          ((ViewGroup) v.getParent()).removeView(v);
        } catch (Exception e) {
        }
      }
      ViewUtils.setVisibility(this.placeholderView, View.VISIBLE);
      this.placeholderView = null;
      this.renderView.setKeepScreenOn(false);
      this.renderView.setLoadingVisible(false);
      this.renderView = null;
    }
    if (this.clickListener != null) {
      this.clickListener.onLoadingChanged(false);
    }
    if (this.urlSubscription != null) {
      if (!this.urlSubscription.isUnsubscribed()) this.urlSubscription.unsubscribe();
      this.urlSubscription = null;
    }
    if (this.orientationListener != null) {
      this.orientationListener.disable();
      this.orientationListener = null;
    }
    // Keep the context the headset receiver was registered on for unregistering below
    final Context receiverContext = this.headsetReceiverContext;
    this.headsetReceiverContext = null;
    if (this.activityRef != null && this.activityRef.get() != null) {
      this.activityRef.clear();
    }
    if (this.eventHostRef != null && this.eventHostRef.get() != null) {
      this.eventHostRef.clear();
    }
    // Message 2 stays queued; handleMsg skips it because renderView is now null.
    this.handler.removeMessages(1);
    this.handler.removeMessages(3);
    this.pendingOrientation = -1;

    this.playState = 0;
    this.playerType = 2;
    this.renderStateListener = null;
    this.clickListener = null;
    this.videoCallback = null;
    this.leechListener = null;
    this.displayMode = 0;
    this.playbackPosition = 0;
    this.preparedNotified = false;
    this.fullscreenContainer = null;
    this.clickFullscreen = false;
    this.clickNormal = false;
    this.clickWindowOrientation = -1;
    this.firstFrameShown = false;
    this.cacheInfoShown = false;
    this.statistic = null;
    this.adLayout = null;
    this.userSeeked = false;
    this.noCache = false;
    this.adVideo = false;
    this.downloadedLocally = false;
    this.needsProxyLoad = false;
    this.leechDetect = false;
    this.videoBackgroundBitmap = null;
    // Bitrate state is shared, so it is reset for the next video.
    BitRateManager.getInstance().reset();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    try {
      // Unregistering runs on the saved context; when nothing was registered the resulting
      // exception is absorbed.
      receiverContext.unregisterReceiver(headsetReceiver);
    } catch (Exception e) {
    }
    ForegroundMonitor.getInstance().removeListener(this.pageListener);
    return true;
  }

  @Override
  public void seekTo(final long value) {
    this.seekTo2(value);
  }

  /**
   * Builds statistic from the host's helper with item ids, site, player type and duration in ms
   * (95.4 s gives 95400), then hands it to videoStats. The host is held weakly.
   */
  @Override
  public void setEventContext(final ArticleEventListener eventHost, final Article article) {
    this.eventHostRef = new WeakReference<>(eventHost);

    if (eventHost != null && eventHost.getEventParamHelper() != null) {
      this.statistic =
          new EventParamHelper(eventHost.getEventParamHelper(), ArticleVideoManager.class.getName());
      StatisticHelper.putItemIdInfo(this.statistic, (ItemIdInfo) article);
      this.statistic.addParam("video_site", article.mVideo.site);
      this.statistic.addParam("video_player_type", videoPlayerType);
      // Duration is converted from seconds to milliseconds and truncated to int.
      this.statistic.putIntParam("article_video_duration", (int) (article.mVideo.duration * 1000));
    }
    if (this.videoStats != null) {
      this.videoStats.attachArticle(eventHost, article, this.statistic);
    }
  }

  @Override
  public boolean isPlaying() {
    return this.isPlayable() && this.isPlaying2();
  }

  @Override
  public String getPlayUrl() {
    return this.playUrl;
  }

  @Override
  public long getCurrentPosition() {
    return this.playbackPosition;
  }

  /** SimpleVideoPlayer plays without the fullscreen button. */
  protected boolean isSimpleMode() {
    return false;
  }

  @Override
  public boolean isLooping() {
    return this.looping;
  }

  public long getVideoDuration() {
    return getDuration();
  }

  /**
   * Called when the player is ready. It stops another exclusive player, takes audio focus, sets
   * state 3 and starts playback. Without native rendering it also does the first-frame work that
   * onInfo does otherwise, ending in state 5.
   */
  @Override
  public void onPrepared(IMediaPlayer p) {
    // A toast names the new resolution when a switch caused this prepare and not a replay.
    if (this.resolutionChanging && this.playState != 7
        && renderView instanceof NativeRenderView
        && BitRateManager.getInstance().isResolutionTextEnabled()
        && this.article != null && this.article.mVideo.isNativeEncrypt()
        && this.article.mVideo.urlListProvider.getQualityInfoList() != null
        && !this.article.mVideo.urlListProvider.getQualityInfoList().isEmpty()) {
      ((NativeRenderView) renderView).showBitrateChangedToast(ResolutionParser.getInstance().parseResolution(BitRateManager.getInstance().selectQuality(this.article.mVideo.urlListProvider)));
    }
    Logger.debug(TAG, "onPrepared");

    if (ExclusivePlayer.getInstance().isPlaying()) {
      ExclusivePlayer.getInstance().stop();
    }

    this.playState = 3;
    this.requestAudioFocus();
    if (this.renderView != null && (this.getPlayerType() != 2 || this.displayMode == 7)) {
      this.renderView.setVideoSize(this.getVideoWidth(), this.getVideoHeight());
      renderView.setVideoBackgroundColor(R.color.ssxinmian5);
    }
    long pos = this.article != null
        ? PlayPositionCache.INSTANCE.getPosition(String.valueOf(this.article.mGroupId), getVideoType())
        : 0;
    // A cached position marks the next buffering as a cache resume (type 2).
    if (this.resumeFromCache && pos > 0) {
      this.cacheHit = true;
    }

    if (this.preloadEnabled) {
      Preloader.getInstance().resumePreload();
    }

    // play() must come after state 3 is set, since isPlayable rejects earlier states.
    this.play();
    if (this.orientationListener != null) this.orientationListener.enable();
    // Runs once per load because of preparedNotified.
    if (!this.useNativeRender && this.videoStats != null && !this.preparedNotified) {
      this.preparedNotified = true;
      if (this.renderView instanceof NativeRenderView) {
        ((NativeRenderView) this.renderView).onFirstFrame();
      }
      this.onFirstFrameRendered();
      this.playState = 5;
    }
    if (!this.useNativeRender && this.renderView != null) {
      // Cancels the delayed loading view, since the video is ready.
      this.handler.removeMessages(3);
      if (this.clickListener != null) this.clickListener.onLoadingChanged(false);
      this.renderView.setLoadingVisible(false);
      this.renderView.setProgressVisible(true);
      this.renderView.setTitleVisible(false);
      this.renderView.setControlsAutoHide(true);

      // Show the info layer for a while
      if (AppData.getInstance().getThumbnailDismissDelay() > 0 && this.displayMode2 == 5) {
        this.renderView.setInfoLayerVisible(true);
        this.handler.sendEmptyMessageDelayed(2,
            AppData.getInstance().getThumbnailDismissDelay());
      }

      this.renderView.setIMediaPlayer(p);
      // The mini progress bar shows in modes 0, 2, 3 and 7 outside fullscreen, and mode 9 hides it
      // again.
      if ((this.displayMode == 0
          || this.displayMode == 2
          || this.displayMode == 3
          || this.displayMode == 7)
          && !fullScreen) {
        this.renderView.setMiniProgressVisible(true);
      }
      if (this.displayMode == 2 && !fullScreen) {
        this.renderView.setExtraBarVisible(true);
      }
      if (this.autoPlay && this.displayMode == 1) {
        this.renderView.setPlaying(true);
      }
      if (this.displayMode == 9) {
        this.renderView.setMiniProgressVisible(false);
      }
    }
  }

  /**
   * The buffered percent only grows: 40 followed by 35 keeps 40. With a duration of 200000 ms that
   * gives a buffered time of 80000.
   */
  @Override
  public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    this.bufferedPercent = percent > this.bufferedPercent ? percent : this.bufferedPercent;
    if (this.videoCallback != null) {
      long bufferedTime = getDuration() * this.bufferedPercent / 100;
      this.videoCallback.onUrlPrepared(this.article.mVideo.id, getDuration(),
          this.playbackPosition, bufferedTime);
    }
  }

  /**
   * Marks completion (state 7) unless an error set -1, and leaves fullscreen unless looping. Then
   * it shows a replay control, restarts a looping video, or releases an autoplay feed video.
   */
  @Override
  public void onCompletion(IMediaPlayer mp) {
    Logger.debug(TAG, "Mp4VideoManager onCompletion");

    final int displayMode = getDisplayMode();
    // loopy needs autoplay in mode 1 or 11 and the feed loop setting turned on.
    final boolean loopy = this.autoPlay && (displayMode == 1
        || displayMode == 11)
        && DisplaySettings.getInstance().isFeedVideoLoopEnabled();
    // A prior error (state -1) only leaves fullscreen and skips the completion reporting.
    final boolean stop = this.playState == -1;
    final boolean feedAdv = this.autoPlay && (this.displayMode == 1 || this.displayMode == 11);

    if (this.handler != null) {
      this.handler.removeMessages(3);
    }
    if (orientationListener != null) {
      orientationListener.disable();
    }

    if (this.renderView != null) {
      this.renderView.setKeepScreenOn(false);
      this.renderView.setFullscreenButtonVisible(false, false);
      if (this.renderView instanceof NativeRenderView) {
        ((NativeRenderView) this.renderView).setProgressIndicatorVisible(false);
        ((NativeRenderView) this.renderView).setVolumnIndicatorVisible(false);
        ((NativeRenderView) this.renderView).resetIndicators();
      }
      this.renderView.setMuteIcon(false);
      this.renderView.setPlaying(false);
    }

    if (this.videoStats != null) this.videoStats.onInvisible();

    // Release when an auto-playing feed video ends without looping
    boolean finish = feedAdv && !loopy && !isLooping();

    if (stop) {
      if (isFullScreen()) {
        this.setFullScreen(false);
      }
    } else {
      this.playState = 7;
      if (this.article != null) {
        // A saved position of 0 means the next load starts from the beginning.
        this.reportPlaybackStat(String.valueOf(this.article.mGroupId), 0L);
      }

      if (this.videoCallback != null) {
        this.videoCallback.onStatus(1);
      }

      if (isFullScreen() && !loopy && !isLooping()) {
        this.setFullScreen(false);
      }
      // Replay shows outside autoplay feeds, or on the video category page, whenever not looping,
      // and showing it cancels the release.
      final boolean showReplayBtnInNormal =
          this.renderView != null && !feedAdv && !loopy && !isLooping();
      final boolean showReplayBtnInFullscreen =
          this.renderView != null && !loopy && !isLooping() && isVideoCategoryPage();
      final boolean showReplayBtn =
          (showReplayBtnInNormal || showReplayBtnInFullscreen);

      if (this.renderView != null && showReplayBtn) {
        this.renderView.setLoadingVisible(false);
        if (this.displayMode != 11) {
          InitSettings settings = ServiceManager.getServiceOrNull(InitSettings.class);
          // In mode 1 a setting can show the play button in place of a replay button.
          final boolean replayAsPlay = this.displayMode == 1 &&
              (settings != null && settings.useReplayAsPlayButton());
          if (replayAsPlay) {
            this.renderView.updatePlayButton(true, true);
          } else {
            this.renderView.setReplayVisible(true);
          }
        }
        this.renderView.setProgressVisible(false);
        finish = false;
      }

      clearRetryCount(getPlayerType());

      // Looping restarts here, and the following play callback counts a replay.
      if (this.renderView != null && (feedAdv && loopy || isLooping())) {
        this.play();
      }
    }

    if (this.preloadEnabled && this.playListener != null) {
      this.playListener.call();
    }

    // Forced, so the fullscreen lock cannot block it.
    if (finish) {
      this.release(true);
    }
  }

  private boolean isVideoCategoryPage() {
    final Activity activity = (this.activityRef != null ? this.activityRef.get() : null);
    if (activity == null) return false;
    final CategoryTabService cs =
        TopbuzzServiceProxy.INSTANCE.getCategoryTabService();
    if (cs.isMainPage(activity)) {
      final CategoryItem catItem = cs.getCurrentCategory(activity);
      if (catItem != null && catItem.isVideoCategory()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Handles the error when leechDetect is set, or when the code is not -499897 and forced URL
   * refresh is off. Otherwise it fetches the URL list again once; checkVideoUrls sets leechDetect,
   * so a repeated error is handled here.
   */
  @Override
  public boolean onError(IMediaPlayer mp, int what, int extra) {
    if (what != -499897 && !AppConstants.FORCE_URL_REFRESH || leechDetect) {
      this.lastErrorCode = "" + what;
      this.playState = -1;
      Logger.error(TAG, "mediaPlayerr OnError (" + what + "," + extra + ")" + " at "
          + this.playbackPosition / 1000);
      if (ServiceManager.getServiceOrNull(FeatureFlags.class).isDebugToastEnabled()) {
        ToastUtils.show("Video Error: (" + what + "," + extra + ")", Toast.LENGTH_LONG);
      }

      // A leech video that fails before any progress, with a listener, is handed back to the
      // listener instead of being counted.
      final boolean retryNative = playbackPosition <= 0
          && this.article != null
          && (this.article.mVideo.isYoutubeLeech() || this.article.mVideo.isLeech())
          && leechListener != null;
      final int playerType = getPlayerType();
      final Exception exception;
      // Only player type 3 supplies an exception, through ErrorProvider.
      if (playerType == 3 && getPlayer() instanceof ErrorProvider) {
        exception = ((ErrorProvider) getPlayer()).getError();
      } else {
        exception = null;
      }
      this.handler.removeMessages(3);
      if (this.renderView != null) {
        this.renderView.setLoadingVisible(false);
        this.renderView.setErrorVisible(true);
        if (this.clickListener != null) {
          this.clickListener.onLoadingChanged(false);
        }

        // Show the cover when nothing has been played yet
        if (playbackPosition <= 0 &&
            this.article != null && NetworkUtils.isNetworkAvailable(AppContext.context)) {
          final String coverUrl =
              ImageInfo.getUrlFromImageInfo(this.article.mLargeImage, false);
          this.renderView.setCoverImage(coverUrl, null);
        }
        if (!retryNative) {
          incrementRetryCount(getPlayerType());
        }
      }
      // The player is reset before statistics and the fallback run.
      if (mp != null) {
        mp.reset();
      }
      // Tap flags are cleared so the orientation listener is not left waiting.
      clickFullscreen = false;
      clickNormal = false;
      clickWindowOrientation = -1;

      if (this.videoStats != null) {
        this.videoStats.onInvisible();
        this.videoStats
            .onVideoError("(" + what + "," + extra + ")", exception != null ? exception
                .getMessage() : null, playbackPosition / 1000, retryNative);
        this.videoStats.onStallEnd(2);
        if (this.article != null && BitRateManager.getInstance().isReportEnabled()
            && this.article.mVideo.isNativeEncrypt()
            && this.article.mVideo.urlList != null && !this.article.mVideo.urlList.isEmpty()) {
          final VideoDownloadInfo info =
              VideoPreloadManager.getInstance()
                  .getRecord(this.article.getVideoUrl());
          BitRateManager.getInstance()
              .reportEvent(toString(), 2, info != null ? info.source : null);
        }
      }

      // Returning true here marks the error as handled by the listener.
      if (retryNative) {
        this.leechListener.canPlay(this.article.mVideo);
        return true;
      }

      // Player type 2 also runs completion handling so the controls and fullscreen reset.
      if (getPlayerType() == 2) {
        onCompletion(mp);
      }
      return false;
    }
    this.checkVideoUrls(this.article, this.autoPlay, this.leechListener);
    return false;
  }

  /**
   * A position of 0 is accepted only when the stored position is already 0, so a stray 0 arriving
   * at 12000 ms does not reset progress. Exceptions from the view or callbacks are swallowed.
   */
  @Override
  public void onProgressUpdate(IMediaPlayer mp, long pos, long duration) {
    try {
      if (this.playbackPosition == pos || pos != 0) {
        this.playbackPosition = pos;
        if (this.renderView != null) {
          this.renderView.updateProgress(this.playbackPosition, duration, this.bufferedPercent);
        }

        if (this.videoCallback != null) {
          this.videoCallback.onProgress(this.playbackPosition, duration);
        }

        if (this.article != null) {
          // The current position is saved for each update so a later load can resume there.
          this.reportPlaybackStat(String.valueOf(this.article.mGroupId), getCurrentPosition());
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Stores the reported value as playerType, tells the statistics about it and sets state 2.
   */
  @Override
  public void onPlayerStateChange(IMediaPlayer mp, int state) {
    if (this.videoStats != null) {
      this.videoStats.setPlayerType(state);
      this.videoStats.onPlayerTypeChanged();
    }
    this.playState = 2;
    this.playerType = state;
    ComscoreTracker.trackComscore(this.article, AppContext.context);
  }

  /**
   * Rendering start completes first-frame handling when native rendering is on. Buffering start
   * and end show or hide the loading view and report stalls. Always returns false.
   */
  @Override
  public boolean onInfo(IMediaPlayer mp, int what, int extra) {
    Logger.debug(TAG, "Mp4VideoManager onInfo (" + what + "," + extra + ")");

    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
      if (this.renderView != null) {
        this.renderView.setLoadingVisible(false);
      }
      // preparedNotified keeps this from running again when rendering restarts after a seek or
      // resolution change.
      if (this.useNativeRender && !this.preparedNotified) {
        this.preparedNotified = true;
        if (this.videoStats != null) {
          this.onFirstFrameRendered();
        }
        this.playState = 5;
        if (this.renderView != null && this.renderView instanceof NativeRenderView) {
          ((NativeRenderView) this.renderView).onFirstFrame();
        }
        if (this.renderView != null) {
          this.renderView.setProgressVisible(true);
          this.renderView.setLoadingVisible(false);
          if (this.clickListener != null) {
            this.clickListener.onLoadingChanged(false);
          }
          this.handler.removeMessages(3);
          this.renderView.setTitleVisible(false);
          this.renderView.setControlsAutoHide(true);

          if (AppData.getInstance().getThumbnailDismissDelay() > 0 && this.displayMode2 == 5) {
            this.renderView.setInfoLayerVisible(true);
            this.handler.sendEmptyMessageDelayed(2,
                AppData.getInstance().getThumbnailDismissDelay());
          }

          this.renderView.setIMediaPlayer(mp);
          if ((this.displayMode == 0
              || this.displayMode == 2
              || this.displayMode == 3
              || this.displayMode == 7)
              && !fullScreen) {
            this.renderView.setMiniProgressVisible(true);
          }
          if (this.displayMode == 2 && !fullScreen) {
            this.renderView.setExtraBarVisible(true);
          }
          this.renderView.setPlaying(true);
        }
      }
    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
      if (this.renderView != null) {
        this.renderView.setLoadingVisible(true);
        if (clickListener != null)
          clickListener.onLoadingChanged(true);
      }
      if (this.videoStats != null) {
        int foreground = -1;
        try {
          foreground = getBufferingType();
        } catch (Exception e) {
        }
        // Stall type is 2 for the first stall after resuming a cached position, 3 after a
        // resolution switch, 1 after a user seek and 0 otherwise; each flag is used by one stall
        // only.
        int type = 2;
        if (this.cacheHit) {
          this.cacheHit = false;
        } else if (this.resolutionChanging) {
          resolutionChanging = false;
          type = 3;
        } else {
          type = (this.userSeeked) ? 1 : 0;
        }
        this.videoStats.onStallStart((int) (getCurrentPosition() / 1000), type, foreground);
        if (BitRateManager.getInstance().isReportEnabled() && this.article != null
            && this.article.mVideo.isNativeEncrypt()
            && this.article.mVideo.urlList != null && !this.article.mVideo.urlList.isEmpty()) {
          final VideoDownloadInfo info =
              VideoPreloadManager.getInstance()
                  .getRecord(this.article.getVideoUrl());
          BitRateManager.getInstance()
              .reportBufferingEvent(toString(), type, info != null
                  ? info.source : null);
        }
      }
      if (this.userSeeked) {
        // reset user seek flag
        this.userSeeked = false;
      }
    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
      // Hides loading and shows the controls as playing again.
      if (this.renderView != null) {
        this.renderView.setLoadingVisible(false);
        this.renderView.updatePlayButton(false, false);
      }
      if (clickListener != null)
        clickListener.onLoadingChanged(false);
      if (this.videoStats != null) {
        this.videoStats.onStallEnd(0);
        if (BitRateManager.getInstance().isReportEnabled() && this.article != null
            && this.article.mVideo.isNativeEncrypt()
            && this.article.mVideo.urlList != null && !this.article.mVideo.urlList.isEmpty()) {
          final VideoDownloadInfo info =
              VideoPreloadManager.getInstance()
                  .getRecord(this.article.getVideoUrl());
          BitRateManager.getInstance()
              .reportEvent(toString(), 0, info != null
                  ? info.source : null);
        }
      }
    }
    return false;
  }

  @Override
  public void onSeekComplete(IMediaPlayer mp) {
    Logger.debug(TAG, "Mp4VideoManager onSeekComplete");
  }

  /**
   * When the view is available and resume was requested, restores the stored state: 6 seeks and
   * pauses, 7 seeks to the end and shows replay, anything else seeks and plays.
   */
  @Override
  public void onResume(final Context context) {
    this.isPaused = false;
    final boolean availIF = this.renderView != null && this.renderView.isAvailable();
    Logger.debug(TAG, "Mp4VideoManager onActivityResume RenderView available " + availIF);

    if (availIF && isResumeOnAttach()) {
      if (this.article != null) {
        int progressState = ProgressStore.INSTANCE.getInt(String.valueOf(this.article.mGroupId),
            getVideoType());
        long pos =
            PlayPositionCache.INSTANCE.getPosition(String.valueOf(this.article.mGroupId), getVideoType());
        if (progressState == 6) {
          // START -> PAUSED
          seekTo(pos);
          pause();
        } else if (progressState == 7) {
          // START -> COMPLETE
          seekTo(getVideoDuration());
        } else {
          seekTo(pos);
          play();
        }
        if (this.renderView != null) {
          this.renderView.updateProgress(pos, getVideoDuration(), this.bufferedPercent);
          if (progressState == 7) {
            this.renderView.setReplayVisible(true);
          } else {
            this.renderView.setReplayVisible(false);
            this.renderView.updatePlayButton(progressState == 6, progressState == 6);
          }
        }
      }

      this.setResumeOnAttach(false);
    } else if (isResumeOnAttach() && this.article != null
        && ProgressStore.INSTANCE.getInt(String.valueOf(this.article.mGroupId), getVideoType()) == 6) {
      this.setResumeOnAttach(false);
    }
    if (orientationListener != null) {
      orientationListener.enable();
    }
  }

  /**
   * Pauses, asks to resume on attach, and reports loop count, bitrate, resolution switches and, in
   * mode 0, a pause percent.
   */
  @Override
  public void onPause(final Context context) {
    this.isPaused = true;
    Logger.debug(TAG, "Mp4VideoManager onActivityPause");
    if (this.isPlaying()) {
      this.pause();
    }
    this.setResumeOnAttach(true);
    if (this.videoStats != null) {
      this.videoStats.setLoopingCount(this.replayCount);
      if (this.videoStats instanceof VideoPlaybackTracker && this.article != null) {
        final VideoDownloadInfo info =
            VideoPreloadManager.getInstance()
                .getRecord(this.article.getVideoUrl());
        ((VideoPlaybackTracker) this.videoStats)
            .setCurrentBitrate(info != null && info.source != null ? info.source.getBitrate() : 0);
      }
      this.replayCount = 0;
      this.reportResolutionSwitchCount();
      if (this.displayMode == 0) {
        this.videoStats.onPlaybackPaused(getPlayPercent());
      }
    }
    // Autoplay videos outside feed modes 1 and 11 show their paused controls.
    if (renderView != null && autoPlay && this.displayMode != 1
        && this.displayMode != 11) {
      renderView.setTitleVisible(!InitConstants.HIDE_TOP_BAR_ON_PAUSE);
      renderView.setControlsAutoHide(false);
      renderView.updatePlayButton(true, true);
    }
    if (orientationListener != null) {
      orientationListener.disable();
    }
  }

  /**
   * Shared by onPrepared and onInfo. It pauses again if the activity paused during loading,
   * notifies the callback and statistics, shows the cover once loaded, and applies a stored state
   * 6 or 7.
   */
  protected void onFirstFrameRendered() {
    if (isPaused) {
      setResumeOnAttach(true);
      pause();
    }
    if (soundAutoStart) {
      if (renderView != null) {
        renderView.setSoundHintVisible(muteOnStart);
      }
    }

    if (videoCallback != null) {
      videoCallback.onStatus(0);
    }

    if (videoStats != null) {
      videoStats.onLoadFinished();
    }
    // From here a cover that finishes later is shown directly by the image listener.
    backgroundReady = true;
    showBackgroundImage();

    // Restore the saved progress state
    if (this.article != null) {
      int progressState = ProgressStore.INSTANCE.getInt(String.valueOf(this.article.mGroupId), getVideoType());
      if (progressState == 6) {
        pause();
      }
      if (progressState == 7) {
        seekTo(getVideoDuration());
      }
    }
  }

  /**
   * Entering aims for landscape and leaving for portrait, with autoScreen false, as taps and back
   * presses use it.
   */
  public void setFullScreen(boolean value) {
    applyFullscreen(value, value ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
  }

  /**
   * Entering does nothing without a window orientation or when the window already has the target;
   * leaving does nothing outside fullscreen. Otherwise it moves the view to the other container,
   * sets rotation, layout and status bar, and tells the listeners.
   */
  private void applyFullscreen(final boolean value, final int orientation,
                               final boolean autoScreen) {

    final Activity a = (this.activityRef == null) ? null : this.activityRef.get();
    final int windowOrientation = a == null ? -1 : getCurrentOrientation();
    if (value && (
        windowOrientation == -1 || windowOrientation == orientation)) {
      return;
    } else if (!value && !this.fullScreen) {
      return;
    }

    final ViewGroup container = value ? this.fullscreenContainer : this.normalContainer;
    if (container == null) return;
    // Modes 0, 2, 3, 8 and 9 show the fullscreen container only while fullscreen.
    final boolean usesFullscreenContainer = this.displayMode == 0 || this.displayMode == 2
        || this.displayMode == 3 || this.displayMode == 8 || this.displayMode == 9;
    if (value && usesFullscreenContainer) {
      ViewUtils.setVisibility(this.fullscreenContainer, View.VISIBLE);
    } else if (!value && usesFullscreenContainer) {
      ViewUtils.setVisibility(this.fullscreenContainer, View.GONE);
    }

    this.fullScreen = value;

    ResolutionParser.getInstance().setEnabled(value);

    if (this.renderStateListener != null) {
      try {
        // Listener failures are logged with the activity and listener class and do not stop the
        // switch.
        this.renderStateListener.onFullscreenChanged(value);
      } catch (Exception e) {
        ErrorReporter.logMessage("activityInfo:" + (a == null ? "" : a.toString())
            + "--listenerInfo:" + this.renderStateListener.getClass().toString() + "---" +
            Log.getStackTraceString(e));
      }
    }

    // A square or portrait video entered by tap keeps the current rotation.
    final boolean rotateScreen = !(getVideoWidth() <= getVideoHeight() && clickFullscreen);
    if (rotateScreen) {
      try {
        ViewUtils.setRequestedOrientation(a, value ? orientation :
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } catch (Exception e) {
        ErrorReporter.logMessage("activityInfo：" + (a == null ? "" : a.toString())
            + "---setRequestedOrientation:" + Log.getStackTraceString(e));
      }
    }

    if (this.videoCallback != null) {
      this.videoCallback.onFullscreenChanged(value);
    }

    // Starts the release lock that isReleaseLocked checks.
    if (!this.fullScreen) {
      lastFullscreenSwitchTime = System.currentTimeMillis();
    }

    if (this.renderView != null) {
      this.bindLayout(container);
      if (getPlayerType() != 2) {
        renderView.getView().post(new Runnable() {
          @Override
          public void run() {
            if (renderView != null)
              renderView.setVideoSize(getVideoWidth(), getVideoHeight());
          }
        });
      }
      // prepare sizes the render area after the view has moved to the new container.
      this.prepare(autoScreen);
    }

    if (value) {
      CountFormatter.setStatusBarVisible(a, false);
      if (this.statistic != null) {
        this.statistic.putIntParam("is_auto_fullscreen", autoScreen ? 1 : 0);
      }
      if (this.videoStats != null) this.videoStats.onFullscreenStart();
    } else {
      // The status bar returns on the main activity class, on pages that are neither main nor
      // slide-back, in modes 0 and 3, or when set always shown. Otherwise slide-back handling
      // applies, and slide-back is disabled when the screen was not rotated.
      if (this.isSameActivityClass(a)) {
        CountFormatter.setStatusBarVisible(a, true);
      } else if (!TopbuzzServiceProxy.INSTANCE.getCategoryTabService().isMainPage(a)
          && !(a instanceof AbsSlideBackActivity)
          || this.displayMode == 0
          || this.displayMode == 3
          || ServiceManager.getServiceOrNull(FeatureFlagService.class).isStatusBarAlwaysShown()) {
        CountFormatter.setStatusBarVisible(a, true);
      } else {
        CountFormatter.setStatusBarForSlideBack(a, a instanceof AbsSlideBackActivity);
        if (!rotateScreen) {
          closeSlideBack();
        }
      }
      if (this.videoStats != null) this.videoStats.onFullscreenEnd();
    }
    this.updateFullscreenViews();
    if (this.statistic != null) {
      this.statistic.putIntParam("is_fullscreen", value ? 1 : 0);
    }
    if (this.renderView != null) {
      this.renderView.setLayoutType(this.displayMode, this.fullScreen);
      this.renderView.setFullscreenButtonVisible(
          (this.isFullscreenAllowed() || this.isFullScreen()) && !this.isSimpleMode(),
          this.isFullScreen() && !this.isSimpleMode());
      this.renderView.setMiniProgressVisible(!this.fullScreen
          && (this.displayMode == 0 || this.displayMode == 2
          || this.displayMode == 3 || this.displayMode == 7));
      this.renderView.setExtraBarVisible(!this.fullScreen
          && this.displayMode == 2);
      // The title stays hidden for autoplay videos in both layouts.
      this.renderView.setTitleVisible(!this.autoPlay);
      if (this.fullScreen) {
        final ArticleEventListener listener =
            this.eventHostRef != null ? this.eventHostRef.get() : null;
        // A view that did not rotate is told so it lays out the portrait video.
        this.renderView.setVideoOritation(!rotateScreen);
        this.renderView.init(this.activityRef != null ? this.activityRef.get() : null,
            this.statistic, listener);
      } else {
        this.renderView.onDetach();
      }
      this.renderView.setVideoFullscreenBtn(value);
      if (this.renderView instanceof NativeRenderView) {
        ((NativeRenderView) this.renderView).resetIndicators();
      }
    }
  }

  /**
   * Compares simple class names with the main activity class; any failure, such as a null
   * activity, gives false.
   */
  private boolean isSameActivityClass(final Activity activity) {
    try {
      return TopbuzzServiceProxy.INSTANCE.getMainActivityClass().getSimpleName()
          .equals(activity.getClass().getSimpleName());
    } catch (Exception e) {
      return false;
    }
  }

  private void closeSlideBack() {
    final Activity a = this.activityRef != null ? this.activityRef.get() : null;
    if (a == null) return;
    if (a instanceof AbsSlideBackActivity) {
      try {
        ((AbsSlideBackActivity) a).disableSlideBack();
      } catch (Exception e) {
        ErrorReporter.logError(e);
      }
    }
  }

  /**
   * In fullscreen the inline play state is cleared; leaving fullscreen restores it for autoplay
   * feeds. With startMuted, both layouts mute unless the saved sound setting is on.
   */
  protected void updateFullscreenViews() {
    if (this.fullScreen) {
      if (this.renderView != null) {
        this.renderView.setPlaying(false);
        if (this.startMuted) {
          this.renderView.setSoundState(false, this.isSoundEnabledSetting());
          this.setMute(!this.isSoundEnabledSetting());
        }
      }
    } else if (this.autoPlay && (this.displayMode == 1 || this.displayMode == 11)) {
      if (this.renderView != null) {
        this.renderView.setPlaying(true);
      }
    }
    if ((this.displayMode == 1 || this.displayMode == 11) && !this.fullScreen && this.startMuted) {
      this.renderView.setSoundState(true, this.isSoundEnabledSetting());
      this.setMute(!this.isSoundEnabledSetting());
    }
  }

  /**
   * Bit 1 of the fullscreen flags allows feed modes 1, 4, 5, 6 and 11, and bit 2 allows modes 0, 2
   * and 3. Example: flags 2 allow only the latter, and 3 allow both.
   */
  boolean isFullscreenAllowed() {
    final boolean feedAllowed = (this.displayMode == 1 || this.displayMode == 11 || this.displayMode == 5
        || this.displayMode == 6 || this.displayMode == 4)
        && (AppData.getInstance().getFullscreenFlags() & 1) > 0;
    final boolean articleAllowed = (this.displayMode == 0 || this.displayMode == 3 || this.displayMode == 2)
        && (AppData.getInstance().getFullscreenFlags() & 2) > 0;
    return feedAllowed || articleAllowed;
  }

  /**
   * Consumes back only in fullscreen, treated like a tap on the exit button so the sensor does not
   * re-enter fullscreen.
   */
  @Override
  public boolean onBackPressed() {
    if (this.isFullScreen()) {
      this.handler.removeMessages(1);
      this.clickNormal = true;
      this.clickWindowOrientation = getCurrentOrientation();
      this.pendingOrientation = -1;
      this.setFullScreen(false);
      return true;
    } else {
      return false;
    }
  }

  /**
   * setMute gets the old state, so sound on becomes muted, before soundEnabled flips; the callback
   * also receives the old state.
   */
  protected void toggleSound(final View view) {
    this.setMute(this.soundEnabled);
    if (videoCallback != null) {
      videoCallback.onMuteChanged(soundEnabled);
    }
    this.soundEnabled = !this.soundEnabled;
    if (this.renderView != null) {
      this.renderView.setMuteIcon(!this.soundEnabled);
    }
    // Unmuting from the mute icon brings back the title and control auto-hide.
    if (this.renderView != null && view != null && view.getId() == R.id.ic_mute) {
      if (this.soundEnabled) {
        this.renderView.setControlsAutoHide(true);
        this.renderView.setTitleVisible(true);
      }
    }
  }

  /**
   * Focus is requested without a listener, so focus loss is not handled here.
   */
  protected void requestAudioFocus() {
    final Context context = this.activityRef == null ? null : this.activityRef.get();
    if (context == null) {
      return;
    }
    final AudioManager am =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
  }

  /**
   * Must run before toggleSound, as in the click handler, because it reads soundEnabled before the
   * flip to record and save the new state.
   */
  void reportSoundToggle(final View view) {
    final BuzzEvents.SoundBtnClick ev = new BuzzEvents.SoundBtnClick(this.statistic);
    if (this.soundEnabled) {
      ev.set_sound_on(0);
      DisplaySettings.getInstance().videoSoundEnable.setValue(Boolean.FALSE);
      this.setIconBackground(view, R.drawable.venus_vector_video_sound_off, this.activityRef.get());
    } else {
      ev.set_sound_on(1);
      DisplaySettings.getInstance().videoSoundEnable.setValue(Boolean.TRUE);
      this.setIconBackground(view, R.drawable.venus_vector_video_sound_on, this.activityRef.get());
    }
    StatisticSender.send(this.activityRef.get(), ev);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCacheInfo(final VideoCacheProgressEvent evt) {
    if (this.videoStats == null) return;
    if (this.cacheInfoShown) {
      // cachehit should only be reported once, it has been reported
      return;
    }
    if (evt == null) {
      return;
    }
    this.cacheInfoShown = true;
    this.videoStats.setHitCache(evt.hitLength > 0, evt.remainLength);
    Logger.debug(TAG,
        "HitCache " + evt.url + " " + evt.hitLength + " remainLength " + evt.remainLength
            + " mpRange " + evt.mpRange);
  }

  /**
   * enabled true is a manual switch; false is an automatic downgrade, skipped after an upgrade or
   * when the current bitrate is already at or below the first quality's.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeResolution(VideoFlag event) {
    if (this.article == null) {
      return;
    }
    if (!this.article.mVideo.isNativeEncrypt()
        || this.article.mVideo.urlListProvider.getQualityInfoList() == null ||
        this.article.mVideo.urlListProvider.getQualityInfoList().isEmpty()) return;
    if (!event.enabled) {
      if (BitRateManager.getInstance().getUpgradeCount() > 0
          || BitRateManager.getInstance().getCurrentBitrate()
          <= ((VideoQualityInfo) this.article.mVideo.urlListProvider.getQualityInfoList().get(0)).getBitrate()) {
        // has higher definition, or has same resolution
        return;
      }
    }

    final VideoQualityInfo best =
        BitRateManager.getInstance().selectQuality(this.article.mVideo.urlListProvider);

    if (event.enabled) {
      manualResolutionCount++;
      // report user's operation
      reportDefinitionChange("manual", best);
    } else {
      autoResolutionCount++;
      // report degrade
      reportDefinitionChange("degrade", best);
    }

    // Read by onPrepared for the toast and by onInfo for stall type 3.
    resolutionChanging = true;

    // keep the current position
    this.setSeekPositionValue(this.getCurrentPosition());

    if (best == null) return;
    if (AppConstants.SHOW_RESOLUTION_TOAST) {
      ToastUtils.show("relegate to " + ResolutionParser.getInstance().parseResolution(best) + "P",
          Toast.LENGTH_SHORT);
    }

    VideoPreloadManager.getInstance()
        .attachSource(this.article.getVideoUrl(), best);

    if (renderView instanceof NativeRenderView && BitRateManager.getInstance().canSwitchResolution()) {
      // update rendering size
      ((NativeRenderView) renderView).setCurrentBitrate(best);
      ((NativeRenderView) renderView).hideBitrateLayout(best);
    }

    // The loading view then shows until buffering or the first frame hides it.
    applyQuality(best);
    // show loading
    this.renderView.setLoadingVisible(true);
  }

  /**
   * Pauses before reloading so the old stream stops advancing while the new URL loads.
   */
  protected void applyQuality(final VideoQualityInfo best) {
    this.pause();
    this.reloadUrl(best.getUrl());
  }

  // Reports that the resolution options were shown
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onManualResolutionShow(final CountHolder event) {
    if (this.article == null || this.article.mVideo.urlListProvider.getQualityInfoList().isEmpty()) return;
    final Context context = this.activityRef != null ? this.activityRef.get() : null;
    if (context == null) return;

    final EventUtils.VideoClarityShowEvent ev = new EventUtils.VideoClarityShowEvent();
    ev.mBitrateNum = event.getValue();
    ev.combineMapV3(StatisticHelper.buildVideoParams(this.statistic, null));
    StatisticSender.send(context, ev);
  }

  // Applies and reports a resolution chosen by the user
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onManualChangeResolution(ValueHolder value) {
    final Article article = this.article;
    if (value == null || !(value.getValue() instanceof VideoQualityInfo)
        || article == null) return;
    final VideoQualityInfo info = (VideoQualityInfo) value.getValue();
    reportCodec(info.getCodec());

    final int best = ResolutionParser.getInstance().parseResolution(info);
    final VideoQualityInfo current =
        BitRateManager.getInstance().selectQuality(article.mVideo.urlListProvider);
    final int preceding = ResolutionParser.getInstance().parseResolution(current);

    BitRateManager.getInstance().setPreferredResolution(best);
    this.onChangeResolution(new VideoFlag(true));

    final Context context = this.activityRef != null ? this.activityRef.get() : null;
    if (context == null) return;

    final EventUtils.VideoClaritySelectEvent ev = new EventUtils.VideoClaritySelectEvent();
    ev.combineMapV3(StatisticHelper.buildVideoParams(this.statistic, null));
    ev.mBitrateNum = value.getCount();
    ev.mDefinition = best + "P";
    ev.mPreviousDefinition = preceding + "P";
    StatisticSender.send(context, ev);
  }

  /**
   * Sent only when at least one switch happened, and both counts are zeroed afterwards.
   */
  private void reportResolutionSwitchCount() {
    final Context context = this.activityRef != null ? this.activityRef.get() : null;
    if (context == null) return;
    if (this.manualResolutionCount <= 0 && this.autoResolutionCount <= 0) return;
    final EventUtils.VideoDegradeEvent ev = new EventUtils.VideoDegradeEvent();
    ev.combineMapV3(StatisticHelper.buildVideoParams(this.statistic, null));
    ev.mManualCount = this.manualResolutionCount;
    ev.mAutoCount = this.autoResolutionCount;
    StatisticSender.send(context, ev);
    this.manualResolutionCount = this.autoResolutionCount = 0;
  }

  /**
   * Example: 45000 of 180000 ms gives 25; a duration of 0 gives -1.
   */
  protected int getPlayPercent() {
    final long total = this.getDuration();
    final long played = this.getCurrentPosition();
    int playCount = (total != 0 ? (int) (played * 100 / total) : -1);
    return playCount;
  }

  /**
   * Each object in the array is reported separately as a video_playq event.
   */
  @Override
  public void onEvent(final JSONArray values) {
    try {
      if (values == null || values.length() <= 0) return;
      final int count = values.length();
      for (int i = 0; i < count; ++i) {
        final JSONObject obj = values.getJSONObject(i);
        ServiceManager.getServiceOrNull(StatisticService.class)
            .reportEvent(getContext(), "video_playq", obj);
      }
    } catch (Exception e) {
      if (Logger.isDebugEnabled()) {
        e.printStackTrace();
      }
    }
  }

  private boolean isSoundEnabledSetting() {
    return DisplaySettings.getInstance().isVideoSoundEnabled();
  }

  /**
   * Hidden icons are skipped; the old background is cleared before the vector drawable is set.
   */
  private void setIconBackground(View iconView, int resid, Context context) {
    if (iconView == null) return;
    if (iconView.getVisibility() == View.INVISIBLE || iconView.getVisibility() == View.GONE) {
      return;
    }
    iconView.setBackgroundDrawable(null);
    iconView.setBackgroundDrawable(VectorDrawableCompat.create(context.getResources(), resid, null));
  }

  @Override
  public void setMuted2(boolean mute) {
    super.setMuted2(mute);
  }

  /**
   * Sends the bitrate, a definition such as 720P and the action: start, manual or degrade.
   */
  private void reportDefinitionChange(final String action, final VideoQualityInfo current) {
    if (current == null) return;
    final int resolution = ResolutionParser.getInstance().parseResolution(current);
    final EventUtils.VideoDefinitionEvent ev = new EventUtils.VideoDefinitionEvent();
    ev.combineMapV3(StatisticHelper.buildVideoParams(this.statistic, null));
    ev.mBitrateNum = current.getBitrate();
    ev.mDefinition = resolution + "P";
    ev.mDefinitionAction = action;
    StatisticSender.send(this.getContext(), ev);
  }

  // Returns true when the video's aspect ratio differs from the render area's
  private boolean hasAspectMismatch() {
    try {
      // Both height-to-width ratios are compared at two decimals: 1920/1080 and 640/360 both give
      // 1.78, so no mismatch.
      DecimalFormat df = new DecimalFormat("0.00");
      double video = (double) videoHeight / videoWidth;
      double renderer = (double) renderHeight / renderWidth;
      return !df.format(video).equals(df.format(renderer));
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * The large image is used when it yields a URL, the middle one otherwise. The blurred bitmap is
   * computed once and reused until release.
   */
  private void loadBackgroundImage() {
    final String image =
        ImageInfo.getUrlFromImageInfo(
            !TextUtils.isEmpty(ImageInfo.getUrlFromImageInfo(this.article.mLargeImage, false))
                ? this.article.mLargeImage : this.article.mMiddleImage,
            false);
    final String eventSubject;
    // The image URI, large first, is sent with the request as its subject, or an empty string when
    // neither image has one.
    if (this.article.mLargeImage != null && !TextUtils.isEmpty(this.article.mLargeImage.mUri)) {
      eventSubject = this.article.mLargeImage.mUri;
    } else if (this.article.mMiddleImage != null && !TextUtils.isEmpty(this.article.mMiddleImage.mUri)) {
      eventSubject = this.article.mMiddleImage.mUri;
    } else {
      eventSubject = "";
    }
    final String subject = eventSubject;

    final List<String> listImage = new ArrayList<>();
    listImage.add(image);
    ImageLoaderServiceManager.getDefaultLoader().with(this.getContext()).asBitmap()
        .load(new ImageSource(listImage, subject, null))
        .listener(new ImageLoadListener<Bitmap>() {
          @Override
          public void onFailed(boolean success, ImageRequestInfo imageRequestInfo) {
            if (renderView != null) {
              renderView.setVideoBackgroundColor(R.color.ssxinmian5);
            }
          }

          @Override
          public void onSuccess(Bitmap bitmap, boolean startIsNowhere, ImageRequestInfo imageRequestInfo) {
            // Blurred once per load; later successes keep the first result.
            if (videoBackgroundBitmap == null) {
              videoBackgroundBitmap = BitmapBlur.blur(bitmap, 8, 0.06f);
            }
            // Before the first frame the bitmap waits, and onFirstFrameRendered shows it.
            if (backgroundReady) {
              showBackgroundImage();
            }
          }

          @Override
          public void onPlaceholder(final Drawable placeHolder) {
          }

        }).into((View) this.renderView);
  }

  /**
   * Uses the blurred cover when it exists, otherwise the default background color.
   */
  private void applyBackgroundImage() {
    if (renderView == null) return;

    if (getContext() != null && videoBackgroundBitmap != null) {
      final BitmapDrawable bd = new BitmapDrawable(getContext().getResources(),
          videoBackgroundBitmap);
      renderView.setVideoBackgroundDrawable(bd);
    } else {
      renderView.setVideoBackgroundColor(R.color.ssxinmian5);
    }
  }

  /**
   * Non-native views always get the plain background color.
   */
  void showBackgroundImage() {
    if (renderView != null && renderView instanceof NativeRenderView) {
      applyBackgroundImage();
      ((NativeRenderView) renderView).setBackgroundImageAlphaValue(1f);
    } else if (renderView != null) {
      renderView.setVideoBackgroundColor(R.color.ssxinmian5);
    }
  }

  /**
   * Example: a 1080×1920 screen with a 60 px status bar gives 1080×1860. A 720×1280 video (ratio
   * 0.5625) entered by tap gets height 1080 and width 1920; entered by sensor it gets height 607.
   * A 1920×1080 video (ratio 1.78, at least the view's 1.72) gets width 1080 × 1860 / 1920 = 1046.
   * Values go to setRenderSize as (height, width), and any exception keeps the previous size.
   */
  private void prepare(final boolean paramAutoScreen) {
    if (this.fullScreen) {
      try {
        int width = ViewUtils.getScreenWidth(getContext());
        int height = ViewUtils.getScreenHeight(getContext()) - ViewUtils.getStatusBarHeight(getContext());
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        float videoRatio = (float) getVideoWidth() / getVideoHeight();
        float viewRatio = height / (float) width;

        if (videoWidth <= videoHeight) {
          if (!paramAutoScreen) {
            height = width;
            width = (int) (width / videoRatio);
          } else {
            height = (int) (width * videoRatio);
          }
        } else {
          if (videoRatio >= viewRatio) {
            width = (int) (getVideoHeight() * (height / (float) getVideoWidth()));
          } else {
            height = (int) (getVideoWidth() * (width / (float) getVideoHeight()));
          }
        }
        ((NativeRenderView) renderView).setRenderSize(height, width);
      } catch (Exception e) {
      }
    } else {
      // Outside fullscreen the video size is fitted again and the background made fully opaque.
      this.renderView.setVideoSize(getVideoWidth(), getVideoHeight());
      ((NativeRenderView) renderView).setBackgroundImageAlphaValue(1f);
    }
  }

  /**
   * A level of 0 or less counts as muted: 0 mutes and 0.4 unmutes, and soundEnabled follows.
   */
  @Override
  public void onProgress(float f) {
    if (this.renderView != null) {
      this.renderView.setMuteIcon(f <= 0);
    }
    this.setMute(f <= 0);
    this.soundEnabled = f > 0;
    if (videoCallback != null) {
      videoCallback.onMuteChanged(f <= 0);
    }
  }

  public boolean isAdPlayer() {
    return false;
  }

  public void onRecycle() {
  }

  /**
   * Used as the type key for PlayPositionCache and ProgressStore lookups.
   */
  public int getVideoType() {
    return 2;
  }

  @Override
  public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int
      sarDen) {
  }
}

/*
 * Turns video player lifecycle callbacks into statistics events. attachArticle supplies a weakly
 * held listener, the article and a shared parameter bag; setters write flags into that bag or into
 * fields, and each event builder reads them back. Start callbacks stamp timing fields, and end
 * callbacks bank or consume them and reset them to 0. buildCommonParams and resolveCacheSwitch
 * supply values common to every event. Events go to StatisticSender and, when the listener is
 * still alive, to its onArticleEvent. Play-time milestone events run as tasks on one daemon Timer
 * shared by all instances.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.framwork.core.monitor.e;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.application.article.video.duration.WatchDurationTracker;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventNames;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VideoPlaybackTracker implements VideoPlayerControls {
  private static final String logTag = "VideoPlaybackTracker";

  /**
   * Why a stall started, as passed to onStallStart; onStallEnd uses it to choose which counter to
   * increment.
   */
  private static interface StallReason {
    static final int NORMAL = 0;
    static final int SEEK = 1;
    static final int LAST_POSITION = 2;
  }

  /**
   * Held weakly, so the tracker does not keep the listener alive. Each callback re-reads it and
   * skips listener-dependent work once it has been cleared.
   */
  private WeakReference<ArticleEventListener> activityRef;
  /**
   * Shared parameter bag from attachArticle. Several setters write into it and every event builder
   * reads it, so values set before an event appear in that event.
   */
  private EventParamHelper eventParams;
  private String videoPlayerType;
  private String videoSite;
  private String videoType;
  private String autoPlayType;

  private String leechUrl;
  private Article article;
  private Context appContext;
  private int remainLength;

  /**
   * Banked playback time in milliseconds, added by accumulatePlayDuration. It sets the
   * progress-timer delays and the watch-duration total, and onPlayFinished resets it.
   */
  private long playDuration = 0L;
  private long playStartTime = 0L;
  /**
   * A second playing-time tally, banked in onInvisible and onPlayFinished. Its value in seconds is
   * the duration in the over events, and a value of zero suppresses them.
   */
  private long switchPlayDuration = 0L;
  private long switchStartTime = 0L;
  /**
   * loadStartTime and readyStartTime are 0 when unset. onLoadFinished needs both to be nonzero,
   * and onVideoError and onVideoCancelled clear them.
   */
  private long loadStartTime = 0L;
  private long readyStartTime = 0L;

  /**
   * Wall-clock start of the fullscreen session; fullscreenDuration collects only the playing time
   * within it.
   */
  private long fullscreenStartTime;
  private long fullscreenDuration;

  private boolean skipEvents = false;
  private boolean autoPlay = false;
  private boolean autoRelease = false;
  private int playerType = -1;

  /**
   * Stall bookkeeping. The start fields live from onStallStart until onStallEnd, and the three
   * counters run until reportStallSummary clears them.
   */
  private long stallStartTime = 0L;
  private int stallPosition = 0;
  private int stallReason = -1;
  private int bufferType = -1;
  private boolean hitCache = false;
  private double currentSpeed = 0.0;
  private int urlCount = 0;
  private int stallCount = 0;
  private int stallCountBySeek = 0;
  private int stallCountByLastPosition = 0;
  private int isRefetch = 0;
  private int loopingCount = 0;
  /**
   * Once this is true, this instance never sends the stall summary again.
   */
  private boolean stallReported = false;
  private int currentBitrate = 0;

  private long startPosition = 0;

  private boolean inFullscreen = false;
  private long fullscreenResumeTime = 0;

  /**
   * One daemon Timer shared by every tracker, so all progress tasks run on its single background
   * thread and do not keep the process alive.
   */
  private static final Timer PROGRESS_TIMER = new Timer(true);

  private Timer timer;
  /**
   * Maps each play-time milestone in milliseconds, taken from display settings, to its current
   * task so the task can be cancelled and replaced.
   */
  private SparseArray<TimerTask> timerTasks = new SparseArray<>(1);

  public static VideoPlayerControls create(Context context, String videoPlayerType,
      String videoSite,
      String videoType) {
    return new VideoPlaybackTracker(context, videoPlayerType, videoSite, videoType);
  }

  protected VideoPlaybackTracker(Context context, String videoPlayerType, String videoSite,
      String videoType) {
    appContext = context.getApplicationContext();
    this.videoPlayerType = videoPlayerType;
    this.videoSite = videoSite;
    this.videoType = videoType;

    // These initial tasks are never scheduled; rescheduleProgressTimers replaces them with
    // scheduled copies.
    for (final Integer partition : DisplaySettings.getInstance().videoPlayPartitions.getValue()) {
      timerTasks.put(partition, new TimerTask() {
        @Override public void run() {
          sendPlayProgress(partition);
        }
      });
    }
    timer = PROGRESS_TIMER;
  }

  @Override public void attachArticle(ArticleEventListener activity, Article article,
      EventParamHelper eventParams) {
    // A null listener leaves all earlier state untouched, including the article and the parameter
    // bag.
    if (activity == null) return;
    this.activityRef = new WeakReference<>(activity);
    this.article = article;
    this.eventParams = eventParams;
    // Counts the alternative video URLs, or 0 when the article, its video or its URL list is
    // missing. eventParams is written here without a check, so it must be non-null.
    urlCount = (this.article == null || this.article.mVideo == null
        || this.article.mVideo.urlList == null) ? 0 : this.article.mVideo.urlList.size();
    eventParams.put("multiple_url_count", urlCount);
  }

  @Override public void onFullscreenStart() {
    StatisticSender.prepare();
    // Fullscreen playing time is counted only from an onPlaying that arrives while this flag is
    // set; see accumulateFullscreenDuration.
    inFullscreen = true;
    EventUtils.VideoFullscreenEvent event = new EventUtils.VideoFullscreenEvent();
    event.combineMapV3(StatisticHelper.getFullscreenParams(eventParams, null));
    event.mVideoPlayMode = "fullscreen";
    event.mVideoPlayerType = videoPlayerType.toLowerCase();
    event.mVideoCacheSwitch = resolveCacheSwitch();
    event.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
    StatisticSender.send(appContext, event);
    recordFullscreenStart();
  }

  @Override public void onFullscreenEnd() {
    StatisticSender.prepare();
    // Banked before the flag is cleared, because accumulateFullscreenDuration counts only while
    // inFullscreen is true.
    accumulateFullscreenDuration();
    inFullscreen = false;
    EventUtils.VideoFullscreenExitEvent event = new EventUtils.VideoFullscreenExitEvent();
    event.combineMapV3(StatisticHelper.getFullscreenParams(eventParams, null));
    event.mVideoPlayMode = "normal";
    event.mVideoPlayerType = videoPlayerType.toLowerCase();
    event.mVideoCacheSwitch = resolveCacheSwitch();
    event.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
    // Wall-clock span since onFullscreenStart: entering at 10000 and leaving at 25000 gives 15000.
    // mDuration holds only the playing time within that span.
    event.mFullscreenDuration = System.currentTimeMillis() - fullscreenStartTime;
    event.mDuration = Math.max(0, fullscreenDuration);
    StatisticSender.send(appContext, event);
    // Reset so that the next fullscreen session starts from zero.
    fullscreenDuration = 0;
    fullscreenResumeTime = 0;
  }

  @Override public void setIgnoreEvents(boolean skipEvents) {
    this.skipEvents = skipEvents;
  }

  @Override public void setAutoPlay(boolean autoPlay, String autoPlayType) {
    this.autoPlay = autoPlay;
    this.autoPlayType = autoPlayType;
    if (eventParams != null) eventParams.put("autoplay", this.autoPlay ? 1 : 0);
  }

  @Override public void onVideoStarted(String preLeechHit) {
    Logger.d(logTag, "onVideoStarted...");
    // Stamped before the skipEvents check, so load and ready timing still works while events are
    // suppressed.
    readyStartTime = System.currentTimeMillis();
    if (skipEvents) {
      return;
    }
    ArticleEventListener activity = (activityRef != null) ? activityRef.get() : null;

    AppEvents.VideoPlayEvent appEvent = new AppEvents.VideoPlayEvent();
    appEvent.combineMap(buildCommonParams());
    appEvent.mAutoPlay = autoPlay;
    appEvent.mPreLeechHit = preLeechHit;
    appEvent.mVideoPlayerType = videoPlayerType;
    appEvent.mVideoCacheSwitch = resolveCacheSwitch();
    appEvent.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
    if (eventParams != null) {
      //degraded info
      appEvent.mPlayDegraded = eventParams.getInt("video_play_degraded", 0);
    }
    StatisticSender.send(appContext, appEvent.buildPlayEvent(eventParams));

    if (activity != null) {
      activity.onArticleEvent(appEvent, article, null);
    }
  }

  @Override public void onPlaying() {
    // Milestones are scheduled against the play time already banked, before playStartTime starts
    // the new stretch. Milestones that have already passed are not scheduled again.
    rescheduleProgressTimers(playDuration);

    playStartTime = System.currentTimeMillis();
    switchStartTime = System.currentTimeMillis();

    // Fullscreen playing time resumes counting only when playback restarts inside fullscreen.
    if (inFullscreen) {
      fullscreenResumeTime = System.currentTimeMillis();
    }

    Logger.d(logTag, "onPlaying");
  }

  @Override public void setLeechUrl(String leechUrl) {
    this.leechUrl = leechUrl;
  }

  /**
   * Banks all running tallies and stops the pending milestone tasks. A later onPlaying reschedules
   * them from the banked playDuration.
   */
  @Override public void onInvisible() {
    accumulatePlayDuration();
    accumulateFullscreenDuration();
    accumulateSwitchDuration();
    cancelTimers();
    Logger.d(logTag, "onInvisible");
  }

  @Override public void onResumed() {
    StatisticSender.send(appContext, new EventUtils.VideoPauseEvent(eventParams, true));
  }

  @Override public void onPaused() {
    StatisticSender.send(appContext, new EventUtils.VideoPauseEvent(eventParams, false));
  }

  @Override
  public void onVideoError(String errorCode, String errorSubCode, float progressRate,
      boolean isDegrade) {
    ArticleEventListener activity = (activityRef != null) ? activityRef.get() : null;
    // Cleared even when the listener is gone, so a later onLoadFinished does not report a load
    // that spans the failure.
    readyStartTime = 0L;
    loadStartTime = 0L;
    if (activity == null) return;
    AppEvents.VideoErrorEvent event = new AppEvents.VideoErrorEvent();
    event.combineMap(buildCommonParams());
    event.mErrorCode = errorCode;
    event.mErrorSubCode = errorSubCode;
    event.mVideoPlayerType = videoPlayerType;
    event.mSuccessiveDegrade = isDegrade ? 1 : 0;
    // A negative progress rate is clamped to 0.
    event.mVideoEndPosition = Math.max(0, progressRate);
    event.mVideoCacheSwitch = resolveCacheSwitch();
    event.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
    activity.onArticleEvent(event, article, null);
    StatisticSender.send(appContext, event.buildErrorEvent(eventParams));
  }

  @Override public void onPlaybackPaused(int mCurrentPercent) {
    // Banked first, because onPlayFinished passes playDuration to the watch-duration tracker and
    // then zeroes it. The stall summary follows the over events.
    accumulatePlayDuration();
    onPlayFinished(mCurrentPercent);

    reportStallSummary();
  }

  /**
   * The duration sent is the milestone key in milliseconds, not a measured time.
   */
  void sendPlayProgress(long duration) {
    EventNames.VideoPlayPartitionEvent event = new EventNames.VideoPlayPartitionEvent();
    event.combineMapV3(buildCommonParams());
    event.mDuration = duration;
    event.mVideoPlayerType = videoPlayerType;
    event.combineMapV3(StatisticHelper.getPlayPartitionParams(eventParams, null));
    StatisticSender.send(event);
  }

  /**
   * For each milestone the delay is key minus playTime. With keys 5000 and 30000 and a playTime of
   * 12000, the delays are −7000 and 18000. The first task is left as it is. The second task is
   * cancelled and replaced by a new task that runs in 18 s. A fresh TimerTask is needed because a
   * task that was cancelled or has run cannot be scheduled again.
   */
  public void rescheduleProgressTimers(long playTime) {
    for (int i = 0; i < timerTasks.size(); i++) {
      final int key = timerTasks.keyAt(i);
      TimerTask old = timerTasks.get(key);
      long delay = key - playTime;
      if (delay > 0) {
        old.cancel();
        TimerTask newTask = new TimerTask() {
          @Override public void run() {
            sendPlayProgress(key);
          }
        };
        timerTasks.put(key, newTask);
        timer.schedule(newTask, delay);
      }
    }
  }

  /**
   * Cancelling is harmless on tasks that already ran or were never scheduled. The entries stay in
   * the map so they can be rescheduled.
   */
  private void cancelTimers() {
    for (int i = 0; i < timerTasks.size(); i++) {
      int key = timerTasks.keyAt(i);
      TimerTask timerTask = timerTasks.get(key);
      timerTask.cancel();
    }
  }

  private void reportStallSummary() {
    if (stallReported) return;

    // The counters are cleared whenever any of them is nonzero, even if the listener is gone and
    // nothing was sent; in that case stallReported stays false.
    if (stallCount > 0 || stallCountBySeek > 0 || stallCountByLastPosition > 0) {
      ArticleEventListener activity = (activityRef != null) ? activityRef.get() : null;
      if (activity != null) {
        AppEvents.VideoStallUniqueEvent appEvent = new AppEvents.VideoStallUniqueEvent();
        appEvent.combineMap(buildCommonParams());
        appEvent.mVideoPlayerType = videoPlayerType;
        appEvent.mVideoCacheSwitch = resolveCacheSwitch();
        appEvent.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
        appEvent.mStallCount = stallCount;
        appEvent.mStallCountBySeek = stallCountBySeek;
        appEvent.mStallCountByLastPosition = stallCountByLastPosition;
        activity.onArticleEvent(appEvent, article, null);

        EventUtils.VideoStallUniqueEvent event =
            appEvent.buildStallUniqueEvent(eventParams);
        StatisticSender.send(appContext, event);
        VideoEventReporter.reportStall(event);

        stallReported = true;
      }

      stallCount = 0;
      stallCountBySeek = 0;
      stallCountByLastPosition = 0;
    }
  }


  /**
   * Both events need a positive switch tally; for example, 12500 ms is sent as 12.5 s. Afterwards
   * every play tally resets, so a repeat call with nothing accumulated sends nothing.
   */
  @Override public void onPlayFinished(int mCurrentPercent) {
    cancelTimers();
    accumulateSwitchDuration();
    if (switchPlayDuration > 0L) {
      float duration = ((float) switchPlayDuration / 1000);
      ArticleEventListener activity = (activityRef != null) ? activityRef.get() : null;
      AppEvents.VideoOverSliceEvent appEvent = new AppEvents.VideoOverSliceEvent();
      appEvent.combineMap(buildCommonParams());
      appEvent.mVideoPlayDuration = Math.max(0, duration);
      appEvent.mVideoPlayerType = videoPlayerType;
      appEvent.mVideoCacheSwitch = resolveCacheSwitch();
      appEvent.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
      appEvent.mCurrentPercent = mCurrentPercent;
      appEvent.totalDuration = startPosition;
      if (eventParams != null) {
        //degraded info
        appEvent.mPlayDegraded = eventParams.getInt("video_play_degraded", 0);
      }
      if (activity != null) {
        activity.onArticleEvent(appEvent, article, null);
      }
      StatisticSender.send(appContext, appEvent.buildOverSliceEvent(eventParams));
      Logger.d(logTag, "sendVideoSwitchEvent, duration = " + duration);
    }
    if (switchPlayDuration > 0L) {
      // The watch-duration total uses playDuration in milliseconds, not the switch tally.
      if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isWatchDurationEnabled()) {
        WatchDurationTracker.addWatchDuration(playDuration);
      }
      float duration = ((float) switchPlayDuration / 1000);
      ArticleEventListener activity = (activityRef != null) ? activityRef.get() : null;
      AppEvents.VideoOverEvent appEvent = new AppEvents.VideoOverEvent();
      appEvent.combineMap(buildCommonParams());
      appEvent.mAutoPlay = autoPlay;
      appEvent.mVideoPlayDuration = Math.max(0, duration);
      appEvent.mVideoPlayerType = videoPlayerType;
      appEvent.mVideoCacheSwitch = resolveCacheSwitch();
      appEvent.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
      appEvent.mLoopingCount = loopingCount;
      appEvent.mCurrentPercent = mCurrentPercent;
      appEvent.mCurrentBitrate = currentBitrate;
      // totalDuration carries the start position given to setStartPosition.
      appEvent.totalDuration = startPosition;
      if (eventParams != null) {
        //degraded info
        appEvent.mPlayDegraded = eventParams.getInt("video_play_degraded", 0);
      }
      if (activity != null) {
        activity.onArticleEvent(appEvent, article, null);
      }
      StatisticSender.send(appContext, appEvent.buildOverEvent(eventParams));
      Logger.d(logTag, "sendVideoOverEvent, duration = " + duration);
    }
    playDuration = 0;
    playStartTime = 0;
    switchPlayDuration = 0;
    switchStartTime = 0;
  }

  @Override public void onStartLoad() {
    Logger.d(logTag, "startLoad...");
    loadStartTime = System.currentTimeMillis();
  }

  @Override public void onLoadFinished() {
    // Needs both a load start (from onStartLoad or onPlayerTypeChanged) and a ready start (from
    // onVideoStarted). Both are reset here, so each pair is reported once. A load at 1000, ready
    // at 1800 and finish at 3000 gives a load time of 2.0 s and a ready time of 1.2 s.
    if (loadStartTime > 0L && readyStartTime > 0L) {
      double loadTime = ((double) (System.currentTimeMillis() - loadStartTime)) / 1000;
      loadStartTime = 0L;
      double readyTime = ((double) (System.currentTimeMillis() - readyStartTime)) / 1000;
      readyStartTime = 0L;

      Logger.d(logTag, "finishLoad...Video Load Time:" + loadTime + " Ready Time:" + readyTime);
      ArticleEventListener activity = (activityRef != null) ? activityRef.get() : null;
      AppEvents.VideoLoadEvent appEvent = new AppEvents.VideoLoadEvent();
      appEvent.combineMap(buildCommonParams());
      appEvent.mVideoType = videoPlayerType;
      appEvent.mIsReFetch = isRefetch;
      appEvent.mVideoLoadTime = loadTime;
      appEvent.mVideoReadyTime = readyTime;
      if (currentSpeed > 0L) {
        appEvent.mCurrentSpeed = currentSpeed;
        currentSpeed = 0;
      }
      appEvent.mHitCache = hitCache;
      appEvent.mRemainLength = remainLength;
      // The host of the leech URL, or "UNKNOWN" when none is set.
      if (!TextUtils.isEmpty(leechUrl)) {
        appEvent.mHttpHost = Uri.parse(leechUrl).getHost();
      } else {
        appEvent.mHttpHost = "UNKNOWN";
      }
      appEvent.mVideoCacheSwitch = resolveCacheSwitch();
      appEvent.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
      StatisticEvent2 event = appEvent.toV3(eventParams);
      StatisticSender.send(appContext, event);
      // Only a V3 event of this exact type feeds the monitor and the reporter.
      if (event instanceof EventUtils.VideoLoadEvent) {
        EventUtils.VideoLoadEvent loadEvent = (EventUtils.VideoLoadEvent) event;
        sendMonitorEvent(loadEvent);
        VideoEventReporter.reportLoad(loadEvent);
      }
      if (activity != null) {
        activity.onArticleEvent(appEvent, article, null);
      }
    }
  }

  private void recordFullscreenStart() {
    fullscreenStartTime = System.currentTimeMillis();
  }

  /**
   * Copies the load fields into JSON. Any Throwable thrown while building or passing it on is
   * logged and not rethrown.
   */
  private void sendMonitorEvent(EventUtils.VideoLoadEvent event) {
    JSONObject json = new JSONObject();
    try {
      json.put("hit_cache", event.mHitCache);
      json.put("remain_length", event.mRemainLength);
      json.put("video_load_time", event.mVideoLoadTime);
      json.put("video_ready_time", event.mVideoReadyTime);
      json.put("video_cache_size", event.mVideoCacheSize);
      json.put("video_player_type", event.mVideoPlayerType);
      json.put("video_cache_switch", event.mVideoCacheSwitch);

      e.a(event.getTagName(), json, null);
    } catch (Throwable t) {
      ErrorReporter.logError(t);
    }
  }

  @Override public void onVideoCancelled() {
    Logger.d(logTag, "sendVideoCancel...");
    // A missing start time gives 0 rather than a span measured from the epoch. Both fields are
    // cleared, so a later onLoadFinished reports nothing.
    double loadTime = loadStartTime > 0L
        ? ((double) (System.currentTimeMillis() - loadStartTime)) / 1000 : 0;
    loadStartTime = 0L;
    double readyTime = readyStartTime > 0L
        ? ((double) (System.currentTimeMillis() - readyStartTime)) / 1000 : 0;
    readyStartTime = 0L;

    ArticleEventListener activity = (activityRef != null) ? activityRef.get() : null;
    if (activity != null) {
      AppEvents.VideoCancelEvent appEvent = new AppEvents.VideoCancelEvent();
      appEvent.combineMap(buildCommonParams());
      appEvent.mVideoPlayType = videoPlayerType;
      appEvent.mVideoLoadTime = loadTime;
      appEvent.mVideoReadyTime = readyTime;
      appEvent.mVideoCacheSwitch = resolveCacheSwitch();
      appEvent.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
      activity.onArticleEvent(appEvent, article, null);
      StatisticSender.send(appContext, appEvent.toV3(eventParams));
    }
  }

  /**
   * Overwrites any earlier stall that has not ended.
   */
  @Override public void onStallStart(int stallPosition, int stallReason, int bufferType) {
    stallStartTime = System.currentTimeMillis();
    this.stallPosition = stallPosition;
    this.stallReason = stallReason;
    this.bufferType = bufferType;
  }

  @Override public void onStallEnd(int stallResult) {
    // An end without a matching start is ignored. reportStall reads the stallReason field, so it
    // runs before the reset below. A reason outside 0 to 2 is reported but added to no counter.
    if (stallStartTime > 0L) {
      double stallDuration = ((double) (System.currentTimeMillis() - stallStartTime)) / 1000;
      reportStall(stallResult, stallDuration, stallPosition, bufferType);
      if (stallReason == StallReason.NORMAL) {
        stallCount++;
      } else if (stallReason == StallReason.SEEK) {
        stallCountBySeek++;
      } else if (stallReason == StallReason.LAST_POSITION) {
        stallCountByLastPosition++;
      }
      stallStartTime = 0L;
      stallPosition = 0;
      stallReason = -1;
      bufferType = -1;
    }
  }

  @Override public void setPlayerType(int playerType) {
    this.playerType = playerType;
    // Maps codes 0, 1 and 2 to names; any other non-negative code writes nothing.
    if (eventParams != null &&  playerType >= 0) {
      String playType = null;
      if (playerType == 0) {
        playType = "Android";
      } else if (playerType == 1) {
        playType = "IJKPLAYER";
      } else if (playerType == 2) {
        playType = "TTVideo";
      }
      if (!StringUtils.isEmpty(playType)) {
        eventParams.put("media_player_type", playType);
      }
    }
  }

  @Override public void setHitCache(boolean hitCache, int remainLength) {
    this.hitCache = hitCache;
    this.remainLength = remainLength;
  }

  /**
   * stallTime receives the stall position, not a clock time. Result codes 0, 1 and 2 become Ready,
   * Cancel and Fail; any other code leaves the result unset.
   */
  private void reportStall(int stallResult, double stallDuration, long stallTime, int bufferType) {
    ArticleEventListener activity = (activityRef != null) ? activityRef.get() : null;
    if (activity != null) {
      AppEvents.VideoStallEvent appEvent = new AppEvents.VideoStallEvent();
      appEvent.combineMap(buildCommonParams());
      appEvent.mVideoPlayerType = videoPlayerType;
      appEvent.mVideoCacheSwitch = resolveCacheSwitch();
      appEvent.mVideoCacheSize = AppData.getInstance().getVideoCacheSize();
      if (stallResult == 1) {
        appEvent.mStallResult = "Cancel";
      } else if (stallResult == 0) {
        appEvent.mStallResult = "Ready";
      } else if (stallResult == 2) {
        appEvent.mStallResult = "Fail";
      }
      if (currentSpeed > 0) {
        appEvent.mCurrentSpeed = currentSpeed;
        currentSpeed = 0;
      }
      appEvent.mBySeek = (stallReason == StallReason.SEEK);
      // A negative buffer type, such as the -1 reset value, is not sent.
      if (bufferType >= 0) {
        appEvent.mBufferType = bufferType;
      }
      appEvent.mStallDuration = stallDuration;
      appEvent.mStallTime = stallTime;
      activity.onArticleEvent(appEvent, article, null);
      StatisticSender.send(appContext, appEvent.toV3(eventParams));
    }
  }

  @Override public void setLoopingCount(int loopingCount) {
    this.loopingCount = loopingCount;
  }

  /**
   * Each accumulate method adds now minus its start stamp to its total and zeroes the stamp, so
   * repeat calls without a new start add nothing.
   */
  private void accumulatePlayDuration() {
    if (playStartTime > 0L) {
      long elapsed = System.currentTimeMillis() - playStartTime;
      playDuration += elapsed;
      playStartTime = 0L;
      Logger.d(logTag, "addPlayDuration, duration = " + ((float) playDuration / 1000));
    }
  }

  private void accumulateFullscreenDuration() {
    // Needs both a resume stamp and the fullscreen flag.
    if (fullscreenResumeTime > 0L && inFullscreen) {
      long elapsed = System.currentTimeMillis() - fullscreenResumeTime;
      fullscreenDuration += elapsed;
      fullscreenResumeTime = 0L;
    }
  }

  private void accumulateSwitchDuration() {
    if (switchStartTime > 0L) {
      long elapsed = System.currentTimeMillis() - switchStartTime;
      switchPlayDuration += elapsed;
      switchStartTime = 0L;
      Logger.d(logTag, "addSwitchPlayDuration, duration = " + ((float) switchPlayDuration / 1000));
    }
  }

  public void setCurrentBitrate(int currentBitrate) {
    this.currentBitrate = currentBitrate;
  }

  /**
   * Builds a fresh map on each call. Optional keys are left out when they have no value. autoplay,
   * video_type, the article duration (0.0 when there is no video), the URL count and the codec (""
   * when there is no eventParams) are always present.
   */
  private Map<String, Object> buildCommonParams() {
    HashMap<String, Object> params = new HashMap<>();
    params.put("autoplay", autoPlay ? 1 : 0);
    params.put("video_type", videoType);
    params.put("Article Video Duration",
        article != null && article.mVideo != null ? article.mVideo.duration : 0.0);
    if (autoPlay) {
      params.put("autotype", autoPlayType);
    }
    if (autoRelease) {
      params.put("Auto Releech", 1);
    }
    if (playerType >= 0) {
      String playType = null;
      if (playerType == 0) {
        playType = "Android";
      } else if (playerType == 1) {
        playType = "IJKPLAYER";
      } else if (playerType == 2) {
        playType = "TTVideo";
      }
      if (!StringUtils.isEmpty(playType)) {
        params.put("Media Player Type", playType);
      }
    }
    if (!StringUtils.isEmpty(leechUrl)) {
      params.put("Leech Url", leechUrl);
    }
    if (!StringUtils.isEmpty(videoSite)) {
      params.put("Video Site", videoSite);
    }
    params.put("multiple_url_count", urlCount);
    params.put("rd_video_codec", eventParams == null ? "" : eventParams.getString(
        "rd_video_codec", ""));
    return params;
  }

  @Override public void setResumed(boolean resumed) {
    if (eventParams != null) {
      eventParams.put("is_resume", resumed ? 1 : 0);
    }
  }

  @Override public void setDuration(long durationMs) {
    if (eventParams != null) {
      eventParams.put("video_duration", durationMs);
    }
  }

  @Override public void onPlayerTypeChanged() {
    this.loadStartTime = System.currentTimeMillis();
  }

  @Override public void setStartPosition(long startPosition) {
    this.startPosition = startPosition;
  }

  private String resolveCacheSwitch() {
    String videoCacheSwitch = null;
    if (eventParams != null) {
      videoCacheSwitch = eventParams.get("video_cache_switch");
    }
    // A nonempty value in eventParams wins. Otherwise the app's cache setting is used, reported as
    // "on" or "off".
    if (TextUtils.isEmpty(videoCacheSwitch)) {
      videoCacheSwitch = AppData.getInstance().isVideoCacheEnabled() ? "on" : "off";
    }

    return videoCacheSwitch;
  }

  @Override public void onRefetch(String errorCode) {
    isRefetch = 1;
    EventUtils.VideoRefetchInfoEvent event = new EventUtils.VideoRefetchInfoEvent();
    event.mCodecType = eventParams.getString("rd_video_codec", "");
    event.mErrorCode = errorCode;
    event.mIsHttps = TextUtils.isEmpty(leechUrl) || !leechUrl.startsWith("https://") ? 0 : 1;
    StatisticSender.send(event);
  }
}

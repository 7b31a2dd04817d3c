/*
 * Times GIF playback and reports start, load, error, cancel, stall, over and slice events to an
 * article listener, and sends most of them through StatisticSender as well. Player callbacks open
 * millisecond stamps that later callbacks close into durations; a stamp of 0 means no interval is
 * open. An event is built only while the weakly held listener from attachArticle is still
 * reachable, so nothing is reported before that call. Shared fields come from buildEventParams,
 * which fills them only for GIF articles. onPlaybackPaused reports the over event and then calls
 * onPlayFinished, so one pause yields both the over and the slice event.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GifStatsTracker implements VideoPlayerControls{

    private static final String TAG = "GifStatsTracker";

    /**
     * Passed to toV3 and the build methods to shape the sent payloads; it stays null until
     * attachArticle receives a non-null listener.
     */
    private EventParamHelper statParams;

    private Context context;

    /**
     * Stamp from onStartLoad. It is cleared by onLoadFinished, onVideoError and onVideoCancelled.
     */
    private long loadStartTime = 0;

    private long readyStartTime = 0;

    private Article article;

    /**
     * Milliseconds, set through setStartPosition. Events divide it by 1000 with integer division,
     * so 4500 is reported as 4.
     */
    private long gifDuration = 0;

    private long playStartTime = 0;

    /**
     * Milliseconds summed over every visible interval since the last onPlaybackPaused, which
     * reports the total and then zeroes it.
     */
    private long playDuration = 0;

    /**
     * Counterpart of playDuration for the slice event, summed from switchStartTime and reported
     * and zeroed by onPlayFinished.
     */
    private long switchPlayDuration = 0;

    private long switchStartTime = 0;

    private int playTimes = 0;

    private boolean autoPlay = false;

    private String autoType;

    private boolean autoReleech = false;

    private String leechUrl;

    /**
     * -1 means unset, and buildEventParams then omits the player type; 0, 1 and 2 map to player
     * names.
     */
    private int playerType = -1;

    /**
     * Weak, so the tracker does not keep the listener reachable; every send checks get() for null
     * first.
     */
    private WeakReference<ArticleEventListener> playerRef;

    private long stallStartTime = 0;

    /**
     * Holds the first onStallStart argument, in seconds, until onStallEnd reports it.
     */
    private int stallPosition = 0;

    private int seekType = -1;

    public GifStatsTracker(Context context) {
        this.context = context;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    @Override
    public void attachArticle(ArticleEventListener listener, Article article, EventParamHelper statParams) {
        // A null listener makes the whole call a no-op, so the earlier article and params are
        // kept.
        if (listener != null) {
            playerRef = new WeakReference<>(listener);
            this.article = article;
            this.statParams = statParams;
        }
    }

    @Override
    public void onVideoStarted(String type) {
        Logger.debug(TAG, "onVideoStarted...");
        // onLoadFinished reports only when both this stamp and loadStartTime are set. A load event
        // therefore needs onVideoStarted and onStartLoad since the last reset.
        readyStartTime = System.currentTimeMillis();
        ArticleEventListener listener = null;
        if (playerRef != null) {
            listener = playerRef.get();
        }
        if (listener != null) {
            AppEvents.GifPlayEvent event = new AppEvents.GifPlayEvent();

            event.mPreLeechHit = type;
            event.combineMap(buildEventParams());
            listener.onArticleEvent(event, article, null);

            StatisticSender.sendEvent(AppContext.context, event.toV3(statParams));
        }
    }

    @Override
    public void onPlaying() {
        // There are two independent clocks. playStartTime feeds onPlaybackPaused and switchStartTime
        // feeds onPlayFinished. A second onPlaying without an interval being closed overwrites
        // both, so the earlier open time is not counted.
        playStartTime = System.currentTimeMillis();
        switchStartTime = System.currentTimeMillis();
        Logger.debug(TAG, "onPlaying");
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    @Override
    public void setLeechUrl(String url) {
        this.leechUrl = url;
    }

    /**
     * The guard makes repeated calls harmless. For example, with playStartTime 10000 and the clock
     * at 12500, 2500 ms is added and the stamp is cleared, so a second call adds nothing.
     */
    private void addPlayDuration() {
        if (playStartTime > 0) {
            long tmp = System.currentTimeMillis() - playStartTime;
            playDuration += tmp;
            playStartTime = 0;
            Logger.debug(TAG, "addPlayDuration, duration = " + playDuration / 1000f);
        }
    }

    @Override
    public void onInvisible() {
        // Closes both intervals without sending anything. The totals are reported later by
        // onPlaybackPaused or onPlayFinished.
        addPlayDuration();
        addSwitchPlayDuration();
        Logger.debug(TAG, "onInvisible");
    }

    @Override
    public void onVideoError(String error, String subCode, float position, boolean successive) {
        // Error and cancel events only go to the listener; neither is sent through
        // StatisticSender.
        ArticleEventListener listener = null;
        if (playerRef != null) {
            listener = playerRef.get();
        }

        // Clearing both stamps keeps a later onLoadFinished from reporting a load event for this
        // failed attempt.
        readyStartTime = 0;
        loadStartTime = 0;

        if (listener != null) {
            AppEvents.GifErrorEvent event = new AppEvents.GifErrorEvent();
            event.combineMap(buildEventParams());
            event.mGifErrorType = error;
            event.mSuccessiveDegrade = successive ? 1 : 0;
            event.mGifErrorSubCode = subCode;
            // Negative positions are clamped, so -1.5 is reported as 0.
            event.mVideoEndPosition = Math.max(0, position);
            listener.onArticleEvent(event, article, null);
        }
    }

    @Override
    public void onPlaybackPaused(int position) {
        // Closes any open interval first, so time played up to this pause is included.
        addPlayDuration();
        // With nothing accumulated, for example a pause with no onPlaying before it, no over event
        // is sent, but the resets and onPlayFinished below still run.
        if (playDuration > 0) {
            // Seconds as a float, so 2500 ms becomes 2.5.
            float duration = playDuration / 1000f;
            ArticleEventListener listener = null;
            if (playerRef != null) {
                listener = playerRef.get();
            }
            if (listener != null) {
                AppEvents.GifOverEvent event = new AppEvents.GifOverEvent();
                event.combineMap(buildEventParams());
                event.totalDuration = gifDuration;
                // When the length is unknown, mGifDuration is left unset instead of being sent as
                // 0.
                if (gifDuration > 0) {
                    event.mGifDuration = gifDuration / 1000L;
                }
                event.mGifPlayDuration = Math.max(0, duration);
                event.playDuration = playDuration;
                event.mGifPlayTimes = (long) playTimes;
                event.mLoopingCount = playTimes;

                listener.onArticleEvent(event, article, null);

                StatisticSender.sendEvent(AppContext.context, event.buildGifOverEvent(statParams));
            }

            Logger.debug(TAG, "sendVideoOverEvent, duration = " + duration);
        }

        // The reset runs even when the listener is gone, so unreported time is dropped rather than
        // carried into the next report.
        playDuration = 0;
        playStartTime = 0;

        onPlayFinished(position);
    }

    @Override
    public void onPlayFinished(int position) {
        addSwitchPlayDuration();
        // Same pattern as onPlaybackPaused, but over switchPlayDuration. onInvisible or
        // onPlaybackPaused may already have closed the interval.
        if (switchPlayDuration > 0) {
            float duration = switchPlayDuration / 1000f;
            ArticleEventListener listener = null;
            if (playerRef != null) {
                listener = playerRef.get();
            }
            if (listener != null) {
                AppEvents.GifOverSliceEvent event = new AppEvents.GifOverSliceEvent();
                event.combineMap(buildEventParams());
                event.totalDuration = gifDuration;
                event.playDuration = switchPlayDuration;
                event.mGifPlayTimes = (long) playTimes;
                event.mGifPlayDuration = Math.max(duration, 0);
                // Unlike the over event, this is set even when the length is unknown, giving 0.
                event.mGifDuration = gifDuration / 1000L;
                event.mGifCacheSwitch = AppData.getInstance().isVideoCacheEnabled() ? "ON" : "OFF";
                event.mGifCacheSize = AppData.getInstance().getVideoCacheSize();

                listener.onArticleEvent(event, article, null);

                StatisticSender.sendEvent(AppContext.context, event.buildGifOverSliceEvent(statParams));
            }

            Logger.debug(TAG, "sendGIFSwitchEvent, duration = " + duration);
        }

        switchPlayDuration = 0;
        switchStartTime = 0;
    }

    @Override
    public void onStartLoad() {
        Logger.debug(TAG, "startLoad...");
        loadStartTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadFinished() {
        // Both stamps must be open, so an onLoadFinished without a preceding onStartLoad, or one
        // after an error or cancel, sends nothing.
        if (loadStartTime > 0 && readyStartTime > 0) {
            // Both times run to now from their own stamps. With load at 1000, ready at 1200 and
            // now 3000, loadTime is 2.0 and readyTime is 1.8.
            double loadTime = (double)(System.currentTimeMillis() - loadStartTime) / 1000f;
            loadStartTime = 0;
            double readyTime = (double)(System.currentTimeMillis() - readyStartTime) / 1000f;
            readyStartTime = 0;

            Logger.debug(TAG, "finishLoad...Gif Load Time:" + loadTime + " Ready Time:" + readyTime);
            ArticleEventListener listener = null;
            if (playerRef != null) {
                listener = playerRef.get();
            }
            if (listener != null) {
                AppEvents.GifLoadEvent event = new AppEvents.GifLoadEvent();
                event.mGifLoadTime = loadTime;
                event.mGifReadyTime = readyTime;
                event.mGifDuraiton = article != null ? article.mVideo.duration : 0;
                event.mHitCache = hitCache;
                event.mRemainLength = remainLength;
                // Only the host part of the leech URL is reported; an empty or null URL gives
                // "UNKNOWN".
                if (!TextUtils.isEmpty(leechUrl)) {
                    event.mHttpHost = Uri.parse(leechUrl).getHost();
                } else {
                    event.mHttpHost = "UNKNOWN";
                }

                listener.onArticleEvent(event, article, null);
                StatisticSender.sendEvent(context, event.toV3(statParams));
            }
        }
    }

    @Override
    public void onVideoCancelled() {
        Logger.debug(TAG, "onVideoCancelled...");
        // Reports the time elapsed since each stamp, or 0 when that stamp was never set. Clearing
        // both stops a later onLoadFinished from reporting this attempt as a load.
        double loadTime = loadStartTime > 0 ? (double)(System.currentTimeMillis() - loadStartTime) / 1000f : 0;
        loadStartTime = 0;
        double readyTime = readyStartTime > 0 ? (double)(System.currentTimeMillis() - readyStartTime) / 1000f : 0;
        readyStartTime = 0;

        ArticleEventListener listener = null;
        if (playerRef != null) {
            listener = playerRef.get();
        }
        if (listener != null) {
            AppEvents.GifCancelEvent event = new AppEvents.GifCancelEvent();
            event.combineMap(buildEventParams());
            event.mGifLoadTime = loadTime;
            event.mGifReadyTime = readyTime;

            listener.onArticleEvent(event, article, null);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay, String autoType) {
        this.autoPlay = autoPlay;
        this.autoType = autoType;
    }

    @Override
    public void onStallStart(int expireSeconds, int bySeek, int seek) {
        // The seek argument is not stored. A second start before onStallEnd restarts the timing
        // from now.
        stallStartTime = System.currentTimeMillis();
        stallPosition = expireSeconds;
        seekType = bySeek;
    }

    @Override
    public void onStallEnd(int result) {
        // An end without an open start is ignored, and so is a second end, because the first one
        // clears the stamp.
        if (stallStartTime > 0) {
            long stallDuration = System.currentTimeMillis() - stallStartTime;
            // Milliseconds are converted to seconds, so 1500 becomes 1.5.
            sendStallEvent(result, (double) stallDuration / 1000d, stallPosition);
            stallStartTime = 0;
            stallPosition = 0;
            seekType = -1;
        }
    }

    @Override
    public void setPlayerType(int type) {
        this.playerType = type;
    }

    /**
     * Set through setHitCache and read only when building the load event.
     */
    private boolean hitCache = false;

    private int remainLength;

    @Override
    public void setHitCache(boolean hitCache, int remainLength) {
        this.hitCache = hitCache;
        this.remainLength = remainLength;
    }

    private void sendStallEvent(int result, double stallDuration, long stallTime) {
        ArticleEventListener listener = null;
        if (playerRef != null) {
            listener = playerRef.get();
        }
        if (listener != null) {
            AppEvents.GifStallEvent event = new AppEvents.GifStallEvent();
            event.combineMap(buildEventParams());
            // Result 0 is Ready, 1 is Cancel and 2 is Fail; any other value leaves mStallResult
            // unset.
            if (result == 1) {
                event.mStallResult = "Cancel";
            } else if (result == 0) {
                event.mStallResult = "Ready";
            } else if (result == 2) {
                event.mStallResult = "Fail";
            }

            event.mStallDuration = stallDuration;
            event.mStallTime = stallTime;
            // True only when onStallStart received bySeek equal to 1.
            event.mBySeek = seekType == 1;

            listener.onArticleEvent(event, article, null);

            StatisticSender.sendEvent(context, event.toV3(statParams));
        }
    }

    /**
     * Returns an empty map when there is no article or its video is not a GIF, so events then
     * carry only their own fields.
     */
    private Map<String, Object> buildEventParams() {
        Map<String, Object> jsonObject = new androidx.collection.ArrayMap<>();

        if (article != null && (article.mVideo.isGif() || article.mVideo.isGifEncrypt())) {
            jsonObject.put("GIF ID", article.mVideo.id);
            if (gifDuration > 0) {
                jsonObject.put("GIF Duration", gifDuration / 1000L);
            }
            int screenWidth = ViewUtils.getScreenWidth(context);
            int screenHeight = ViewUtils.getScreenHeight(context);
            if (article.mVideo.width > 0 && screenWidth > 0) {
                // The cell height in screen widths relative to the screen height. A 480x270 GIF on
                // a 1080x1920 screen gives 1920*270/480/1080 = 1.0. The width checks avoid a
                // division by zero.
                double ratio = (double) screenHeight * article.mVideo.height / (double)article.mVideo.width / (double)screenWidth;
                jsonObject.put("GIF Cell Ratio", ratio);
            }
            jsonObject.put("Video Cache Switch", AppData.getInstance().isVideoCacheEnabled() ? "ON" : "OFF");
            jsonObject.put("Video Cache Size", AppData.getInstance().getVideoCacheSize());
            jsonObject.put("autoplay", autoPlay ? 1 : 0);
            // autotype is added only when autoplay is on, even if autoType was set with autoplay
            // off.
            if (autoPlay) {
                jsonObject.put("autotype", autoType);
            }
            if (autoReleech) {
                jsonObject.put("Auto Releech", 1);
            }

            if (playerType >= 0) {
                String typeStr = null;
                if (playerType == 0) {
                    typeStr = "Android";
                } else if (playerType == 1) {
                    typeStr = "IJKPLAYER";
                } else if (playerType == 2) {
                    typeStr = "TTVideo";
                }

                // Player types outside 0 to 2 add no field.
                if (!StringUtils.isEmpty(typeStr)) {
                    jsonObject.put("Media Player Type", typeStr);
                }
            }

            if (!StringUtils.isEmpty(leechUrl)) {
                jsonObject.put("Leech Url", leechUrl);
            }
        }
        return  jsonObject;
    }

    /**
     * No-op: pausing here does not close the play intervals; onInvisible or onPlaybackPaused does
     * that.
     */
    @Override
    public void onPaused() {
    }

    @Override
    public void setLoopingCount(int loopCount) {
        // This writes the same field as setPlayTimes, so the last call wins. onPlaybackPaused reports
        // it both as play times and as loop count.
        playTimes = loopCount;
    }

    @Override
    public void setStartPosition(long gifDuration) {
        // Stores the argument as gifDuration, which the events read as milliseconds.
        this.gifDuration = gifDuration;
    }

    @Override
    public void setIgnoreEvents(boolean needReport) {
    }

    @Override
    public void onRefetch(String url) {
    }

    @Override
    public void onFullscreenStart() {
    }

    @Override
    public void onResumed() {
    }

    /**
     * Same guard and arithmetic as addPlayDuration, applied to the slice clock.
     */
    private void addSwitchPlayDuration() {
        if (switchStartTime > 0) {
            long tmp = System.currentTimeMillis() - switchStartTime;
            switchPlayDuration += tmp;
            switchStartTime = 0;
            Logger.debug(TAG, "addSwitchPlayDuration, duration = " + switchPlayDuration / 1000f);
        }
    }

    @Override
    public void onFullscreenEnd() {
    }
}

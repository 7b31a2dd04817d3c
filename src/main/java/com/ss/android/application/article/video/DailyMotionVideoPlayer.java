/*
 * Plays article videos through a single IDailyMotionPlayer view held in static fields and shared
 * by all instances. init or rebind records the activity, the display mode and the target
 * container. loadVideo moves the shared view into that container, sizes it, starts loading and
 * notifies the playback tracker. release detaches and releases the view, reports the outcome to
 * the tracker, and clears the static player, so the next init or loadVideo builds a new one. Play,
 * pause, seek, mute and the resume/pause lifecycle calls do nothing when no player exists.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.dailymotion.android.view.IDailyMotionPlayer;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.control.ToggleListener;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DailyMotionVideoPlayer
extends AbstractVideoPlayer2
implements com.dailymotion.android.view.b,
ToggleListener {
    public static boolean enabled = true;
    private static final String TAG = "DailyMotionVideoPlayer";
    /**
     * Set once createPlayer has built the shared player, and cleared by release; while it is true,
     * init and loadVideo skip creation.
     */
    private static boolean sLibraryInitialized;
    /**
     * One player view for the whole process; each instance moves it into its own container, so at
     * most one container shows it at a time.
     */
    private static IDailyMotionPlayer sPlayer;
    protected WeakReference<ArticleEventListener> appRef;
    private boolean autoNext = true;
    private ViewGroup container;
    private Article currentArticle;
    private long lastActionTime;
    private long lastDuration = 0L;
    private long lastPosition = 0L;
    private WeakReference<Activity> mActivityRef;
    private boolean mIsFinished;
    private boolean mIsPlaying;
    private VideoPlayerControls mPlaybackController;
    private int mPlayerHeight;
    private int mPlayerWidth;
    private boolean mPrepared;
    private boolean mRestricted;
    private ViewGroup parentView;
    com.dailymotion.android.view.a_2 playerListener = new com.dailymotion.android.view.a_2() {};
    /**
     * Set to 1 by loadVideo and back to 0 by release; isIdle and isCompleted here read this
     * instead of the inherited playState.
     */
    protected int videoState = 0;
    private FullscreenChangeListener playerListener2;
    private boolean released = false;
    /**
     * Chooses how release reports to the tracker: as paused with the progress percent when true,
     * otherwise as a cancellation; release resets it to false.
     */
    private boolean shouldRestore = false;
    protected EventParamHelper statistic2;
    private String videoId;
    private String videoSource;

    private void createPlayer(Activity activity) {
        try {
            if (sLibraryInitialized) {
                return;
            }
            if (sPlayer == null) {
                sPlayer = com.dailymotion.android.a_2.a(activity.getApplicationContext());
                // Match-parent params let the view fill whatever container it is later added to,
                // until loadVideo or rebind sets an explicit size.
                sPlayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                sLibraryInitialized = true;
            }
        }
        catch (Exception exception) {
            // the player simply stays uninitialized
        }
    }

    /**
     * Must run before loadVideo. It stores the activity that createPlayer and createController
     * read, the display mode that bindLayout reads, and the container that loadVideo attaches to.
     */
    @Override
    public void init(FragmentActivity fragmentActivity, VideoConfig videoConfig) {
        Logger.d(TAG, "init: " + this.displayMode + " " + videoConfig.layoutId);
        this.setActivity(fragmentActivity);
        if (!sLibraryInitialized) {
            this.createPlayer(this.getActivity());
        }
        this.videoId = videoConfig.videoId;
        // A source for which StringUtils.isEmpty is true falls back to "video", which
        // createController passes on to the tracker.
        this.videoSource = StringUtils.isEmpty(videoConfig.source) ? "video" : videoConfig.source;
        // Runs after setActivity because createController needs the activity; with no live
        // activity it returns null, and loadVideo then skips every tracker call.
        this.mPlaybackController = this.createController(this.videoId, videoConfig.title);
        this.parentView = videoConfig.parentContainer;
        // displayMode must be assigned before bindLayout, which chooses the container from it.
        this.displayMode = videoConfig.layoutId;
        this.playerListener2 = videoConfig.playerController;
        this.bindLayout(videoConfig.container);
        this.mIsPlaying = false;
        // Player creation can fail, so the null check keeps init from throwing while still
        // registering the fullscreen and player listeners when a view exists.
        if (sPlayer != null) {
            sPlayer.addFullScreenListener(this);
            sPlayer.setPlayerListenner(this.playerListener);
        }
    }

    /**
     * Moves the shared player into a new container without loading a video again. It detaches the
     * view from its old parent, adds it, sizes it to the container's current width and height, and
     * unmutes it through onToggle(false). A null activity or config makes the call a no-op.
     */
    @Override
    public void rebind(FragmentActivity fragmentActivity, VideoConfig videoConfig) {
        if (fragmentActivity != null && videoConfig != null) {
            this.parentView = videoConfig.parentContainer;
            this.displayMode = videoConfig.layoutId;
            this.videoId = videoConfig.videoId;
            this.playerListener2 = videoConfig.playerController;
            this.setActivity(fragmentActivity);
            this.bindLayout(videoConfig.container);
            this.mPlayerWidth = videoConfig.container.getWidth();
            this.mPlayerHeight = videoConfig.container.getHeight();
            if (sPlayer == null) {
                return;
            }
            // A view can have only one parent, so addView would throw IllegalStateException if the
            // player were still attached to its previous container.
            if (sPlayer.getParent() != null) {
                ((ViewGroup)sPlayer.getParent()).removeView(sPlayer);
            }
            this.container.addView(sPlayer);
            ViewUtils.setViewSize(sPlayer, this.mPlayerWidth, this.mPlayerHeight);
            this.onToggle(false);
        }
    }

    /**
     * Mode 0 uses the given group itself, and modes 1 and 11 look up a child by the id in the
     * group's tag. For any other mode, container keeps its previous value, possibly null, in which
     * case loadVideo returns before attaching anything.
     */
    @Override
    public void bindLayout(ViewGroup viewGroup) {
        int displayMode = this.displayMode;
        if (displayMode != 0) {
            if (displayMode == 1 || displayMode == 11) {
                // in list modes the tag holds the id of the actual player container
                this.container = (ViewGroup)viewGroup.findViewById((Integer)viewGroup.getTag());
            }
        } else {
            this.container = viewGroup;
        }
        Logger.d(TAG, "bindLayout: " + viewGroup);
    }

    /**
     * Builds the tracker with the stored activity's application context; returns null when no
     * activity reference was set or the activity has been collected.
     */
    protected VideoPlayerControls createController(String videoId, String title) {
        Activity activity = this.mActivityRef != null ? this.mActivityRef.get() : null;
        if (activity != null) {
            return VideoPlaybackTracker.create(activity.getApplicationContext(), videoId, title, this.videoSource);
        }
        return null;
    }

    @Override
    public void loadVideo(Article article, int width, int height, boolean autoPlay, ControlFilter controlFilter) {
        Logger.d(TAG, "loadVideo");
        // Marks the player as loading before any early return, so isIdle is false even when
        // nothing gets attached below.
        this.videoState = 1;
        this.mPlayerWidth = width;
        this.mPlayerHeight = height;
        this.currentArticle = article;
        // When the player is not yet created it is built here and mIsPlaying keeps its old value;
        // only an already existing player makes this instance flag itself as playing.
        if (!sLibraryInitialized) {
            this.createPlayer(this.getActivity());
        } else {
            this.mIsPlaying = true;
        }
        // Without a bound container or a created player, no video is loaded and no tracker event
        // is sent.
        if (this.container == null) return;
        if (sPlayer == null) return;
        sPlayer.initialize();
        // For one specific app id the video goes through loadView with an extra parameter map;
        // every other app id uses loadVideo without the map.
        if (AppConstants.APP_ID == 1131) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("syndication", "YOUR_SYNDICATION_ID");
            sPlayer.loadView(article.mVideo.id, 0, params);
        } else {
            sPlayer.loadVideo(article.mVideo.id, 0);
        }
        // Same single-parent rule as in rebind: detach before adding to this container.
        if (sPlayer.getParent() != null) {
            ((ViewGroup)sPlayer.getParent()).removeView(sPlayer);
        }
        this.container.addView(sPlayer);
        ViewUtils.setViewSize(sPlayer, this.mPlayerWidth, this.mPlayerHeight);
        // Event interception on the player is turned on only in display mode 0 and off in every
        // other mode.
        sPlayer.ifInterceptEvent(this.displayMode == 0);
        if (this.mPlaybackController == null) return;
        // The autoplay tag depends on the mode: 1 gives "celldisplay", 3 "autonext", 4
        // "natantcelldisplay", and 5 and 11 both "natantautonexty". With autoPlay in any other
        // mode, setAutoPlay is not called at all; for example, mode 0 with autoPlay leaves the
        // tracker's setting untouched.
        if (autoPlay) {
            if (this.displayMode == 1) {
                this.mPlaybackController.setAutoPlay(true, "celldisplay");
            } else if (this.displayMode == 3) {
                this.mPlaybackController.setAutoPlay(true, "autonext");
            } else if (this.displayMode == 4) {
                this.mPlaybackController.setAutoPlay(true, "natantcelldisplay");
            } else if (this.displayMode == 5) {
                this.mPlaybackController.setAutoPlay(true, "natantautonexty");
            } else if (this.displayMode == 11) {
                this.mPlaybackController.setAutoPlay(true, "natantautonexty");
            }
        } else {
            this.mPlaybackController.setAutoPlay(false, null);
        }
        // Both tracker calls run on every load that reaches this point, whether or not autoplay
        // was set.
        this.mPlaybackController.onVideoStarted("unsupport");
        this.mPlaybackController.onStartLoad();
    }

    @Override
    public void play() {
        if (sPlayer != null) {
            sPlayer.play();
            this.mIsPlaying = true;
        }
    }

    @Override
    public void pause() {
        if (sPlayer != null) {
            sPlayer.pause();
            this.mIsPlaying = false;
        }
    }

    /**
     * Returns false only when the release lock holds. It returns true both after a full release
     * and when there was no player or container to release.
     */
    @Override
    public boolean release(boolean force) {
        if (sPlayer != null && this.container != null) {
            if (this.isReleaseLocked()) {
                Logger.d(TAG, "release failed: " + this.mRestricted + " " + this.mPrepared);
                return false;
            }
            // Progress and the previous state are captured before pausing and resetting
            // videoState, so the tracker gets the values from before the release.
            int percent = this.getProgressPercent();
            int previousState = this.videoState;
            // A failing pause is only logged; detaching, tracker reporting and releasing still go
            // ahead.
            try {
                sPlayer.pause();
                this.released = true;
                this.mIsPlaying = false;
                this.videoState = 0;
            }
            catch (Exception exception) {
                if (Logger.isDebug()) {
                    exception.printStackTrace();
                }
            }
            this.container.removeView(sPlayer);
            this.currentArticle = null;
            this.mIsPlaying = false;
            if (this.mPlaybackController != null) {
                this.mPlaybackController.onStallEnd(1);
                // With shouldRestore set the tracker gets onPlaybackPaused(percent); otherwise
                // onVideoCancelled is sent unless the earlier state was 7 or -1. For example, a
                // release while loading, with state 1, reports a cancellation.
                if (this.shouldRestore) {
                    this.mPlaybackController.onPlaybackPaused(percent);
                } else {
                    int state = previousState;
                    if (state != 7 && state != -1) {
                        this.mPlaybackController.onVideoCancelled();
                    }
                }
            }
            sPlayer.release();
            sPlayer.removeDailyMotionEventListener();
            sPlayer.removeFullScreenListener();
            this.container = null;
            this.parentView = null;
            this.statistic2 = null;
            this.shouldRestore = false;
            // Clearing both static fields makes the next init or loadVideo of any instance build a
            // new player.
            sLibraryInitialized = false;
            sPlayer = null;
        }
        return true;
    }

    @Override
    public void seekTo(long position) {
        if (sPlayer != null) {
            sPlayer.seek(position);
        }
    }

    /**
     * The listener is kept weakly even when there is no tracker. Statistics are rebuilt only when
     * the listener supplies an EventParamHelper, and that path also requires a non-null article.
     * Otherwise the tracker is attached with whatever statistic2 held before, which is null after
     * a release.
     */
    @Override
    public void setEventContext(ArticleEventListener articleEventListener, Article article) {
        if (articleEventListener != null) {
            this.appRef = new WeakReference<ArticleEventListener>(articleEventListener);
        }
        if (this.mPlaybackController == null) {
            return;
        }
        if (articleEventListener != null && articleEventListener.getEventParamHelper() != null) {
            this.statistic2 = new EventParamHelper(articleEventListener.getEventParamHelper(), VideoPlaybackTracker.class.getName());
            StatisticHelper.putItemIdInfo(this.statistic2, (ItemIdInfo)article);
            this.statistic2.put("video_site", article.mVideo.site);
            // The duration is multiplied by 1000 and truncated to int; for example, 12.5 becomes
            // 12500.
            this.statistic2.put("article_video_duration", (int)(article.mVideo.duration * 1000.0));
        }
        this.mPlaybackController.attachArticle(articleEventListener, article, this.statistic2);
    }

    @Override
    public boolean isFullScreen() {
        return this.fullScreen;
    }

    @Override
    public boolean isPlaying() {
        return this.mIsPlaying;
    }

    @Override
    public Article getArticle() {
        return this.currentArticle;
    }

    @Override
    public long getCurrentPosition() {
        return sPlayer.getPosition();
    }

    @Override
    public long getDuration() {
        return sPlayer.getDuration();
    }

    @Override
    public void onResume(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (sPlayer != null) {
                sPlayer.onResume();
            }
        }
    }

    @Override
    public void onPause(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (sPlayer != null) {
                sPlayer.onPause();
            }
        }
    }

    /**
     * In fullscreen the back press is always consumed, even with no player or when exiting
     * fullscreen throws; outside fullscreen it returns false so the caller handles it.
     */
    @Override
    public boolean onBackPressed() {
        Logger.d(TAG, "onBackPressed: " + this.fullScreen);
        if (this.fullScreen) {
            if (sPlayer != null) {
                try {
                    sPlayer.exitFullScreen();
                }
                catch (Exception exception) {
                    if (Logger.isDebug()) {
                        exception.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int getDisplayMode() {
        return this.displayMode;
    }

    @Override
    public boolean isIdle() {
        return this.videoState == 0;
    }

    /**
     * Here videoState 2 counts as completed, unlike the inherited check on playState 7.
     */
    @Override
    public boolean isCompleted() {
        return this.videoState == 2;
    }

    /**
     * Only list modes 1 and 11 can lock. In those modes, release is refused while mPrepared or
     * mRestricted is set, or within 1000 ms after lastActionTime; mode 0 never locks.
     */
    @Override
    public boolean isReleaseLocked() {
        return (this.mPrepared || this.mRestricted || System.currentTimeMillis() - this.lastActionTime < 1000L) && (this.displayMode == 1 || this.displayMode == 11);
    }

    /**
     * true mutes and false unmutes; setMute routes through this method as well.
     */
    @Override
    public void onToggle(boolean mute) {
        if (sPlayer == null) {
            return;
        }
        if (mute) {
            sPlayer.mute();
            return;
        }
        sPlayer.unmute();
    }

    @Override
    public void setMute(boolean mute) {
        this.onToggle(mute);
    }

    public void setActivity(FragmentActivity fragmentActivity) {
        this.mActivityRef = new WeakReference<Activity>(fragmentActivity);
    }

    public Activity getActivity() {
        if (this.mActivityRef != null) {
            return this.mActivityRef.get();
        }
        return null;
    }

    /**
     * Integer percentage of position over duration, or -1 when the duration is 0; for example,
     * 45000 of 90000 gives 45000 * 100 / 90000 = 50.
     */
    protected int getProgressPercent() {
        if (this.getDuration() != 0L) {
            return (int)(this.getCurrentPosition() * 100L / this.getDuration());
        }
        return -1;
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return this.statistic2;
    }

    @Override
    public void updateVideoSize(int width, int height, boolean animate) {
    }

    @Override
    public void loadAdVideo(AdSource adSource, boolean autoPlay, boolean muted, int width, int height) {
    }

    @Override
    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public VideoPlayerView getVideoView() {
        return null;
    }

    @Override
    public String getPlayUrl() {
        return null;
    }

}

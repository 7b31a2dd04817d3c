/*
 * Carries what one video player needs: host views and layout, video metadata, listener and
 * callback objects, and playback and display flags. Instances come from Builder.build, which
 * copies each builder field through the constructor. toBuilder goes the other way, so a config can
 * be copied, changed and rebuilt. Apart from detached and startTime, every field stays public and
 * writable after construction, and views and listeners are shared by reference with the builder.
 */
package com.ss.android.application.article.video;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.ad.view.compound.presenter.AdHost;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.framework.statistic.model.StatisticParams;

public class VideoConfig {

    public ViewGroup container;
    public View view;
    public ViewGroup parentContainer;
    /**
     * Also receives the value given to Builder.setPlayScene, which forwards to setLayoutId.
     */
    public int layoutId;
    public String videoId;
    public String source;
    public String title;

    public VideoFullscreenController.FullscreenChangeListener playerController;
    public PlaybackCallback videoInfo;
    public VideoFullscreenController.VoidCallback callback;
    public VideoFullscreenController.SeekBarListener playerListener;
    public AdHost adView;
    public StatisticParams eventTracker;

    /**
     * index and displayMode start at -1 both here and in Builder, so a config built without
     * setIndex or setDisplayMode keeps -1; toBuilder passes both back.
     */
    public int index = -1;
    public boolean autoPlay = false;
    public Fragment fragment;
    public boolean loop = true;
    public boolean showCover = true;
    public boolean showControls = false;
    public boolean fullscreen = false;
    public boolean pauseOnExit = false;
    public boolean repeat = false;
    public boolean prepared;
    public boolean ready;
    public int width;
    public int height;
    public boolean allowSeek = true;
    public boolean showProgress = true;
    public boolean mute = false;
    public boolean landscape = false;
    /**
     * detached and startTime are final, fixed once by the constructor, so changing either needs a
     * new config built from a Builder.
     */
    public final boolean detached;
    public final long startTime;
    public boolean hidden;
    public String pageTitle = "";
    public String tag;
    public boolean silent;
    public boolean embedded;
    public int retryCount;
    public int maxRetry;
    // Read by ArticleVideoManager.initPlayer; the values are the ones that manager starts with.
    public int renderFlags;
    public int displayMode = -1;
    /**
     * noCache, adVideo, soundAutoStart, resumeFromCache and fullscreenEnabled are not assigned by
     * the constructor or toBuilder. Each new config starts with false, false, false, true and
     * true, and only direct writes change them.
     */
    public boolean noCache;
    public boolean adVideo;
    public boolean soundAutoStart;
    public boolean resumeFromCache = true;
    public boolean fullscreenEnabled = true;

    /**
     * Field initializers run before this body, and every field is reassigned here, so the
     * Builder's defaults are the ones that count. loop, showCover, showControls, fullscreen and
     * repeat end false, allowSeek and showProgress true, index -1 and pageTitle empty. There is no
     * setter for retryCount or maxRetry, so unless code in this package writes those Builder fields
     * directly they come out 0 and 0.
     */
    public VideoConfig(Builder builder) {
        // Reads the Builder's fields directly rather than through setters, so any value the
        // Builder holds reaches the config, including ones with no setter.
        container = builder.container;
        view = builder.view;
        parentContainer = builder.parentContainer;
        layoutId = builder.layoutId;
        videoId = builder.videoId;
        source = builder.source;
        title = builder.title;
        playerController = builder.playerController;
        videoInfo = builder.videoInfo;
        callback = builder.callback;
        playerListener = builder.playerListener;
        adView = builder.adView;
        eventTracker = builder.eventTracker;
        index = builder.index;
        autoPlay = builder.autoPlay;
        fragment = builder.fragment;
        loop = builder.loop;
        showCover = builder.showCover;
        showControls = builder.showControls;
        fullscreen = builder.fullscreen;
        pauseOnExit = builder.pauseOnExit;
        repeat = builder.repeat;
        prepared = builder.prepared;
        ready = builder.ready;
        width = builder.width;
        height = builder.height;
        allowSeek = builder.allowSeek;
        showProgress = builder.showProgress;
        mute = builder.mute;
        landscape = builder.landscape;
        detached = builder.detached;
        startTime = builder.startTime;
        hidden = builder.hidden;
        tag = builder.tag;
        silent = builder.silent;
        embedded = builder.embedded;
        retryCount = builder.retryCount;
        maxRetry = builder.maxRetry;
        pageTitle = builder.pageTitle;
        displayMode = builder.displayMode;
        renderFlags = builder.renderFlags;
    }

    /**
     * Copies most settings into a fresh Builder, but not videoInfo, prepared, ready, width,
     * height, showProgress, startTime, hidden, tag, silent, embedded, retryCount, maxRetry or
     * pageTitle. Those come back at the Builder's defaults, e.g. showProgress true, startTime 0
     * and pageTitle "".
     */
    public Builder toBuilder() {
        Builder builder = new Builder().setContainer(container)
            .setView(view)
            .setParentContainer(parentContainer)
            .setLayoutId(layoutId)
            .setMetadata(videoId, source, title)
            .setPlayerController(playerController)
            .setCallback(callback)
            .setPlayerListener(playerListener)
            .setAdView(adView)
            .setEventTracker(eventTracker)
            .setIndex(index)
            .setAutoPlay(autoPlay)
            .setFragment(fragment)
            .setLoop(loop)
            .setShowCover(showCover)
            .setShowControls(showControls)
            .setFullscreen(fullscreen)
            .setPauseOnExit(pauseOnExit)
            .setRepeat(repeat)
            .setAllowSeek(allowSeek)
            .setMute(mute)
            .setLandscape(landscape)
            .setDetached(detached)
            .setDisplayMode(displayMode);
        // Assigned directly because the Builder's only setter touching renderFlags is
        // setShowTitle, which sets or clears bit 1 instead of taking the whole value.
        builder.renderFlags = renderFlags;
        return builder;
    }

    /**
     * Collects settings through chained setters that each return this, so later calls win. Fields
     * are package-private (index is public), so code in this package can also assign them
     * directly, as toBuilder does.
     */
    public static class Builder {
        ViewGroup container;
        View view;
        ViewGroup parentContainer;
        int layoutId;
        String videoId;
        String source;
        String title;

        VideoFullscreenController.FullscreenChangeListener playerController;
        PlaybackCallback videoInfo;
        VideoFullscreenController.VoidCallback callback;
        VideoFullscreenController.SeekBarListener playerListener;
        AdHost adView;
        StatisticParams eventTracker;

        public int index = -1;
        boolean autoPlay = false;
        Fragment fragment;
        boolean loop;
        boolean showCover;
        boolean showControls;
        boolean fullscreen;
        boolean pauseOnExit;
        boolean repeat;
        boolean prepared;
        boolean ready;
        int width;
        int height;
        boolean mute = false;
        boolean allowSeek = true;
        boolean showProgress = true;
        boolean landscape = false;
        boolean detached = false;
        long startTime = 0;
        boolean hidden = false;
        String tag;
        int retryCount;
        boolean silent;
        boolean embedded;
        int maxRetry;
        String pageTitle = "";
        int displayMode = -1;
        int renderFlags;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setParentContainer(ViewGroup parentContainer) {
            this.parentContainer = parentContainer;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Sets all three values at once, so changing one means passing the other two again;
         * toBuilder passes the config's current values.
         */
        public Builder setMetadata(String videoId, String source, String title) {
            this.videoId = videoId;
            this.source = source;
            this.title = title;
            return this;
        }

        public Builder setPlayerController(VideoFullscreenController.FullscreenChangeListener playerController) {
            this.playerController = playerController;
            return this;
        }

        public Builder setVideoInfo(PlaybackCallback videoInfo) {
            this.videoInfo = videoInfo;
            return this;
        }

        public Builder setPlayerListener(VideoFullscreenController.SeekBarListener playerListener) {
            this.playerListener = playerListener;
            return this;
        }

        public Builder setCallback(VideoFullscreenController.VoidCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setAdView(AdHost adView) {
            this.adView = adView;
            return this;
        }

        public Builder setEventTracker(StatisticParams eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder setShowCover(boolean showCover) {
            this.showCover = showCover;
            return this;
        }

        public Builder setShowControls(boolean showControls) {
            this.showControls = showControls;
            return this;
        }

        public Builder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        public Builder setPauseOnExit(boolean pauseOnExit) {
            this.pauseOnExit = pauseOnExit;
            return this;
        }

        public Builder setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public Builder setPrepared(boolean prepared) {
            this.prepared = prepared;
            return this;
        }

        public Builder setReady(boolean ready) {
            this.ready = ready;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder setLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }

        public Builder setAllowSeek(boolean allowSeek) {
            this.allowSeek = allowSeek;
            return this;
        }

        public Builder setDetached(boolean detached) {
            this.detached = detached;
            return this;
        }

        /**
         * The only way to give a config its startTime; toBuilder does not carry it, so a rebuilt
         * config gets 0 unless this is called again.
         */
        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        /**
         * Takes a boxed Boolean that is unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public Builder setHidden(Boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setEmbedded(boolean embedded) {
            this.embedded = embedded;
            return this;
        }

        /**
         * A null argument replaces the "" default with null.
         */
        public Builder setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
            return this;
        }

        /** The feed cell's view type the player is shown in; -1 when none. */
        public Builder setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        /** The scene the player is shown in: the layout type of its render view (as setLayoutId). */
        public Builder setPlayScene(int playScene) {
            return setLayoutId(playScene);
        }

        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        /** False keeps the render view's title hidden (render flag 1). */
        public Builder setShowTitle(boolean showTitle) {
            // Only bit 1 changes: flags 6 with showTitle false become 6|1 = 7, and true then gives
            // 7&~1 = 6, leaving other bits as they were.
            this.renderFlags = showTitle ? renderFlags & ~1 : renderFlags | 1;
            return this;
        }

        /** Whether turning the device to landscape enters fullscreen (as setLandscape). */
        public Builder setAutoFullscreen(boolean autoFullscreen) {
            return setLandscape(autoFullscreen);
        }

        /**
         * Each call makes a new VideoConfig. The builder stays usable, and changing it afterwards
         * does not alter configs already built, though they share its view and listener objects.
         */
        public VideoConfig build() {
            return new VideoConfig(this);
        }
    }
}

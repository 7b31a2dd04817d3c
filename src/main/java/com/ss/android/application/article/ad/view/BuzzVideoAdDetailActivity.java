/*
 * Shows a full-width video ad with an ad browser fragment below it, driven by the ad described in
 * the launching intent. initView obtains a player, parses the intent through the ad strategy into
 * an AdSlotState, and finishes at once when no usable ad is found; otherwise it attaches the
 * fragment and configures and loads the video. Resume, pause and stop are forwarded to the player,
 * and fullscreen changes toggle slide-back and resize the container. Clicks on ad areas record a
 * click and log an event, closing the page reports the ad to the local ad config, and onDestroy
 * passes the slot state to the strategy's openAd.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.ad.hybrid.AdModelProvider;
import com.ss.android.application.article.ad.model.ad.AdBrowserFragmentFactory;
import com.ss.android.application.article.ad.model.ad.AdSlotState;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.application.article.buzzad.BuzzAdServicesKt;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.view.VideoAdViewIds;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

/**
 * Through AdModelProvider, other code reads the ad via getAdModel, which stays null until loadAd
 * succeeds.
 */
public class BuzzVideoAdDetailActivity extends AbsSlideBackActivity implements AdModelProvider {
    private static final String TAG = "BuzzVideoAdDetailActivity";
    ViewGroup videoContainer;
    /**
     * Stays null when player creation throws, so every player call below is null-checked and the
     * page then shows only the cover image.
     */
    VideoFullscreenController videoPlayer;
    protected AppData appCore;
    private SSImageView imageView;
    private ViewGroup fullscreenLayout;

    private AdSource adModel;
    /**
     * Replaced as a whole by loadAd with whatever the ad strategy parses from the intent.
     */
    private AdSlotState adLoadResult = new AdSlotState();

    @Override
    protected void initView() {
        super.initView();
        try {
            // A failed lookup or creation is reported and swallowed instead of ending the page.
            videoPlayer = ServiceManager.getService(PlayerProvider.class).createPlayer().selectItem(5);
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }

        appCore = AppData.getInstance();
        // Returning right after finish skips all view lookups and binding; adModel is still null
        // here, so the releaseAd run by finish does nothing.
        if (!loadAd()) {
            finish();
            return;
        }

        videoContainer = (ViewGroup) findViewById(R.id.video_container);
        fullscreenLayout = (ViewGroup) findViewById(R.id.fullscreen_layout);
        imageView = (SSImageView) findViewById(R.id.image);

        if (adModel != null) {
            attachAdFragment();
            bindAd(adModel);
        }
    }

    private void attachAdFragment() {
        Bundle args = new Bundle();
        Fragment fragment = AdBrowserFragmentFactory.INSTANCE.createAdBrowserFragment();
        // When the factory yields no fragment, nothing is attached and only the video part is
        // shown.
        if (fragment != null) {
            fragment.setArguments(args);
            // The download URL goes in under "bundle_url" and the display timeout, turned into a
            // string, under "extra_ad_key".
            args.putString("bundle_url", adModel.getDownloadUrl());
            args.putString("extra_ad_key", String.valueOf(adModel.getDisplayTimeout()));

            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        }
    }

    /**
     * Succeeds only when the parsed state has a non-empty title and a non-null target; adModel is
     * set only on success.
     */
    public boolean loadAd() {
        adLoadResult = BuzzAdProvider.INSTANCE.getAdStrategy().parseIntent(this, getIntent());
        if (TextUtils.isEmpty(adLoadResult.title)) {
            return false;
        }

        if (adLoadResult.target == null) {
            return false;
        }

        adModel = adLoadResult.target;
        return true;
    }

    private void bindAd(AdSource model) {
        // Height keeps the video's aspect ratio at full screen width: a 1080 px screen and a
        // 1920x1080 video give a ratio of about 1.778 and a height of 607 once the int cast drops
        // the fraction.
        int width = ViewUtils.getScreenWidth((Context) this);
        // Falls back to 16:9 when the video size is unknown.
        int height = (int) (width
                / (model.getVideoWidth() > 0 && model.getVideoHeight() > 0
                ? (float) model.getVideoWidth() / model.getVideoHeight() : 16.f / 9));

        ViewUtils.setLayoutSize(videoContainer, width, height);
        ViewUtils.setLayoutSize(imageView, width, height);
        imageView.loadImage(model.getCoverImage());
        VideoConfig.Builder configBuilder = new VideoConfig.Builder();
        configBuilder
                .setContainer(videoContainer)
                .setParentContainer(fullscreenLayout)
                .setLayoutId(0)
                .setMetadata("AD", null, "video")
                .setPlayerController(playerListener)
                .setPageTitle("landing_ad")
                .setLoop(true)
                .setPlayerListener(clickListener)
                .setShowCover(false)
                .setFullscreen(true)
                .setAutoPlay(false);
        // Only a positive timestamp sets a start time; zero or a negative value leaves the
        // player's default start.
        if (adLoadResult != null && adLoadResult.timestamp > 0) {
            configBuilder.setStartTime(adLoadResult.timestamp);
        }

        // These ad fields are handed to the builder unchanged, each to the setter it is paired
        // with below.
        int width1 = model.getRetryCount();
        boolean prepared = model.canRetry();
        boolean embedded = model.isEmbedded();
        String tag = model.getVideoTag();
        boolean silent = model.isSilent();
        configBuilder.setPrepared(prepared)
                .setWidth(width1)
                .setEmbedded(embedded)
                .setTag(tag)
                .setSilent(silent);

        if (videoPlayer != null) {
            // init must run with the built config before loadAdVideo; the computed width and
            // height are passed so the video matches the container.
            videoPlayer.init(this, configBuilder.build());
            videoPlayer.loadAdVideo(model, true, false, width, height);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing only when finishing keeps the player alive across a plain stop, so onResume
        // can continue it.
        if (videoPlayer != null && isFinishing()) {
            videoPlayer.release(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onInvisible");
        if (videoPlayer != null) {
            videoPlayer.onPause(this);
        }
    }

    private VideoFullscreenController.FullscreenChangeListener playerListener = new VideoFullscreenController.FullscreenChangeListener() {
        @Override
        public void onFullscreenChanged(boolean fullscreen) {
            handlePlaybackState(fullscreen);
        }
    };

    private VideoFullscreenController.SeekBarListener clickListener = new VideoFullscreenController.EmptySeekBarListener() {
        @Override
        public void onClick(View view) {
            // Download-button and other-area clicks both record an ad click and then log under
            // separate labels; the back button only closes the page.
            if (VideoAdViewIds.isDownloadButton(view.getId())) {
                dismissAd();
                reportAdEvent("download_button");
            } else if (VideoAdViewIds.isOtherClickArea(view.getId())) {
                dismissAd();
                reportAdEvent("other");
            } else if (view.getId() == R.id.video_back) {
                finish();
            }
        }
    };

    void handlePlaybackState(boolean fullscreen) {
        final boolean screenPortrait = !fullscreen;
        // Slide-back is allowed only outside fullscreen, so a swipe cannot close the page during
        // fullscreen playback.
        setSlideBackEnabled(screenPortrait);

        if (screenPortrait) {
            // Posting defers reading the container height until after the pending layout pass; by
            // then the activity may be gone or the player released, hence both checks.
            videoContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (!isViewValid()) {
                        return;
                    }
                    if (videoPlayer != null && !videoPlayer.isReleased()) {
                        applyHeight(videoContainer.getHeight());
                    }
                }
            });
        }
    }

    void applyHeight(int newHeight) {
        ViewUtils.setLayoutSize(videoContainer, -3, newHeight);
        if (videoPlayer != null) {
            videoPlayer.updateVideoSize(-3, newHeight, false);
        }
    }

    void dismissAd() {
        if (adModel == null) {
            return;
        }
        adModel.onAdClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including one after a failed loadAd, with the slot state parsed
        // from the intent.
        BuzzAdProvider.INSTANCE.getAdStrategy().openAd(this, adLoadResult);
    }

    void reportAdEvent(String label) {
        AdSource ad = adModel;
        if (ad == null) {
            return;
        }
        ad.logEvent("background_ad", label);
    }

    @Override
    public AdSource getAdModel() {
        return adModel;
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back is handed to the player instead of closing the activity.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // finish and onSlideFinish both call releaseAd, so the ad is reported whichever way the
        // page closes.
        super.finish();
        releaseAd();
    }

    @Override
    public void onSlideFinish() {
        super.onSlideFinish();
        releaseAd();
    }

    private void releaseAd() {
        if (adModel != null) {
            BuzzAdServicesKt.getAdLocalConfig().onAdClick(adModel);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.buzz_video_ad_detail_activity;
    }
}

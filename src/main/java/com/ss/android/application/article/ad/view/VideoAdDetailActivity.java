/*
 * Shows a video ad above a web view that loads the ad's download URL, both driven by the ad parsed
 * from the launching intent. initView obtains a player, parses the intent through the ad strategy
 * and finishes when no usable ad is found; otherwise it wires the web view, creates a JsBridge,
 * binds the title, video and cover, and reports a "show_detail" event. Two inner clients connect
 * the web view back to the activity: one drives the progress bar and an image file chooser, the
 * other injects the ad bridge after each page finishes and routes non-HTTP URLs to the JsBridge.
 * Resume, pause and destroy are forwarded to both the player and the JsBridge, and onDestroy also
 * passes the slot state to the strategy's openAd.
 */
package com.ss.android.application.article.ad.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.ad.hybrid.AdModelProvider;
import com.ss.android.application.article.ad.model.ad.AdEvent;
import com.ss.android.application.article.ad.model.ad.AdSlotState;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.view.VideoAdViewIds;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;

/**
 * Through AdModelProvider, other code reads the ad via getAdModel, which stays null until loadAd
 * succeeds.
 */
public class VideoAdDetailActivity extends AbsSlideBackActivity implements AdModelProvider {
    static final String TAG = "VideoAdDetailActivity";
    private ProgressBar progressBar;
    SSWebView webView;
    private TextView titleView;
    protected AppData appCore;
    protected JsBridge jsBridge;
    ViewGroup videoContainer;
    VideoFullscreenController videoPlayer;
    private SSImageView imageView;
    private ViewGroup fullscreenLayout;

    private AdSource adModel;
    private AdSlotState adLoadResult = new AdSlotState();
    /**
     * Pending web file-chooser callback, set by onShowFileChooser and cleared once a result is
     * delivered; a newer request overwrites it, so only one is tracked at a time.
     */
    ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void initView() {
        super.initView();
        try {
            // A failed lookup or creation is reported and swallowed; the player then stays null
            // and every later player call is skipped.
            videoPlayer = ServiceManager.getService(PlayerProvider.class).createPlayer().selectItem(5);
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }

        appCore = AppData.getInstance();
        // Returning right after finish skips view lookup, web view setup and the show report.
        if (!loadAd()) {
            finish();
            return;
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        titleView = (TextView) findViewById(R.id.title);
        webView = (SSWebView) findViewById(R.id.web_view);
        videoContainer = (ViewGroup) findViewById(R.id.video_container);
        fullscreenLayout = (ViewGroup) findViewById(R.id.fullscreen_layout);
        imageView = (SSImageView) findViewById(R.id.image);

        // Any exception from the delegate lookup or attach is ignored, and the web view is still
        // set up below.
        try {
            WebViewDelegate webViewDelegate = ServiceManager.getServiceOrNull(WebViewDelegate.class);
            webViewDelegate.attachWebView(VideoAdDetailActivity.this, true, webView);
        } catch (Exception ignore) {
        }
        AppData.getInstance().setupWebView(webView);
        // Setting these clients after setupWebView makes them the web view's active chrome and
        // page clients.
        webView.setWebChromeClient(new AdChromeClient());
        webView.setWebViewClient(new AdWebViewClient());

        // Created only once, carrying the statistic params from createStatistic and the
        // eventParamHelper.
        if (jsBridge == null) {
            jsBridge = appCore.createJsBridge(this, webView, createStatistic());
            jsBridge.setEventParamHelper(eventParamHelper);
        }

        if (adModel != null) {
            titleView.setText(adModel.getTitle());
            webView.loadUrl(adModel.getDownloadUrl());
            bindAd(adModel);
            // The show report is sent only after the ad is bound, so only when loadAd succeeded.
            reportShowDetail();
        }
    }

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

    /**
     * initView passes adModel, so model and adModel are the same ad here. Height keeps the video's
     * aspect ratio at full screen width: a 1080 px screen and a 1920x1080 video give about 1.778
     * and a height of 607 after the int cast.
     */
    private void bindAd(AdSource model) {
        int width = ViewUtils.getScreenWidth((Context) this);
        // Falls back to 16:9 when the video size is unknown.
        int height = (int) (width
                / (model.getVideoWidth() > 0 && model.getVideoHeight() > 0
                ? (float) model.getVideoWidth() / model.getVideoHeight() : 16.f / 9));

        ViewUtils.setLayoutSize(videoContainer, width, height);
        ViewUtils.setLayoutSize(imageView, width, height);
        imageView.placeholder(R.drawable.default_simple_image_holder_listpage)
                .loadImage(model.getCoverImage());
        VideoConfig.Builder configBuilder = new VideoConfig.Builder();
        configBuilder
                .setContainer(videoContainer)
                .setParentContainer(fullscreenLayout)
                .setLayoutId(0)
                .setMetadata("AD", null, "video")
                .setPlayerController(playerListener)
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

        int width1 = adModel.getRetryCount();
        boolean prepared = adModel.canRetry();
        boolean embedded = adModel.isEmbedded();
        String tag = adModel.getVideoTag();
        boolean silent = adModel.isSilent();
        configBuilder.setPrepared(prepared)
                .setWidth(width1)
                .setEmbedded(embedded)
                .setTag(tag)
                .setSilent(silent);

        if (videoPlayer != null) {
            // init must run with the built config before loadAdVideo; the computed width and
            // height are passed so the video matches the container.
            videoPlayer.init(this, configBuilder.build());
            videoPlayer.loadAdVideo(adModel, false, false, width, height);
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
        // The JsBridge follows the same resume and pause cycle as the player, each guarded on its
        // own.
        if (jsBridge != null) {
            jsBridge.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onInvisible");
        if (videoPlayer != null) {
            videoPlayer.onPause(this);
        }
        if (jsBridge != null) {
            jsBridge.onPause();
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
            // Only the download button counts as an ad click here: it records the click and sends
            // "click_detail"; the back button closes the page and other views are ignored.
            if (VideoAdViewIds.isDownloadButton(view.getId())) {
                dismissAd();
                reportClickDetail();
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

    /**
     * Builds an AdEvent for the "click_detail" label from the ad and hands it to AppStateManager;
     * nothing is sent without an ad.
     */
    void reportClickDetail() {
        AdSource ad = adModel;
        if (ad == null) {
            return;
        }
        AdEvent adEvent = ad.loadAdByUrl("click_detail");
        ServiceManager.getServiceOrNull(AppStateManager.class).applyAdModel(adEvent);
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
        // openAd runs on every destroy, even after a failed loadAd, before the JsBridge is torn
        // down.
        BuzzAdProvider.INSTANCE.getAdStrategy().openAd(this, adLoadResult);
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
    }

    private void reportShowDetail() {
        AdSource ad = adModel;
        if (ad == null) {
            return;
        }
        AdEvent adEvent = ad.loadAdByUrl("show_detail");
        ServiceManager.getServiceOrNull(AppStateManager.class).applyAdModel(adEvent);
    }

    void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Every update makes the bar visible again, so a new page load shows it even after an earlier
     * load hid it at 100.
     */
    void updateProgress(int progress) {
        setProgressVisible(true);
        progressBar.setProgress(progress);
    }

    @Override
    public AdSource getAdModel() {
        return adModel;
    }

    /**
     * Starts from a LogPbEvent and merges the host's source and event params only when this
     * activity is also an ArticleDetailHost; otherwise the plain event is returned.
     */
    public StatisticParams createStatistic() {
        ChainedStatisticParams event = new AppEvents.LogPbEvent();
        if (this instanceof ArticleDetailHost) {
            ArticleDetailHost detailHost = ((ArticleDetailHost) this);
            event.combineEvent(detailHost.getSourceParam(),
                    detailHost.getEventParams(true));
        }
        return event;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the chooser's request code 10000, and only while a callback is waiting,
        // reach the handler.
        if (requestCode == 10000 && filePathCallback != null) {
            handleFileChooserResult(requestCode, resultCode, data);
        }
    }

    private class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // After each page finishes, the ad bridge is injected into the web view with this
            // activity as its provider.
            BuzzAdProvider.INSTANCE.getAdSettings().injectBridge(VideoAdDetailActivity.this.webView, VideoAdDetailActivity.this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Logger.isDebug()) {
                Logger.debug(TAG, "shouldOverrideUrlLoading " + url);
            }

            // HTTP(S) URLs return false so the web view loads them itself.
            if (ActivityUtils.isHttpUrl(url)) {
                return false;
            }

            try {
                Uri uri = Uri.parse(url);
                // When the URL has no scheme, getScheme returns null and this call throws; the
                // outer catch logs it and the method returns false.
                String scheme = uri.getScheme().toLowerCase();
                if (TextUtils.isEmpty(scheme)) {
                    return false;
                } else if ("about".equals(scheme)) {
                    return false;
                } else if (jsBridge != null && jsBridge.canHandleUri(uri)) {
                    try {
                        jsBridge.handleUri(uri);
                    } catch (Exception e) {
                        Logger.error(TAG, "TTAndroidObj handleUri exception: " + e);
                    }
                    return true;
                }
            } catch (Exception e) {
                Logger.error("TAG", "view url " + url + " exception: " + e);
            }
            return false;
        }
    }

    private class AdChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // updateProgress shows the bar on every change; at 100 or more it is hidden again
            // right after.
            updateProgress(newProgress);
            if (newProgress >= 100) {
                setProgressVisible(false);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true claims the request; the stored callback later gets its value from
            // handleFileChooserResult.
            filePathCallback = valueCallback;
            VideoAdDetailActivity.this.openFileChooser();
            return true;
        }
    }

    /**
     * Opens a system chooser for openable images; 10000 is the request code matched in
     * onActivityResult.
     */
    void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            if (filePathCallback != null) {
                Uri[] results = null;
                // A cancelled pick or missing data leaves results null, and that null is still
                // delivered to the callback.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    // A multi-item result yields one URI per clip item, but a non-null data string
                    // then replaces the array with a single URI, so when both are present only the
                    // data string is kept.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                filePathCallback.onReceiveValue(results);
                // Clearing the callback keeps a later result from going to a request already
                // answered.
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_ad_detail_activity;
    }
}

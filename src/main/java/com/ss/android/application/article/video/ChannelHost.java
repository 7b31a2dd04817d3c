/*
 * Plays an article's video by loading the video's origin page in a web view instead of a native
 * player, and maps that page's events onto the shared player controls. `init` stores the activity
 * weakly, binds the root layout, creates the controls and builds the web view. After that,
 * `loadVideo` attaches the wrapper view to the root and `tryPlay` loads the origin URL. The page
 * reports play, pause and error through custom-scheme navigations, which
 * `shouldOverrideUrlLoading` routes through `handleUri` to the controls and the playback callback.
 * Fullscreen works by moving the web chrome's custom view into the fullscreen container, and
 * `release` tears everything down.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.newdetail.DetailCallback;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerControls;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.hybird.HybridWebUtils;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.network.NetworkResult;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.web.WebSettingsHelper;

import java.lang.ref.WeakReference;

public class ChannelHost extends AbstractVideoPlayer2 implements DetailCallback {
    private static final String TAG = "ChannelHost";
    /**
     * Held weakly so the player does not keep a finished activity alive; once it is cleared or
     * collected, the web callbacks see a finished activity and return early.
     */
    private WeakReference<Activity> activityRef4;
    private Article article3;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ViewGroup fullscreenContainer;
    private PlaybackCallback mCallback;
    private View retryLayout;
    private ViewGroup rootView;
    private View wrapperView;
    /**
     * URL of the page last started, or the black placeholder markup set by `clearWebContent`;
     * `isBlankPage` reads it to decide whether the loading cover may be hidden.
     */
    private String currentUrl = null;
    private JsBridge jsBridge = null;
    private String videoSource = null;
    private String videoTitle = null;
    /**
     * Receives page start, finish, error and resource-load events from the web callbacks below.
     */
    private WapStatHelper jsObject = new WapStatHelper();
    private SSWebView webView = null;
    private WebViewClient webViewClient = null;
    private WebChromeClient webChromeClient = null;
    private Context context = null;
    private View loadingCover = null;
    private VideoPlayerControls videoController = null;
    private View customView = null;
    private VideoFullscreenController.FullscreenChangeListener videoListener = null;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Makes `onLoadFinished` reach the controls only on the first play event; nothing in this
     * class resets it, not even `release`.
     */
    private boolean initialized = false;

    @Override
    public void setPlaybackCallback(PlaybackCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Inflates the wrapper with no parent so `loadVideo` can attach it later, and shows the
     * loading cover until page progress hides it. Tapping the retry layout runs `tryPlay` again.
     */
    private void initWebView(final Context context, StatisticParams statisticParams) {
        this.wrapperView = LayoutInflater.from(context).inflate(R.layout.h5_video_wrapper, null);
        this.webView = (SSWebView) this.wrapperView.findViewById(R.id.webview_video);
        this.loadingCover = this.wrapperView.findViewById(R.id.video_loading_cover);
        this.retryLayout = this.wrapperView.findViewById(R.id.video_retry_layout);
        ViewUtils.setVisibility(this.loadingCover, View.VISIBLE);
        this.retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelHost.this.tryPlay();
            }
        });
        // Both web clients come from `WebViewDelegate` with this object as their callback and type
        // 2. Any exception is only printed, which can leave the clients or the bridge unset;
        // `handleUri` then skips bridge calls because `jsBridge` is null.
        try {
            this.webChromeClient = ServiceManager.getService(WebViewDelegate.class).createWebChromeClient(this, 2);
            this.webViewClient = ServiceManager.getService(WebViewDelegate.class).createWebViewClient(this, 2);
            this.webView.setWebViewClient(this.webViewClient);
            this.webView.setWebChromeClient(this.webChromeClient);
            this.webView.getSettings().setJavaScriptEnabled(true);
            WebSettingsHelper.configure(this.webView.getSettings(), false);
            this.jsBridge = AppData.getInstance().createJsBridge(context, this.webView, statisticParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the wrapper before destroying the web view, then drops every view reference. After
     * this, `tryPlay` returns at once because `webView` is null.
     */
    private void releaseWebView() {
        removeWebView();
        if (this.webView != null) {
            this.webView.destroy();
        }
        this.wrapperView = null;
        this.webView = null;
        this.loadingCover = null;
        this.retryLayout = null;
        this.webChromeClient = null;
        this.webViewClient = null;
        this.jsBridge = null;
        this.rootView = null;
        this.fullscreenContainer = null;
        this.customView = null;
    }

    /**
     * The `position` argument is not used. The callback gets status 3 and the controls are told
     * playback is running.
     */
    public void onVideoPlay(String position) {
        if (this.videoController == null) {
            return;
        }
        PlaybackCallback playbackCallback = this.mCallback;
        if (playbackCallback != null) {
            playbackCallback.onStatus(3);
        }
        this.videoController.onPlaying();
        if (!this.initialized) {
            this.videoController.onLoadFinished();
            this.initialized = true;
        }
    }

    /**
     * Needs `bindLayout` or `init` first, or it throws. A null article is ignored. The wrapper is
     * removed from any current parent before being added, because a view with a parent cannot be
     * added to another. Both wrapper and root are then sized to `width` x `height`.
     */
    @Override
    public void loadVideo(Article article, int width, int height, boolean autoPlay, VideoFullscreenController.ControlFilter controlFilter) {
        ViewGroup viewGroup = this.rootView;
        if (viewGroup == null) {
            throw new IllegalStateException("root view is null");
        }
        if (article == null) {
            return;
        }
        this.playState = 1;
        Logger.debug(TAG, "loadVideo");
        this.article3 = article;
        this.videoWidth = width;
        this.videoHeight = height;
        removeWebView();
        this.rootView.addView(this.wrapperView);
        ViewUtils.setSize(this.wrapperView, this.videoWidth, this.videoHeight);
        ViewUtils.setSize(this.rootView, this.videoWidth, this.videoHeight);
        tryPlay();
    }

    @Override
    public void loadAdVideo(AdSource adSource, boolean autoPlay, boolean mute, int width, int height) {
        // Ad playback is not handled by this player: every call throws.
        throw new IllegalArgumentException("don't support ad video");
    }

    @Override
    public boolean release(boolean releaseAll) {
        VideoPlayerControls videoPlayerControls = this.videoController;
        if (videoPlayerControls != null) {
            videoPlayerControls.onInvisible();
        }
        clearWebContent();
        releaseWebView();
        this.playState = 0;
        this.article3 = null;
        this.activityRef4.clear();
        this.statistic = null;
        Logger.debug(TAG, "release called");
        return true;
    }

    @Override
    public void setEventContext(ArticleEventListener articleEventListener, Article article) {
        // Statistics are only built when the listener supplies a param helper. The duration is
        // converted from seconds to milliseconds, so 12.5 becomes 12500.
        if (articleEventListener != null && articleEventListener.getEventParamHelper() != null) {
            this.statistic = new EventParamHelper(articleEventListener.getEventParamHelper(), ChannelHost.class.getName());
            StatisticHelper.putItemIdInfo(this.statistic, (ItemIdInfo) article);
            this.statistic.put("article_video_duration", (int) (article.mVideo.duration * 1000.0d));
        }
        VideoPlayerControls videoPlayerControls = this.videoController;
        if (videoPlayerControls != null) {
            videoPlayerControls.attachArticle(articleEventListener, article, this.statistic);
        }
    }

    @Override
    public void init(FragmentActivity fragmentActivity, VideoConfig videoConfig) {
        this.activityRef4 = new WeakReference<>(fragmentActivity);
        this.context = fragmentActivity.getApplicationContext();
        bindLayout(videoConfig.container);
        this.fullscreenContainer = videoConfig.parentContainer;
        this.videoListener = videoConfig.playerController;
        this.videoSource = videoConfig.videoId;
        this.videoTitle = StringUtils.isEmpty(videoConfig.source) ? "video" : videoConfig.source;
        this.videoController = VideoPlaybackTracker.create(fragmentActivity, videoConfig.videoId, videoConfig.title, this.videoTitle);
        initWebView(fragmentActivity, videoConfig.eventTracker);
        Logger.debug(TAG, "init");
    }

    @Override
    public void bindLayout(ViewGroup viewGroup) {
        this.rootView = viewGroup;
    }

    @Override
    public boolean isFullScreen() {
        return this.fullScreen;
    }

    @Override
    public boolean isPlaying() {
        Logger.debug(TAG, "isPlaying-->" + (this.playState == 4));
        // Reports true from the moment `tryPlay` starts loading (state 4), not from when the page
        // reports play.
        return this.playState == 4;
    }

    /**
     * Does nothing when the wrapper is missing or already detached.
     */
    private void removeWebView() {
        View view = this.wrapperView;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) this.wrapperView.getParent()).removeView(this.wrapperView);
        }
    }

    /**
     * Handles the page's `video_error` message. The state becomes -1 even without controls; with
     * controls, they are paused and then given the error code.
     */
    public void playUrl(String errorCode) {
        this.playState = -1;
        VideoPlayerControls videoPlayerControls = this.videoController;
        if (videoPlayerControls == null) {
            return;
        }
        videoPlayerControls.onPaused();
        this.videoController.onVideoError(errorCode, null, 0.0f, false);
    }

    public void setFullscreen(boolean fullscreen) {
        // Applies one fullscreen change everywhere in this order: the resolution parser, the
        // fullscreen listener, the controls, the `fullScreen` field, and finally the
        // `is_fullscreen` statistic as 1 or 0.
        ResolutionParser.getInstance().setEnabled(fullscreen);
        VideoFullscreenController.FullscreenChangeListener fullscreenChangeListener = this.videoListener;
        if (fullscreenChangeListener != null) {
            fullscreenChangeListener.onFullscreenChanged(fullscreen);
        }
        VideoPlayerControls videoPlayerControls = this.videoController;
        if (videoPlayerControls != null) {
            if (fullscreen) {
                videoPlayerControls.onFullscreenStart();
            } else {
                videoPlayerControls.onFullscreenEnd();
            }
        }
        this.fullScreen = fullscreen;
        EventParamHelper eventParamHelper = this.statistic;
        if (eventParamHelper != null) {
            eventParamHelper.put("is_fullscreen", fullscreen ? 1 : 0);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url, int webViewType) {
        // Page events are ignored once the host activity is gone or finishing, and also when no
        // URL is given.
        if (isActivityFinished()) {
            return;
        }
        if (url == null) {
            return;
        }
        Logger.debug(TAG, "onPageFinished");
        this.jsObject.onPageFinish(webView, url, webViewType);
    }

    @Override
    public void onPageStarted(WebView webView, String url, int webViewType) {
        if (isActivityFinished()) {
            return;
        }
        // Recording the URL here means the blank-page marker is replaced as soon as a real page
        // starts, which lets `onProgressChanged` hide the cover.
        this.currentUrl = url;
        Logger.debug(TAG, "onPageStarted, url-->" + url);
        this.jsObject.onPageStart(webView, url, webViewType);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress, int webViewType) {
        if (isActivityFinished()) {
            return;
        }
        // The cover hides at 60 percent progress, but only for a real page. For example, progress
        // 59 keeps it visible, and progress 60 hides it unless `currentUrl` is null or ends with
        // the placeholder markup.
        if (progress >= 60) {
            Logger.debug(TAG, "onSeekProgressChanged" + progress + ", url-->" + this.currentUrl);
            if (!isBlankPage()) {
                ViewUtils.setVisibility(this.loadingCover, View.GONE);
                Logger.debug(TAG, "mLoadingCover.setVisibility(View.GONE), url-->" + this.currentUrl);
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl, int webViewType) {
        // Logging comes before the activity check, so errors are still logged while the activity
        // is finishing.
        if (Logger.isDebugEnabled()) {
            Logger.verbose(TAG, "onReceivedError " + errorCode + " " + description);
        }
        if (isActivityFinished()) {
            return;
        }
        this.jsObject.onPageError(webView, errorCode, description, failingUrl, webViewType);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        try {
            Logger.debug(TAG, "onShowCustomView, view-->" + view.getClass().getSimpleName());
            // Only one custom view is shown at a time. A second request is answered at once with
            // `onCustomViewHidden` and ignored.
            if (this.customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            Activity activity = getHostActivity();
            if (activity != null) {
                // Forces landscape, then stores the callback and view so `onHideCustomView` can
                // undo this. The view is placed in the fullscreen container when one was
                // configured. Any throwable is logged rather than propagated.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            this.customViewCallback = customViewCallback;
            this.customView = view;
            if (this.fullscreenContainer != null) {
                this.fullscreenContainer.addView(view);
                this.fullscreenContainer.setVisibility(View.VISIBLE);
                this.fullscreenContainer.requestFocus();
            }
            setFullscreen(true);
        } catch (Throwable th) {
            Logger.error(TAG, "exception in : client_onShowCustomView : " + th.toString());
        }
    }

    @Override
    public void onHideCustomView() {
        // With no custom view showing, only the stale callback is dropped.
        if (this.customView == null) {
            this.customViewCallback = null;
            return;
        }
        try {
            // Reverses `onShowCustomView`: portrait first, then the view is hidden and removed,
            // then the web chrome is told the view is gone, then fullscreen state is cleared.
            Activity activity = getHostActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (this.fullscreenContainer != null) {
                this.fullscreenContainer.setVisibility(View.GONE);
                this.fullscreenContainer.removeView(this.customView);
            }
            this.customView = null;
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
            }
            setFullscreen(false);
        } catch (Throwable th) {
            Logger.error(TAG, "exception in : client_onHideCustomView : " + th.toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url, int webViewType) {
        String scheme;
        Uri uri = null;
        // Returning true stops the web view from loading the URL itself. Empty URLs, a finished
        // activity, unparseable URLs and URLs without a scheme are all blocked.
        if (StringUtils.isEmpty(url) || isActivityFinished()) {
            return true;
        }
        if (Logger.isDebugEnabled()) {
            Logger.verbose(TAG, "check url: " + System.currentTimeMillis() + " " + url);
        }
        try {
            uri = Uri.parse(url);
            scheme = uri.getScheme();
        } catch (Exception e) {
            scheme = null;
        }
        if (uri == null || scheme == null) {
            return true;
        }
        if (!"bytedance".equals(scheme) && !"sslocal".equals(scheme)) {
            // Pages allowed in a web view load in place, with the transform and JS-support tags
            // cleared and the load reported.
            if (ActivityUtils.shouldLoadInWebView(url)) {
                webView.setTag(R.id.webview_transform_key, null);
                webView.setTag(R.id.webview_support_js, null);
                this.jsObject.onResourceLoad(webView, url, webViewType);
                return false;
            } else if (scheme.equals("about") || "about:blank".equals(url)) {
                webView.setTag(R.id.webview_transform_key, null);
                return false;
            } else {
                // Any other URL is normalized when needed, then opened outside the web view unless
                // `AppData` intercepts it. Failures are swallowed and loading stays blocked.
                try {
                    if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                        url = AdsAppBaseActivity.normalizeScheme(url);
                    }
                    if (!AppData.getInstance().interceptUrl(url)) {
                        AdsAppBaseActivity.openUrl(this.context, url);
                    }
                } catch (Exception e) {
                }
                return true;
            }
        }
        handleUri(webView, url);
        return true;
    }

    @Override
    public Activity getHostActivity() {
        // Null before `init`, after `release`, or once the activity has been collected.
        WeakReference<Activity> weakReference = this.activityRef4;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    private boolean isActivityFinished() {
        return getHostActivity() == null || getHostActivity().isFinishing();
    }

    /**
     * Dispatches on the URI host: play, pause and error messages drive the controls, and anything
     * else goes to the JS bridge, whose exceptions are logged.
     */
    private void handleUri(WebView webView, String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (uri == null) {
            return;
        }
        String host = uri.getHost();
        if ("video_play".equals(host)) {
            onVideoPlay(uri.getQueryParameter("position"));
        } else if ("video_pause".equals(host)) {
            onVideoPause();
        } else if ("video_error".equals(host)) {
            playUrl(uri.getQueryParameter("error_code"));
        } else {
            JsBridge jsBridge = this.jsBridge;
            if (jsBridge != null) {
                try {
                    jsBridge.handleUri(uri);
                } catch (Exception e) {
                    Logger.warn(TAG, "TTAndroidObj handleUri exception: " + e);
                }
            }
        }
    }

    @Override
    public void onResume(Context context) {
        Logger.debug(TAG, "onVisible called");
        SSWebView sSWebView = this.webView;
        if (sSWebView != null) {
            sSWebView.onResume();
        }
    }

    @Override
    public void onPause(Context context) {
        Logger.debug(TAG, "onInvisible called");
        long currentPosition = getCurrentPosition();
        SSWebView sSWebView = this.webView;
        if (sSWebView != null) {
            sSWebView.onPause();
        }
        VideoPlayerControls videoPlayerControls = this.videoController;
        if (videoPlayerControls != null) {
            videoPlayerControls.onInvisible();
        }
        this.playState = 0;
        HybridWebUtils.pauseWebView(getHostActivity(), this.webView);
    }

    @Override
    public boolean onBackPressed() {
        if (isFullScreen()) {
            Logger.debug(TAG, "onHideFullscreenVideoFrame");
            onHideCustomView();
            return true;
        }
        return false;
    }

    private void onVideoPause() {
        VideoPlayerControls videoPlayerControls = this.videoController;
        if (videoPlayerControls != null) {
            videoPlayerControls.onPaused();
        }
    }

    /**
     * Shown when there is no network; tapping the retry layout calls `tryPlay`.
     */
    private void showRetry() {
        ViewUtils.setVisibility(this.loadingCover, View.GONE);
        ViewUtils.setVisibility(this.retryLayout, View.VISIBLE);
    }

    /**
     * Needs an article, a live web view and a non-empty origin URL, or it does nothing. Without a
     * network connection it only shows the retry layout. Otherwise it blanks the page, loads the
     * origin, tells the controls loading has started, sets state 4, and shows the cover while
     * hiding the retry layout.
     */
    void tryPlay() {
        Article article = this.article3;
        if (article == null || this.webView == null) {
            return;
        }
        String origin = article.mVideo.extra.origin;
        if (StringUtils.isEmpty(origin)) {
            return;
        }
        Logger.debug(TAG, "tryPlay");
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            clearWebContent();
            this.webView.loadUrl(origin);
            VideoPlayerControls videoPlayerControls = this.videoController;
            if (videoPlayerControls != null) {
                videoPlayerControls.onVideoStarted("unsupport");
                videoPlayerControls.onStartLoad();
            }
            this.playState = 4;
            ViewUtils.setVisibility(this.loadingCover, View.VISIBLE);
            ViewUtils.setVisibility(this.retryLayout, View.GONE);
            return;
        }
        showRetry();
    }

    /**
     * Loads black placeholder markup and records it as the current URL, so `isBlankPage` is true
     * until the next page starts.
     */
    private void clearWebContent() {
        SSWebView sSWebView = this.webView;
        if (sSWebView != null) {
            String blankPage = "<body bgcolor=\"black\">";
            this.currentUrl = blankPage;
            sSWebView.loadData(blankPage, "text/html", "utf-8");
        }
    }

    private boolean isBlankPage() {
        String url = this.currentUrl;
        return url == null || url.endsWith("<body bgcolor=\"black\">");
    }

    /**
     * Position and duration are not tracked for web playback, so both return -1; the paused and
     * completed checks below always report false.
     */
    @Override
    public long getCurrentPosition() {
        return -1;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload, boolean isRedirect) {
    }

    public NetworkResult requestUrl(String url) {
        return null;
    }

    @Override
    public long getDuration() {
        return -1;
    }

    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }
}

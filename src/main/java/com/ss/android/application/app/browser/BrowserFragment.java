/*
 * Hosts a web page inside a fragment. onCreateView inflates the layout and swaps a view stub for
 * either a factory-built web view or the stub's own web view. onActivityCreated then configures
 * that view, attaches the JS bridges, a web view client and a chrome client, builds the final URL
 * and loads it once the fragment is visible. The inner chrome client drives progress, titles,
 * full-screen custom views and file picking, while the inner web view client routes links and
 * records ad events. Both clients and the lifecycle callbacks share webView, currentUrl, handler
 * and the progress task, so onCreateView must run before onActivityCreated, and onActivityCreated
 * before any load.
 */
package com.ss.android.application.app.browser;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings;
import com.bytedance.i18n.business.largeimage.service.LargeImageService;
import com.bytedance.i18n.business.topbuzzBase.service.InhouseAdTracker;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.bytewebview.config.WebViewManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.mainpage.MainPageCallbacks;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.ISchemaResultListener;
import com.ss.android.application.app.schema.SchemeJsBridge;
import com.ss.android.application.app.settings.WebViewMonitorSettings;
import com.ss.android.application.article.ad.gateway.AppLaunchHandler;
import com.ss.android.application.article.ad.hybrid.AdModelProvider;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.ImageNativeAd;
import com.ss.android.application.article.ad.model.ad.VideoNativeAd;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.application.article.buzzad.BuzzAdServicesKt;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailStatusView;
import com.ss.android.application.article.detail.DetailStatusView;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.buzz.DiggStateHandler;
import com.ss.android.detailaction.DetailActionItem;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.hybird.BaseWebChromeClient;
import com.ss.android.framework.hybird.HybridBridge;
import com.ss.android.framework.hybird.HybridConfigurator;
import com.ss.android.framework.hybird.HybridWebUtils;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebMonitorReporter;
import com.ss.android.framework.hybird.js.HybridJsCaller;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.webview.WebViewDebugSettings;
import com.ss.android.utils.webview.WebViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BrowserFragment extends BaseFragment implements DetailActionListener, DiggStateHandler,
    MessageHandler2.FragmentCallback {

    /**
     * Holds a full-screen custom view requested by the page; its close listener goes back through
     * the chrome client's hide path.
     */
    FullscreenVideoFrame customViewFrame;
    /**
     * The custom view currently shown; non-null means one is showing, so a second show request is
     * refused.
     */
    View customView;
    /**
     * Callback from the current show request; it is told when the custom view is hidden.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    public SSWebView webView;
    public ProgressBar progressBar;
    public SSImageView customImageView;
    public RelativeLayout progressParent;
    private View shadowTop;
    /**
     * Kept in a field so setProgressVisible can be called before the view exists and onCreateView
     * still applies it.
     */
    private boolean progressBarVisible = true;
    Context context;
    /**
     * Created in onActivityCreated; carries the delayed stop message and the progress hide task,
     * so it is null before then.
     */
    private Handler handler;
    private Runnable progressHideTask;
    /**
     * When true, titles reported by the page are pushed to the host activity.
     */
    boolean userWebviewTitle = false;
    public interface OnCanGoBackListener {
        void onCanGoBackChanged(boolean canGoBack);
    }
    /**
     * Passed through to the URL load options; read from the "override_accrpt_language" argument.
     */
    private boolean overrideAccrptLanguage = false;
    private boolean needCommonParams = false;
    boolean customViewEnabled = true;
    AppData appSettings;
    /**
     * Main scheme bridge, created once in onActivityCreated unless a subclass already set it; used
     * for URI routing, page show and hide events and lifecycle forwarding.
     */
    SchemeJsBridge ttJsObject;
    /** The listener that the page's JS bridges report schema results to. */
    protected ISchemaResultListener jsCallback;
    /**
     * Second bridge, consulted before ttJsObject for URIs and put in the bridge list only when
     * IS_TOPBUZZ is set.
     */
    public SchemeJsBridge heloJsObject;
    /**
     * When true, font and day-mode parameters are added to the URL fragment and a custom
     * background is applied on resume.
     */
    private boolean allowsCustomFragment = false;
    /**
     * Set by each progress update and cleared when the progress hides; refresh uses it to choose
     * between stopping and reloading.
     */
    public boolean isLoading = false;
    private boolean enableAppCache = false;
    /**
     * Pending result callback from the page's file chooser; consumed and cleared when the picker
     * result comes back.
     */
    ValueCallback<Uri[]> fileChooserCallback;
    private ViewStub webViewStub;
    private MClient chromeClient;
    ArticleDetailStatusView statusView;
    LinearLayout errorLayout;
    /**
     * Makes the open-URL ad label be reported at most once per fragment for image ads.
     */
    boolean adShown = false;
    public boolean visibleToUser = false;
    /**
     * URL from the arguments before any parameter processing; currentUrl holds the processed form.
     */
    public String url = "";
    /**
     * Non-empty when the page belongs to an ad; the ad bridge is then injected into each finished
     * page other than about:blank.
     */
    String extraAdKey = "";
    public boolean pageFinished = false;

    private String referer = null;
    /**
     * Maps page URL to status: "" when started or overridden, "finish", or "fail". It is filled
     * only for video native ads and reported when the fragment stops.
     */
    protected HashMap<String, String> adExtras = new HashMap<>();

    /**
     * Returns the main scheme bridge, the same object as getTtJsObject.
     */
    @Override
    public JsBridge getHeartDrawable() {
        return getTtJsObject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ss_htmlprogessbar);
        customImageView = (SSImageView) rootView.findViewById(R.id.custom_img_view);
        progressParent = (RelativeLayout) rootView.findViewById(R.id.custom_progress_parent);
        // Applies any visibility set earlier through setProgressVisible.
        progressBar.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);

        // With the nested_scroll argument false, the stub is switched to the plain web view
        // layout; when true, it keeps the layout given in the XML.
        boolean nestedScroll = false;
        if (getArguments() != null) {
            nestedScroll = getArguments().getBoolean("nested_scroll", false);
        }

        webViewStub = (ViewStub) rootView.findViewById(R.id.vs_webview);

        if (!nestedScroll) {
            webViewStub.setLayoutResource(R.layout.only_webview);
        }

        // Starts page monitoring under a config name from getBridgeName. The scene is "article"
        // when IS_TOPBUZZ is set, otherwise the activity's simple class name with the "browser"
        // tag.
        new WebMonitorReporter(
                AppConstants.IS_TOPBUZZ ? "article" : getActivity().getClass().getSimpleName(),
                AppConstants.IS_TOPBUZZ ? null : "browser",
                AppConstants.APP_ID,
                BrowserFragment::reportEvent).startMonitoring(getBridgeName());

        // Either flag makes the factory build the web view; the name passed in picks the
        // nested-scroll or the plain variant.
        boolean openHardwareWebView = AppData.getInstance().useByteWebView || WebViewHelper.isEnabled();
        if (openHardwareWebView) {
            WebView hardwareWebView = WebViewManager
                    .getInstance()
                    .createWebView(getContext(), nestedScroll ? "ByteWebView_NestedScrollWebView" : "ByteWebView_SSWebView");
            // Returns null if the factory view is not an SSWebView or the stub has no ViewGroup
            // parent; the check below then inflates the stub instead.
            webView = replaceStubWithWebView(webViewStub, hardwareWebView, R.id.vs_webview_content);
        }

        if (webView == null) {
            webView = (SSWebView) webViewStub.inflate();
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Fixing text zoom at 100 keeps the system font scale from resizing page text.
        webView.getSettings().setTextZoom(100);
        if (AppConstants.enableWebViewDebug) {
            WebViewDebugSettings.setEnabled(true);
        }

        customViewFrame = rootView.findViewById(R.id.customview_layout);
        // Closing the frame goes through the chrome client, so the top bar and the callback are
        // restored as well.
        customViewFrame.setListener(() -> hideCustomView());

        statusView = rootView.findViewById(R.id.error_view);
        errorLayout = rootView.findViewById(R.id.error_layout);
        shadowTop = rootView.findViewById(R.id.browser_shadow_top);
        return rootView;
    }

    /**
     * Adapts the Kotlin reporting function type to MonitorReporter; null is returned as the Unit
     * result.
     */
    private static Unit reportEvent(String eventName, Integer code, JSONObject sceneObj, JSONObject info) {
        MonitorReporter.report(eventName, code, sceneObj, info);
        return null;
    }

    /**
     * Does nothing until onActivityCreated has created the chrome client.
     */
    private void hideCustomView() {
        if (chromeClient != null) {
            chromeClient.onHideCustomView();
        }
    }

    /**
     * Chrome client bound to this fragment; it reads and writes the fragment's customView,
     * customViewCallback and fileChooserCallback fields.
     */
    class MClient extends BaseWebChromeClient {
        MClient() {
            super(BrowserFragment.this);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden 500 ms later; a further progress update cancels that
            // pending hide in updateProgress.
            updateProgress(newProgress);
            onProgressEvent(newProgress, view.getUrl());
            if (newProgress >= 100) {
                scheduleProgressHide();
            }
            WebMonitorReporter.Companion.onProgressChanged(view, newProgress);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Activities implementing MainPageCallbacks stay open; any other host activity is
            // finished when the page closes its window.
            if (getActivity() instanceof MainPageCallbacks) {
                // home page
            } else {
                getActivity().finish();
            }
            super.onCloseWindow(window);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 1x1 bitmap replaces the default poster shown before a video plays.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Activity activity = getActivity();
            // Applies only when userWebviewTitle is set and the title is non-empty. A
            // BrowserActivity gets the title through its own setTitle, and subclasses returning
            // true from isTitleOverridden also set it on the activity.
            if (userWebviewTitle && getActivity() != null && !StringUtils.isEmpty(title)) {
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).setTitle(title);
                }
                if (isTitleOverridden()) {
                    activity.setTitle(title);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // When settings disable custom views, the request is ignored and the callback is not
            // told.
            if (!customViewEnabled) {
                return;
            }
            // Only one custom view at a time: a second request is dismissed at once through its
            // own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Hides the browser's top bar so the custom view can take the screen.
            if (getActivity() != null && getActivity() instanceof BrowserActivity) {
                ((BrowserActivity)getActivity()).hideTopBar();
            }

            customViewCallback = callback;
            customViewFrame.addView(view);
            customView = view;
            customViewFrame.setVisibility(View.VISIBLE);
            customViewFrame.requestFocus();
        }

        @Override
        public void onHideCustomView() {
            // Nothing is showing, so only the stale callback is dropped.
            if (customView == null) {
                customViewCallback = null;
                return;
            }

            if (getActivity() != null && getActivity() instanceof BrowserActivity) {
                ((BrowserActivity)getActivity()).showTopBar();
            }

            if (customViewFrame != null) {
                customViewFrame.setVisibility(View.GONE);
                customViewFrame.removeView(customView);
            }
            // Clearing customView lets the next show request through.
            customView = null;
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            if (Logger.isDebug()) {
                Logger.debug("BrowserFragment", message + " -- line " + lineNumber);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the chooser is handled and that the stored callback
            // will be answered later, from handleFileResult.
            fileChooserCallback = filePathCallback;
            BrowserFragment.this.openFileChooser();
            return true;
        }
    }

    /**
     * Hook for subclasses, called on each progress change with the progress from 0 to 100 and the
     * view's current URL.
     */
    public void onProgressEvent(int newProgress, String url) {
    }

    /**
     * Request code 10000 ties the picker result back through onActivityResult to handleFileResult;
     * only image types are offered.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    /**
     * Puts the factory view at the stub's index so the parent's child order is kept, then gives it
     * the id that the layout's content view uses.
     */
    private SSWebView replaceStubWithWebView(final ViewStub stub, final WebView hardwareWebView, int viewId) {
        if (!(hardwareWebView instanceof SSWebView)) {
            return null;
        }

        if (stub == null || !(stub.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) stub.getParent();
        parent.addView(hardwareWebView, parent.indexOfChild(stub));
        parent.removeView(stub);
        hardwareWebView.setId(viewId);
        return (SSWebView) hardwareWebView;
    }

    public class BrowserWebViewClient extends CommonWebViewClient {
        /**
         * Collects one entry with the url and a timestamp for each intercepted request.
         */
        private JsonArray requestLog2 = new JsonArray();
        public BrowserWebViewClient(Activity activity, List<? extends HybridBridge> hybridBridges) {
            super(activity, hybridBridges);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                // Logging never changes the response; every request is still handed to the base
                // class.
                if (!TextUtils.isEmpty(url)) {
                    JsonObject log = new JsonObject();
                    log.addProperty("url", url);
                    log.addProperty("time", System.currentTimeMillis());
                    requestLog2.add(log);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Only non-http resources are logged, and only in debug builds.
            if (Logger.isDebug() && !ActivityUtils.isHttpUrl(url)) {
                Logger.debug("BrowserFragment", "onLoadResource " + url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Logger.isDebug()) {
                Logger.debug("BrowserFragment", "shouldOverrideUrlLoading " + url);
            }
            // Recorded before any routing, so every navigation attempt appears in adExtras for
            // video ads.
            recordPageUrl(url);
            if (ActivityUtils.isHttpUrl(url)) {
                try {
                    Uri uri = Uri.parse(url);
                    // startsWith matches hosts such as "play.google.com"; the app launch handler's
                    // result then decides whether the WebView skips the URL.
                    if (uri.getHost() != null && uri.getHost().toLowerCase().startsWith("play.google.com")) {
                        return ServiceManager.getService(AppLaunchHandler.class).startAppWithAppLink(getActivity(), url);
                    }
                } catch (Exception e) {
                    ThrowableReporter.reportSafely(e);
                }

                // True only when a video ad page links to an .apk, which is opened by an external
                // view intent.
                boolean result = handleApkUrl(url);
                return result;
            }

            try {
                Uri uri = Uri.parse(url);
                // A URL without a scheme makes getScheme return null; the resulting exception is
                // caught below, and the method returns false.
                String scheme = uri.getScheme().toLowerCase();

                if (TextUtils.isEmpty(scheme)) {
                    return false;
                }
                if ("about".equals(scheme)) {
                    return false;
                }
                // The helo bridge is tried first when IS_TOPBUZZ is set; an exception from either
                // bridge is logged and routing moves on to the next handler.
                if (AppConstants.IS_TOPBUZZ && heloJsObject != null) {
                    try {
                        if (heloJsObject.handleUri(uri)) {
                            return true;
                        }
                    } catch (Exception e) {
                        Logger.error("BrowserFragment", "HeloAndroidObj handleUri exception: " + e);
                    }
                }
                if (ttJsObject != null) {
                    try {
                        if (ttJsObject.handleUri(uri)) {
                            return true;
                        }
                    } catch (Exception e) {
                        Logger.error("BrowserFragment", "TTAndroidObj handleUri exception: " + e);
                    }
                }
                // The app settings interceptor is consulted only after both bridges decline.
                if (appSettings.interceptUrl(url)) {
                    return true;
                }

                // sslocal and localsdk URLs are normalized before they are opened.
                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                    url = AdsAppBaseActivity.normalizeScheme(url);
                }

                boolean jumped = false;
                try {
                    // openUrl is tried first and scheme launch second; only a successful jump
                    // counts as an ad click.
                    jumped = AdsAppBaseActivity.openUrl(getActivity(), url);
                    if (!jumped) {
                        jumped = ServiceManager.getService(AppLaunchHandler.class).startAppWithScheme(getActivity(), url);
                    }
                    if (jumped) {
                        recordAdClick();
                    }
                } catch (Exception e) {
                    Logger.error("TAG", "action view " + url + " exception: " + e);
                }
                return jumped;
            } catch (Exception e) {
                Logger.error("TAG", "view url " + url + " exception: " + e);
            }
            return false;
        }

        /**
         * Reports a positive ad result when the host activity supplies an ad model; other hosts
         * report nothing.
         */
        private void recordAdClick() {
            if (getActivity() instanceof AdModelProvider) {
                AdSource adModel = ((AdModelProvider) getActivity()).getAdModel();
                if (adModel != null) {
                    ServiceManager.getService(InhouseAdTracker.class).trackAdResult(adModel, true);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Order of steps: record "fail", hide the progress after 500 ms, run the hook, track
            // the redirect, replace the failed page with about:blank behind the error layout, show
            // retry, and report the error code and description to the ad config.
            putAdExtra(failingUrl, "fail");
            scheduleProgressHide();
            onErrorHook();
            trackAdRedirect(failingUrl);
            if (webView != null) {
                webView.loadUrl("about:blank");
            }
            errorLayout.setVisibility(View.VISIBLE);
            statusView.showRetry();

            BuzzAdServicesKt.getAdLocalConfig().onAdResultDetailed(
                    getAdModel(),
                    true,
                    failingUrl,
                    errorCode,
                    description
            );
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            putAdExtra(url, "finish");
            // Reset to false again in onPageStarted.
            pageFinished = true;
            // After every finished page the host is told whether back navigation is possible.
            if (getActivity() instanceof OnCanGoBackListener) {
                ((OnCanGoBackListener)getActivity()).onCanGoBackChanged(view.canGoBack());
            }
            // about:blank is skipped because onReceivedError loads it after a failure.
            if (!url.equals("about:blank") && !TextUtils.isEmpty(extraAdKey)) {
                BuzzAdProvider.INSTANCE.getAdSettings().injectBridge(
                        view,
                        getContext()
                );
                if (getAdModel() instanceof ImageNativeAd) {
                    // The ad result carries the fragment's original url field, not the URL that
                    // just finished.
                    BuzzAdServicesKt.getAdLocalConfig().onAdResult(getAdModel(), false, BrowserFragment.this.url);
                }
            }
            onPageFinishedHook();
            trackAdUrl(url);
            // When the processed start URL finishes, history is cleared on the next message loop,
            // so back does not return to pages before it.
            if (url.equals(currentUrl)) {
                scheduleHistoryClear(0);
            }

            // adShown limits the open-URL report to the first finished page of an image ad.
            if (!adShown && getAdModel() instanceof ImageNativeAd) {
                reportOpenUrl();
                adShown = true;
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Marks the URL with "", overwriting any earlier "finish" or "fail" for the same URL.
            recordPageUrl(url);
            pageFinished = false;
            if (Logger.isDebug()) {
                Logger.info("BrowserFragment", "onPageStarted " + url);
            }
            WebMonitorReporter.Companion.onPageStarted(view);
        }
    }


    /**
     * Hook receiving the raw argument URL; called before onArgumentsRead and onPrepare.
     */
    protected void onUrlLoaded(String url) {

    }

    /**
     * Subclasses return true to have page titles also set on the host activity.
     */
    protected boolean isTitleOverridden() {
        return false;
    }

    protected void onArgumentsRead() {

    }

    protected void onPrepare() {

    }

    /**
     * The layout must contain every id that onCreateView looks up: progress bar, stub, custom view
     * frame, error views and top shadow.
     */
    public int getLayoutId() {
        return R.layout.browser_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler and hide task are created here, so progress callbacks and the stop message
        // depend on this method having run.
        handler = new MessageHandler2(this);
        progressHideTask = new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        };
        context = getActivity();
        appSettings = AppData.getInstance();
        customViewEnabled = appSettings.isCustomViewEnabled();

        boolean hwAccelerationDisabled = false;
        String url = "";
        // Reset so that only the arguments can turn it on.
        allowsCustomFragment = false;
        if (getArguments() != null) {
            Bundle args = getArguments();
            hwAccelerationDisabled = args.getBoolean("bundle_no_hw_acceleration", false);
            enableAppCache = args.getBoolean("bundle_enable_app_cache", false);
            url = args.getString("bundle_url");
            // A missing URL becomes "", so later processing and loading get a non-null string.
            if (url == null) {
                url = "";
            }
            this.url = url;
            onUrlLoaded(this.url);
            onArgumentsRead();
            onPrepare();
            referer = args.getString("referer");
            userWebviewTitle = args.getBoolean("bundle_user_webview_title", false);
            allowsCustomFragment = args.getBoolean("allows_custom_fragment", false);
            // The key is spelled as it stands and must match the one the sender uses.
            overrideAccrptLanguage = args.getBoolean("override_accrpt_language");
            needCommonParams = args.getBoolean("need_common_params");
            extraAdKey = args.getString("extra_ad_key", "");
            boolean hideTopShadow = args.getBoolean("bundle_hide_top_shadow", false);
            ViewUtils.setVisibility(shadowTop, hideTopShadow ? View.GONE : View.VISIBLE);
        }

        // Either the argument or the app setting can disable hardware acceleration.
        if (!hwAccelerationDisabled) {
            hwAccelerationDisabled = appSettings.isHwAccelerationDisabled();
        }

        // A failure from CookieManager is swallowed so page setup continues.
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception ignored) {
        }

        HybridConfigurator.of(getActivity())
                .setHardwareAcceleration(!hwAccelerationDisabled)
                .attach(webView);

        appSettings.setupWebView(webView);

        // A subclass may set ttJsObject before this point; it is then kept, and its listener is
        // left as it is.
        if (ttJsObject == null) {
            ttJsObject = appSettings.createJsBridge(context, webView, getStatisticParams());
            ttJsObject.setListener(jsCallback);
        }
        List<HybridBridge> list = new ArrayList<>();
        // The bridge list order is the order the web view client receives them in.
        if (AppConstants.IS_TOPBUZZ) {
            list.add(heloJsObject);
        }
        list.add(ttJsObject);
        webView.setWebViewClient(new BrowserWebViewClient(getActivity(), list));
        com.bytedance.sdk.bridge.js.BridgeRegistry.INSTANCE.attach(
                webView,
                new BrowserWebViewClient(getActivity(), list),
                getLifecycle());

        chromeClient = new MClient();
        webView.setWebChromeClient(chromeClient);

        // bundle_load_no_cache wins; otherwise enableAppCache picks cache-else-network, and the
        // default mode is used when it is off.
        boolean noCache = getArguments() != null && getArguments().getBoolean("bundle_load_no_cache", false);
        if (noCache) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(enableAppCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setNestedScrollingEnabled(true);
        }
        statusView.setStatusViewCallback(statusViewListener);
        // With needCommonParams, processUrl rewrites the URL through NetClientSettings; with
        // allowsCustomFragment, font and day-mode parameters are then appended.
        if (allowsCustomFragment || needCommonParams) {
            url = processUrl(url);
            if (allowsCustomFragment) {
                String fontArg = "m";
                // Font levels map 1 to "s", 2 to "l" and 3 to "xl"; any other level, 0 included,
                // stays "m".
                int fontSizeLevel = appSettings.getFontSizeLevel();
                switch (fontSizeLevel) {
                    case 1:
                        fontArg = "s";
                        break;
                    case 2:
                        fontArg = "l";
                        break;
                    case 3:
                        fontArg = "xl";
                        break;
                }
                StringBuilder sb = new StringBuilder(url);
                if (url != null && url.indexOf('#') > 0) {
                    sb.append("&");
                } else {
                    sb.append("#");
                }
                sb.append("tt_font=")
                        .append(fontArg)
                        .append("&tt_daymode=")
                        .append(1)
                        .append("&device_plaform=android");
                url = sb.toString();
            }
        }
        // currentUrl is what retry, the visibility load, the history-clear match and the
        // keep-alive check all use.
        currentUrl = url;
        // Without network the retry view is shown, but the load below still runs if the fragment
        // is visible.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            errorLayout.setVisibility(View.VISIBLE);
            statusView.showRetry();
        }

        if (getUserVisibleHint()) {
            loadBrowserPage(url, webView, referer, true, overrideAccrptLanguage, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded() && (webView == null || TextUtils.isEmpty(webView.getUrl()))) {
            loadBrowserPage(currentUrl, webView, referer, true, overrideAccrptLanguage, false);
        }
    }

    /**
     * Requires onCreateView to have run, since errorLayout is set there.
     */
    public boolean isErrorVisible() {
        return errorLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Retry reloads currentUrl only when network is available, and otherwise leaves the error
     * layout up. History is cleared 500 ms later so the failed and blank entries are dropped.
     */
    private DetailStatusView.StatusViewCallback statusViewListener = new DetailStatusView.StatusViewCallback() {
        @Override
        public void onRetry() {
            if (webView != null && NetworkUtils.isNetworkAvailable(context)) {
                webView.loadUrl(currentUrl);
                scheduleHistoryClear(500);
                errorLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * processUrl consults this method rather than the field, so subclasses can override it.
     */
    protected boolean needsCommonParams() {
        return needCommonParams;
    }
    
    private String processUrl(String url) {
        return needsCommonParams() ? ServiceManager.getService(NetClientSettings.class).getHeaderValue(url) : url;
    }

    /**
     * The monitor config comes from BuzzSPModel when IS_TOPBUZZ is set, otherwise from
     * WebViewMonitorSettings.
     */
    private String getBridgeName() {
        return (AppConstants.IS_TOPBUZZ ? BuzzSPModel.INSTANCE.getArticleWebviewMonitorConfig() :
                WebViewMonitorSettings.INSTANCE.getArticleWebViewMonitorConfig()).getValue();
    }

    /**
     * Processed start URL, set in onActivityCreated.
     */
    protected String currentUrl;

    /**
     * Registers the fragment's own webView field with the monitor, not the parameter, then loads
     * with the given options; custom loads clear history one second later.
     */
    public void loadBrowserPage(final String url, final WebView webView, final String referer, final boolean storeInCache, final boolean overrideAccrptLanguage, final boolean custom) {
        if (webView != null) {
            WebMonitorReporter.Companion.registerWebView(this.webView);
            WebViewHelper.loadUrlWithOptions(url, webView, referer, storeInCache, overrideAccrptLanguage);
            if (custom) {
                scheduleHistoryClear(1000);
            }
        }
    }


    /**
     * Posts onto the web view's message queue after delay milliseconds; nothing is posted while
     * webView is null.
     */
    void scheduleHistoryClear(int delay) {
        if (webView == null) {
            return;
        }
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearHistory();
            }
        }, delay);
    }

    private void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10000) {
            if (fileChooserCallback != null) {
                handleFileResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Multiple picks arrive as clip data and give one Uri per item; a non-null data string
     * replaces that with a single Uri. Cancel or missing data gives null, which still answers the
     * callback. Example: two images in clip data with a null data string give an array of two.
     */
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            Uri[] results = null;
            if (fileChooserCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                fileChooserCallback.onReceiveValue(results);
                // Cleared so a later result cannot reach a callback that has already been
                // answered.
                fileChooserCallback = null;
            }
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.getSettings().setBlockNetworkLoads(false);
            if (handler != null) {
                handler.removeMessages(MSG_STOP_WEBVIEW);
            }
        }
        super.onResume();
        WebViewUtils.resumeWebView(webView);
        applyBackground();
        if (ttJsObject != null) {
            ttJsObject.onResume();
        }
        if (heloJsObject != null) {
            heloJsObject.onResume();
        }
        // Sends a "pageshow" event to the page through the main bridge.
        reportPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        WebViewUtils.pauseWebView(webView);
        HybridWebUtils.onPause(getActivity(), webView);
        if (handler != null && activity != null) {
            if (!activity.isFinishing() && !HybridJsCaller.shouldKeepAlive(currentUrl)) {
                handler.sendEmptyMessageDelayed(MSG_STOP_WEBVIEW, 120 * 1000);
            }
        }

        if (ttJsObject != null) {
            ttJsObject.onPause();
        }
        if (heloJsObject != null) {
            heloJsObject.onPause();
        }
        reportPageHide();
    }

    @Override
    public void onStop() {
        super.onStop();
        reportStopped();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ttJsObject != null) {
            ttJsObject.onDestroy();
        }
        HybridWebUtils.onDestroy(webView);
    }

    /**
     * What code of the delayed message that blocks network loads after a pause.
     */
    private static final int MSG_STOP_WEBVIEW = 10011;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_STOP_WEBVIEW:
                if (!isResumed()) {
                    if (webView != null) {
                        try {
                            webView.getSettings().setBlockNetworkLoads(true);
                        } catch (Exception ignored) {
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void refresh() {
        if (webView == null) {
            return;
        }
        if (isLoading) {
            webView.stopLoading();
        } else {
            webView.reload();
        }
    }

    @Override
    public void setDigging(boolean digging) {
        if (webView == null) {
            return;
        }
        if (digging) {
            webView.reload();
            scrollNestedToTop();
        } else {
            refresh();
        }
    }

    /**
     * Only acts when the web view sits directly in a NestedScrollView.
     */
    private void scrollNestedToTop() {
        if (webView.getParent() instanceof NestedScrollView) {
            NestedScrollView scrollView = (NestedScrollView) webView.getParent();
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }


    public WebView getWebView() {
        return webView;
    }
    /**
     * Only pages opened with allows_custom_fragment get the custom background color.
     */
    void applyBackground() {
        if (!allowsCustomFragment) {
            return;
        }
        webView.setBackgroundColor(ContextCompat.getColor(context, R.color.browser_fragment_bg));
    }

    /**
     * Stores the choice and applies it at once if the bar already exists.
     */
    public void setProgressVisible(boolean visible) {
        progressBarVisible = visible;
        if (progressBar != null) {
            progressBar.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * isLoading is set even when the bar is hidden. The pending hide is cancelled so the bar stays
     * while progress continues; this needs the handler from onActivityCreated.
     */
    void updateProgress(int progress) {
        isLoading = true;
        if (progressBar == null || !progressBarVisible) {
            return;
        }
        try {
            this.progressBar.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.removeCallbacks(progressHideTask);
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        ViewUtils.setVisibility(progressBar, View.VISIBLE);
    }

    /**
     * The onPageReset hook runs and isLoading is cleared every time; the bar is hidden only if it
     * is visible and allowed.
     */
    public void hideProgress() {
        onPageReset();
        isLoading = false;
        if (progressBar == null || progressBar.getVisibility() != View.VISIBLE || !progressBarVisible) {
            return;
        }
        ViewUtils.setVisibility(progressBar, View.GONE);
    }

    protected void onPageReset() {

    }

    /**
     * Restarts the 500 ms hide timer; does nothing before onActivityCreated because the task is
     * still null.
     */
    void scheduleProgressHide() {
        if (progressHideTask != null) {
            handler.removeCallbacks(progressHideTask);
            handler.postDelayed(progressHideTask, 500);
        }
    }

    @Override
    public void onAction(DetailActionItem actionItem2, ParaInfo paraInfo) {

    }

    @Override
    public void onClose() {

    }

    /**
     * Null unless the host activity implements AdModelProvider.
     */
    AdSource getAdModel() {
        if (getActivity() != null && getActivity() instanceof AdModelProvider) {
            return ((AdModelProvider) getActivity()).getAdModel();
        }
        return null;
    }

    @Override
    public boolean isAnimating() {
        try {
            if (ServiceManager.getServiceOrNull(LargeImageService.class).canShowDialog(getFragmentManager())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean isDiggEnabled() {
        return isPageResumed();
    }

    @Override
    public void setDiggVisible(boolean visible) {
        this.visibleToUser = visible;
    }

    /**
     * Combines the source and event parameters of an ArticleDetailHost; other hosts get an empty
     * event.
     */
    public StatisticParams getStatisticParams() {
        Activity activity = getActivity();
        AppEvents.LogPbEvent logParams = new AppEvents.LogPbEvent();
        if (activity instanceof ArticleDetailHost) {
            logParams.combineEvent(((ArticleDetailHost) activity).getSourceParam(),
                    ((ArticleDetailHost) activity).getEventParams(true));
        }
        return logParams;
    }

    @Override
    public void reset() {
        if (webView != null) {
            webView.invalidate();
        }
        if (ttJsObject != null) {
            ttJsObject.setStatisticsParams(getStatisticParams());
        }
    }

    public void onPageFinishedHook() {
    }

    public void onErrorHook() {
    }

    /**
     * Reports only with an ad model present and IS_TOPBUZZ set.
     */
    void reportOpenUrl() {
        if (getAdModel() == null || !AppConstants.IS_TOPBUZZ) {
            return;
        }
        BuzzAdServicesKt.getAdLocalConfig().onAdLabel(getAdModel(), "open_url_h5");
    }

    /**
     * Only video native ads track finished page URLs.
     */
    private void trackAdUrl(String url) {
        AdSource adModel = getAdModel();
        if (adModel instanceof VideoNativeAd) {
            ServiceManager.getService(InhouseAdTracker.class).trackAdUrl(adModel, url);
        }
    }


    private void trackAdRedirect(String url) {
        AdSource adModel = getAdModel();
        if (adModel instanceof VideoNativeAd) {
            ServiceManager.getService(InhouseAdTracker.class).trackAdRedirect(adModel, url);
        }
    }



    public SchemeJsBridge getTtJsObject() {
        return ttJsObject;
    }

    /**
     * Sends adExtras for video ads on each stop; the map is not cleared, so a later stop resends
     * the entries gathered so far.
     */
    private void reportStopped() {
        AdSource adModel = getAdModel();
        if (adModel instanceof VideoNativeAd) {
            ServiceManager.getService(InhouseAdTracker.class).trackWebTrace(adModel, adExtras);
        }
    }

    void recordPageUrl(String url) {
        putAdExtra(url, "");
    }

    /**
     * A later status for the same URL overwrites the earlier one.
     */
    private void putAdExtra(String url, String value) {
        if (getAdModel() instanceof VideoNativeAd) {
            adExtras.put(url, value);
        }
    }

    boolean handleApkUrl(String url) {
        boolean adApk = false;
        if (getActivity() instanceof AdModelProvider) {
            AdModelProvider provider = (AdModelProvider) getActivity();
            AdSource adModel = provider.getAdModel();
            if (adModel instanceof VideoNativeAd && ActivityUtils.isHttpUrl(url) && (url.endsWith(".apk") || url.contains(".apk?"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    adApk = true;
                } catch (Exception e) {
                    ThrowableReporter.reportSafely(e);
                }
            }
        }
        return adApk;
    }

    private void reportPageShow() {
        dispatchJsEvent("pageshow", null);
    }

    private void reportPageHide() {
        dispatchJsEvent("pagehide", null);
    }

    /**
     * Returns true when the event was sent; null data is sent as an empty JSON object, and a
     * missing bridge or a failed send returns false.
     */
    boolean dispatchJsEvent(String eventType, JSONObject data) {
        try {
            SchemeJsBridge jsObj = getTtJsObject();
            if (jsObj != null) {
                jsObj.sendEvent(eventType, data == null ? new JSONObject() : data);
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        return false;
    }
}

package com.ss.android.application.article.detail.newdetail;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.SchemeCallback;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.stats.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.DetailPageHost;
import com.ss.android.application.article.largeimage.LargeImageListener;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.articlestate.ArticleStateManager;
import com.ss.android.application.articlestate.ArticleStateRecorder;
import com.ss.android.application.commentbusiness.comment.CommentBusinessHelper;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.framework.hybird.WebMonitorReporter;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.os.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.NetworkResult;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.feed.holder.BottomBarHolder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.widget.source.DetailSourceListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment
        implements ArticleEventListener, CommentAdapter.CommentActionListener, DetailListener.DetailListenerCallback,
        ModifyProxyContract.ModifyProxyView, DetailWebClientCallback, DetailEventListener, ArticleDetailHost,
        ArticleDetailData, LargeImageListener, CommentBusinessHelper.Callback, SubscribeListener,
        AccountRefreshListener, MessageHandler2.FragmentCallback {
    private static final long loadTimeoutMillis = TimeUnit.SECONDS.toMillis(23L);
    ArticleStateManager articleStateManager;
    FullscreenVideoFrame fullscreenVideoFrame;
    View customViewContainer;
    WebChromeClient.CustomViewCallback customViewCallback;
    public JSONObject articleJson;
    protected Context context;
    protected LayoutInflater inflater;
    WebViewClient webViewClient;
    public ArticleShareHelper2 shareHelper;
    private boolean isPageFailed;
    private boolean isUrlBlocked;
    private boolean hasReceivedError;
    ArticleHelper articleHelper;
    private DetailHelper detailHelper;
    InfoLRUCache<ArticleDetailInfo> infoCache;
    SchemeCallback schemaHandler;
    NetworkResult networkClient;
    EventUtils.ArticleDetailLoadResultEvent.LoadTimeline loadTiming;
    ImpressionContainer impressionTracker;
    ArticleDetailViews detailViews;
    private long loadStartTime;
    DetailSourceListener sourceListener;
    int detailType;
    Article article;
    AppData appSettings;
    AppContextHolder appDataManager;
    ViewGroup contentContainer;
    FrameLayout fullscreenContainer;
    boolean isLoaded;
    long startTime;
    protected boolean fromNotification;
    private boolean articleBound;
    private String ampUrlPrefix;
    private boolean isHybridEnabled;
    boolean isFullscreenEnabled;
    private final MessageHandler2 handler;
    private boolean nativeEscaped;
    private boolean sourceRequested;
    private boolean instantViewEnabled;
    private int articleType;
    final View.OnClickListener clickListener;
    final View.OnClickListener secondaryClickListener;
    final Map<String, ImpressionEntry> entriesByUrl;

    final class JsBridge {
        @JavascriptInterface
        public void showSource(String str) {
            if (ArticleDetailFragment.this.sourceListener != null) {
                ArticleDetailFragment.this.sourceListener.onSourceReceived(str);
            }
        }
    }

    class ImpressionEntry {
        int pos;
        ImpressionContainer impressionContainer;
    }

    private class ArticleBottomHolder extends BottomBarHolder {
        ArticleBottomHolder(View view) {
            super(view);
        }

        @Override
        protected void onBottomReached() {
            ArticleDetailFragment fragment = ArticleDetailFragment.this;
            fragment.logEvent(new AppEvents.ArticleCommentWriteownClickEvent(fragment.eventParamHelper), null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }

        @Override
        protected void onTopReached() {
            if (ArticleDetailFragment.this.commentHelper != null && ArticleDetailFragment.this.commentHelper.isLoggedIn()
                    && !ArticleDetailFragment.this.commentHelper.isBanned()) {
                ArticleDetailFragment.this.subscribeComments();
            }
        }

        @Override
        protected void onPageShown() {
            super.onPageShown();
            if (ArticleDetailFragment.this.article != null) {
                ArticleDetailFragment.this.commentCallback.load(ArticleDetailFragment.this.article.getItemKey(), ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.fromNotification ? "" : ArticleDetailFragment.this.detailSource, null);
            }
        }
    }

    public static class ArticleKeys {
        long duration;
        long enterTime;
        long leaveTime;
        Object payload;
    }

    private static class ScrollDepthInfo {
        String url;
        int screenCount;
        int maxScrollHeight;
        float percentage;
        int baseline = 0;

        @Override
        public String toString() {
            return "url = " + this.url + ", screencount = " + this.screenCount + ", precentage = " + this.percentage + ", maxscrollheight = " + this.maxScrollHeight;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initLoadTiming();
        this.eventParamHelper.put("video_position", "detail");
        this.eventParamHelper.put("action_position", "detail");
        this.eventParamHelper.put("follow_source", "detail");
        this.articleHelper = new ArticleHelper(getContext());
        this.detailHelper = new DetailHelper();
        this.articleHelper.setEnabled(true);
    }

    void updatePaddingTop(int i) {
        if (this.schemaHandler == null) {
            return;
        }
        Map<String, Object> map = new androidx.b.a_2<>();
        map.put("paddingTop", i);
        this.schemaHandler.sendEvent("changePaddingTop", map);
    }

    private int computeVideoHeight(Article article) {
        int screenWidth = ViewUtils.getScreenWidth(this.context);
        return (article == null || article.mVideo.height == 0 || article.mVideo.width == 0) ? (screenWidth * 9) / 16 : (screenWidth * article.mVideo.height) / article.mVideo.width;
    }

    private void initLoadTiming() {
        if (this.loadTiming == null) {
            this.loadTiming = new EventUtils.ArticleDetailLoadResultEvent.LoadTimeline();
        }
        this.loadTiming.initTime = System.currentTimeMillis();
    }

    private void handlePageLoadResult(int i) {
        DetailHelper detailHelper = this.detailHelper;
        if (detailHelper != null && detailHelper.handleResult(i)) {
            return;
        }
        reportLoadStats(i == 0);
        reportDomReadyStat();
    }

    private void reportLoadStats(boolean z) {
        Article article = this.article;
        if (article == null) {
            return;
        }
        EventUtils.ArticleDetailLoadResultEvent articleDetailLoadResultEvent = new EventUtils.ArticleDetailLoadResultEvent();
        articleDetailLoadResultEvent.mArticleClass = article.mArticleClass;
        long diffOrZero = diffOrZero(this.loadTiming.pageFinishTime, this.loadTiming.initTime);
        if (diffOrZero > loadTimeoutMillis) {
            return;
        }
        articleDetailLoadResultEvent.mDuration = diffOrZero;
        long diffOrZero2 = diffOrZero(this.loadTiming.pageFinishTime, this.loadTiming.pageStartTime);
        if (diffOrZero2 == 0 && this.loadTiming.isPreloaded) {
            diffOrZero2 = System.currentTimeMillis() - this.loadTiming.pageStartTime;
        }
        if (diffOrZero2 > loadTimeoutMillis) {
            return;
        }
        articleDetailLoadResultEvent.mToDomReady = diffOrZero2;
        long diffOrZero3 = diffOrZero(this.loadTiming.contentEndTime, this.loadTiming.contentStartTime);
        if (diffOrZero3 == 0 && this.loadTiming.isPreloaded) {
            diffOrZero3 = System.currentTimeMillis() - this.loadTiming.pageStartTime;
        }
        if (diffOrZero3 > loadTimeoutMillis) {
            return;
        }
        articleDetailLoadResultEvent.mLoadContentDuration = diffOrZero3;
        if (this.loadTiming.isPreloaded) {
            articleDetailLoadResultEvent.mLoadType = "preload";
            articleDetailLoadResultEvent.mResult = "success";
        } else {
            articleDetailLoadResultEvent.mLoadType = "detail_load";
            if (this.loadTiming.statusCode == 200) {
                articleDetailLoadResultEvent.mResult = "success";
            } else {
                articleDetailLoadResultEvent.mResult = "fail";
            }
        }
        articleDetailLoadResultEvent.mFailureType = this.loadTiming.failureType;
        if (z) {
            articleDetailLoadResultEvent.mPageType = "instant";
        } else {
            articleDetailLoadResultEvent.mPageType = "web";
        }
        articleDetailLoadResultEvent.mGroupId = String.valueOf(article.mGroupId);
        articleDetailLoadResultEvent.mEnterFrom = this.eventParamHelper.getString("enter_from", "");
        // web preload hit is only tracked when the page was not escaped natively
        if ((articleDetailLoadResultEvent.mNativeEscaped = this.nativeEscaped ? 1 : 0) == 0 && ArticleExtensionsKt.needPreloadWeb(article)) {
            articleDetailLoadResultEvent.mRdPreloadType = DisplaySettings.getInstance().getWebPreloadType();
            WebPreloader preloader = WebPreloader.Companion.forType(articleDetailLoadResultEvent.mRdPreloadType);
            if (preloader != null) {
                if (preloader.isPreloaded(this.article.mArticleUrl)) {
                    articleDetailLoadResultEvent.mRdIsHitWebPreload = 1;
                } else if (articleDetailLoadResultEvent.mRdPreloadType == 2) {
                    articleDetailLoadResultEvent.mRdIsHitWebPreload = WebPreloadCache.Companion.getInstance(BaseApplication.getInstance()).hasCache(this.article.mArticleUrl) ? 2 : 0;
                } else {
                    articleDetailLoadResultEvent.mRdIsHitWebPreload = 0;
                }
            }
        }
        articleDetailLoadResultEvent.isAmp = this.loadTiming.isAmp ? 1 : 0;
        StatisticSender.send(this.context, articleDetailLoadResultEvent);
        sendLoadResultEvent(articleDetailLoadResultEvent);
    }

    private void reportDomReadyStat() {
        if (this.article != null && isAdded()) {
            if (!this.fromNotification) {
                return;
            }
            try {
                EventUtils.PushClickDurationEvent pushClickDurationEvent = new EventUtils.PushClickDurationEvent();
                pushClickDurationEvent.mArticleClass = TextUtils.isEmpty(this.article.mArticleClass) ? "article" : this.article.mArticleClass;
                long diffOrZero = diffOrZero(this.loadTiming.pageFinishTime, this.loadTiming.pageStartTime);
                if (diffOrZero > loadTimeoutMillis) {
                    return;
                }
                pushClickDurationEvent.mToDomReady = diffOrZero;
                long diffOrZero2 = diffOrZero(this.loadTiming.pageFinishTime, this.loadStartTime);
                if (diffOrZero2 > loadTimeoutMillis) {
                    return;
                }
                pushClickDurationEvent.mDuration = diffOrZero2;
                StatisticSender.send(this.context, pushClickDurationEvent);
                sendDomReadyEvent(pushClickDurationEvent);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }
    }

    private void sendDomReadyEvent(EventUtils.PushClickDurationEvent pushClickDurationEvent) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("duration", pushClickDurationEvent.mDuration);
            jSONObject.put("to_dom_ready", pushClickDurationEvent.mToDomReady);
            jSONObject.put("article_class", pushClickDurationEvent.mArticleClass);
            com.bytedance.framwork.core.monitor.e.a(pushClickDurationEvent.getTagName(), jSONObject, null);
        } catch (Throwable th) {
            if (AppConstants.DEBUG) {
                throw new RuntimeException(th);
            }
            ErrorReporter.logError(th);
        }
    }

    private void sendLoadResultEvent(EventUtils.ArticleDetailLoadResultEvent articleDetailLoadResultEvent) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("duration", articleDetailLoadResultEvent.mDuration);
            jSONObject.put("to_dom_ready", articleDetailLoadResultEvent.mToDomReady);
            jSONObject.put("article_class", articleDetailLoadResultEvent.mArticleClass);
            jSONObject.put("load_content_duration", articleDetailLoadResultEvent.mLoadContentDuration);
            jSONObject.put("failure_type", articleDetailLoadResultEvent.mFailureType);
            jSONObject.put("page_type", articleDetailLoadResultEvent.mPageType);
            jSONObject.put("result", articleDetailLoadResultEvent.mResult);
            com.bytedance.framwork.core.monitor.e.a(articleDetailLoadResultEvent.getTagName(), jSONObject, null);
        } catch (Throwable th) {
            if (AppConstants.DEBUG) {
                throw new RuntimeException(th);
            }
            ErrorReporter.logError(th);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str, int i) {
        if (this.isHybridEnabled) {
            WebMonitorReporter.Companion.monitorRequest(webView, str, true);
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str, int i) {
        if (!StringUtils.isEmpty(str) && !isPageDestroyed()) {
            if (Logger.isDebug()) {
                Logger.d("DetailActivity", "check url: " + System.currentTimeMillis() + " " + str);
            }
            Uri uri = null;
            String scheme;
            try {
                uri = Uri.parse(str);
                scheme = uri.getScheme();
            } catch (Exception e) {
                scheme = null;
            }
            if (uri != null && scheme != null) {
                if (ActivityUtils.isAppUrl(str) && i == 0) {
                    try {
                        str = "" + URLEncoder.encode(str, "UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                    }
                }
                if (!"bytedance".equals(scheme) && !"sslocal".equals(scheme)) {
                    if (ActivityUtils.isAppUrl(str)) {
                        webView.setTag(com.ss.android.article.mynews.br.R.id.webview_transform_key, null);
                        webView.setTag(com.ss.android.article.mynews.br.R.id.webview_support_js, null);
                        recordReadProgress();
                        recordImpression(str);
                        ArticleDetailViews detailViews = this.detailViews;
                        if (detailViews != null) {
                            detailViews.host.handleUrlOverride(webView, str, i);
                        }
                        return false;
                    }
                    if (!scheme.equals("about") && !"about:blank".equals(str)) {
                        try {
                            if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                                str = AdsAppBaseActivity.normalizeScheme(str);
                            }
                            if (this.appSettings.shouldBlockUrl(str)) {
                                return true;
                            }
                            AdsAppBaseActivity.openUrl(this.context, str);
                        } catch (Exception e3) {
                        }
                        return true;
                    }
                    webView.setTag(com.ss.android.article.mynews.br.R.id.webview_transform_key, null);
                    return false;
                }
                handleDetailUrl(webView, str);
            }
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2, int i2) {
        if (Logger.isDebug()) {
            Logger.d("DetailActivity", "onReceivedError " + i + " " + str);
        }
        if (isPageDestroyed()) {
            return;
        }
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews != null) {
            detailViews.host.handleError(webView, i, str, str2, i2);
        }
        this.hasReceivedError = true;
    }

    @Override
    public void onPageStarted(WebView webView, String str, int i) {
        WebMonitorReporter.Companion.startMonitoring(webView);
        if (Logger.isDebug()) {
            Logger.d("DetailActivity", "onPageStarted " + str + " " + webView.getOriginalUrl());
        }
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews != null) {
            detailViews.embedded = false;
            detailViews.currentUrl = str;
        }
        if (detailViews != null && this.article != null) {
            this.loadTiming.markRenderStart();
            detailViews.host.handlePageStart(webView, str, i);
            String label = "";
            if (i == 1) {
                this.loadTiming.isAmp = AmpUrlChecker.isAmpUrl(str);
            }
            recordTimestamp(label);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str, int i) {
        stopLoading();
        if (isPageDestroyed()) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.d("DetailActivity", "onPageFinished " + str);
            Logger.d("DetailSection", "onPageFinished " + str + " " + i);
        }
        if (str == null || str.equals("about:blank")) {
            return;
        }
        final ArticleDetailViews articleDetailViews = this.detailViews;
        if (articleDetailViews == null) {
            return;
        }
        Article article = this.article;
        if (article == null) {
            return;
        }
        recordTimestamp(i == 1 ? "Web Page Finish" : "Escape Page Finish");
        updateReadState(article.mGroupId, true);
        if (i == 1 && webView == articleDetailViews.originalWebView) {
            long elapsed = System.currentTimeMillis() - this.startTime;
            long delay = 0L;
            long minDelay = (long) (this.article.mDetailOriginalDelay * 1000.0);
            if (elapsed < minDelay) {
                delay = minDelay - elapsed;
            }
            Logger.i("DetailActivity", "onPageFinish, delay-->" + delay);
            if (canGoBackWeb()) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArticleDetailFragment.this.restoreLayout();
                        ArticleDetailFragment.this.startStayTiming(articleDetailViews.stayTimer);
                    }
                }, delay);
            } else {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArticleDetailFragment.this.showLayout();
                        ArticleDetailFragment.this.startStayTiming(articleDetailViews.stayTimer);
                    }
                }, delay);
            }
        }
        articleDetailViews.host.handlePageFinish(webView, str, i);
        this.loadTiming.markRenderEnd();
        handlePageLoadResult(i);
        if (i == 0) {
            tryEmbedPageInfo(articleDetailViews, article, str, true);
            if (!StringUtils.isEmpty(prepareImpression(str))) {
                ImpressionContainer impressionTracker = this.impressionTracker;
                if (impressionTracker != null && impressionTracker.getImpressionList().isEmpty()) {
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ArticleDetailFragment.this.isPageDestroyed()) {
                                ArticleDetailFragment.this.prepareImpression("");
                            }
                        }
                    }, 1000L);
                }
            }
            if (!this.sourceRequested && this.sourceListener != null) {
                articleDetailViews.escapeWebView.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                this.sourceRequested = true;
            }
        }
        DetailPageHost detailPageHost = getDetailPageHost();
        if (detailPageHost != null) {
            detailPageHost.onWebPageFinished();
        }
        if (i == 1 && isSmartViewMode() && !this.isPageFailed && !this.hasReceivedError) {
            articleDetailViews.loadingStateView.setState(0);
            ViewUtils.setViewVisibility(articleDetailViews.escapeWebView, 8);
            ViewUtils.setViewVisibility(articleDetailViews.originalWebView, 0);
        }
    }

    private void tryEmbedPageInfo(ArticleDetailViews views, Article article, String url, boolean fetchIfMissing) {
        if (this.detailViews != null && this.article != null) {
            boolean isLocalPage = url.startsWith(this.ampUrlPrefix);
            boolean embedLocal = false;
            int isOriginalPage = 1;
            if (isLocalPage) {
                views.embedded = true;
                embedLocal = true;
            } else if (ActivityUtils.isAppUrl(url)) {
                views.embedded = true;
                if (article.isWebArticle()) {
                    String realUrl = getRealUrl(url);
                    if (realUrl != null && realUrl.equals(article.mArticleUrl)) {
                        long currentTimeMillis = System.currentTimeMillis();
                        article.mWebTcLoadTime = currentTimeMillis;
                        article.mWebTypeLoadTime = currentTimeMillis;
                        ArticleStateRecorder.saveWebLoadTime(article.mGroupId, article.mItemId, currentTimeMillis, true);
                        ArticleStateRecorder.saveWebLoadTime(article.mGroupId, article.mItemId, currentTimeMillis, false);
                    } else {
                        isOriginalPage = 0;
                    }
                } else {
                    isOriginalPage = 0;
                }
            } else {
                isOriginalPage = 0;
            }
            if (embedLocal || isOriginalPage != 0) {
                ArticleDetailInfo info = this.infoCache.get(article.mGroupId);
                long currentTimeMillis = System.currentTimeMillis();
                // cached context info is reused for up to ten minutes
                if (info != null && currentTimeMillis - info.fetchTime < 600000L) {
                    Logger.i("DetailActivity", "onPageFinish embedContextInfo");
                    embedContextInfo(views, info, embedLocal);
                } else if (fetchIfMissing) {
                    fetchArticleInfo(article);
                }
            }
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public NetworkResult getNetworkResult(String url) {
        NetworkResult networkClient = this.networkClient;
        if (url != null && networkClient != null && networkClient.url != null && ActivityUtils.isSameUrl(url, networkClient.url)) {
            return networkClient;
        }
        return null;
    }

    void updateProgress(int i) {
        DetailPageHost detailPageHost = getDetailPageHost();
        if (detailPageHost != null) {
            detailPageHost.setProgress(i);
        }
    }

    void stopLoading() {
        DetailPageHost detailPageHost = getDetailPageHost();
        if (detailPageHost != null) {
            detailPageHost.hideProgress();
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress, int pageType) {
        if (isPageDestroyed()) {
            return;
        }
        WebMonitorReporter.Companion.monitorProgress(webView, progress);
        if (pageType == 0 && (this.isUrlBlocked || shouldUseSmartView())) {
            return;
        }
        if (pageType == 1 && this.isUrlBlocked) {
            return;
        }
        if (this.detailViews != null && (this.instantViewEnabled && this.articleType == 1 || !this.instantViewEnabled && this.article.isWebArticle())) {
            if (progress < 100) {
                if (progress >= (this.appSettings.getWebContentShowProgress() < 100 ? this.appSettings.getWebContentShowProgress() : 80)) {
                    recordTimestamp("Web Content Show");
                }
                updateProgress(progress);
            }
        } else {
            stopLoading();
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (!this.isFullscreenEnabled) {
            return;
        }
        try {
            if (this.customViewContainer != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            getActivity().setRequestedOrientation(0);
            this.customViewCallback = customViewCallback;
            this.fullscreenVideoFrame.addView(view);
            this.customViewContainer = view;
            this.fullscreenVideoFrame.setVisibility(0);
            this.fullscreenVideoFrame.requestFocus();
            onFullscreenChanged(true);
        } catch (Throwable th) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + th.toString());
        }
    }

    @Override
    public void onHideCustomView() {
        if (this.customViewContainer == null) {
            this.customViewCallback = null;
            return;
        }
        try {
            getActivity().setRequestedOrientation(1);
            this.fullscreenVideoFrame.setVisibility(8);
            this.fullscreenVideoFrame.removeView(this.customViewContainer);
            this.customViewContainer = null;
            this.customViewCallback.onCustomViewHidden();
            onFullscreenChanged(false);
        } catch (Throwable th) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + th.toString());
        }
    }

    private boolean shouldUseSmartView() {
        if (!isSmartViewMode()) {
            if (this.instantViewEnabled) {
                Article article = this.article;
                if (article != null && article.mSmartViewType == 4) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean isSmartViewMode() {
        boolean smartViewDisabled = AppSettings.getInstance().isSmartViewDisabled();
        boolean result = false;
        if (!smartViewDisabled && this.articleType != 0 && this.detailType != 0) {
            Article article = this.article;
            if (article != null && article.mSmartViewType == 6) {
                result = true;
            }
        }
        return result;
    }

    private boolean isStateReady() {
        ArticleDetailViews detailViews = this.detailViews;
        return detailViews != null && detailViews.loadingStateView != null && !this.detailViews.loadingStateView.isLoading();
    }
}

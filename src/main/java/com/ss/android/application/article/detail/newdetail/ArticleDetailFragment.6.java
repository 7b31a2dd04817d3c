package com.ss.android.application.article.detail.newdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppDataManager;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.core.util.slardar.fps.FpsMonitor;
import com.ss.android.application.app.statistic.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentBatch;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.AbsDetailScrollView;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailFlags;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.event.DetailEventTracker;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.BaseWebViewClient;
import com.ss.android.framework.async.handler.FragmentCallback;
import com.ss.android.framework.hybird.WebMonitorReporter;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.NetworkResult;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.feed.scroll.FeedScrollHandler;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.string.StringUtils;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

import rx.Observable;

public class ArticleDetailFragment extends BaseFragment implements ArticleEventListener,
        CommentAdapter.CommentActionListener, DetailListener.DetailListenerCallback,
        ModifyProxyContract.ModifyProxyView, DetailFragmentView, DetailEventListener, ArticleDetailHost,
        ArticleDetailData, com.ss.android.application.article.largeimage.DetailActionListener,
        CommentBusinessModel.CommentListener, com.ss.android.application.subscribe.SubscribeListener,
        AccountRefreshListener, FragmentCallback {
    DetailEventTracker detailEventTracker;
    FullscreenVideoFrame fullscreenVideoFrame;
    public JSONObject articleJson;
    protected Context context;
    protected LayoutInflater inflater;
    WebViewClient webViewClient;
    public ArticleShareHelper2 shareHelper;
    CommentListManager commentHelper;
    private boolean isPageFailed;
    private boolean isUrlBlocked;
    int fontSize;
    boolean enableNewInfo;
    int activityBgColor;
    NetworkResult networkClient;
    ArticleDetailViews detailViews;
    ModifyProxyContract detailHelper2;
    FpsMonitor slardarMonitor;
    ItemIdInfo itemIdInfo;
    long groupId;
    ArticleDetailState articleDetailState;
    Article article;
    AppData appSettings;
    Resources resources;
    AppDataManager appDataManager;
    ViewGroup contentContainer;
    View mTipView;
    long firstShowTime;
    private String ampUrlPrefix;
    private long lastBindTime;
    private Map<String, Object> clickStats;
    CommentPresenter commentController;
    private boolean articleBound;
    int scrollDepth;
    String mActionName;
    private boolean instantViewEnabled;
    private int articleType;
    private InstantViewTouchMask.SwipeUpListener touchListener;
    private View.OnClickListener clickListener;
    final Map<String, ImpressionEntry> entriesByUrl;

    final class JsBridge {
        /**
         * This is called from JavaScript, so it does not run on the main thread. The jsBridge
         * field is checked on every call.
         */
        @JavascriptInterface
        public void showSource(String str) {
            if (ArticleDetailFragment.this.jsBridge != null) {
                ArticleDetailFragment.this.jsBridge.onShowSource(str);
            }
        }
    }

    class ImpressionEntry {
        int position;
        ImpressionContainer impression;
    }

    private class ArticleScrollHandler extends FeedScrollHandler {
        ArticleScrollHandler(View view) {
            super(view);
        }

        @Override
        protected void onScrollToBottom() {
            ArticleDetailFragment fragment = ArticleDetailFragment.this;
            fragment.combineAndLogEvent(new AppEvents.ArticleReadBottomEvent(fragment.paramHelper), null, null, true);
            ArticleDetailFragment.this.reportArticleBottom("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // More comments are requested only when more exist and no load is already running.
            if (ArticleDetailFragment.this.commentHelper != null && ArticleDetailFragment.this.commentHelper.hasMore()
                    && !ArticleDetailFragment.this.commentHelper.isLoading()) {
                ArticleDetailFragment.this.loadMoreComments();
            }
        }

        @Override
        protected void onPreload() {
            super.onPreload();
            if (ArticleDetailFragment.this.article != null) {
                // Push launches are attributed to "apn" instead of the entry source.
                ArticleDetailFragment.this.detailLoader.load(ArticleDetailFragment.this.article.getItemKey(),
                        ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.isFromPush ? "apn" : ArticleDetailFragment.this.enterFrom, null);
            }
        }
    }

    public static class ArticleKeys {
        long enterTime;
        long leaveTime;
        long duration;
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

    void onVerticalScroll(int i, int i2) {
        // Only a scroll where the first value exceeds the second is reported, and only when the
        // flag is on.
        if (DetailFlags.scrollCallbackEnabled && i > i2) {
            ArticleUpdateListener detailCallback = getDetailCallback();
            if (detailCallback != null) {
                detailCallback.onScrollDown();
            }
        }
    }

    private void bindSwipeView(final ArticleDetailViews articleDetailViews) {
        if (articleDetailViews != null) {
            final SwipeInstantView swipeInstantView = articleDetailViews.swipeInstantView;
            // The hide codes come from SwipeInstantView: 1 is the button and 2 is a swipe. Any
            // nonzero code with the checkbox still checked makes instant view the default.
            articleDetailViews.swipeInstantView.setHideAction(new SwipeInstantView.HideListener() {
                @Override
                public void onHide(int i) {
                    if (articleDetailViews != null && articleDetailViews.contentLayout != null && swipeInstantView != null) {
                        if (i != 0 && swipeInstantView.isDefaultChecked()) {
                            AppSettings.getInstance().setDefaultInstantView(true);
                        }
                        if (i == 1) {
                            ArticleDetailFragment.this.switchDetailTab("Instant View Button");
                        } else if (i == 2) {
                            ArticleDetailFragment.this.switchDetailTab("Instant View Swipe");
                        }
                        // The banner slides up by its own height while the content slides from
                        // that offset back to 0 over 200 ms. This is the reverse of
                        // scheduleSwipeAnimation. The touch mask is hidden (8 = GONE) only after
                        // the animation ends.
                        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(swipeInstantView, "translationY", 0.0f, -swipeInstantView.getHeight());
                        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(articleDetailViews.contentLayout, "translationY", swipeInstantView.getHeight(), 0.0f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(new AccelerateInterpolator());
                        animatorSet.setDuration(200L);
                        animatorSet.playTogether(ofFloat, ofFloat2);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (articleDetailViews != null) {
                                    ViewUtils.setVisibility(articleDetailViews.touchMask, 8);
                                }
                            }
                        });
                        animatorSet.start();
                    }
                }
            });
            articleDetailViews.swipeInstantView.setOnClickListener(this.clickListener);
            articleDetailViews.swipeInstantView.setActionListener(this.touchListener);
            articleDetailViews.touchMask.setOnClickListener(this.clickListener);
            articleDetailViews.touchMask.setActionListener(this.touchListener);
        }
    }

    private void bindArticleView() {
        final ArticleDetailViews views = this.detailViews;
        if (views != null) {
            views.scrollView.setMyOnChangedListener(new AbsDetailScrollView.OnChangedListener() {
                // total height of the comment list's header views, measured once they are laid out
                int headerHeight;

                @Override
                public void onScrollChanged(int i) {
                    if (ArticleDetailFragment.this.slardarMonitor != null) {
                        ArticleDetailFragment.this.slardarMonitor.start();
                    }
                    ArticleDetailFragment.this.refreshViews(views);
                    measureHeaders();
                    // While the header height is unknown and the view is at the top, comments are
                    // treated as hidden.
                    if (this.headerHeight <= 0 && i <= 0) {
                        ArticleDetailFragment.this.commentController.getCommentController().onCommentsHidden();
                    }
                }

                @Override
                public void onScrollStop() {
                    measureHeaders();
                    int scrollY = ArticleDetailFragment.this.detailViews.scrollView.getScrollY();
                    // Visibility is updated from the scroll position only until the header height
                    // is known.
                    if (this.headerHeight <= 0) {
                        if (scrollY <= 0) {
                            ArticleDetailFragment.this.commentController.getCommentController().onCommentsHidden();
                        } else {
                            ArticleDetailFragment.this.commentController.getCommentController().updateVisibleComments(ArticleDetailFragment.this.detailViews.commentListView);
                        }
                    }
                    if (ArticleDetailFragment.this.slardarMonitor != null) {
                        ArticleDetailFragment.this.slardarMonitor.stop();
                    }
                }

                @Override
                public void onCommentShown(boolean z) {
                    views.commentAdapter.mShowComments = z;
                    if (z) {
                        // Comments are reported visible only when the article has at least one
                        // comment. Hiding is always reported.
                        if (ArticleDetailFragment.this.article != null && ArticleDetailFragment.this.article.mCommentCount > 0) {
                            ArticleDetailFragment.this.commentController.getCommentController().onCommentsVisible();
                        }
                    } else {
                        ArticleDetailFragment.this.commentController.getCommentController().onCommentsHidden();
                    }
                }

                private void measureHeaders() {
                    // The comment headers are measured only once, as soon as the last header is
                    // visible (header count minus 1 is at or below the last visible position). If
                    // every header still measures 0, the sum stays 0 and the check repeats on the
                    // next scroll.
                    if (this.headerHeight == 0 && ArticleDetailFragment.this.detailViews.commentListView.getHeaderViewsCount() - 1 <= ArticleDetailFragment.this.detailViews.commentListView.getLastVisiblePosition()) {
                        for (int i = 0; i < ArticleDetailFragment.this.detailViews.commentListView.getHeaderViewsCount(); i++) {
                            if (ArticleDetailFragment.this.detailViews.commentListView.getChildAt(i) != null) {
                                this.headerHeight = ArticleDetailFragment.this.detailViews.commentListView.getChildAt(i).getHeight() + this.headerHeight;
                            }
                        }
                    }
                }
            });
            // Per-article view state is reset and the comment list is emptied before the new
            // article is bound, so nothing from the previous article leaks into it.
            views.bottomReported = false;
            views.pageFinished = false;
            views.webLoaded = false;
            views.commentsShown = false;
            views.commentAdapter.setCommentBatch((CommentBatch) null);
            views.commentAdapter.notifyDataSetChanged();
            Article article = this.article;
            long j = this.groupId;
            views.headerController.bindArticle(article);
            if (article != null) {
                // The article's own group id takes precedence. The groupId field is used only when
                // there is no article.
                j = article.mGroupId;
            }
            views.scrollView.scrollTo(0, 0);
            bindArticleContent(views, article, j, false, false);
            applyInstantViewStyle(views, false);
            applyScrollOverSetting(views, article);
            updateCommentLayout();
        }
    }

    /**
     * Toggles between the two tabs. articleType 0 switches to the original web view and sets it to
     * 1; 1 switches back to the smart view and sets it to 0. Only smart-view articles with bound
     * views are handled. The isPageFailed and isUrlBlocked flags are always set to opposite
     * values.
     */
    void switchDetailTab(String str) {
        if (this.article != null && this.article.isSmartViewDetail() && this.detailViews != null) {
            // Only the first instant-view click is timestamped.
            if (!this.clickStats.containsKey("Instant Click")) {
                recordTimestamp("Instant Click");
            }
            // Click counters are updated only for the explicit button, not for swipes.
            if ("Instant View Button".equals(str) && this.appSettings.shouldCountInstantViewClick()) {
                AppSettings instance = AppSettings.getInstance();
                instance.addClickInstantViewTimes();
                if (this.detailViews.smartView != null && this.detailViews.smartView.isShown() && this.detailViews.smartView.isSelected()) {
                    instance.setDefaultInstantView(true);
                } else if (this.detailViews.smartView != null && this.detailViews.smartView.isShown() && this.detailViews.smartView.isDefaultChecked()) {
                    instance.addInstantViewCheckBoxDefaultCheckedTimes();
                }
            }
            ArticleUpdateListener detailCallback = getDetailCallback();
            stopLoading();
            AppEvents.ArticleDetailTabClickEvent articleDetailTabClickEvent = new AppEvents.ArticleDetailTabClickEvent();
            switch (this.articleType) {
                case 0:
                    this.isPageFailed = true;
                    this.isUrlBlocked = false;
                    articleDetailTabClickEvent.mArticleDetailTab = "Web View";
                    articleDetailTabClickEvent.mArticleDetailTabFrom = str;
                    combineAndLogEvent(articleDetailTabClickEvent, null, null, true);
                    StatisticSender.send(BaseApplication.getInstance(), articleDetailTabClickEvent.toV3(this.paramHelper));
                    this.articleType = 1;
                    this.detailViews.originalWebView.setVisibility(0);
                    // A progress above zero means the original page was already loading in the
                    // background, so the progress bar continues from that value.
                    if (this.detailViews.originalWebView.getProgress() > 0) {
                        updateProgress(this.detailViews.originalWebView.getProgress());
                    }
                    this.detailViews.detailWebView.setVisibility(8);
                    if (canGoBackWeb()) {
                        showWebNavigation();
                    } else {
                        showDetailPanel();
                    }
                    // The original page is loaded lazily, only the first time this tab is opened
                    // without a URL.
                    if (StringUtils.isEmpty(this.detailViews.originalWebView.getUrl())) {
                        loadWebPage(this.detailViews.originalWebView, this.detailViews, this.article.mArticleUrl, true);
                    }
                    if (detailCallback != null) {
                        detailCallback.onWebViewModeChanged(true);
                        return;
                    }
                    return;
                case 1:
                    this.isUrlBlocked = true;
                    this.isPageFailed = false;
                    removeSmartView(this.detailViews.smartView);
                    articleDetailTabClickEvent.mArticleDetailTab = "Smart View";
                    articleDetailTabClickEvent.mArticleDetailTabFrom = str;
                    combineAndLogEvent(articleDetailTabClickEvent, null, null, true);
                    StatisticSender.send(BaseApplication.getInstance(), articleDetailTabClickEvent.toV3(this.paramHelper));
                    // Only the instant-view entry points mark the article itself as type 0.
                    if ("Instant View Button".equals(str) || "Instant View Swipe".equals(str)) {
                        this.article.mArticleType = 0;
                    }
                    this.articleType = 0;
                    this.detailViews.originalWebView.setVisibility(8);
                    this.detailViews.detailWebView.setVisibility(0);
                    if (canGoBackWeb()) {
                        showWebNavigation();
                    } else {
                        showDetailPanel();
                    }
                    if (detailCallback != null) {
                        detailCallback.onWebViewModeChanged(false);
                    }
                    // The detail web view is rebound with z2 set, so the first-bind visibility
                    // refresh is skipped.
                    if (StringUtils.isEmpty(this.detailViews.detailWebView.getUrl())) {
                        bindArticleContent(this.detailViews, this.article, this.groupId, false, true);
                        return;
                    }
                    return;
                default:
                    bindArticleContent(this.detailViews, this.article, this.groupId, false, true);
                    return;
            }
        }
    }

    /**
     * This comes from the article's toolbar style, with 0 when there is no article. It is separate
     * from the articleType field used for tab switching.
     */
    public int getArticleType() {
        Article article = getArticle();
        return article == null ? 0 : article.getToolbarStyle();
    }

    /**
     * Returns the URL actually requested, including any appended parameters, or "" when there are
     * no views or the fragment is not added. bindArticleContent stores this value as the
     * clear-history tag.
     */
    String loadWebPage(WebView webView, ArticleDetailViews articleDetailViews, String str, boolean z) {
        if (articleDetailViews == null) {
            return "";
        }
        if (!isAdded()) {
            return "";
        }
        articleDetailViews.scrollView.setVisibility(0);
        webView.setVisibility(0);
        if (z) {
            webView.setBackgroundColor(this.resources.getColor(this.activityBgColor));
        }
        boolean z2 = true;
        articleDetailViews.webLoaded = true;
        Article article = this.article;
        // Articles that need a preloaded web page are loaded with their plain URL: z is cleared,
        // so no tt_ parameters are appended and the support-js tag is reset to null.
        if (article != null && ArticleExtensionsKt.needPreloadWeb(article)) {
            z = false;
        }
        if (z) {
            // Font codes: 1 maps to "s", 2 to "l", 3 to "xl", and any other value to "m".
            int i = this.fontSize;
            String str2 = "m";
            if (i == 1) {
                str2 = "s";
            } else if (i == 2) {
                str2 = "l";
            } else if (i == 3) {
                str2 = "xl";
            }
            int t = this.appSettings.getImageLoadMode();
            NetworkUtils.NetworkType c = NetworkUtils.getNetworkType(this.context);
            // Images are turned off with no network at all, or off Wi-Fi when the image load mode
            // is 2.
            if (c == NetworkUtils.NetworkType.NONE || (c != NetworkUtils.NetworkType.WIFI && t == 2)) {
                z2 = false;
            }
            StringBuilder sb = new StringBuilder(str);
            if (str == null || str.indexOf(35) <= 0) {
                sb.append("#");
            } else {
                sb.append("&");
            }
            sb.append("tt_font=");
            sb.append(str2);
            sb.append("&tt_daymode=");
            sb.append(1);
            sb.append("&tt_image=");
            sb.append(z2 ? 1 : 0);
            sb.append("&tt_from=app");
            str = sb.toString();
        }
        // The support-js tag is true only when tt_ parameters were appended. Otherwise it is set
        // to null so a value from an earlier load does not carry over.
        webView.setTag(com.ss.android.article.mynews.br.R.id.webview_support_js, z ? true : null);
        webView.setTag(com.ss.android.article.mynews.br.R.id.webview_transform_key, null);
        WebMonitorReporter.Companion.startMonitor(webView);
        boolean z3 = true;
        // Only the original web view checks the loading tag. If it holds Boolean true, loadUrl is
        // skipped, but the impression, read record and stay timing below still run.
        if (webView == articleDetailViews.originalWebView) {
            Object tag = webView.getTag(com.ss.android.article.mynews.br.R.id.webview_is_loading);
            if (tag instanceof Boolean && ((Boolean) tag).booleanValue()) {
                z3 = false;
            }
        }
        if (z3) {
            WebViewHelper.loadUrl(str, webView);
        }
        recordImpression(str);
        Article article2 = this.article;
        if (article2 != null) {
            saveReadRecord(article2);
        }
        startStayTiming(articleDetailViews);
        return str;
    }

    /**
     * Returns true when smart-view mode is already active or the layout was attached. Returns
     * false on any missing view or article, a non-web or non-smart-view article, or when instant
     * view is already the default.
     */
    private boolean showSmartView(ViewGroup viewGroup, SmartViewLayout smartViewLayout) {
        if (isSmartViewMode()) {
            this.mTipView.setVisibility(8);
            return true;
        } else if (viewGroup == null || smartViewLayout == null || this.article == null || !this.article.isSmartViewDetail() || !this.article.isWebArticle() || AppSettings.getInstance().isDefaultInstantView()) {
            return false;
        } else {
            this.mTipView.setVisibility(8);
            // The layout is added only once, filling its parent (-1 = MATCH_PARENT).
            if (smartViewLayout.getParent() == null) {
                viewGroup.addView(smartViewLayout, new ViewGroup.LayoutParams(-1, -1));
            }
            smartViewLayout.setOnSmartViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleDetailFragment.this.switchDetailTab("Instant View Button");
                }
            });
            return true;
        }
    }

    private void reportInstantEvent() {
        AppEvents.ArticleDetailButtonShowEvent articleDetailButtonShowEvent = new AppEvents.ArticleDetailButtonShowEvent();
        articleDetailButtonShowEvent.combineEvent(buildCombinedEvent());
        StatisticSender.send(this.context, articleDetailButtonShowEvent);
    }

    /**
     * Detaching the smart view always makes the original web view visible again.
     */
    void removeSmartView(SmartViewLayout smartViewLayout) {
        if (smartViewLayout != null && smartViewLayout.getParent() != null) {
            ((ViewGroup) smartViewLayout.getParent()).removeView(smartViewLayout);
            ViewUtils.setVisibility(this.detailViews.originalWebView, 0);
        }
    }

    /**
     * z marks a rebind from a tab switch, which loads one web view with the possibly prefetched
     * URL. Without z, the first bind loads the original page and may show the smart view. z2
     * suppresses the web-visibility refresh.
     */
    void bindArticleContent(ArticleDetailViews articleDetailViews, Article article, long j, boolean z, boolean z2) {
        if (articleDetailViews != null) {
            ArticleUpdateListener detailCallback = getDetailCallback();
            if (article == null) {
                if (detailCallback != null) {
                    detailCallback.onArticleLoadFailed();
                    return;
                }
                return;
            }
            String str = article.mArticleUrl;
            // A deleted or blocked article stops binding only when a callback exists to report it.
            // Otherwise binding continues.
            if (article.isDeletedOrBlocked() && detailCallback != null) {
                detailCallback.onArticleDeleted();
                return;
            } else if (isStateZero() || StringUtils.isEmpty(str)) {
                if (this.articleDetailState != null) {
                    if (!this.articleBound) {
                        subscribeDetailJson(articleDetailViews, article);
                    }
                } else if (detailCallback != null) {
                    detailCallback.onArticleLoadFailed();
                    return;
                }
            } else {
                if (!z) {
                    articleDetailViews.detailWebView.setVisibility(this.instantViewEnabled ? 0 : 8);
                    loadWebPage(this.detailViews.originalWebView, this.detailViews, this.article.mArticleUrl, true);
                    if (this.instantViewEnabled && showSmartView(this.contentContainer, articleDetailViews.smartView)) {
                        this.mTipView.setVisibility(8);
                        reportInstantEvent();
                    }
                } else {
                    // If the detail web view already shows this URL, it is blanked first, so the
                    // next load starts from an empty page.
                    if (str.equals(articleDetailViews.detailWebView.getUrl())) {
                        articleDetailViews.detailWebView.loadUrl("about:blank");
                    }
                    NetworkResult networkResult = this.networkClient;
                    // The prefetched URL replaces the article URL only for a 200 response with
                    // non-empty content whose URL matches the article URL.
                    if (networkResult != null && networkResult.statusCode == 200 && !StringUtils.isEmpty(networkResult.content)
                            && ActivityUtils.isSameUrl(networkResult.url, str)) {
                        str = networkResult.url;
                    }
                    WebViewClient client = this.webViewClient;
                    if (client != null) {
                        ((BaseWebViewClient) client).setArticleUrl(str);
                    }
                    // With instant view enabled, the rebind loads the original web view; otherwise
                    // it loads the detail web view.
                    WebView webView = this.instantViewEnabled ? articleDetailViews.originalWebView : articleDetailViews.detailWebView;
                    String loadWebPage = loadWebPage(webView, articleDetailViews, str, article.isShareable());
                    articleDetailViews.detailWebView.setTag(com.ss.android.article.mynews.br.R.id.webview_clear_history_key, loadWebPage);
                }
                if (this.instantViewEnabled && isSmartViewMode()) {
                    if (!this.articleBound) {
                        subscribeDetailJson(articleDetailViews, article);
                    }
                    ViewUtils.setVisibility(this.detailViews.swipeInstantView, 0);
                    ViewUtils.setVisibility(this.detailViews.touchMask, 0);
                    scheduleSwipeAnimation(articleDetailViews);
                }
            }
            if (articleDetailViews.webLoaded) {
                long currentTimeMillis = System.currentTimeMillis();
                // The read record is saved again only if the last read was less than one minute
                // (60000 ms) ago.
                if (currentTimeMillis - article.mReadTimestamp < 60000) {
                    saveReadRecord(article);
                }
                // firstShowTime and itemIdInfo are set once, on the first bind that loads a web
                // page.
                if (this.firstShowTime <= 0) {
                    this.firstShowTime = currentTimeMillis;
                    this.itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
                }
            }
            articleDetailViews.headerController.bindArticle(article);
            refreshArticleInfo(article);
            // Comments are fetched only when none are loaded and no request is in flight.
            if (!this.commentHelper.isLoading() && this.commentHelper.isAdapterEmpty()) {
                refreshComments(article);
            }
            if (!z2 && !z) {
                refreshWebVisibility();
            }
            hideTipView();
        }
    }

    /**
     * Ensures the original page has started loading but keeps it INVISIBLE (4) rather than GONE,
     * so it stays in the layout while hidden.
     */
    private void refreshWebVisibility() {
        ArticleDetailViews views = this.detailViews;
        if (views != null) {
            if (this.detailHelper2 != null) {
                if (StringUtils.isEmpty(views.originalWebView.getUrl())) {
                    loadWebPage(this.detailViews.originalWebView, this.detailViews, this.article.mArticleUrl, true);
                }
                this.detailViews.originalWebView.setVisibility(4);
            }
        }
    }

    /**
     * Requests the detail JSON only when none is cached. An error caches an empty JSONObject, so
     * later calls to loadDetailData bind it instead of requesting again. A successful result is
     * bound only for a non-empty source name.
     */
    private void requestDetailData(final String str) {
        if (this.articleJson == null) {
            buildCombinedEvent().getObservable().a(rx.a.b.a_2.a()).b(new rx.i<Object>() {
                @Override
                public void onNext(Object obj) {
                    ArticleDetailFragment.this.articleJson = (JSONObject) obj;
                    if (!TextUtils.isEmpty(str)) {
                        ArticleDetailFragment.this.loadDetailData(str);
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable th) {
                    ArticleDetailFragment.this.articleJson = new JSONObject();
                }
            });
        }
    }

    /**
     * Uses the cached detail JSON when present; otherwise it requests the JSON first.
     */
    void loadDetailData(String str) {
        ArticleDetailViews views = this.detailViews;
        if (views != null) {
            JSONObject json = this.articleJson;
            if (json != null) {
                bindDetailJson(views, str, json);
            } else {
                requestDetailData(str);
            }
        }
    }

    void scheduleSwipeAnimation(final ArticleDetailViews articleDetailViews) {
        if (articleDetailViews != null && articleDetailViews.contentLayout != null && articleDetailViews.swipeInstantView != null && !articleDetailViews.swipeInstantView.isHidden()) {
            // After a 250 ms delay, the content is pushed down by the banner height and the banner
            // is brought to offset 0. This runs only if the banner is not already hidden.
            subscriptions.a(Observable.a(250L, TimeUnit.MILLISECONDS).a(rx.a.b.a_2.a()).a(new rx.b.b<Long>() {
                @Override
                public void call(Long l) {
                    if (articleDetailViews != null) {
                        float height = (float) ArticleDetailFragment.this.detailViews.swipeInstantView.getHeight();
                        ObjectAnimator.ofFloat(articleDetailViews.contentLayout, "translationY", height).setDuration(200L).start();
                        ObjectAnimator.ofFloat(articleDetailViews.swipeInstantView, "translationY", 0.0f).setDuration(200L).start();
                    }
                }
            }));
        }
    }

    /**
     * Binds the JSON using the detail state's source name, then binds the state with the current
     * network availability. Errors are ignored, so nothing is bound on failure.
     */
    void subscribeDetailJson(final ArticleDetailViews articleDetailViews, final Article article) {
        buildCombinedEvent().getObservable().a(rx.a.b.a_2.a()).b(new rx.i<Object>() {
            @Override
            public void onNext(Object obj) {
                JSONObject jSONObject = (JSONObject) obj;
                ArticleDetailFragment.this.bindDetailJson(articleDetailViews, ArticleDetailFragment.this.articleDetailState.sourceName, jSONObject);
                ArticleDetailFragment.this.bindDetailState(ArticleDetailFragment.this.articleDetailState, article, NetworkUtils.isNetworkAvailable(ArticleDetailFragment.this.context));
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable th) {
            }
        });
    }

}

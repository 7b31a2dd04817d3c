package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.util.slardar.monitor.PageLoadMonitor;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.SchemeCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleActionHelper;
import com.ss.android.application.article.comment.CommentDialogHelper;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.DetailLinkItem;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.DetailLoadResult;
import com.ss.android.application.article.detail.DetailToolbarListener;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.DetailActionHelper;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.impression.BuzzImpressionBase;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.util.MessageHandler2;
import com.ss.android.framework.util.async.ParamLoader;
import com.ss.android.network.NetworkResult;
import com.ss.android.topbuzz.user.action.block.BlockUserAction;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.feed.holder.BottomViewHolder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.widget.source.DetailSourceListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

/**
 * Detail page for a single article. It renders the article in WebViews, loads detail data and info
 * in the background, and routes toolbar, comment, share, subscribe and account events.
 */
public class ArticleDetailFragment extends BaseFragment
        implements ArticleEventListener, CommentDialogHelper.Callback, DetailListener.Callback, ModifyProxyContract.ModifyProxyView,
        ArticleDetailPage, ArticleDetailHost, DetailToolbarListener, ArticleDetailData, DetailActionListener,
        CommentBusinessModel.CommentBusinessListener, SubscribeListener, AccountRefreshListener, MessageHandler2.FragmentCallback {
    /**
     * 23 seconds, which is 23000 ms.
     */
    private static final long loadTimeoutMillis = TimeUnit.SECONDS.toMillis(23L);
    DetailActionHelper actionHelper;
    protected AccountDataManager appEventHub;
    FullscreenVideoFrame fullscreenVideoFrame;
    View customViewContainer;
    WebChromeClient.CustomViewCallback customViewCallback;
    String lastUrl;
    public JSONObject articleJson;
    protected Context context;
    protected LayoutInflater inflater;
    int imageWidth;
    int imageHeight;
    int adWidth;
    int adHeight;
    WebViewClient webViewClient;
    WebViewClient fallbackWebViewClient;
    WebChromeClient webChromeClient;
    public ArticleShareHelper2 shareHelper;
    private WeakReference<CommentBottomBarFragment> commentDialog;
    private int imageAdWidth;
    CommentListManager commentHelper;
    private boolean eventSent;
    int headerBottomPx;
    private boolean headerHidden;
    private boolean isPageFailed;
    private boolean isUrlBlocked;
    private boolean hasReceivedError;
    private String listDataKey;
    private boolean photoViewerOpening;
    ArticleActionHelper articleHelper;
    private ArticleDetailHelper detailHelper;
    WebChromeClient fallbackChromeClient;
    int fontSize;
    float density;
    InfoLRUCache<ArticleDetailInfo> infoCache;
    boolean enableNewInfo;
    int activityBgColor;
    String articleTag;
    SchemeCallback schemeCallback;
    ParamLoader<String, Article, SpipeItem, Void, ArticleDetailState> detailLoader;
    ParamLoader<String, Article, String, Void, ArticleDetailInfo> commentCallback;
    NetworkResult networkClient;
    EventUtils.ArticleDetailLoadResultEvent.LoadTimeline loadTiming;
    ImpressionContainer impressionTracker;
    ArticleDetailViews detailViews;
    private BlockUserAction blockUserAction;
    private int toolbarOffset;
    DetailLoadResult detailParams;
    private long detailLoadStartTime;
    ModifyProxyContract modifyProxy;
    private boolean wasPaused;
    private long resumeTime;
    private boolean isReleased;
    DetailSourceListener sourceListener;
    /**
     * Volatile because the detail, info and page loads finish on different threads, and each side
     * must see the others' flags without locking.
     */
    private volatile boolean detailLoaded;
    private volatile boolean infoLoaded;
    private volatile boolean pageLoaded;
    PageLoadMonitor slardarMonitor;
    private WeakReference<ArticleUpdateListener> detailCallbackRef;
    private boolean hasCommentInput;
    private String commentHint;
    BuzzImpressionBase buzzImpression;
    private ImpressionGroup impressionGroup;
    private DetailToolbarView toolbarView;
    ItemIdInfo itemIdInfo;

    /**
     * Enter, leave and duration times for one URL, kept in loadTimings.
     */
    public static class LoadTiming {
        long enterTime;
        long leaveTime;
        long duration;
        Object payload;
    }

    long enterTime;
    String extraJson;
    long groupId;
    long itemId;
    int aggrType;
    int detailType;
    ArticleDetailState articleDetailState;
    Article article;

    class ImpressionInfo {
        int position;
        ImpressionContainer impression;
    }

    final class JsBridge {
        @JavascriptInterface
        public void showSource(String info) {
            // With no listener set, the call from the page is ignored.
            if (ArticleDetailFragment.this.sourceListener != null) {
                ArticleDetailFragment.this.sourceListener.showSource(info);
            }
        }
    }

    String categoryName;
    AppData appData;
    Resources resources;
    AppContextHolder appDataManager;
    ViewGroup contentContainer;
    View mTipView;
    VideoFullscreenController videoPlayer;
    FrameLayout videoContainer;
    FrameLayout fullscreenContainer;
    /**
     * 600000 ms is 10 minutes.
     */
    final long sessionTimeoutMillis = 600000L;
    long firstShowTime = 0L;
    long lastEnterTime = 0L;
    boolean fullscreenShown = false;
    List<RelatedItem> relatedItems = new ArrayList<>();
    int initCount = 0;
    boolean isLoadingPaused = false;
    /**
     * Starts true and is only cleared by code that starts a load.
     */
    boolean isLoaded = true;
    long startTime = 0L;
    protected boolean isCommentSection = false;
    protected String detailSource = null;
    protected String cityCode = null;
    protected long commentGroupId = 0L;
    protected long commentId = 0L;
    protected boolean fromNotification = false;
    protected boolean hardwareAccelerationDisabled = false;
    private boolean templateLoaded = false;
    private String ampUrlPrefix = "file:///android_asset/article/";
    private boolean isHybridEnabled = false;
    boolean isFirstShow = true;
    /**
     * Passes this fragment as the callback that receives the handler's messages.
     */
    private final MessageHandler2 handler = new MessageHandler2(this);
    private long lastBindTime = 0L;
    private long readDurationMs = 0L;
    private Map<String, Object> clickStats = new HashMap<>();
    CommentPresenter commentController = null;
    private boolean articleBound = false;
    private boolean autoPlayEnabled = false;
    private VideoFullscreenController.FullscreenChangeListener videoCallback = new VideoFullscreenController.FullscreenChangeListener() {
        @Override
        public void onFullscreenChanged(boolean isFullscreen) {
            onFocusChanged(isFullscreen);
        }
    };
    private VideoFullscreenController.SeekBarListener videoClickCallback = new VideoFullscreenController.EmptySeekBarListener() {
        @Override
        public void onButtonClick(View v) {
            // The back button exits fullscreen and also notifies the detail callback. The close
            // button only exits fullscreen.
            if (v.getId() == R.id.video_back) {
                exitFullscreenVideo();
                ArticleUpdateListener listener = getDetailCallback();
                if (listener != null) {
                    listener.onVideoBackClick();
                }
            } else if (v.getId() == R.id.video_right_close) {
                exitFullscreenVideo();
            }
        }

        @Override
        public boolean onDoubleClick(View v) {
            EventUtils.DoubleClickEvent event = new EventUtils.DoubleClickEvent();
            // Every double-tap in the player is recorded with the result "others".
            paramHelper.put("double_click_result", "others");
            event.combineMapV3(StatisticHelper.getDetailEventParams(paramHelper, null));
            StatisticSender.send(getContext(), event);
            return false;
        }
    };
    private final Map<String, PageScrollInfo> urlStats = new HashMap<>();

    private class ArticleBottomHolder extends BottomViewHolder {
        ArticleBottomHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBottomReached() {
            ArticleDetailFragment fragment = ArticleDetailFragment.this;
            // The click is logged before the dialog opens, using the current detail parameters.
            fragment.logEvent(new AppEvents.ArticleCommentWriteownClickEvent(fragment.paramHelper), null, null, true);
            showCommentDialog("article_bottom");
        }

        @Override
        protected void onTopReached() {
            // Only asks for more comments when more exist and no load is running, so repeated
            // scrolls to the top do not stack requests.
            if (commentHelper != null && commentHelper.hasMoreComments() && !commentHelper.isLoading()) {
                subscribeComments();
            }
        }

        @Override
        protected void onPageShown() {
            super.onPageShown();
            if (article != null) {
                // A page opened from a notification is always tagged with the source "apn",
                // replacing detailSource.
                commentCallback.load(article.getItemKey(), article, fromNotification ? "apn" : detailSource, null);
            }
        }
    }

    String articleTabFrom = null;
    int currentTabIndex = 0;
    String currentSection = "";
    private boolean instantViewEnabled = false;
    private int articleType = -1;

    /**
     * Scroll depth per URL, kept in urlStats under the page URL.
     */
    private static class PageScrollInfo {
        String url;
        int screenCount;
        float percentage;
        int baseline = 0;
        int maxScrollHeight;

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    ParamLoader.Callback<String, Article, SpipeItem, Void, ArticleDetailState>
            detailLoaderCallback = new ParamLoader.Callback<String, Article, SpipeItem, Void, ArticleDetailState>() {
        @Override
        public ArticleDetailState loadInBackground(String key, Article article, SpipeItem spipeItem) {
            // The timing starts inside the background load, so it covers only the detail fetch and
            // not the queueing before it.
            loadTiming.markLoadStart();
            // The second argument is true when the caller passed no article.
            return loadArticleDetail(spipeItem, article == null);
        }

        @Override
        public void onLoaded(String key, Article article, SpipeItem spipeItem, Void param, ArticleDetailState result) {
            loadTiming.markLoadEnd();
            // A result delivered through the loader always counts as not cached. Result code and
            // failure reason are copied from detailParams, which the background load fills.
            loadTiming.fromCache = false;
            loadTiming.resultCode = detailParams.resultCode;
            loadTiming.failureReason = detailParams.failureReason;

            onArticleDetailLoaded(key, article, result);
        }
    };

    ParamLoader.Callback<String, Article, String, Void, ArticleDetailInfo>
            infoLoaderCallback = new ParamLoader.Callback<String, Article, String, Void, ArticleDetailInfo>() {
        @Override
        public ArticleDetailInfo loadInBackground(String key, Article article, String source) {
            return loadArticleInfo(key, article, source);
        }

        @Override
        public void onLoaded(String key, Article article, String source, Void param, ArticleDetailInfo result) {
            onArticleInfoLoaded(result, article);
        }
    };

    boolean pendingCommentScroll = false;

    // Moves the bottom panel out of sight and keeps the toolbar right above it.
    private ViewTreeObserver.OnPreDrawListener bottomBarPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removing the listener first makes this a one-shot adjustment after layout. Returning
            // false cancels the current frame so it is drawn again with the new translations. For
            // example, a 200px panel and a 48px toolbar give translations of 200 and 152.
            contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
            if (detailViews != null && detailViews.bottomPanel != null) {
                int toolbarHeight = detailViews.toolbar.getHeight();
                int panelHeight = detailViews.bottomPanel.getHeight();
                detailViews.bottomPanel.setTranslationY(panelHeight);
                detailViews.toolbar.setTranslationY(panelHeight - toolbarHeight);
            }
            return false;
        }
    };

    final View.OnClickListener shareIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only views tagged with an Integer share type start a share. Other clicks are
            // ignored.
            Object tag = view.getTag(ShareIconHelper.SHARE_TYPE_TAG_KEY);
            if (tag instanceof Integer) {
                ShareIconHelper.share(((Integer) tag).intValue(), article, shareHelper);
            }
        }
    };

    final View.OnClickListener linkItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            Object tag = view.getTag();
            // Any tag that is not a DetailLinkItem is passed to openLinkItem as null.
            DetailLinkItem item = tag instanceof DetailLinkItem ? (DetailLinkItem) tag : null;
            openLinkItem(item, false);
        }
    };

    private InstantViewTouchMask.TouchCallback touchMaskListener = new InstantViewTouchMask.TouchCallback() {
        @Override
        public void onTouched() {
            if (detailViews != null && detailViews.toolbar != null) {
                detailViews.toolbar.switchState(2);
            }
        }
    };

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (detailViews != null && detailViews.toolbar != null) {
                detailViews.toolbar.switchState(1);
            }
        }
    };

    boolean impressionStarted = false;
    private Map<String, Boolean> urlLoadedMap = new HashMap<>();
    private Map<String, LoadTiming> loadTimings = new HashMap<>();
    Rect visibleRect = new Rect();
    /**
     * Both result hooks are deliberately empty, so results and intents routed here have no effect.
     */
    ActivityResultListener activityResultListener = new ActivityResultListener() {
        private String tag = "ArticleDetailFragment";

        @Override
        public void onResult(int requestCode, Intent data) {
        }

        @Override
        public void onIntent(Intent intent) {
        }
    };
    /**
     * Impression tracking state keyed by string, each entry holding a position and its container.
     */
    final Map<String, ImpressionInfo> impressionInfos = new HashMap<>();

    @Override
    public SpipeItem getSpipeItem() {
        return getArticle();
    }

    @Override
    public boolean isReadyForAction() {
        return isArticleReady();
    }

    @Override
    public boolean isActive() {
        return isPageActive();
    }

    @Override
    public void onMoreClick() {
        showMoreDialog();
    }

    @Override
    public void onSwitchClick() {
        switchTab("Switch Button");
    }

    @Override
    public void onExtraClick() {
        handleExtraClick();
    }

    @Override
    public void onDiggClick(String position) {
        // Any exception from the toggle, the logging or the callback is reported instead of
        // propagating out of the click.
        try {
            // Logging and the callback only happen when the view is valid and toggleDigg reports a
            // change.
            if (isViewValid() && articleHelper.toggleDigg(true, false)) {
                paramHelper.put("like_by", "click_button");
                logDigg(position);
                getDetailCallback().onDiggChanged(article.mUserDigg);
            }
        } catch (Exception e) {
            ThrowableReporter.report(e);
        }
    }

    @Override
    public void onCommentClick(String position) {
        showCommentDialog("bottom_bar");
    }

    @Override
    public void onActionClick(String position) {
        handleActionClick();
    }

    @Override
    public void onViewCommentsClick(String viewSection) {
        scrollToComments(viewSection);
    }

    @Override
    public void onShareClick() {
        showShareDialog(EventUtils.ShareButtonIds.detailBottomBar);
    }

    @Override
    public void setDetailCallback(ArticleUpdateListener listener) {
        // Held weakly so this fragment does not keep the listener alive. getDetailCallback returns
        // null once it is collected.
        detailCallbackRef = new WeakReference<>(listener);
    }

    @Override
    public void onTopBarSourceClick() {
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews != null && detailViews.header != null && this.detailViews.header.info != null) {
            openSourceProfile(this.detailViews.header.info.source, "detail_page_top_bar");
        }
    }

    @Override
    public void onShareChannelClick(int shareType) {
        shareToPlatform(shareType, EventUtils.ShareButtonIds.detailShareChannel);
    }

    @Override
    public void onSourceUnsubscribed(long sourceId) {
        if (schemeCallback != null) {
            Map map = new HashMap<>();
            // Here the flag is the integer 0, while onSubscribeStateChanged sends a boolean. The
            // id is always sent as a string.
            map.put("isSubscribed", 0);
            map.put("subscriptionId", "" + sourceId);
            schemeCallback.sendEvent("SubscriptionDidChange", map);
        }
    }

    void shareToPlatform(int shareType, ParaInfo extraPara) {
        Article article = getArticle();
        ArticleShareHelper2 shareHelper = this.shareHelper;
        // Sharing is a no-op until both the share helper and the article exist.
        if (shareHelper != null && article != null) {
            shareHelper.performAction(article, shareType, extraPara);
        }
    }

    @Override
    public boolean isReadyForShare() {
        return isArticleReady();
    }

    public ArticleUpdateListener getDetailCallback() {
        // The field is read once into a local so the null check and get() use the same reference.
        WeakReference<ArticleUpdateListener> detailCallbackRef = this.detailCallbackRef;
        return detailCallbackRef != null ? detailCallbackRef.get() : null;
    }

    @Override
    public void onSubscribeStateChanged(long sourceId, boolean subscribed) {
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews == null) {
            return;
        }
        ArticleDetailInfo info = detailViews.header.info;
        if (info != null && info.source != null) {
            if (article != null && info.source.getId() == sourceId) {
                // Once released, the event is reported as unexpected and nothing is updated or
                // sent.
                if (isReleased) {
                    ThrowableReporter.report(new RuntimeException("Unexpected"));
                    return;
                }
                // The subscribed state comes from the shared subscribe cache, not from the
                // argument, so the header and article match that cache.
                info.isSubscribed = ServiceManager.getService(SubscribeService.class).getSubscribeCache()
                        .isSubscribed(sourceId);
                // Stored as 1 or 0 to match the article's integer field.
                article.mUserSubscription = info.isSubscribed ? 1 : 0;
            }
            // The script event is sent whenever the header has a source, even when sourceId
            // belongs to a different source.
            if (schemeCallback != null) {
                Map map = new HashMap<>();
                map.put("isSubscribed", subscribed);
                map.put("subscriptionId", "" + sourceId);
                schemeCallback.sendEvent("SubscriptionDidChange", map);
            }
        }
    }

    /**
     * LRU map that drops its eldest entry once it holds more than {@code mMaxSize} entries.
     *
     * @param <T> type of the cached value
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        /**
         * Fixed so the serialized form of this map stays compatible while its fields are
         * unchanged.
         */
        private static final long serialVersionUID = 6166255753998387313L;

        final int mMaxSize;

        InfoLRUCache(int maxSize, int initialCapacity) {
            // The third argument turns on access order, so get() and put() move an entry to the
            // tail and the head is the least recently used entry.
            super(initialCapacity, .75f, true);
            mMaxSize = maxSize;
            // The super constructor has already run, so a bad size is only rejected after the map
            // exists. The exception still stops the object from being handed out.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            // This runs after each insertion, so the map never holds more than mMaxSize entries.
            // With a limit of 3, adding a fourth key drops the entry touched longest ago.
            return size() > mMaxSize;
        }
    }

    private boolean isStateZero() {
        // articleType starts at -1, so this is false until a type is assigned.
        return articleType == 0;
    }

    @Override
    public void onAccountRefresh(boolean isSuccess, int notifyType, AccountInfo info) {
        // The avatar is refreshed only when a comment input is shown, the header avatar exists and
        // the refresh succeeded.
        if (hasCommentInput && detailViews != null && detailViews.header != null &&
                detailViews.header.avatarView != null && isSuccess) {
            if (AccountDataManager.getInstance().isLogin()) {
                detailViews.header.avatarView.loader().placeholder(
                        Integer.valueOf(R.drawable.headportrait_loading)).load(AccountDataManager.getInstance().getAvatarUrl());
            } else {
                detailViews.header.avatarView.setImageResource(R.drawable.headportrait_loading);
            }
        }
    }

    @Override
    public void onClose() {
        showShareDialog(EventUtils.ShareButtonIds.detailImageImmersive);
    }

    @Override
    public void onAction(DetailActionItem2 action, ParaInfo extraPara) {
        shareToPlatform(action.getActionType(), extraPara);
    }

    @Override
    public void switchToInstantView(String url) {
        // A detached fragment has no views to update, so the call is dropped.
        if (!isAdded()) {
            return;
        }
        if (detailViews != null && this.article != null) {
            // JavaScript is enabled before the article is updated and reloaded, so the instant
            // view content can run script.
            detailViews.webView.getSettings().setJavaScriptEnabled(true);
            instantViewEnabled = true;
            updateArticle(article);
            loadDetailData(url);
            resetAddressBar();
        }
    }

    @Override
    public void showOriginalPage(String url, int position) {
        if (!isAdded()) {
            return;
        }
        if (detailViews != null && this.article != null) {
            // The original page is loaded on first use. Later calls only make the existing WebView
            // visible again, where 0 is View.VISIBLE.
            if (StringUtils.isEmpty(detailViews.originalWebView.getUrl())) {
                tryEmbedPageInfo(detailViews.originalWebView, detailViews, article.mArticleUrl, true);
            } else {
                ViewUtils.setVisibility(detailViews.originalWebView, 0);
            }
        }
        // The address bar is shown whenever the fragment is attached, even if the views or article
        // are not ready.
        setAddressBarVisible(true);
    }

    @Override
    public void reloadDetail() {
        requestDetailData(null);
    }
}

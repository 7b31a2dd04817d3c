/*
 * Shows one article's detail page: a transcoded body in topWebView, the publisher's page in
 * topWebViewOrigin, and an info header with a comment list below. A weakly held host
 * (ArticleUpdateListener), which setHost must supply before onCreateView, drives the page.
 * onCreate builds the helpers. onCreateView reads the arguments and the host's article, sizes
 * images, creates loaders and web clients and binds the views. The first resume with an article
 * binds it, loading either a web page or the stored detail HTML. Web-client callbacks, EventBus
 * events, the JS bridge and two ParamLoaders feed results back, and pause and destroy flush stay,
 * scroll and impression statistics.
 */
package com.ss.android.application.article.detail.newdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.framework.legacy.service.constants.AppFlags;
import com.bytedance.i18n.business.framework.legacy.service.layout.LayoutService;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.user.service.UserServiceLocator;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.router.SmartRouter;
import com.ixigua.touchtileimageview.ImageTransitionProvider;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.ActivityCallback;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.application.app.core.util.slardar.fps.FpsMonitor;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.ISchemaResultListener;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.schema.SchemeCallback;
import com.ss.android.application.app.schema.SchemeCallbackHelper;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.settings.WebViewMonitorSettings;
import com.ss.android.application.app.spipe.SpipeStorage;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentBatch;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentLoadResult;
import com.ss.android.application.article.detail.AbsDetailScrollView;
import com.ss.android.application.article.detail.ArticleClickTracker;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.ArticleInfoHolder;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.CommentDetailPageStayEvent;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.flags.DetailFlags;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.ArticleDetailParams;
import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleInfo;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.ScrollListener;
import com.ss.android.application.article.detail.ScrollWebView;
import com.ss.android.application.article.detail.SmartView;
import com.ss.android.application.article.detail.config.DetailImageSize;
import com.ss.android.application.article.detail.exit.DetailExitHelper;
import com.ss.android.application.article.detail.newdetail.comment.ValueBox;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFactory;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.detail.newdetail.comment.LongHolder;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentResultHandler;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.feed.comment.CommentListState;
import com.ss.android.application.article.feed.comment.CommentSection;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.application.article.liked.LikedPageState;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.ArticleStateListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.detailcallback.ReportActionFactory;
import com.ss.android.application.social.ActivityResultHandler;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.BuzzWebViewService;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.buzz.impression.BuzzImpressionBase;
import com.ss.android.buzz.impression.ImpressionHelper;
import com.ss.android.commentcore.CommentConverter;
import com.ss.android.common.util.DebugUtils;
import com.ss.android.common.util.UriUtils;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.events.Event;
import com.ss.android.framework.async.loader.ParamLoader;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.hybird.ActivityResultCallback;
import com.ss.android.framework.hybird.HybridConfigurator;
import com.ss.android.framework.hybird.HybridWebUtils;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebMonitorReporter;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.EventNames;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.EventParamUtils;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.tags.TagNameMapper;
import com.ss.android.network.NetworkResult;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.topbuzz.block.user.action.BlockUserAction;
import com.ss.android.uilib.DebouncingOnClickListener;
import com.ss.android.uilib.dialog.BaseDialog;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.LifecycleListener;
import com.ss.android.uilib.feed.footer.FeedViewHolder;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.UrlUtils;
import com.ss.android.utils.image.ImageViewerUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.WebViewDebugHelper;
import com.ss.android.utils.webview.WebViewUtils;
import com.ss.android.widget.inspector.SourceInspector;
import com.ss.android.widget.inspector.SourceInspectorProvider;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The fragment is its own callback for many collaborators. The web clients built in initResources
 * call back into shouldOverrideUrlLoading, onPageStarted, onPageFinished, onProgressChanged and
 * the custom-view methods. They are created with type 0 for topWebView and 1 for topWebViewOrigin,
 * and those callbacks branch on the same type number. The comment adapter, share helper, subscribe
 * manager, account manager and DetailPresenter also report here through the listed interfaces.
 */
public class ArticleDetailFragment extends BaseFragment
        implements ArticleEventListener, CommentAdapter.CommentActionListener, DetailListener.DetailListenerCallback, DetailPresenter.DetailLoadCallback,
        DetailCallback, DetailEventListener, ArticleDetailHost, ArticleDetailData, DetailActionListener,
        CommentBusinessModel.CommentBusinessListener, SubscribeListener, AccountRefreshListener, MessageHandler2.FragmentCallback {
    /**
     * 23 seconds, that is 23000 ms. reportLoadStats and reportDomReadyStat drop their whole event
     * as soon as any measured span is longer than this, so one stalled load never lands in the
     * averages.
     */
    private static final long loadTimeoutMillis = TimeUnit.SECONDS.toMillis(23L);
    /**
     * Created in onCreateView from ActionSheetFactory and handed to articleHelper as its action
     * listener; toggleFavorite later tells it about every favorite or unfavorite through
     * onItemRelatedLoaded or onItemUpdated.
     */
    com.ss.android.application.detailcallback.DetailActionListener actionHelper;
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
    /**
     * Held weakly so a dismissed dialog can be collected; showCommentDialog builds a new dialog
     * whenever the reference is missing or already cleared.
     */
    private WeakReference<CommentBottomBarFragment> commentDialog;
    private int imageAdWidth;
    CommentListManager commentHelper;
    private boolean eventSent;
    /**
     * Bottom of the article header inside the transcoded page, in pixels, set from the page's
     * postHeaderBottom message. The topWebView scroll listener shows or hides the host's title
     * info when the scroll crosses it; 0 turns that off.
     */
    int headerBottomPx;
    /**
     * Set once the keywords layout has been on screen and its entities and tags were reported;
     * refreshViews then stops calling updateBannerVisibility, so each report goes out at most
     * once.
     */
    private boolean headerHidden;
    /**
     * isPageFailed and isUrlBlocked are set together by switchDetailTab. Switching to the web view
     * sets isPageFailed, which keeps onPageFinished from swapping back to the smart view.
     * Switching to the smart view sets isUrlBlocked, which makes onProgressChanged ignore progress
     * from both web views.
     */
    private boolean isPageFailed;
    private boolean isUrlBlocked;
    /**
     * Set by onReceivedError and never cleared here; once any load failed, onPageFinished no
     * longer swaps the smart view in.
     */
    private boolean hasReceivedError;
    private String listDataKey;
    /**
     * Guards openPhotoViewer against re-entry while it is building the list state and opening the
     * route.
     */
    private boolean photoViewerOpening;
    ArticleHelper articleHelper;
    private DetailHelper detailHelper;
    WebChromeClient fallbackChromeClient;
    int fontSize;
    float density;
    /**
     * Article info keyed by group id, at most 8 entries, least recently used dropped first.
     * tryEmbedPageInfo reuses an entry younger than ten minutes instead of fetching again, and
     * updateAdImpressions reads the related items from the current article's entry.
     */
    InfoLRUCache<ArticleDetailInfo> infoCache;
    boolean enableNewInfo;
    int activityBgColor;
    String articleTag;
    /**
     * Runs detailLoaderCallback: loadArticleDetail on the loader's thread, then onDetailLoaded on
     * the caller's side. onResume, onStop and onDestroy resume, stop and destroy it together with
     * the info loader.
     */
    ParamLoader<String, Article, SpipeItem, Void, ArticleDetailState> detailLoader;
    /**
     * Despite its name this loader fetches ArticleDetailInfo: loadArticleInfo runs in the
     * background and onArticleInfoLoaded receives the result. fetchArticleInfo and the footer's
     * retry start it.
     */
    ParamLoader<String, Article, String, Void, ArticleDetailInfo> commentCallback;
    /**
     * A prefetched response for the article URL. When rebinding, bindArticleContent prefers its
     * URL if it came back with status 200, has content and is the same URL as the article's.
     * getNetworkResult exposes it only for a matching URL.
     */
    NetworkResult networkClient;
    /**
     * Collects the load and render marks of one page load: loadInBackground and onLoaded mark the
     * detail fetch, onPageStarted and onPageFinished mark rendering. reportLoadStats turns them
     * into the load-result event.
     */
    EventUtils.ArticleDetailLoadResultEvent.LoadTimeline loadTiming;
    /** The original web view's last page started as an AMP page; the load report tells it. */
    boolean ampPage;
    ImpressionContainer impressionTracker;
    ArticleDetailViews detailViews;
    private BlockUserAction blockUserAction;
    private int toolbarOffset;
    /**
     * Passed into the detail fetch so the request can leave its status code and message there;
     * onLoaded copies both into loadTiming for the load report.
     */
    ArticleDetailParams detailParams = new ArticleDetailParams();
    private long detailLoadStartTime;
    private boolean wasPaused;
    private long resumeTime;
    private boolean isReleased;
    private volatile boolean detailLoaded;
    private volatile boolean infoLoaded;
    /**
     * Set by onPageFinished once a real page (not about:blank) has finished. scrollToSection waits
     * for it when the page was opened at the comments, so the list is not scrolled before the body
     * is laid out.
     */
    private volatile boolean pageLoaded;
    FpsMonitor slardarMonitor;
    /**
     * Set by setHost. Held weakly so the fragment does not keep the host alive; every caller goes
     * through getDetailCallback and must cope with null.
     */
    private WeakReference<ArticleUpdateListener> detailCallbackRef;
    /**
     * Read once in onCreateView from the app setting. When true, the fragment also listens for
     * account refreshes to update the avatar next to the comment input and stops listening in
     * onDestroy.
     */
    private boolean hasCommentInput;
    private String commentHint;
    BuzzImpressionBase buzzImpression;
    private ImpressionGroup impressionGroup;
    private DetailToolbarView toolbarView;
    /**
     * Identity of the article at its first shown web load, recorded together with firstShowTime in
     * bindArticleContent.
     */
    ItemIdInfo itemIdInfo;

    public static class LoadTiming {
        long enterTime;
        long leaveTime;
        long duration;
        Object payload;
    }

    /**
     * Wall-clock time of the first resume, when the enter event is logged.
     */
    long enterTime;
    /**
     * The "log_extra" argument. It is merged into every event logged with combileItemKeys set,
     * given to the share helper and comment presenter, and put into paramHelper as log_extra_v1.
     */
    String extraJson;
    long groupId;
    long itemId;
    int aggrType;
    int detailType;
    /**
     * The stored detail for this article, first taken from the host and replaced by
     * onDetailLoaded. Its content is the HTML that subscribeDetailJson shows, and its displayed
     * flag makes loadInfoContent inject the info script only once.
     */
    ArticleDetailState articleDetailState;
    Article article;

    class ImpressionInfo {
        int position;
        ImpressionContainer impression;
    }

    String categoryName;
    Resources resources;
    AppContextHolder appDataManager;
    ViewGroup contentContainer;
    View mTipView;
    VideoFullscreenController videoPlayer;
    FrameLayout videoContainer;
    FrameLayout fullscreenContainer;
    final long sessionTimeoutMillis = 600000L;
    long firstShowTime = 0L;
    long lastEnterTime = 0L;
    boolean fullscreenShown = false;
    List<RelatedItem> relatedItems = new ArrayList<>();
    int initCount = 0;
    boolean isLoadingPaused = false;
    boolean isLoaded = true;
    long startTime = 0L;
    /**
     * True when the arguments ask to open at the comments, through section "comment" or
     * top_comment. scrollToSection then waits for pageLoaded, and loadArguments remembers the
     * group and comment id.
     */
    protected boolean isCommentSection = false;
    protected String detailSource = null;
    protected String cityCode = null;
    protected long commentGroupId = 0L;
    protected long commentId = 0L;
    protected boolean fromNotification = false;
    protected boolean hardwareAccelerationDisabled = false;
    private boolean templateLoaded = false;
    /**
     * Base URL under which the transcoded HTML is loaded by bindDetailJson. A URL starting with it
     * is therefore the local page: handleBackPress will not step back from it, tryEmbedPageInfo
     * inserts the info there, and stripUrlFragment cuts its token.
     */
    private String ampUrlPrefix = "file:///android_asset/article/";
    private boolean isHybridEnabled = false;
    boolean isFirstShow = true;
    /**
     * Delivers messages to handleMessage and also runs the delayed runnables posted from
     * onPageFinished.
     */
    private final MessageHandler2 handler = new MessageHandler2(this);
    /**
     * lastBindTime is when the reader last scrolled into the body (0 while not). readDurationMs
     * sums those spans; trackReadTime keeps both.
     */
    private long lastBindTime = 0L;
    private long readDurationMs = 0L;
    /**
     * Milestone timestamps in seconds, keyed by name. recordTimestamp writes most of them,
     * loadArguments adds "Article Click" from the host's click record, and the whole map goes with
     * the exit event in onDestroy.
     */
    private Map<String, Object> clickStats = new HashMap<>();
    CommentPresenter commentController = null;
    /**
     * True for instant articles, set in bindViews. Such articles get a DetailPresenter in
     * onCreateView, which loads the detail itself, so bindArticleContent skips subscribeDetailJson
     * for them.
     */
    private boolean articleBound = false;
    private boolean autoPlayEnabled = false;
    private VideoFullscreenController.FullscreenChangeListener videoCallback = new VideoFullscreenController.FullscreenChangeListener() {
        @Override
        public void onFullscreenChanged(boolean isFullscreen) {
            ArticleDetailFragment.this.onFullscreenChanged(isFullscreen);
        }
    };
    /**
     * The player's back button leaves fullscreen and asks the host to close the page. The right
     * close button only leaves fullscreen. A long press logs a double-click event with result
     * "others" and returns false, so the press is not consumed.
     */
    private VideoFullscreenController.SeekBarListener videoClickCallback = new VideoFullscreenController.EmptySeekBarListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.video_back) {
                exitFullscreenVideo();
                ArticleUpdateListener listener = getDetailCallback();
                if (listener != null) {
                    listener.onCloseRequested();
                }
            } else if (v.getId() == R.id.video_right_close) {
                exitFullscreenVideo();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            EventUtils.DoubleClickEvent event = new EventUtils.DoubleClickEvent();
            paramHelper.put("double_click_result", "others");
            event.combineMapV3(StatisticHelper.getDetailEventParams(paramHelper, null));
            StatisticSender.send(getContext(), event);
            return false;
        }
    };
    /**
     * Scroll statistics per page URL, with the font-size fragment stripped. baseline is the map's
     * size at insertion, so it records the order in which pages were first seen.
     */
    private final Map<String, PageStat> urlStats = new HashMap<>();

    /**
     * Drives the footer under the comment list. Writing opens the comment dialog, load-more
     * fetches the next page of comments, and retry reloads the article info that failed.
     */
    private class ArticleBottomHolder extends FeedViewHolder {
        ArticleBottomHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onWriteClick() {
            ArticleDetailFragment fragment = ArticleDetailFragment.this;
            fragment.combineAndLogEvent(new AppEvents.ArticleCommentWriteownClickEvent(fragment.paramHelper), null, null, true);
            showCommentDialog("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // Skips when there are no more pages or a load is already running, so fast repeated
            // taps do not start parallel loads.
            if (commentHelper != null && commentHelper.hasMoreComments() && !commentHelper.isLoading()) {
                subscribeComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // The info fetch goes with source "apn" when the page was opened from a notification,
            // otherwise with detailSource, like fetchArticleInfo.
            if (article != null) {
                commentCallback.load(article.getItemKey(), article, fromNotification ? "apn" : detailSource, null);
            }
        }
    }

    String articleTabFrom = null;
    int currentTabIndex = 0;
    String currentSection = "";
    private boolean instantViewEnabled = false;
    /**
     * -1 until initLayoutMetrics sets it: 1 for a web article, 0 otherwise. switchDetailTab flips
     * it between 0 and 1. 0 makes topWebView the active view (isStateZero), any other value
     * topWebViewOrigin.
     */
    private int articleType = -1;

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

    /**
     * loadInBackground runs on the loader's thread and marks the fetch start. onLoaded marks its
     * end and records the status into loadTiming before onDetailLoaded binds the result.
     */
    ParamLoader.Callback<String, Article, SpipeItem, Void, ArticleDetailState>
            detailLoaderCallback = new ParamLoader.Callback<String, Article, SpipeItem, Void, ArticleDetailState>() {
        @Override
        public ArticleDetailState loadInBackground(String key, Article article, SpipeItem spipeItem) {
            loadTiming.markLoadStart();
            // With no article known the whole article is requested instead of only its detail.
            return loadArticleDetail(spipeItem, article == null);
        }

        @Override
        public void onLoaded(String key, Article article, SpipeItem spipeItem, Void param, ArticleDetailState result) {
            loadTiming.markLoadEnd();
            // A result from this loader came over the network, so reportLoadStats files it as
            // "detail_load" and judges success by resultCode 200.
            loadTiming.isCached = false;
            loadTiming.resultCode = detailParams.statusCode;
            loadTiming.failureReason = detailParams.statusMessage;

            onDetailLoaded(key, article, result);
        }
    };

    ParamLoader.Callback<String, Article, String, Void, ArticleDetailInfo>
            commentCallbackListener = new ParamLoader.Callback<String, Article, String, Void, ArticleDetailInfo>() {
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
            // The listener removes itself first, so it runs for the first draw only. Returning
            // false cancels that draw, so the moved views appear at their new place without a
            // frame in the old one. Example: a 300 px panel and a 120 px banner give the panel
            // translationY 300 and the banner 180.
            contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
            if (detailViews != null && detailViews.bottomPanel != null) {
                int toolbarHeight = detailViews.swipeInstantView.getHeight();
                int panelHeight = detailViews.bottomPanel.getHeight();
                detailViews.bottomPanel.setTranslationY(panelHeight);
                detailViews.swipeInstantView.setTranslationY(panelHeight - toolbarHeight);
            }
            return false;
        }
    };

    final View.OnClickListener shareIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The share channel is stored on each icon as an Integer tag under
            // DetailActionLayout.shareTagKey; an icon without such a tag does nothing.
            Object tag = view.getTag(DetailActionLayout.shareTagKey);
            if (tag instanceof Integer) {
                DetailActionLayout.reportShare(((Integer) tag).intValue(), article, shareHelper);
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
            // Any tag that is not a RelatedArticleInfo is passed to openRelatedArticle as null.
            RelatedArticleInfo item = tag instanceof RelatedArticleInfo ? (RelatedArticleInfo) tag : null;
            // openRelatedArticle returns at once for a null item, so a view without a
            // related-article tag is a no-op.
            openRelatedArticle(item, false);
        }
    };

    private InstantViewTouchMask.SwipeUpListener touchMaskListener = new InstantViewTouchMask.SwipeUpListener() {
        @Override
        public void onSwipeUp() {
            if (detailViews != null && detailViews.swipeInstantView != null) {
                // hide(2) reports a swipe; bindSwipeView's hide listener turns type 2 into the
                // "Instant View Swipe" tab switch.
                detailViews.swipeInstantView.hide(2);
            }
        }
    };

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (detailViews != null && detailViews.swipeInstantView != null) {
                // hide(1) reports a tap; the hide listener turns type 1 into the "Instant View
                // Button" tab switch.
                detailViews.swipeInstantView.hide(1);
            }
        }
    };

    boolean impressionStarted = false;
    private Map<String, Boolean> urlLoadedMap = new HashMap<>();
    private Map<String, LoadTiming> loadTimings = new HashMap<>();
    Rect visibleRect = new Rect();
    /**
     * Handed to the report action in onVote as its result listener; both callbacks do nothing
     * here.
     */
    ActivityResultListener activityResultListener = new ActivityResultListener() {
        private String tag = "ArticleDetailFragment";

        @Override
        public void onResult(int requestCode, Intent data) {
        }

        @Override
        public void onIntentResult(Intent intent) {
        }
    };
    final Map<String, ImpressionInfo> impressionInfos = new HashMap<>();
    /**
     * The JS bridge to the page in topWebView, created once in bindViews. Events such as
     * SubscriptionDidChange, BlockUserDidChange and changePaddingTop are sent through it, and
     * handleDetailUrl passes unknown hosts to it.
     */
    SchemeCallback schemaHandler;
    private int articleIndex;
    private long loadStartTime;
    /**
     * Present only for instant articles. Besides loading the detail, its presence makes
     * refreshWebVisibility preload the original page invisibly and stops the topWebView scroll
     * listener from toggling the host's title info.
     */
    DetailPresenter detailHelper2;
    /**
     * Impression group from ImpressionService, paused and resumed as the comment list moves in and
     * out of view and when scrollToSection jumps to the comments.
     */
    ImpressionManager adapterHelper;
    private ImpressionGroup impressionBridge;
    AppData appSettings;
    boolean isFullscreenEnabled;
    /**
     * One impression entry per group id and stripped URL, keyed "groupId_url". position is the
     * map's size at creation, which makes each impression name unique.
     */
    final Map<String, ImpressionEntry> entriesByUrl = new HashMap<>();
    boolean viewCreated;
    private boolean staySuspended;
    ImpressionHelper buzzImpressionHelper;
    /**
     * Stay timing of the shown article: stayItemIdInfo names the article being timed,
     * stayStartTime is when timing began (0 when not timing), and stayRefId copies
     * pendingStayRefId. onResume, onPause, startStayTimer and reportStay keep them in step.
     */
    ItemIdInfo stayItemIdInfo;
    long pendingStayRefId;
    long stayStartTime;
    long stayRefId;
    /**
     * True until the first onResume, which logs the enter event and starts the stay timer instead
     * of doing the later-resume cleanup.
     */
    boolean isFirstResume = true;
    /**
     * Set when ActivityResultHandler consumed a result, so the next onResume calls
     * ActivityCallback with the activity; it is cleared right after.
     */
    private boolean pendingActivityResult;
    private long sectionStartTime;
    private long sectionStayTime;
    String extraInfo;
    /** From the arguments: stay_tt, and when it is 0 the task that opened this page; view_single_id. */
    int stayTt;
    int previousTaskId;
    String previousTaskIntent;
    boolean viewSingleId;
    /**
     * canWebViewGoBack treats the first page of a multi-page article like a non-web article: no
     * web history to step back through.
     */
    private boolean isMultiPage;
    private int pageIndex;
    /**
     * Last known on-screen state per related-article key. putImpressionState seeds false, and
     * updateAdImpressions compares against it so a related item's timing only changes when its
     * visibility flips.
     */
    private Map<String, Boolean> boolFlags = new HashMap<>();
    /**
     * Visible-time records per related-article key, filled by recordImpressionTime and sent and
     * cleared by reportRelatedStays on pause.
     */
    private Map<String, ArticleKeys> impressionTimings = new HashMap<>();
    String articleDeletedText;
    private boolean isFinishing;
    /**
     * The deleted-article message as centered HTML, built from articleDeletedText in
     * initResources.
     */
    String articleDeletedHtml;
    /**
     * Screen rectangle of the tapped page image, filled by parseLargeImageRect; the photo viewer's
     * transition provider returns it as the thumbnail's bounds.
     */
    Rect largeImageRect = new Rect();
    View customView;
    boolean disableInfoLayer;
    SourceInspector sourceInspector;
    String sourceType;
    int currentPosition;
    protected boolean isFromImmersive;
    private long lastScrollTime;
    String userAgent;
    int selectedIndex;
    private int scrollOffset;
    /**
     * Shared by both web views' scroll listeners, so notifyReachBottom runs once while it stays
     * set.
     */
    boolean nearBottomTriggered;
    int scrollDepth;
    String mActionName;
    boolean loadingMore;
    private boolean animating;
    private boolean nativeEscaped;
    private boolean sourceRequested;
    /**
     * Markers used by stripUrlFragment: the AMP token separator, the font-size parameter at the
     * start of the fragment, the fragment mark itself, and the font-size parameter after other
     * fragment text.
     */
    private static final String AMP_TOKEN_SEPARATOR = "&token=";
    private static final String FONT_SIZE_TAG = "tt_font=";
    private static final String FRAGMENT_TAG = "#";
    private static final String FRAGMENT_TAG_FONT = "&tt_font=";
    /**
     * Sent by onPause with a 120000 ms (two minute) delay unless the activity is finishing. If the
     * fragment is still inactive when it arrives, handleMessage blocks network loads in
     * topWebView; onResume cancels it and unblocks them.
     */
    public static final int MSG_CHECK_WEBVIEW_NETWORK = 10011;
    /**
     * In milliseconds. onReply ignores a second comment tap that comes sooner than this after the
     * last accepted one.
     */
    private static final int CLICK_COMMENT_INTERVAL_THRESHOLD = 800;
    private boolean commentPosted;
    private long lastCommentClickTime;
    private boolean webDetailShowShareBar;
    private boolean urlSwitched;
    int readPercent;
    private int maxScrollY;
    int contentHeight;
    private boolean mUserBlocked;
    String shareSource;
    ViewGroup contentLayout;

    @Override
    public SpipeItem getSpipeItem() {
        // The article itself is the SpipeItem; null before loadArguments has run.
        return getArticle();
    }

    /**
     * True once the views exist and the content helper has stopped loading, the same test that
     * isReadyForShare uses.
     */
    public boolean isReadyForAction() {
        return isStateReady();
    }

    public boolean isActive() {
        return isAlive();
    }

    @Override
    public void onMoreActionClick() {
        shareArticle(EventUtils.ShareButtonIds.navigationBar);
    }

    public void onSwitchClick() {
        switchDetailTab("Switch Button");
    }

    @Override
    public void onLikeClick() {
        // Only a toggle that actually changed the digg state is logged and reported to the host.
        // Any exception from toggling or notifying goes to ThrowableReporter instead of escaping
        // the click.
        try {
            if (isViewValid() && articleHelper.toggleDigg(true, false)) {
                paramHelper.put("like_by", "click_button");
                handleDiggAction("bottom_bar");
                getDetailCallback().onArticleUpdated(article);
            }
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    @Override
    public void writeComment(String position) {
        showCommentDialog("bottom_bar");
    }

    @Override
    public void onToolbarAction(String position) {
        shareArticle(EventUtils.ShareButtonIds.toolBar);
    }

    @Override
    public void scrollToComment(String viewSection) {
        // The view section is not used: the list always jumps to the second header, where the
        // comments begin, and keeps the info layer.
        scrollToSection(false, 1, false);
    }

    @Override
    public void onShareClick() {
        shareArticle(EventUtils.ShareButtonIds.detailBottomBar);
    }

    @Override
    public void setHost(ArticleUpdateListener listener) {
        // Must be called before onCreateView: loadArguments takes the article from this host, and
        // without it the activity is finished.
        detailCallbackRef = new WeakReference<>(listener);
    }

    @Override
    public void onMenuClick() {
        ArticleDetailViews detailViews = this.detailViews;
        // The profile opens only after the article info with its subscribe info has loaded.
        if (detailViews != null && detailViews.infoHolder != null && this.detailViews.infoHolder.info != null) {
            openProfile(this.detailViews.infoHolder.info.subscribeInfo, "detail_page_top_bar");
        }
    }

    public void onShareChannelClick(int shareType) {
        shareToPlatform(shareType, EventUtils.ShareButtonIds.detailShareChannel);
    }

    /**
     * Tells the page through the JS bridge that the source is no longer followed; the id is sent
     * as a string.
     */
    public void onSourceUnsubscribed(long sourceId) {
        if (schemaHandler != null) {
            Map map = new HashMap<>();
            map.put("isSubscribed", 0);
            map.put("subscriptionId", "" + sourceId);
            schemaHandler.sendEvent("SubscriptionDidChange", map);
        }
    }

    void shareToPlatform(int shareType, ParaInfo extraPara) {
        Article article = getArticle();
        ArticleShareHelper2 shareHelper = this.shareHelper;
        // Nothing happens before the share helper is created in onCreateView or while there is no
        // article.
        if (shareHelper != null && article != null) {
            shareHelper.performAction(article, shareType, extraPara);
        }
    }

    public boolean isReadyForShare() {
        return isStateReady();
    }

    public ArticleUpdateListener getDetailCallback() {
        WeakReference<ArticleUpdateListener> detailCallbackRef = this.detailCallbackRef;
        // Null when setHost was never called or the host has been collected.
        return detailCallbackRef != null ? detailCallbackRef.get() : null;
    }

    @Override
    public void onSubscribeStateChanged(long sourceId, boolean subscribed) {
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews == null) {
            return;
        }
        ArticleDetailInfo info = detailViews.infoHolder.info;
        if (info != null && info.subscribeInfo != null) {
            if (article != null && info.subscribeInfo.getSourceId() == sourceId) {
                // A released fragment reports the call as unexpected and stops before changing the
                // article or the page.
                if (isReleased) {
                    ThrowableReporter.reportThrowable(new RuntimeException("Unexpected"));
                    return;
                }
                info.subscribed = ServiceManager.getService(SubscribeService.class).getManager()
                        .isSubscribed(sourceId);
                article.mUserSubscription = info.subscribed ? 1 : 0;
            }
            if (schemaHandler != null) {
                Map map = new HashMap<>();
                map.put("isSubscribed", subscribed);
                map.put("subscriptionId", "" + sourceId);
                schemaHandler.sendEvent("SubscriptionDidChange", map);
            }
        }
    }

    /**
     * LRU map that drops its eldest entry once it holds more than {@code mMaxSize} entries.
     *
     * @param <T> type of the cached value
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;

        final int mMaxSize;

        InfoLRUCache(int maxSize, int initialCapacity) {
            // The third argument true puts the map in access order, so each get or put moves the
            // entry to the end and the eldest entry is the least recently used one.
            super(initialCapacity, .75f, true);
            mMaxSize = maxSize;
            // The size is checked after the super call, since a constructor must call super before
            // anything else.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            // Checked after each put. Example: with mMaxSize 8, the ninth key makes size() 9, so
            // the least recently used of the nine is dropped.
            return size() > mMaxSize;
        }
    }

    private boolean isStateZero() {
        // 0 means the transcoded page in topWebView is the active view; any other value makes
        // topWebViewOrigin the active one.
        return articleType == 0;
    }

    @Override
    public void onAccountRefresh(boolean isSuccess, int notifyType, AccountInfo info) {
        // Only runs with the comment input shown, the only case in which onCreateView registered
        // this listener, and only after a successful refresh.
        if (hasCommentInput && detailViews != null && detailViews.infoHolder != null &&
                detailViews.infoHolder.avatarIcon != null && isSuccess) {
            if (AccountDataManager.getInstance().isLogin()) {
                detailViews.infoHolder.avatarIcon.loader().placeholder(
                        Integer.valueOf(R.drawable.headportrait_loading)).load(AccountDataManager.getInstance().getAvatarUrl());
            } else {
                detailViews.infoHolder.avatarIcon.setImageResource(R.drawable.headportrait_loading);
            }
        }
    }

    @Override
    public void onClose() {
        shareArticle(EventUtils.ShareButtonIds.detailImageImmersive);
    }

    @Override
    public void onAction(com.ss.android.detailaction.DetailActionItem action, ParaInfo extraPara) {
        shareToPlatform(action.getActionInfo().getActionType(), extraPara);
    }

    public void switchToInstantView(String url) {
        if (!isAdded()) {
            return;
        }
        // JavaScript is turned on for the transcoded view, the article is reported to the host,
        // and the string is passed to loadDetailData, which shows it as the HTML body of
        // topWebView.
        if (detailViews != null && this.article != null) {
            detailViews.topWebView.getSettings().setJavaScriptEnabled(true);
            instantViewEnabled = true;
            updateArticle(article);
            loadDetailData(url);
            refreshTitleBar();
        }
    }

    public void showOriginalPage(String url, int position) {
        if (!isAdded()) {
            return;
        }
        if (detailViews != null && this.article != null) {
            // The original page is loaded on first use. Later calls only make the existing WebView
            // visible again.
            if (StringUtils.isEmpty(detailViews.topWebViewOrigin.getUrl())) {
                loadWebPage(detailViews.topWebViewOrigin, detailViews, article.mArticleUrl, true);
            } else {
                ViewUtils.setVisibility(detailViews.topWebViewOrigin, View.VISIBLE);
            }
        }
        // The title info on the host's title bar is shown even when the page was not loaded
        // because views or article are missing.
        setAddressLayoutVisibility(true);
    }

    public void reloadDetail() {
        // Fetches the page's event params when they are missing. With null content nothing is
        // loaded once they arrive.
        requestDetailData(null);
    }

    private static class ScrollDepthInfo {
        String url;
        int screenCount;
        int maxScrollHeight;
        float percentage;
        int baseline = 0;

        @Override
        public String toString() {
            return "url = " + url +
                    ", screencount = " + screenCount +
                    ", precentage = " + percentage +
                    ", maxscrollheight = " + maxScrollHeight;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentContainer = (ViewGroup) inflater
                .inflate(com.ss.android.article.mynews.br.R.layout.article_detail_fragment, container, false);

        // The toolbar must be known before loadArguments, which binds the article to it.
        toolbarView = ((NewDetailActivity) getActivity()).getToolBar();
        mTipView = contentContainer.findViewById(com.ss.android.article.mynews.br.R.id.page_placeholder);

        this.appSettings = AppData.getInstance();
        this.context = getActivity();
        actionHelper = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(context);
        articleHelper.setActionListener(actionHelper);
        resources = context.getResources();
        appEventHub = AccountDataManager.getInstance();
        this.isLoadingPaused = false;
        this.isLoaded = true;
        appDataManager = AppContextHolder.from(context);
        // Fails without arguments or without a host that has the article; the activity is then
        // finished and no view is returned.
        if (!loadArguments()) {
            getActivity().finish();
            return null;
        }

        ArticleUpdateListener detailCallback = getDetailCallback();
        if (detailCallback != null) {
            // The host's title info stays hidden until the page has scrolled past the article
            // header.
            detailCallback.setTitleBarContentVisible(false);
        }

        hasCommentInput = AppData.getInstance().isCommentInputEnabled();
        if (hasCommentInput) {
            commentHint = DisplaySettings.getInstance().topCommentTip.getValue();
            if (TextUtils.isEmpty(commentHint)) {
                commentHint = getString(com.ss.android.article.mynews.br.R.string.write_comment);
            }
            AccountDataManager.getInstance().addListener(this);
        }

        // Built after loadArguments so it gets the article and log_extra; the list scroll listener
        // and bindArticleView drive its stay timer.
        commentController = new CommentPresenter(this, article, this, extraJson, (byte) 11);
        commentController.restoreState(null);
        adapterHelper = ServiceManager.getService(ImpressionService.class).getImpressionGroup();

        impressionBridge = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                // Impressions are keyed by group id, so two fragments showing the same group share an
                // impression key.
                return String.valueOf(article.mGroupId);
            }

            @Override
            public JSONObject getExtra() {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("group_id", article.mGroupId);
                    extra.put("item_id", article.mItemId);
                    extra.put("aggr_type", article.mAggrType);
                    extra.put("comment_click_by", paramHelper.getString("comment_click_by", ""));
                    return extra;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure yields null extras instead of partial ones.
                    return null;
                }
            }

            @Override
            public int getListType() {
                return 2;
            }
        };

        // A true value from the arguments is kept; otherwise the app setting decides.
        if (!this.hardwareAccelerationDisabled) {
            this.hardwareAccelerationDisabled = this.appSettings.isHardwareAccelerationDisabled();
        }
        // Screen width minus the left and right ad margins. Example: 1080 px wide with 48 px
        // margins on each side gives 984 px.
        imageAdWidth = getResources().getDisplayMetrics().widthPixels -
                getResources().getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.detail_image_ad_margin_left) -
                getResources().getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.detail_image_ad_margin_right);

        initLayoutMetrics();

        initResources();

        bindViews(contentContainer);
        paramHelper.put("publish_post_icon_click_event_click_by", "detail_repost");
        paramHelper.put("publish_post_icon_click_event_content_type", "repost");

        shareHelper = new ArticleShareHelper2((AbsActivity) getActivity(), paramHelper, 200);
        shareHelper.setEventHost((ArticleEventListener) this);
        shareHelper.setSource(extraJson);
        shareHelper.setDetailRef((ArticleDetailHost) this);

        ServiceManager.getService(SubscribeService.class).getManager().addListener(this);

        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // Only instant articles hide the bottom panel before their first draw, ready for the swipe
        // banner animation.
        if (instantViewEnabled) {
            contentContainer.getViewTreeObserver().addOnPreDrawListener(bottomBarPreDrawListener);
        }

        // Copies the sizes from initLayoutMetrics into static DetailImageSize fields. Being
        // static, they hold the values of the most recently created fragment.
        DetailImageSize.imageWidth = this.imageWidth;
        DetailImageSize.imageHeight = this.imageHeight;
        DetailImageSize.adWidth = this.adWidth;
        DetailImageSize.adHeight = this.adHeight;

        // articleBound is set in bindViews, so this check must follow it. The presenter answers
        // through this fragment's DetailLoadCallback methods.
        if(articleBound){
            detailHelper2 = new DetailPresenter(getContext(), handler, false, this);
            detailHelper2.loadDetail(article.getItemKey(), article, article);
        }

        if(detailCallback instanceof NewDetailActivity){
            NewDetailActivity activity = (NewDetailActivity)detailCallback;
            blockUserAction = activity.getBlockUserAction();
        }

        // The monitor is started and stopped by the outer scroll view's listener, so frame rates
        // are sampled while the page scrolls.
        slardarMonitor = new FpsMonitor(context,"detail_article");
        slardarMonitor.setFpsListener((fps) -> onFpsReceived(fps));
        // The reporter is named after the activity class and the tag from buildMonitorTag, and its
        // results go to reportMonitor.
        new WebMonitorReporter(
                getActivity().getClass().getSimpleName(),
                buildMonitorTag(),
                AppConstants.APP_ID,
                (serviceName, status, category, extra) -> reportMonitor(serviceName, status, category, extra)
        )
                .startMonitoring(WebViewMonitorSettings.INSTANCE.getArticleWebViewMonitorConfig().getValue());
        return contentContainer;
    }

    private void onFpsReceived(double fps) {
        EventUtils.DetailFpsEvent track = new EventUtils.DetailFpsEvent();
        // Readings above 60 are clamped. Example: 72.4 gives mFps 60.0 and mFpsInt 60, while 45.7
        // gives 45.7 and 45.
        track.mFps = fps > 60.0 ? 60.0 : fps;
        track.mFpsInt = (int) track.mFps;
        track.categoryName = categoryName;
        StatisticSender.send(context, track);
    }

    private static kotlin.Unit reportMonitor(String serviceName, Integer status, JSONObject category,
            JSONObject extra) {
        MonitorUtils.monitorStatus(serviceName, status.intValue(), category, extra);
        // The lambda expects a kotlin Unit return; null is returned after the status is passed on.
        return null;
    }

    private String buildMonitorTag() {
        // Example: detail type 2 with article type 1 gives "article_2_1".
        if (article == null) return "article_null";
        return "article_" + article.mDetailType + "_" + article.mArticleType;
    }

    boolean loadArguments() {
        // Besides reading the bundle, it fills the ids, categories, flags and paramHelper entries
        // that the later setup and every event rely on. Returns false when there are no arguments
        // or the host has no article.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }

        ArticleUpdateListener callback = getDetailCallback();
        if (callback == null || callback.getArticleByType(articleIndex) == null) {
            return false;
        }

        article = callback.getArticleByType(articleIndex);
        EventParamUtils.putItemIdInfo(paramHelper, (ItemIdInfo) article);
        toolbarView.bindArticle(article);
        // The host may keep a detail state for this group; bindArticleContent needs it to show the
        // transcoded page.
        articleDetailState = callback.getDetailStateById(article.mGroupId);

        String articleId = bundle.getString("impr_id");
        if (article != null && !StringUtils.isEmpty(articleId)) {
            article.mImprId = articleId;
        }

        hardwareAccelerationDisabled = bundle.getBoolean("bundle_no_hw_acceleration", false);
        fromNotification = bundle.getBoolean("from_notification", false);
        loadStartTime = bundle.getLong("TIME_PUSH_CLICK", 0L);

        categoryName  = bundle.getString("category");
        cityCode  = bundle.getString("city_code");


        isCommentSection = "comment".equals(bundle.getString("section", "content"));
        isCommentSection =
                isCommentSection || bundle.getBoolean("top_comment", false);

        paramHelper.put("category_name", categoryName);

        // previous_task_id and previous_task_intent are read only when stay_tt is present and 0.
        if (bundle.containsKey("stay_tt")) {
            stayTt = bundle.getInt("stay_tt");
            if (stayTt == 0) {
                previousTaskId = bundle.getInt("previous_task_id");
                previousTaskIntent = bundle.getString("previous_task_intent");
            }
        }
        extraJson = bundle.getString("log_extra");
        viewSingleId = bundle.getBoolean("view_single_id", false);
        groupId = article.mGroupId;
        itemId = article.mItemId;
        aggrType = article.mAggrType;
        detailType = article.mDetailType;
        if (isCommentSection) {
            commentGroupId = article.mGroupId;
            if (article.mComment != null) {
                commentId = article.mComment.mId;
            }
        }

        if(bundle.containsKey("detail_source")){
            detailSource = bundle.getString("detail_source");
        }

        if (getDetailCallback() != null && getDetailCallback().getLastClickRecord() != null) {
            ArticleClickTracker.ClickRecord info = getDetailCallback().getLastClickRecord();
            // The click time counts only when the host's last click was on this same group.
            // Divided by 1000 it takes the seconds form of recordTimestamp, so 5000 ms becomes
            // 5.0.
            if (info.groupId == groupId) {
                double clickTime = info.clickTime;
                clickStats.put("Article Click", clickTime / 1000.0);
            }
        }

        paramHelper.put("log_extra_v1", extraJson);
        articleHelper.setArticle(article);
        // The event ids go to the title bar only when the host is the detail activity and has a
        // title bar.
        bindEventParams();

        return true;
    }

    private void bindEventParams() {
        if (this.getDetailCallback() instanceof NewDetailActivity) {
            DetailTitlebarView titlebarView =
                    ((NewDetailActivity) this.getDetailCallback()).getTitleBar();
            if (titlebarView != null) {
                paramHelper.put("EVENT_PARAM_GROUP_ID", groupId);
                paramHelper.put("EVENT_PARAM_AGGR_TYPE", aggrType);
                paramHelper.put("EVENT_PARAM_ITEM_ID", itemId);

                titlebarView.setEventParamHelper(paramHelper);
            }
        }
    }

    protected void initLayoutMetrics() {
        // Resets the fullscreen state, counts the call in initCount, reads the fullscreen setting,
        // and hooks the fullscreen frame so its hide leads to onHideCustomView.
        fullscreenShown = false;
        ++initCount;
        isFullscreenEnabled = appSettings.isVideoFullscreenEnabled();
        fullscreenVideoFrame = (com.ss.android.uilib.base.FullscreenVideoFrame) (contentContainer.findViewById(com.ss.android.article.mynews.br.R.id.customview_layout));
        fullscreenVideoFrame.setListener(new FullscreenVideoFrame.Listener() {
            @Override
            public void onHideFullscreenVideoFrame() {
                onHideCustomView();
            }
        });

        contentContainer.setBackgroundResource(com.ss.android.article.mynews.br.R.color.white);

        // Whether the article is instant and whether it is a web article are decided here once.
        // switchDetailTab later changes articleType.
        if (article != null) {
            instantViewEnabled = article.isInstantArticle();
            articleType = article.isWebArticle() ? 1 : 0;
        }
        Resources res = getResources();
        boolean isV40 = isV40Layout();
        int imageMaxWidth = res.getDimensionPixelSize(com.ss.android.article.mynews.br.R.dimen.item_image_max_width);
        int imageHeight = res.getDimensionPixelSize(
                isV40 ? com.ss.android.article.mynews.br.R.dimen.item_image_height_v40 : com.ss.android.article.mynews.br.R.dimen.item_image_height);
        int imageWidth = res.getDimensionPixelSize(
                isV40 ? com.ss.android.article.mynews.br.R.dimen.item_image_width_v40 : com.ss.android.article.mynews.br.R.dimen.item_image_width);
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int contentPadding = res.getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.item_image_total_padding);
        int adContentPadding = res.getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.item_ad_total_padding);
        if (isV40) {
            float scale = ViewUtils.getScale(getContext());
            imageHeight = (int) (imageHeight * scale);
            imageWidth = (int) (imageWidth * scale);
            // The v40 layout scales the design size and caps the width at half the padded screen.
            imageMaxWidth = (screenWidth - contentPadding) / 2;
        }
        // Thumbnail width is a third of the padded screen width, raised to the design width
        // (always so for the v40 layout) and capped at the max width. Height keeps the design
        // ratio. Example: screen 1080, padding 60, design 300x200, max 400 gives w = 340, so the
        // size is 340x226.
        int w = (screenWidth - contentPadding) / 3;
        if (w < imageWidth || isV40) {
            w = imageWidth;
        }
        if (w > imageMaxWidth) {
            w = imageMaxWidth;
        }
        this.imageWidth = w;
        this.imageHeight = (w * imageHeight / imageWidth);

        // Ads get the full padded width and a square height.
        adWidth = screenWidth - adContentPadding;
        adHeight = adWidth;

        videoContainer = (FrameLayout) contentContainer.findViewById(com.ss.android.article.mynews.br.R.id.top_video_holder);
        fullscreenContainer = (FrameLayout) contentContainer.findViewById(com.ss.android.article.mynews.br.R.id.top_fullscreen_video_holder);
    }

    private boolean isV40Layout() {
        // The layout service decides when the flag says so; otherwise the app setting does.
        if (AppFlags.useLayoutService) {
            return ServiceManager.getService(LayoutService.class).isV40Enabled();
        } else {
            return AppData.getInstance().isV40LayoutEnabled();
        }
    }

    void openUrl(String url, boolean isOpenUrlIntentEnabled) {
        openInBrowser(url, isOpenUrlIntentEnabled, null);
    }

    /**
     * Opens the URL in the app's web activity from WebViewDelegate. Empty URLs are ignored, and a
     * referer extra is added only when one is given.
     */
    private void openInBrowser(String url, boolean isOpenUrlIntentEnabled, String referer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ServiceManager.getService(WebViewDelegate.class).getActivityClass());
        if (!StringUtils.isEmpty(referer)) {
            intent.putExtra("referer", referer);
        }
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void showAddressBar() {
        if (!isAlive()) {
            return;
        }
        final BaseDialog addressDialog = new BaseDialog(context,
                    com.ss.android.article.mynews.br.R.style.address_bar_dialog);
        View dialogView = LayoutInflater.from(context)
                .inflate(com.ss.android.article.mynews.br.R.layout.addr_edit_dialog, null);
        final EditText addressEdit = (EditText) (dialogView.findViewById(com.ss.android.article.mynews.br.R.id.address_edit));
        final ImageView stopButton =
                (ImageView) (dialogView.findViewById(com.ss.android.article.mynews.br.R.id.address_stop_btn));
        TextView cancelBtn = (TextView) dialogView.findViewById(com.ss.android.article.mynews.br.R.id.addr_bar_cancel);
        // Prefers the display URL, then the source URL, then the article URL; with none the field
        // starts empty.
        String currenUrl = getArticleUrl(article);
        String text = "" + String.valueOf(currenUrl == null ? "" : currenUrl);
        addressEdit.setText(text);
        addressEdit.selectAll();
        // selectAll then setSelection(length) leaves the whole text in the field with the cursor
        // at its end.
        addressEdit.setSelection(text.length());
        dialogView.setBackgroundResource(com.ss.android.article.mynews.br.R.color.bg_titlebar);
        addressEdit.setTextColor(getResources().getColor(
                com.ss.android.article.mynews.br.R.color.detail_title_bar_url));
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                                                                int paramInt3) {
                // The clear button shows only while the field has text; both hooks keep it in step
                // with typing.
                ViewUtils
                        .setVisibility(stopButton, paramCharSequence.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ViewUtils
                        .setVisibility(stopButton, s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!ArticleDetailFragment.this.isAlive()) {
                    return true;
                }
                // Done from the keyboard, or IME_NULL (also the unspecified action) from a hardware
                // Enter key.
                if ((EditorInfo.IME_ACTION_DONE == actionId) || (actionId == EditorInfo.IME_NULL)) {
                    Logger.debug("DetailActivity", "action id is " + actionId);
                    String text = addressEdit.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        if (UrlUtils.isHttpUrl(text)) {
                            openUrl(text, true);
                        } else {
                            text = "http://" + text;
                            openUrl(text, true);
                        }
                    }
                    // The dialog closes on Done or Enter even when the field was empty and nothing
                    // opened.
                    addressDialog.dismiss();
                }
                return true;
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                addressEdit.setText("");
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ArticleDetailFragment.this.isAlive()) {
                    return;
                }
                addressDialog.dismiss();
            }
        });
        Window window = addressDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The keyboard is shown as soon as the dialog appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        addressDialog.setContentView(dialogView);
        addressDialog.setCanceledOnTouchOutside(true);
        addressDialog.show();
    }

    public Article getArticle() {
        return article;
    }

    public boolean handleBackPress() {
        // Scroll depth is stored before leaving, since going back may replace the page.
        updateScrollDepth();

        SSWebView webView = null;
        if (isStateZero()) {
            webView = detailViews.topWebView;
        } else {
            webView = detailViews.topWebViewOrigin;
        }

        if (webView != null && webView.canGoBack()) {
            // For web articles (in either mode) the web history is simply walked back, and the
            // transform tag is cleared for the previous page.
            if (instantViewEnabled && articleType == 1 || !instantViewEnabled && article.isWebArticle()) {
                webView.goBack();
                webView.setTag(com.ss.android.article.mynews.br.R.id.webview_transform_key, null);
            } else {
                String currentUrl = webView.getUrl();
                // The transcoded local page is the start of the transcoded view's history, so back
                // leaves it for the host.
                if (!StringUtils.isEmpty(currentUrl) && currentUrl.startsWith(ampUrlPrefix)) {
                    return false;
                }
                WebBackForwardList webBackForwardList = null;
                try {
                    webBackForwardList = webView.copyBackForwardList();
                } catch (Exception e) {
                }
                // A previous http entry is loaded by going back. Otherwise, or when the history
                // cannot be read, the article content is rebound with isRebind set, which reloads
                // the article page in place of the in-page history.
                if (webBackForwardList != null && webBackForwardList.getCurrentIndex() >= 1) {
                    if (UrlUtils.isHttpUrl(webBackForwardList
                            .getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl())) {
                        webView.goBack();
                    } else {
                        long groupId = article != null ? article.mGroupId : 0;
                        bindArticleContent(detailViews, article, groupId, true, false);
                    }
                } else {
                    long groupId = article != null ? article.mGroupId : 0;
                    bindArticleContent(detailViews, article, groupId, true, false);
                }
            }
            // True means back was used up by the page; false lets the caller try the video and
            // fullscreen handling.
            return true;
        }
        return false;
    }

    public static class ArticleKeys {
        long duration;
        long maxDuration;
        long startTime;
        Object data;
    }

    final class SourceJsInterface {
        @JavascriptInterface
        public void showSource(String source) {
            if (ArticleDetailFragment.this.sourceInspector != null) {
                ArticleDetailFragment.this.sourceInspector.showSource(source);
            }
        }
    }

    class ImpressionEntry {
        int position;
        ImpressionContainer impression;
    }

    public boolean interceptBackPressed() {
        // Only a shown, attached fragment takes back presses. Web history goes first, then
        // fullscreen video through handleBackNavigation. Without views only the video step is
        // tried.
        boolean viewValid = isViewValid();
        boolean handled = false;
        if (viewValid && isAdded()) {
            if (detailViews == null) {
                return handleBackNavigation();
            }
            if (handleBackPress() || handleBackNavigation()) {
                handled = true;
            }
        }
        return handled;
    }

    private boolean canWebViewGoBack() {
        // The first page of a multi-page article, or a single-page article that is not a web
        // article, has no web history to walk back.
        if (isMultiPage && pageIndex == 0 || !isMultiPage && !article.isWebArticle()) {
            return false;
        }
        SSWebView view = isStateZero() ? detailViews.topWebView : detailViews.topWebViewOrigin;
        WebBackForwardList list = null;
        try {
            list = view.copyBackForwardList();
        } catch (Exception ignored) {
        }
        return list != null && list.getCurrentIndex() >= 1;
    }

    void notifyReachTop() {
        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) {
            listener.onReachTop();
        }
    }

    void notifyReachBottom() {
        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) {
            listener.onReachBottom();
        }
    }

    boolean exitFullscreenVideo() {
        VideoFullscreenController videoPlayer = this.videoPlayer;
        // Only the fullscreen player is torn down here. The host's toolbar comes back and the
        // page's top padding is reset.
        if (videoPlayer != null && videoPlayer.isFullScreen()) { // not in inline_play state, need to exit fullscreen
            this.videoPlayer.release(true);
            ViewUtils.setVisibility(videoContainer, View.GONE);
            ArticleUpdateListener listener = getDetailCallback();
            if (listener != null) {
                listener.setToolBarVisible(true);
            }

            updatePaddingTop(0); // clear fullScreen mode reset paddingTop
            return true;
        }
        return false;
    }

    private void setAddressLayoutVisibility(boolean visible) {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof NewDetailActivity) {
            DetailTitlebarView titleBar = ((NewDetailActivity) activity).getTitleBar();
            // Only the detail activity's title bar is affected; other hosts are left alone.
            if (visible) {
                titleBar.showTitleInfo();
            } else {
                titleBar.hideTitleInfo();
            }
        }
    }

    private void refreshTitleBar() {
        if (!isAdded()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof NewDetailActivity) {
            ((NewDetailActivity) activity).getTitleBar().resetTitle();
        }
    }

    @Override
    public boolean handleBackNavigation() {
        VideoFullscreenController videoPlayer = this.videoPlayer;
        // The player gets the press first, then a fullscreen player is closed, then the base class
        // decides.
        if (videoPlayer != null && videoPlayer.onBackPressed()) {
            return true;
        }
        if (exitFullscreenVideo()) {
            return true;
        }
        return super.handleBackNavigation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A comment result is consumed completely and nothing else sees it.
        if (CommentResultHandler.handleCommentResult(
                requestCode, resultCode, data,
                commentHelper, getArticle(), getDetailCallback())) {
            return;
        }

        // Request codes 2019 and 2020 returning RESULT_OK with is_to_view_comment log the comment
        // icon click and jump to the comments; 2020 is also the code openPhotoViewer opens with.
        if (isSpecialChannel(requestCode) && resultCode == Activity.RESULT_OK && data.getBooleanExtra("is_to_view_comment", false)) {
            reportBottomBarView();
        }

        // A result consumed by ActivityResultHandler is remembered so the next onResume informs
        // ActivityCallback.
        if (ServiceManager.getServiceOrNull(ActivityResultHandler.class).handleActivityResult(requestCode, resultCode, data)) {
            pendingActivityResult = true;
            return;
        }

        // Otherwise both chrome clients get the result, and each must implement
        // ActivityResultCallback for the cast to hold.
        WebChromeClient client = webChromeClient;
        if (client != null) {
            ((ActivityResultCallback) client).onActivityResult(requestCode, resultCode, data);
        }

        WebChromeClient fallbackClient = fallbackChromeClient;
        if (fallbackClient != null) {
            ((ActivityResultCallback) fallbackClient).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews != null && isStateZero()) {
            // cancel the delayed message scheduled in onPause
            handler.removeMessages(10011);
            detailViews.topWebView.getSettings().setBlockNetworkLoads(false);
        }
        super.onResume();
        // The first resume logs the enter event twice, in the legacy form and in the v3 form, then
        // starts the stay timer and records "Article Detail Enter".
        if (isFirstResume) {
            isFirstResume = false;
            enterTime = System.currentTimeMillis();
            AppEvents.ArticleDetailEnterEvent enterEvent = new AppEvents.ArticleDetailEnterEvent(paramHelper);
            combineAndLogEvent(enterEvent, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), enterEvent.toV3(paramHelper));
            startStayTimer(detailViews);
            recordTimestamp("Article Detail Enter");
        } else {
            Article currentArticle = article;
            // The saved feed state of list type 3 for this item is dropped on later resumes.
            if (currentArticle != null && appSettings.getFeedPageState(3, currentArticle.getItemKey()) != null
                    && !appSettings.getFeedPageState(3, currentArticle.getItemKey()).items.isEmpty()) {
                appSettings.removeFeedPageState(3, article.getItemKey());
            }
        }
        // The font setting is re-read on each resume, so a size changed elsewhere applies to the
        // next page load.
        fontSize = appSettings.getFontSize();
        ParamLoader<String, Article, SpipeItem, Void, ArticleDetailState> detailLoader = this.detailLoader;
        if (detailLoader != null) {
            detailLoader.resume();
        }
        ParamLoader<String, Article, String, Void, ArticleDetailInfo> extraInfoLoader = this.commentCallback;
        if (extraInfoLoader != null) {
            extraInfoLoader.resume();
        }
        if (detailViews != null) {
            detailViews.commentAdapter.onResume();
            if (isStateZero()) {
                WebViewUtils.resume(detailViews.topWebView);
            } else {
                WebViewUtils.resume(detailViews.topWebViewOrigin);
            }
        }
        Article currentArticle = article;
        long pendingRefId = this.pendingStayRefId;
        // Stay timing restarts only when a web page has been loaded into the views; otherwise all
        // stay fields are cleared, so no stay is reported for a page that never showed.
        if (currentArticle != null && detailViews != null && detailViews.webLoaded) {
            if (!staySuspended) {
                stayStartTime = System.currentTimeMillis();
            }
            stayItemIdInfo = new ItemIdInfo(currentArticle.mGroupId, currentArticle.mItemId, currentArticle.mAggrType);
            stayRefId = pendingRefId;
        } else {
            stayStartTime = 0L;
            stayItemIdInfo = null;
            stayRefId = 0L;
        }
        staySuspended = false;
        // The article view is bound lazily on the first resume after the article is set, and
        // only once.
        if (currentArticle != null && !viewCreated) {
            viewCreated = true;
            bindArticleView();
        }
        // Only after a result consumed by ActivityResultHandler, and the flag is cleared whether
        // or not it was set.
        if (pendingActivityResult) {
            ServiceManager.getServiceOrNull(ActivityCallback.class).onActivity(getActivity());
        }
        pendingActivityResult = false;
        SchemeCallback schemaHandler = this.schemaHandler;
        if (schemaHandler != null) {
            schemaHandler.onResume();
        }
        ImpressionHelper impressionHelper = this.buzzImpressionHelper;
        if (impressionHelper != null) {
            impressionHelper.resume();
        }
    }

    @Override
    public void onPause() {
        Article currentArticle = article;
        if (currentArticle != null) {
            // Leaving the page marks the article read at this moment.
            saveReadRecord(currentArticle);
        }
        VideoFullscreenController videoPlayer = this.videoPlayer;
        // A fullscreen video pauses, and it is released when the activity is finishing.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            this.videoPlayer.onPause(context);
            if (getActivity().isFinishing()) {
                this.videoPlayer.release(true);
            }
        }
        updateScrollDepth();
        ArticleDetailViews detailViews = this.detailViews;
        Article pausedArticle = article;
        // A stay is reported only for the article whose timing started, identified by group id.
        if (detailViews != null && pausedArticle != null && detailViews.webLoaded && stayItemIdInfo != null
                && pausedArticle.mGroupId == stayItemIdInfo.mGroupId) {
            tryReportStay();
        }
        if (!staySuspended) {
            stayStartTime = 0L;
        }
        stayItemIdInfo = null;
        stayRefId = 0L;
        // Pending app settings are flushed when the page leaves view.
        appSettings.flush();
        if (detailViews != null) {
            detailViews.commentAdapter.onPause();
            detailViews.contentHelper.onPause(context);
            if (isStateZero()) {
                WebViewUtils.pause(detailViews.topWebView);
            } else {
                WebViewUtils.pause(detailViews.topWebViewOrigin);
            }
            HybridWebUtils.onPause(context, detailViews.topWebView);
            // Unless the activity is finishing, topWebView's network loads are blocked after two
            // minutes in the background (see MSG_CHECK_WEBVIEW_NETWORK).
            if (!getActivity().isFinishing()) {
                handler.sendEmptyMessageDelayed(10011, 120000L);
            }
        }
        super.onPause();
        // These reports run after super.onPause and flush the section and related-item totals
        // gathered while visible; the click timestamps go with the exit event in onDestroy.
        reportSectionStay();
        reportRelatedStays();
        ImpressionHelper impressionHelper = this.buzzImpressionHelper;
        if (impressionHelper != null) {
            impressionHelper.pause();
            // The impressions gathered while visible are sent in one batch with the page's params.
            ServiceManager.getServiceOrNull(ImpressionService.class).getImpressionRecorder()
                    .sendBatch(ArticleApplication.getInstance(), this.buzzImpressionHelper.getImpressions(), paramHelper);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews != null && detailViews.commentAdapter != null) {
            this.detailViews.commentAdapter.onStop();
        }
        ParamLoader<String, Article, SpipeItem, Void, ArticleDetailState> detailLoader = this.detailLoader;
        // Both loaders stop with the fragment and resume in onResume.
        if (detailLoader != null) {
            detailLoader.stop();
        }
        ParamLoader<String, Article, String, Void, ArticleDetailInfo> extraInfoLoader = this.commentCallback;
        if (extraInfoLoader != null) {
            extraInfoLoader.stop();
        }
    }

    private void reportSectionStay() {
        // An open span is closed first. Example: 4500 ms gathered in total is logged as 4.5
        // seconds, then the total is reset.
        if (sectionStartTime > 0L) {
            sectionStayTime += System.currentTimeMillis() - sectionStartTime;
            sectionStartTime = 0L;
        }
        if (sectionStayTime > 0L) {
            AppEvents.ArticleDetailNatantStayEvent stayEvent = new AppEvents.ArticleDetailNatantStayEvent();
            stayEvent.mStayTime = sectionStayTime / 1000.0;
            combineAndLogEvent(stayEvent, null, null, true);
            sectionStayTime = 0L;
        }
    }

    private void reportRelatedStays() {
        // Only related-article keys are reported. Both maps are cleared afterwards, so the next
        // visible span starts a new record.
        if (impressionTimings.isEmpty()) {
            return;
        }
        for (String key : impressionTimings.keySet()) {
            if (Article.isRelatedKey(key)) {
                reportRelatedStay(key);
            }
        }
        impressionTimings.clear();
        boolFlags.clear();
    }

    private void reportRelatedStay(String key) {
        ArticleKeys record = impressionTimings.get(key);
        // A span still open at pause is closed first. Example: visible since 1000 ms and paused at
        // 1600 ms adds 600 ms to duration and raises maxDuration to at least 600.
        if (record.startTime > 0L) {
            record.duration += System.currentTimeMillis() - record.startTime;
            record.maxDuration = Math.max(System.currentTimeMillis() - record.startTime, record.maxDuration);
            record.startTime = 0L;
        }
        RelatedArticleInfo info;
        if (record.data instanceof RelatedArticleInfo) {
            info = (RelatedArticleInfo) record.data;
        } else {
            info = null;
        }
        // A record without its related-article tag cannot be reported and is skipped.
        if (info == null) {
            return;
        }
        if (record.duration > 0L) {
            try {
                AppEvents.ArticleStayEvent stayEvent = new AppEvents.ArticleStayEvent();
                Map<String, Object> params = new HashMap<>();
                // Durations go out in seconds in the legacy event and in milliseconds in the v3
                // event built from a copy of paramHelper.
                stayEvent.mStayTime = record.duration / 1000.0;
                stayEvent.mMaxStayTime = record.maxDuration / 1000.0;
                params.put("View Section", "Related");
                params.put("Group ID", String.valueOf(info.article.mGroupId));
                params.put("Item ID", String.valueOf(info.article.mItemId));
                params.put("Aggr Type", info.article.mAggrType);
                // Any failure, such as mLogPb that is not valid JSON, drops this item's event
                // without affecting the others.
                combineAndLogEvent(stayEvent, params, new JSONObject(info.article.mLogPb), false);
                EventParamHelper helper = new EventParamHelper(paramHelper, RelatedArticleInfo.class.getName());
                helper.put("enter_from", "click_related");
                helper.put("comment_click_by", "click_other");
                EventParamUtils.putItemIdInfo(helper, (ItemIdInfo) info.article);
                EventParamUtils.putArticle(helper, article);
                EventNames.GroupImpressionEvent v3Event = stayEvent.buildStayEvent(helper);
                v3Event.mDuration = record.duration;
                v3Event.mMaxDuration = record.maxDuration;
                StatisticSender.send(BaseApplication.getInstance(), v3Event);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // The exit event carries clickStats, the page's timestamps.
        combineAndLogEvent(new AppEvents.ArticleDetailLoadEvent(), clickStats, null, true);
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews != null) {
            // The comment adapter and the hybrid state of topWebView are released before the
            // loaders are destroyed.
            detailViews.commentAdapter.onDestroy();
            HybridWebUtils.destroy(detailViews.topWebView);
        }
        ParamLoader<String, Article, SpipeItem, Void, ArticleDetailState> detailLoader = this.detailLoader;
        if (detailLoader != null) {
            detailLoader.destroy();
        }
        ParamLoader<String, Article, String, Void, ArticleDetailInfo> extraInfoLoader = this.commentCallback;
        if (extraInfoLoader != null) {
            extraInfoLoader.destroy();
        }
        ServiceManager.getServiceOrNull(WebViewDelegate.class).onDetailDestroyed(this);
        SchemeCallback schemaHandler = this.schemaHandler;
        if (schemaHandler != null) {
            schemaHandler.onDestroy();
        }
        ArticleDetailViews currentViews = this.detailViews;
        if (currentViews != null && currentViews.contentHelper != null) {
            this.detailViews.contentHelper.release();
        }
        super.onDestroy();
        // The subscribe, account and EventBus registrations made in onCreateView are undone after
        // the super call.
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(this);
        if (hasCommentInput) {
            AccountDataManager.getInstance().removeListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    private void updateScrollDepth() {
        if (getContext() == null) {
            return;
        }
        // Prepares the current URL's impression and marks it invisible, since the reader is
        // leaving this position.
        prepareImpression("");
        ImpressionContainer tracker = impressionTracker;
        if (tracker != null) {
            tracker.onInvisible();
        }
        int viewportHeight = getVisibleContentHeight();
        if (viewportHeight <= 0) {
            return;
        }
        int contentHeight = getWebContentHeight();
        PageStat scrollDepthInfo = getOrCreatePageStat();
        if (scrollDepthInfo == null) {
            return;
        }
        // Example: content 5000 px, viewport 1800 px and maxScrollHeight 1200 px give (1200 +
        // 1800) / 5000 = 0.6. The stored percentage only grows. screenCount rounds up: 5000 / 1800
        // is 2 remainder 1400, so 3.
        float percentage = (float) (scrollDepthInfo.maxScrollHeight + viewportHeight) / contentHeight;
        scrollDepthInfo.percentage = Math.max(scrollDepthInfo.percentage, percentage);
        scrollDepthInfo.screenCount = contentHeight / viewportHeight + (contentHeight % viewportHeight != 0 ? 1 : 0);
    }

    private int getScreenCount() {
        int viewportHeight = getVisibleContentHeight();
        int contentHeight = getWebContentHeight();
        // Rounds up like updateScrollDepth; prepareImpression uses it to size the impression's
        // items.
        return contentHeight / viewportHeight + (contentHeight % viewportHeight != 0 ? 1 : 0);
    }

    void startStayTimer(ArticleDetailViews views) {
        if (views == null) {
            return;
        }
        Article currentArticle = article;
        // Runs only while resumed. A new article first reports the old one's stay and then times
        // from scratch, and an already running timer is left running.
        if (isPageResumed() && currentArticle != null) {
            ItemIdInfo stayItemIdInfo = this.stayItemIdInfo;
            if (stayItemIdInfo == null || stayItemIdInfo.mGroupId != currentArticle.mGroupId) {
                tryReportStay();
                stayStartTime = 0L;
                this.stayItemIdInfo = new ItemIdInfo(currentArticle.mGroupId, currentArticle.mItemId, currentArticle.mAggrType);
            }
            stayRefId = pendingStayRefId;
            if (stayStartTime <= 0L) {
                stayStartTime = System.currentTimeMillis();
            }
        }
    }

    private void tryReportStay() {
        if (!staySuspended) {
            ItemIdInfo stayItemIdInfo = this.stayItemIdInfo;
            // Needs a real group id and a running timer.
            if (stayItemIdInfo != null && stayItemIdInfo.mGroupId > 0L && stayStartTime > 0L) {
                reportStay();
            }
        }
    }

    private void reportStay() {
        long elapsed = System.currentTimeMillis() - stayStartTime;
        // A clock set backwards gives 0 instead of a negative stay. The time is sent in seconds,
        // e.g. 12340 ms becomes 12.34.
        long stayTime = elapsed < 0L ? 0L : elapsed;
        AppEvents.ArticleDetailStayEvent stayEvent = new AppEvents.ArticleDetailStayEvent();
        stayEvent.mStayTime = stayTime / 1000.0;
        combineAndLogEvent(stayEvent, null, null, true);
        StatisticSender.send(BaseApplication.getInstance(), stayEvent.toV3(paramHelper));
        SSWebView webView;
        if (isStateZero()) {
            webView = detailViews.topWebView;
        } else {
            webView = detailViews.topWebViewOrigin;
        }
        EventUtils.ReadPctEvent readEvent = new EventUtils.ReadPctEvent();
        readEvent.combineMapV3(EventParamUtils.getV3Params(paramHelper, null));
        // Read percentage and page count come from the active web view, which resets them so the
        // next report counts afresh.
        readEvent.mPct = webView.getReadPct();
        readEvent.mPageCount = webView.getPageCount();
        StatisticSender.send(BaseApplication.getInstance(), readEvent);
        webView.resetReadStats();
        staySuspended = false;
    }

    void setSmartView(ArticleDetailViews views, boolean smartView) {
        if (views != null && article != null) {
            if (views.smartView != null) {
                views.smartView.setSelected(smartView);
                // The smart view gets the article's style together with the selection.
                views.smartView.setInstantViewStyle(article.mSmartViewType);
            }
        }
    }

    @Override
    public StatisticParams getSourceParam() {
        AppEvents.SourceParams sourceParams = new AppEvents.SourceParams();
        // The source params come from the detail_source JSON argument.
        sourceParams.combineJsonObject(detailSource);
        return sourceParams;
    }

    private StatisticParams buildArticleParams() {
        AppEvents.ArticleAggrEvent articleParams = new AppEvents.ArticleAggrEvent();
        Article currentArticle = article;
        if (currentArticle != null) {
            // Without an article the ids from the arguments are used, so events still name the
            // group.
            articleParams.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(currentArticle));
        } else {
            articleParams.mGroupId = String.valueOf(groupId);
            articleParams.mItemId = String.valueOf(itemId);
            articleParams.mAggrType = aggrType;
        }
        articleParams.combineJsonObject(extraJson);
        return articleParams;
    }

    @Override
    public StatisticParams getEventParams(boolean view) {
        StatisticParams ret;
        // A view event names where it happened: "detail_top", "tool_bar" or "Detail" by default,
        // from action_position, plus the view tab when set. Non-view events name "Detail" as their
        // source.
        if (view) {
            AppEvents.DetailViewEvent event = new AppEvents.DetailViewEvent();
            String pos = paramHelper.getStringParam("action_position");
            if (pos != null && pos.equals("detail_top")) {
                event.mView = ("detail_top");
            } else if (pos != null && pos.equals("tool_bar")) {
                event.mView = ("tool_bar");
            } else {
                event.mView = ("Detail");
            }
            String viewTab = paramHelper.getString("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                event.mViewTab = (viewTab);
            }
            event.mergeArticleParamsToViewWithPrefix(buildArticleParams(), true);

            if (articleType != -1) {
                event.mViewArticleType = (articleType);
            }
            ret = event;
        } else {
            AppEvents.DetailSourceEvent event = new AppEvents.DetailSourceEvent();
            event.mSource = ("Detail");
            event.mergeArticleParamsToViewWithPrefix(buildArticleParams(), false);
            if (articleType != -1) {
                event.mSourceArticleType = (articleType);
            }
            ret = event;
        }
        return ret;
    }

    StatisticParams buildCombinedEvent() {
        // The combined params become the JS bridge's statistics, the video's tracker and, through
        // getObservable, the page JSON for bindDetailJson.
        AppEvents.LogPbEvent logPbEvent = new AppEvents.LogPbEvent();
        logPbEvent
                .combineEvent(getSourceParam(), getEventParams(true),
                        buildArticleParams());
        return logPbEvent;
    }

    StatisticParams buildArticleEvent2() {
        AppEvents.ArticleAggrEvent archive = new AppEvents.ArticleAggrEvent();
        if (article != null) {
            archive.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        } else {
            archive.mGroupId = String.valueOf(groupId);
            archive.mItemId = String.valueOf(itemId);
            archive.mAggrType = aggrType;
        }
        return archive;
    }

    private void sendEnterEventOnce(final long startTimeStamp, final boolean isFlipBack) {
        // Runs at most once: eventSent stays set afterwards. A host whose enter time differs from
        // startTimeStamp leaves it unset.
        if (eventSent) {
            return;
        }
        ArticleUpdateListener parent = getDetailCallback();
        if (parent != null && parent.getEnterKeys() != null) {
            if (parent.getEnterKeys().enterTime != startTimeStamp) {
                return;
            }
            AppEvents.LogPbEvent event = new AppEvents.LogPbEvent();
            event.combineEvent(getSourceParam(), getEventParams(true), buildArticleEvent2());
            event.combineJsonObject(extraJson);
            eventSent = true;
        }
    }

    @Override
    public void onArticleEvent(StatisticEvent event, Article article, Map<String,
            Object> extJsonData) {
        combineAndLogEvent(event, extJsonData, null, true);
    }

    void combineAndLogEvent(StatisticEvent event, Map<String, Object> extMapData,
            JSONObject json, boolean combileItemKeys) {
        // Every event gets source, view and article params. The map and JSON come next, and
        // log_extra only with combileItemKeys, which related-article events leave off since they
        // carry the related item's own log data.
        event.combineEvent(getSourceParam(), getEventParams(true),
                buildArticleEvent2());
        event.combineMap(extMapData);
        event.combineJsonObject(json);
        if (combileItemKeys) {
            event.combineJsonObject(extraJson);
        }
        StatisticSender.send(context, event);
    }

    void updateArticle(Article article) {
        if (article == null) {
            return;
        }
        // The host is told so its toolbar counts and lists follow.
        ArticleUpdateListener parent = getDetailCallback();
        if (parent != null) {
            parent.onArticleUpdated(article);
        }
    }

    public void reportBottomBarView() {
        if (article == null) {
            return;
        }
        AppEvents.ArticleCommentIconClickEvent event = new AppEvents
                .ArticleCommentIconClickEvent();
        if (article != null) {
            // A negative comment count is reported as 0.
            event.mArticleCommentCount = Math.max(0,
                    article.mCommentCount);
        }
        combineAndLogEvent(event, null, null, true);
        // The list jumps to the comments unless a ready smart view is in front.
        if (!isSmartViewMode() || !isStateReady()) {
            scrollToSection(false, 1, false);
        }
        // An article with no comments and comments allowed opens the write dialog directly.
        final boolean showDialogNow = article.mCommentCount == 0 && !article.mBanComment;
        if (showDialogNow) {
            showCommentDialog("bottom_bar");
        }
    }

    void initResources() {
        // Needs context and appSettings from onCreateView and must run before bindViews, which
        // attaches the web clients and uses the loaders built here.
        Context ctx = context;
        inflater = LayoutInflater.from(ctx);
        fontSize = appSettings.getFontSize();
        density = ctx.getResources().getDisplayMetrics().density;
        activityBgColor = com.ss.android.article.mynews.br.R.color.activity_bg_color;
        infoCache = new InfoLRUCache<>(8, 8);
        detailLoader = new ParamLoader<>(detailLoaderCallback);
        // The info loader is built with its own sizing; the detail loader uses the default.
        commentCallback = new ParamLoader<>(4, 1, commentCallbackListener);
        webViewClient = ServiceManager.getService(WebViewDelegate.class).createWebViewClient(this, 0);
        fallbackWebViewClient = ServiceManager.getService(WebViewDelegate.class).createWebViewClient(this, 1);
        webChromeClient = ServiceManager.getService(WebViewDelegate.class).createWebChromeClient(this, 0);
        fallbackChromeClient = ServiceManager.getService(WebViewDelegate.class).createWebChromeClient(this, 1);
        // The delegate learns about this page so it can report events such as image results back
        // through ArticleDetailData.
        ServiceManager.getService(WebViewDelegate.class).onDetailCreated((ArticleDetailData) this);
        articleDeletedText = context.getString(com.ss.android.article.mynews.br.R.string.info_article_deleted);
        articleDeletedHtml = "<p style=\"text-align: center\">" + articleDeletedText + "</p>";
        enableNewInfo = appSettings.isNewInfoEnabled();
    }

    /**
     * 将info内容和脚本注入webview, 脚本只注入一次
     *
     * @param views              ArticleDetailViews
     * @param info               - 帖子info
     * @param showRelatedArticle - 是否插入info内容
     */
    void loadInfoContent(ArticleDetailViews views, ArticleDetailInfo info,
            boolean showRelatedArticle) {
        if (info == null || views == null) {
            return;
        }

        // Once displayed is set, neither the info insert nor the script runs again. It is set only
        // after the category script was injected, so info without a category may be inserted on a
        // later call.
        if (articleDetailState != null && articleDetailState.displayed) {
            return;
        }

        String content = info.content;
        boolean embedInfo;
        boolean embedScript = false;

        if (showRelatedArticle && !StringUtils.isEmpty(content)) {
            final String script = "javascript:insertDiv(" + content + ")";
            WebViewUtils.loadUrl(views.topWebView, script);
            embedInfo = true;
        } else {
            embedInfo = false;
        }

        try {
            if (!StringUtils.isEmpty(info.category)) {
                embedScript = true;
                // Newlines are removed and single quotes escaped so the text fits in the
                // single-quoted innerText literal. Example: it's\nok becomes it\'sok.
                String contentJs =
                        info.category.replaceAll("\n", "").replaceAll("'", "\\\\'");
                StringBuilder sb = new StringBuilder();
                sb.append("var script = document.createElement('script');");
                sb.append("script.setAttribute('type', 'text/javascript');");
                sb.append("script.innerText='" + contentJs + "';");
                sb.append("document.body.appendChild(script);");
                WebViewUtils.loadUrl(views.topWebView, "javascript:" + sb.toString());
                Logger.debug("DetailActivity", "infoLoaded, script-->" + sb.toString());
                if (articleDetailState != null) {
                    articleDetailState.displayed = true;
                }
            }
        } catch (Exception e) {
            Logger.warn("DetailActivity", "load info script exception: " + e);
        }

        if (Logger.isDebugEnabled()) {
            Logger.verbose("DetailActivity", "embedContextInfo " + groupId + " " + embedInfo + " " +
                    embedScript);
        }
    }

    private void openPhotoViewer(int position) {
        if (!isViewValid()) {
            return;
        }
        Article current = article;
        if (current == null) {
            return;
        }
        if (photoViewerOpening) {
            return;
        }
        photoViewerOpening = true;
        // The detail goes with the article so the viewer can show it without another fetch.
        current.mArticleDetail = articleDetailState;
        FeedPageState pageState = new FeedPageState();
        pageState.items = Collections.singletonList(new FeedItem("", "", article.mBehotTime, article));
        pageState.position = 0;
        listDataKey = article.getItemKey();
        // The viewer finds the article as list state type 17 under its item key, passed as
        // article_list_data_key.
        AppData.getInstance().putFeedPageState(pageState, 17, listDataKey);
        ImageTransitionProvider provider = new ImageTransitionProvider() {
            @Override
            public Rect getThumbRect(Object item) {
                return ArticleDetailFragment.this.largeImageRect;
            }

            @Override
            protected View getThumbView(Object item) {
                return null;
            }
        };
        LazyOpinionsService.INSTANCE.openImageViewer(ImageViewerUtils.wrap(provider));
        SmartRouter.buildRoute(context, "//topbuzz/opinion_photoviewer").withParam("group_id", article.mGroupId)
                .withParam("position", position)
                .withParam("enter_from", "article_detail").withParam("list_type", 17)
                .withParam("article_list_data_key", listDataKey)
                .withParam("arouter_extra_bundle_9527", paramHelper.toBundle(null)).open(2020);
        // The flag only guards the building above; it is cleared as soon as the route is opened.
        photoViewerOpening = false;
    }

    protected void bindViews(View contentView) {
        // Finds the views and sets up both web views (settings, clients, user agent, scroll
        // listeners, JS bridge). It then builds the comment list with its two headers and footer,
        // and wires the info header's buttons. Runs once from onCreateView after initLayoutMetrics
        // and initResources.
        ArticleDetailViews views = new ArticleDetailViews();
        views.detailPage = contentView.findViewById(R.id.detail_page);
        views.scrollView = (AbsDetailScrollView) contentView.findViewById(R.id.webview_layout);
        views.webviewContainer = (ViewGroup) contentView.findViewById(R.id.webview_container);
        views.topWebView = (ScrollWebView) contentView.findViewById(R.id.top_webview);
        views.topWebViewOrigin = (ScrollWebView) contentView.findViewById(R.id.top_webview_origin);
        views.bottomListView = (ListView) contentView.findViewById(R.id.bottom_listview);
        views.contentHelper = new DetailViewHelper(context);
        views.smartView = new SmartViewLayout(context);

        views.swipeInstantView = (SwipeInstantView) contentView.findViewById(R.id.swipe_instant_view);
        views.touchMask = (InstantViewTouchMask) contentView.findViewById(R.id.touch_mask);
        // Instant articles, or the instant-view setting, add the swipe banner.
        articleBound = (article != null && article.isInstantArticle()) ? true : false;
        if (articleBound || appSettings.instantViewEnabled) {
            bindSwipeView(views);
        }

        // true unless hardware acceleration was disabled, and always false on Jelly Bean (API 16)
        // and older. setupWebView receives it as its flag.
        boolean disableAcc = (hardwareAccelerationDisabled) ? false : true;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            disableAcc = false;
        }
        // A webview-detail article sets up both views, and the original view's flag is
        // articleBound. A web-detail article sets up only the original view, any other only the
        // transcoded one.
        if (article != null && article.isWebviewDetail()) {
            ServiceManager.getServiceOrNull(BuzzWebViewService.class)
                    .setupWebView(context, disableAcc, views.topWebView);

            ServiceManager.getServiceOrNull(BuzzWebViewService.class)
                    .setupWebView(context, articleBound, views.topWebViewOrigin);
        } else if (article != null && article.isWebDetail()) {
            ServiceManager.getServiceOrNull(BuzzWebViewService.class)
                    .setupWebView(context, disableAcc, views.topWebViewOrigin);
        } else {
            ServiceManager.getServiceOrNull(BuzzWebViewService.class)
                    .setupWebView(context, disableAcc, views.topWebView);
        }

        // Only the original-page view is attached to the hybrid configuration.
        HybridConfigurator.with(BaseApplication.getInstance()).attachWebView(views.topWebViewOrigin);
        views.topWebView.setWebViewClient(webViewClient);
        views.topWebView.setWebChromeClient(webChromeClient);
        views.topWebViewOrigin.setWebViewClient(fallbackWebViewClient);
        views.topWebViewOrigin.setWebChromeClient(fallbackChromeClient);

        if (appSettings.isWebViewDebugEnabled() || AppConstants.IS_DEBUG) {
            WebViewDebugHelper.setDebugEnabled(true);
        }

        // In debug builds, expose the page source to the source inspector through a JS interface.
        if (DebugUtils.isDebugMode() && SourceInspectorProvider.INSTANCE.getFactory() != null
                && SourceInspectorProvider.INSTANCE.getFactory().isEnabled()) {
            views.topWebView.getSettings().setJavaScriptEnabled(true);
            views.topWebView.addJavascriptInterface(new SourceJsInterface(), "local_obj");
            sourceInspector = SourceInspectorProvider.INSTANCE.getFactory().create(views.topWebView);
        }

        String ua = views.topWebView.getSettings().getUserAgentString();
        if (!StringUtils.isEmpty(ua)) {
            // The default web agent is given to AppLog before the custom agent may replace it.
            AppLog.setUserAgent(ua);
        }
        userAgent = appSettings.getCustomUserAgent(context, views.topWebView);
        // Both web views get the same custom agent. If getCustomUserAgent returns empty, both keep
        // their defaults.
        if (!StringUtils.isEmpty(userAgent)) {
            views.topWebView.getSettings().setUserAgentString(userAgent);
            views.topWebViewOrigin.getSettings().setUserAgentString(userAgent);
        }
        lastUrl = appSettings.getLastUrl();

        // Both web views share nearBottomTriggered, so notifyReachBottom runs at most once while
        // the flag stays set, whichever view gets there first. This view measures against
        // getSecondaryWebContentHeight, the top view against getWebContentHeight.
        views.topWebViewOrigin.setOnScrollChangeListener(
                new ScrollListener() {
                    @Override
                    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY,
                                                int currentScrollY) {
                        onVerticalScroll(scrollY, oldScrollY);
                        if (!nearBottomTriggered) {
                            // Example: content height 10000 px scrolled to 7200 px leaves 2800 px,
                            // under 3000, so the bottom is reported.
                            int h = getSecondaryWebContentHeight() - scrollY;
                            if (h < 3000) {
                                nearBottomTriggered = true;
                                notifyReachBottom();
                            }
                        }
                    }
                });

        views.topWebView.setOnScrollChangeListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY,
                                        int currentScrollY) {
                onVerticalScroll(scrollY, oldScrollY);
                if (!nearBottomTriggered) {
                    int h = getWebContentHeight() - scrollY;
                    if (h < 3000) {
                        nearBottomTriggered = true;
                        notifyReachBottom();
                    }
                }
                // The read progress follows topWebView's own scroll.
                updateReadProgress(currentScrollY);
                // Toggle the title bar when the scroll crosses the bottom of the header.
                if (headerBottomPx > 0) {
                    ArticleUpdateListener callback = getDetailCallback();
                    // Crossing the header bottom downwards shows the host's title info, crossing
                    // it upwards hides it; pages with a DetailPresenter leave the title alone.
                    if (scrollY >= headerBottomPx && oldScrollY < headerBottomPx && callback != null) {
                        if (detailHelper2 == null) {
                            callback.showTitleInfo();
                        }
                    } else if (scrollY < headerBottomPx && oldScrollY >= headerBottomPx && callback != null
                            && detailHelper2 == null) {
                        callback.hideTitleInfo();
                    }
                }

                if (detailViews != null && detailViews.topWebView != null
                        && getOrCreatePageStat() == null) {
                }
            }
        });

        if (schemaHandler == null) {
            // Created only once, bound to topWebView with the combined params; bindViews runs once
            // per view creation.
            schemaHandler = (SchemeCallback) appSettings.createJsBridge(
                    context,
                    views.topWebView, buildCombinedEvent());
            schemaHandler.setStatisticsTracker(paramHelper);
            schemaHandler.setListener(new ISchemaResultListener() {
                @Override
                public void onSchemaResult(boolean success, Map<String, String> schemaData,
                                           String fun) {
                    int channel = -1;
                    String position = "";
                    // 单独处理关注相关的调用方法
                    if ("FollowInDetail".equals(fun)) {
                        // FollowInDetail carries the media id as "key" and a queryData JSON whose
                        // first object in "actions" gives action_type.
                        String groupId = "";
                        SubscribeApi api =
                                ServiceManager.getServiceOrNull(SubscribeService.class).getManager();

                        String action = null;

                        if (schemaData != null) {
                            groupId = schemaData.get("key");

                            String queryData = schemaData.get("queryData");
                            if (!TextUtils.isEmpty(queryData)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(queryData);
                                    JSONArray arr = jsonObject.optJSONArray("actions");
                                    for (int i = 0; i < arr.length(); i++) {
                                        Object obj = arr.get(i);
                                        if (obj instanceof JSONObject) {
                                            JSONObject jsonObj = (JSONObject) obj;
                                            action = jsonObj.optString("action_type");
                                            break;
                                        }
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // An id that does not parse becomes 0.
                        long longGroupId = StringUtils.string2Long(groupId, 0L);
                        boolean isSubscribed = api.isSubscribed(longGroupId);
                        boolean followFun = TextUtils.equals("subscribe", action);
                        boolean unFollowFun = TextUtils.equals("unsubscribe", action);
                        // Unsubscribe only acts when followed. Subscribe adds the page's own
                        // source only when its id matches, so the page cannot subscribe another id
                        // here.
                        if (unFollowFun) {
                            if (isSubscribed) {
                                api.unsubscribe(longGroupId);
                            }
                        } else if (followFun) {
                            SubscribeSource source = getSubscribeItem();
                            if (source != null && source.getSourceId() == longGroupId) {
                                api.addSource(source);
                            }
                        }
                        // Without an action the page gets back the current state; otherwise
                        // whether the action was a follow.
                        notifySubscriptionChanged(success,
                                (action == null) ? isSubscribed : followFun, groupId);
                    } else if (TextUtils.equals("RequestRecommendCard", fun)
                            || TextUtils.equals("FollowInRecommendCard", fun)) {
                        // Recommendation-card calls are answered with message "fail".
                        Map<String, Object> evAlert = new HashMap<>();
                        evAlert.put("message", "fail");
                        schemaHandler.sendEvent(fun, evAlert);
                    }
                    if ("shareArticle".equals(fun)) {
                        String type = "";
                        if (schemaData != null) {
                            type = schemaData.get("type");
                            position = schemaData.get("position");
                        }
                        // The share type name becomes a channel number. "undefined" gives -1,
                        // which opens the share dialog, and an unknown name gives 7.
                        switch (type) {
                            case "facebook":
                                channel = 0;
                                break;
                            case "messenger":
                                channel = 2;
                                break;
                            case "whatsapp":
                                channel = 3;
                                break;
                            case "twitter":
                                channel = 1;
                                break;
                            case "line":
                                channel = 4;
                                break;
                            case "kakaotalk":
                                channel = 24;
                                break;
                            case "kakaostory":
                                channel = 25;
                                break;
                            case "band":
                                channel = 26;
                                break;
                            case "facebookstory":
                                channel = 27;
                                break;
                            case "undefined":
                                channel = -1;
                                break;
                            default:
                                channel = 7;
                        }
                        ParaInfo paraInfo = null;
                        // The position names the share entry point, either the image or the
                        // top-view button.
                        if (EventUtils.ShareButtonIds.detailImage.paraName.equals(position)) {
                            paraInfo = EventUtils.ShareButtonIds.detailImage;
                        } else if (EventUtils.ShareButtonIds.topViewButton.paraName.equals(position)) {
                            paraInfo = EventUtils.ShareButtonIds.topViewButton;
                        }
                        // Channel 7 defaults to the image entry point, named channels to the
                        // top-view button, and the dialog keeps whatever position came.
                        if (channel == 7) {
                            if (paraInfo == null) {
                                paraInfo = EventUtils.ShareButtonIds.detailImage;
                            }
                            shareToPlatform(channel, paraInfo);
                        } else if (channel == -1) {
                            shareHelper.showShareDialog(article, paraInfo);
                        } else {
                            if (paraInfo == null) {
                                paraInfo = EventUtils.ShareButtonIds.topViewButton;
                            }
                            shareToPlatform(channel, paraInfo);
                        }
                    }
                }
            });
        }
        // The list's scroll listener reads these views back from contentContainer's tag, which is
        // the same view.
        contentView.setTag(views);

        // Profiles opened from the comment list report this page and the comment list as their
        // origin.
        paramHelper.put("enter_profile_position", "detail");
        paramHelper.put("enter_profile_click_by", "detail_page_comment_list");
        if (!TextUtils.isEmpty(extraJson)) {
            paramHelper.put("log_extra", extraJson);
        }

        // The adapter gets paramHelper, this fragment as its comment action listener, the
        // impression group from onCreateView and the bridge group keyed by group id.
        views.commentAdapter =
                new CommentAdapter(context, paramHelper, this, adapterHelper,
                        impressionBridge);
        views.commentAdapter.setItem(getArticle());
        views.commentAdapter.setEventParamHelper(buildCombinedEvent());

        View footer =
                inflater.inflate(R.layout.ss_new_comment_footer, views.bottomListView, false);
        View footerContent = footer.findViewById(R.id.ss_footer_content);
        // The footer is not selectable and stays hidden until comments start loading.
        views.bottomHolder = new ArticleBottomHolder(footerContent);
        views.bottomHolder.hide();
        views.bottomListView.addFooterView(footer, null, false);

        int topLayout = DetailActionLayout.getTopBarStyle();

        View headerInfoLayout = inflater.inflate(topLayout, views.bottomListView, false);
        View headerSecondLayout =
                inflater.inflate(R.layout.detail_info_second_header, views.bottomListView,
                        false);
        // The outer scroll view uses the info header and the footer to place the info layer under
        // the page.
        views.scrollView.setHeaderAndFooter(headerInfoLayout, footer);
        views.scrollView.setDisableInfoLayer(disableInfoLayer);

        views.infoHolder =
                new ArticleInfoHolder(getActivity(), inflater, headerInfoLayout, headerSecondLayout,
                        imageWidth, imageHeight,
                        adWidth, adHeight, imageAdWidth, false, hasCommentInput, false);

        final boolean hideSource = "222".equals(sourceType);
        views.infoHolder.showLocalInfo = !hideSource;

        views.infoHolder.localInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainChannel(10);
            }
        });

        // 350 ms debounce, shared by the digg and bury buttons, so a double tap counts once.
        DebouncingOnClickListener digDebounceListener = new DebouncingOnClickListener(350L) {
            @Override
            public void onDebouncedClick(View view) {
                if (detailViews != null && detailViews.infoHolder != null) {
                    if (view == detailViews.infoHolder.digView) {
                        paramHelper.put("like_by", "click_button");
                        // Only a state the helper actually changed is logged and sent to the host.
                        if (articleHelper.onDigg(true, false)) {
                            handleDiggAction("detail");
                            getDetailCallback().onArticleUpdated(article);
                        }
                    } else if (view == detailViews.infoHolder.buryView) {
                        paramHelper.put("action_position", "click_button");
                        if (articleHelper.onBury(true)) {
                            sendBuryAction("detail");
                            getDetailCallback().onArticleUpdated(article);
                        }
                    }
                }
            }
        };

        views.infoHolder.digView.setOnClickListener(digDebounceListener);
        views.infoHolder.buryView.setOnClickListener(digDebounceListener);
        views.infoHolder.favorView.setSelected(article.mUserRepin);
        views.infoHolder.favorView.setOnClickListener(new DebouncingOnClickListener(350L) {
            @Override
            public void onDebouncedClick(View v) {
                // The button flips at once; toggleFavorite then updates the article and posts
                // FavorEvent.
                v.setSelected(!v.isSelected());
                toggleFavorite("detail");
            }
        });
        articleHelper.bindDiggView(views.infoHolder.digView, views.infoHolder.buryView,
                contentView);
        views.infoHolder.digView.setSelected(article.mUserDigg);
        // A positive count is shown formatted, otherwise the empty-digg label.
        views.infoHolder.digView.setText(
                article.mDiggCount > 0 ? CountFormatter.format(context, article.mDiggCount) :
                        context.getString(
                                R.string.action_forall_digg_empty));

        // With no inline comment input the head entry opens the write dialog instead.
        if (!hasCommentInput && views.infoHolder.commentHeadEntry != null) {
            View.OnClickListener enterCommentListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailFragment fragment = ArticleDetailFragment.this;
                    fragment.combineAndLogEvent(new AppEvents.ArticleCommentFirstoneClickEvent(fragment.paramHelper),
                            null, null, true);

                    showCommentDialog("article_bottom");
                }
            };
            views.infoHolder.commentHeadEntry.setOnClickListener(enterCommentListener);
        }

        if (views.infoHolder.commentTitleText != null) {
            views.infoHolder.commentTitleText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCommentDialog("comment_list_top");
                }
            });
        }

        // The info header is added first and the second header after it, so index
        // getHeaderViewsCount() - 1 is where the comments begin; scrollToSection jumps there.
        views.bottomListView.addHeaderView(headerInfoLayout, null, false);
        views.bottomListView.addHeaderView(headerSecondLayout, null, false);

        views.bottomListView.setAdapter(views.commentAdapter);
        // On Lollipop and later both scrolling children nest only when the host's title bar folds
        // automatically.
        if (getDetailCallback() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean scrollable = getDetailCallback().isTitleBarAutoFold();
            views.topWebView.setNestedScrollingEnabled(scrollable);
            views.bottomListView.setNestedScrollingEnabled(scrollable);
        }

        // Loads and holds the comment pages for the adapter and drives the footer and the head
        // entry.
        commentHelper = new CommentListManager(context, article, views.commentAdapter,
                views.bottomHolder, views.infoHolder.commentHeadEntry);

        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            private boolean commentsShown = false;
            private boolean headerShown = false;

            private ArticleDetailViews getViews(AbsListView view) {
                // The views come from contentContainer's tag, which bindViews sets; without it the
                // listener does nothing.
                ArticleDetailViews taggedViews = null;
                if (contentContainer == null) {
                    return null;
                }
                Object tag = contentContainer.getTag();
                if (tag instanceof ArticleDetailViews) {
                    taggedViews = (ArticleDetailViews) tag;
                }
                return taggedViews;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ArticleDetailViews taggedViews = getViews(view);
                if (taggedViews == null) {
                    return;
                }
                if (!taggedViews.hasScrolled) {
                    // Records that the user has scrolled the list.
                    taggedViews.hasScrolled = true;
                }
                commentController.getCommentController().mScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                ArticleDetailViews taggedViews = getViews(view);
                if (taggedViews == null) {
                    return;
                }

                // Switch the comment bar state when the list moves between the headers and the comments.
                if (taggedViews.scrollView.getScrollY() > 0 && (taggedViews.bottomListView.getHeaderViewsCount() > 1)) {
                    final int headerCount = taggedViews.bottomListView.getHeaderViewsCount();
                    if (visibleItemCount > headerCount) {
                        if (!commentsShown) {
                            commentsShown = true;
                            headerShown = false;
                            commentController.getCommentController().startTimer();
                            adapterHelper.resume();
                        }
                    } else {
                        if (!headerShown) {
                            headerShown = true;
                            commentsShown = false;
                            commentController.getCommentController().pauseTimer();
                            adapterHelper.pause();
                        }
                    }
                }
                commentController.getCommentController().mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // Every list scroll refreshes related-item timing, ad state and read time.
                refreshViews(taggedViews);

                // Nothing more is loaded until the last item is visible.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }

                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    // With only headers and footers there are no comments yet; the first page
                    // comes from refreshComments.
                    if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        return;
                    }
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }

                // The end of the list is reached: load the next page of comments.
                if (commentHelper != null && commentHelper.hasMoreComments()
                        && !commentHelper.isLoading()) {
                    subscribeComments();
                }
            }
        };
        views.bottomListView.setOnScrollListener(scrollListener);


        DetailActionLayout.setShareClickListeners(views.infoHolder.likeShareLayout, shareIconClickListener);
        // detailViews is assigned only now, so until then the other methods see null and return
        // early.
        detailViews = views;
    }

    void onVerticalScroll(int scrollY, int oldScrollY) {
        // Only downward scrolls are reported, and only with the detail flag on.
        if (DetailFlags.enabled && scrollY > oldScrollY) {
            ArticleUpdateListener detailCallback = getDetailCallback();
            if (detailCallback != null) {
                detailCallback.onScrollDown();
            }
        }
    }

    private void bindSwipeView(final ArticleDetailViews articleDetailViews) {
        if (articleDetailViews != null) {
            final SwipeInstantView swipeInstantView = articleDetailViews.swipeInstantView;
            articleDetailViews.swipeInstantView.setHideAction(new SwipeInstantView.HideListener() {
                @Override
                public void onHide(int type) {
                    if (articleDetailViews != null && articleDetailViews.detailPage != null && swipeInstantView != null) {
                        // Type 0 hides without remembering the checkbox; a tap or swipe with the
                        // box checked makes instant view the default.
                        if (type != 0 && swipeInstantView.isCheckBoxChecked()) {
                            AppSettings.getInstance().setDefaultInstantView(true);
                        }
                        if (type == 1) {
                            ArticleDetailFragment.this.switchDetailTab("Instant View Button");
                        } else if (type == 2) {
                            ArticleDetailFragment.this.switchDetailTab("Instant View Swipe");
                        }
                        // The banner slides up by its own height while the content slides from
                        // that offset back to 0 over 200 ms. This is the reverse of
                        // scheduleSwipeAnimation. The touch mask is hidden only after
                        // the animation ends.
                        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(swipeInstantView, "translationY", 0.0f, -swipeInstantView.getHeight());
                        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(articleDetailViews.detailPage, "translationY", swipeInstantView.getHeight(), 0.0f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setInterpolator(new AccelerateInterpolator());
                        animatorSet.setDuration(200L);
                        animatorSet.playTogether(ofFloat, ofFloat2);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (articleDetailViews != null) {
                                    ViewUtils.setVisibility(articleDetailViews.touchMask, View.GONE);
                                }
                            }
                        });
                        animatorSet.start();
                    }
                }
            });
            articleDetailViews.swipeInstantView.setOnClickListener(this.toolbarClickListener);
            articleDetailViews.swipeInstantView.setActionListener(this.touchMaskListener);
            articleDetailViews.touchMask.setOnClickListener(this.toolbarClickListener);
            articleDetailViews.touchMask.setActionListener(this.touchMaskListener);
        }
    }

    private void bindArticleView() {
        final ArticleDetailViews views = this.detailViews;
        if (views != null) {
            // The outer scroll view's listener runs the FPS monitor while scrolling and refreshes
            // visibility-based tracking. It also runs the comment stay timer according to whether
            // the comments are shown.
            views.scrollView.setMyOnChangedListener(new AbsDetailScrollView.OnChangedListener() {
                // total height of the comment list's header views, measured once they are laid out
                int headerHeight;

                @Override
                public void onScrollChanged(int scrollY) {
                    if (ArticleDetailFragment.this.slardarMonitor != null) {
                        ArticleDetailFragment.this.slardarMonitor.start();
                    }
                    ArticleDetailFragment.this.refreshViews(views);
                    measureHeaders();
                    // Before the headers are measured, a page back at the top pauses the comment
                    // timer.
                    if (this.headerHeight <= 0 && scrollY <= 0) {
                        ArticleDetailFragment.this.commentController.getCommentController().pauseTimer();
                    }
                }

                @Override
                public void onScrollStop() {
                    measureHeaders();
                    int scrollY = ArticleDetailFragment.this.detailViews.scrollView.getScrollY();
                    if (this.headerHeight <= 0) {
                        if (scrollY <= 0) {
                            ArticleDetailFragment.this.commentController.getCommentController().pauseTimer();
                        } else {
                            // Still unmeasured but scrolled: the visible comments are tracked when
                            // scrolling stops.
                            ArticleDetailFragment.this.commentController.getCommentController().trackVisibleComments(ArticleDetailFragment.this.detailViews.bottomListView);
                        }
                    }
                    if (ArticleDetailFragment.this.slardarMonitor != null) {
                        ArticleDetailFragment.this.slardarMonitor.stop();
                    }
                }

                @Override
                public void onCommentShown(boolean shown) {
                    views.commentAdapter.mShowComments = shown;
                    if (shown) {
                        // The timer only starts when the article has comments.
                        if (ArticleDetailFragment.this.article != null && ArticleDetailFragment.this.article.mCommentCount > 0) {
                            ArticleDetailFragment.this.commentController.getCommentController().startTimer();
                        }
                    } else {
                        ArticleDetailFragment.this.commentController.getCommentController().pauseTimer();
                    }
                }

                private void measureHeaders() {
                    // Measures once, when the last header is at or above the last visible row, by
                    // summing the heights of the first children. Example: children of 900 and 300
                    // px give 1200; later calls leave it as is.
                    if (this.headerHeight == 0 && ArticleDetailFragment.this.detailViews.bottomListView.getHeaderViewsCount() - 1 <= ArticleDetailFragment.this.detailViews.bottomListView.getLastVisiblePosition()) {
                        for (int i = 0; i < ArticleDetailFragment.this.detailViews.bottomListView.getHeaderViewsCount(); i++) {
                            if (ArticleDetailFragment.this.detailViews.bottomListView.getChildAt(i) != null) {
                                this.headerHeight = ArticleDetailFragment.this.detailViews.bottomListView.getChildAt(i).getHeight() + this.headerHeight;
                            }
                        }
                    }
                }
            });
            // The web and comment flags are cleared so the bind below starts from a blank page.
            views.bottomReported = false;
            views.pageFinished = false;
            views.webLoaded = false;
            views.commentsShown = false;
            views.commentAdapter.setCommentBatch(null);
            views.commentAdapter.notifyDataSetChanged();
            Article article = this.article;
            long bindGroupId = this.groupId;
            views.infoHolder.bindArticle(article);
            if (article != null) {
                // The article's group id wins over the one from the arguments.
                bindGroupId = article.mGroupId;
            }
            views.scrollView.scrollTo(0, 0);
            bindArticleContent(views, article, bindGroupId, false, false);
            setSmartView(views, false);
            applyScrollOverSetting(views, article);
            updateCommentLayout();
        }
    }

    void switchDetailTab(String tabFrom) {
        // Only smart-view articles with views can switch. The first switch records "Instant
        // Click", and button clicks update the instant-view counters.
        if (this.article != null && this.article.isSmartViewDetail() && this.detailViews != null) {
            if (!this.clickStats.containsKey("Instant Click")) {
                recordTimestamp("Instant Click");
            }
            if ("Instant View Button".equals(tabFrom) && this.appSettings.shouldCountInstantViewClick()) {
                AppSettings instance = AppSettings.getInstance();
                instance.addClickInstantViewTimes();
                // A shown, selected smart view makes instant view the default; a shown,
                // default-checked one only counts it.
                if (this.detailViews.smartView != null && this.detailViews.smartView.isShown() && this.detailViews.smartView.isSelected()) {
                    instance.setDefaultInstantView(true);
                } else if (this.detailViews.smartView != null && this.detailViews.smartView.isShown() && this.detailViews.smartView.isDefaultChecked()) {
                    instance.addInstantViewCheckBoxDefaultCheckedTimes();
                }
            }
            ArticleUpdateListener detailCallback = getDetailCallback();
            // The host's progress bar is hidden before the views switch.
            stopLoading();
            AppEvents.ArticleDetailTabClickEvent articleDetailTabClickEvent = new AppEvents.ArticleDetailTabClickEvent();
            switch (this.articleType) {
                case 0:
                    // From the smart view to the web view: switching is logged in both forms,
                    // articleType becomes 1 and the original view is shown. The host's toolbar
                    // follows the web history. The page is loaded if it never was, and the host
                    // hears web mode is on.
                    this.isPageFailed = true;
                    this.isUrlBlocked = false;
                    articleDetailTabClickEvent.mArticleDetailTab = "Web View";
                    articleDetailTabClickEvent.mArticleDetailTabFrom = tabFrom;
                    combineAndLogEvent(articleDetailTabClickEvent, null, null, true);
                    StatisticSender.send(BaseApplication.getInstance(), articleDetailTabClickEvent.toV3(this.paramHelper));
                    this.articleType = 1;
                    this.detailViews.topWebViewOrigin.setVisibility(View.VISIBLE);
                    // Progress already made by the original view shows at once.
                    if (this.detailViews.topWebViewOrigin.getProgress() > 0) {
                        updateProgress(this.detailViews.topWebViewOrigin.getProgress());
                    }
                    this.detailViews.topWebView.setVisibility(View.GONE);
                    // With web history the toolbar hides for web navigation; otherwise the
                    // article's toolbar shows.
                    if (canWebViewGoBack()) {
                        showWebNavigation();
                    } else {
                        showDetailPanel();
                    }
                    if (StringUtils.isEmpty(this.detailViews.topWebViewOrigin.getUrl())) {
                        loadWebPage(this.detailViews.topWebViewOrigin, this.detailViews, this.article.mArticleUrl, true);
                    }
                    if (detailCallback != null) {
                        detailCallback.onWebViewModeChanged(true);
                        return;
                    }
                    return;
                case 1:
                    // From the web view to the smart view: the smart overlay is removed, the
                    // switch is logged, articleType becomes 0 and topWebView is shown. The host
                    // hears web mode is off.
                    this.isUrlBlocked = true;
                    this.isPageFailed = false;
                    removeSmartView(this.detailViews.smartView);
                    articleDetailTabClickEvent.mArticleDetailTab = "Smart View";
                    articleDetailTabClickEvent.mArticleDetailTabFrom = tabFrom;
                    combineAndLogEvent(articleDetailTabClickEvent, null, null, true);
                    StatisticSender.send(BaseApplication.getInstance(), articleDetailTabClickEvent.toV3(this.paramHelper));
                    // Only the instant-view entry points mark the article itself as TYPE_TRANSCODE.
                    if ("Instant View Button".equals(tabFrom) || "Instant View Swipe".equals(tabFrom)) {
                        this.article.mArticleType = Article.TYPE_TRANSCODE;
                    }
                    this.articleType = 0;
                    this.detailViews.topWebViewOrigin.setVisibility(View.GONE);
                    this.detailViews.topWebView.setVisibility(View.VISIBLE);
                    if (canWebViewGoBack()) {
                        showWebNavigation();
                    } else {
                        showDetailPanel();
                    }
                    if (detailCallback != null) {
                        detailCallback.onWebViewModeChanged(false);
                    }
                    // The detail web view is rebound with skipVisibilityRefresh set, so the first-bind
                    // visibility refresh is skipped.
                    if (StringUtils.isEmpty(this.detailViews.topWebView.getUrl())) {
                        bindArticleContent(this.detailViews, this.article, this.groupId, false, true);
                        return;
                    }
                    return;
                default:
                    // Before initLayoutMetrics set articleType, the article content is simply
                    // bound again.
                    bindArticleContent(this.detailViews, this.article, this.groupId, false, true);
                    return;
            }
        }
    }

    public int getArticleType() {
        Article article = getArticle();
        // The toolbar style from the article, 0 without one; updateCommentLayout switches on it.
        return article == null ? 0 : article.getToolbarStyle();
    }

    String loadWebPage(WebView webView, ArticleDetailViews articleDetailViews, String url, boolean appendParams) {
        // Returns the URL as loaded, or "" when there are no views or the fragment is detached.
        if (articleDetailViews == null) {
            return "";
        }
        if (!isAdded()) {
            return "";
        }
        articleDetailViews.scrollView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        if (appendParams) {
            // The view takes the page background color while params are appended.
            webView.setBackgroundColor(this.resources.getColor(this.activityBgColor));
        }
        boolean showImages = true;
        articleDetailViews.webLoaded = true;
        Article article = this.article;
        // Articles that need a preloaded web page are loaded with their plain URL: appendParams
        // is cleared, so no tt_ parameters are appended and the support-js tag is reset to null.
        if (article != null && ArticleExtensionsKt.needPreloadWeb(article)) {
            appendParams = false;
        }
        if (appendParams) {
            // Font setting 1 gives "s", 2 "l", 3 "xl", anything else "m". Images are off when
            // offline, or with image mode 2 on a non-wifi network.
            int fontLevel = this.fontSize;
            String fontCode = "m";
            if (fontLevel == 1) {
                fontCode = "s";
            } else if (fontLevel == 2) {
                fontCode = "l";
            } else if (fontLevel == 3) {
                fontCode = "xl";
            }
            int imageLoadMode = this.appSettings.getImageLoadMode();
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(this.context);
            if (networkType == NetworkUtils.NetworkType.NONE || (networkType != NetworkUtils.NetworkType.WIFI && imageLoadMode == 2)) {
                showImages = false;
            }
            StringBuilder sb = new StringBuilder(url);
            // indexOf(35) finds '#'. Params start a new fragment when there is none (or it is the
            // first char) and extend an existing one with '&'. Example: "page" with font 2 on wifi
            // becomes "page#tt_font=l&tt_daymode=1&tt_image=1&tt_from=app".
            if (url == null || url.indexOf(35) <= 0) {
                sb.append("#");
            } else {
                sb.append("&");
            }
            sb.append("tt_font=");
            sb.append(fontCode);
            sb.append("&tt_daymode=");
            sb.append(1);
            sb.append("&tt_image=");
            sb.append(showImages ? 1 : 0);
            sb.append("&tt_from=app");
            url = sb.toString();
        }
        // The support-js tag is true only when params were appended; the transform tag is always
        // cleared for a new load.
        webView.setTag(com.ss.android.article.mynews.br.R.id.webview_support_js, appendParams ? true : null);
        webView.setTag(com.ss.android.article.mynews.br.R.id.webview_transform_key, null);
        WebMonitorReporter.Companion.onLoadUrl(webView);
        boolean shouldLoad = true;
        // The original-page view is not loaded again while it is marked as loading.
        if (webView == articleDetailViews.topWebViewOrigin) {
            Object tag = webView.getTag(com.ss.android.article.mynews.br.R.id.webview_is_loading);
            if (tag instanceof Boolean && ((Boolean) tag).booleanValue()) {
                shouldLoad = false;
            }
        }
        if (shouldLoad) {
            WebViewHelper.loadUrl(url, webView);
        }
        // Each load starts the URL's impression and scroll record, marks the article read and
        // starts or continues the stay timer.
        recordImpression(url);
        Article article2 = this.article;
        if (article2 != null) {
            saveReadRecord(article2);
        }
        startStayTimer(articleDetailViews);
        return url;
    }

    private boolean showSmartView(ViewGroup viewGroup, SmartViewLayout smartViewLayout) {
        // In smart-view mode only the tip is hidden. Otherwise the overlay is added when the
        // article is a smart-view web article and instant view is not the default, and its click
        // switches to the smart view.
        if (isSmartViewMode()) {
            this.mTipView.setVisibility(View.GONE);
            return true;
        } else if (viewGroup == null || smartViewLayout == null || this.article == null || !this.article.isSmartViewDetail() || !this.article.isWebArticle() || AppSettings.getInstance().isDefaultInstantView()) {
            return false;
        } else {
            this.mTipView.setVisibility(View.GONE);
            // The layout is added only once, filling its parent.
            if (smartViewLayout.getParent() == null) {
                viewGroup.addView(smartViewLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
        // Logs that the instant-view button was shown, with the combined page params.
        articleDetailButtonShowEvent.combineEvent(buildCombinedEvent());
        StatisticSender.send(this.context, articleDetailButtonShowEvent);
    }

    void removeSmartView(SmartViewLayout smartViewLayout) {
        if (smartViewLayout != null && smartViewLayout.getParent() != null) {
            ((ViewGroup) smartViewLayout.getParent()).removeView(smartViewLayout);
            // The original page becomes visible where the overlay was.
            ViewUtils.setVisibility(this.detailViews.topWebViewOrigin, View.VISIBLE);
        }
    }

    /**
     * isRebind marks a rebind when going back leaves the web page for the article, which loads one
     * web view with the possibly prefetched URL. Without isRebind, the first bind loads the original page and may show the
     * smart view. skipVisibilityRefresh suppresses the web-visibility refresh.
     */
    void bindArticleContent(ArticleDetailViews articleDetailViews, Article article, long articleGroupId, boolean isRebind, boolean skipVisibilityRefresh) {
        if (articleDetailViews != null) {
            // No article makes the host show its error. A deleted or blocked article makes the
            // host show it deleted.
            ArticleUpdateListener detailCallback = getDetailCallback();
            if (article == null) {
                if (detailCallback != null) {
                    detailCallback.onDetailError();
                    return;
                }
                return;
            }
            String articleUrl = article.mArticleUrl;
            if (article.isDeletedOrBlocked() && detailCallback != null) {
                detailCallback.onArticleDeleted();
                return;
            } else if (isStateZero() || StringUtils.isEmpty(articleUrl)) {
                if (this.articleDetailState != null) {
                    if (!this.articleBound) {
                        subscribeDetailJson(articleDetailViews, article);
                    }
                } else if (detailCallback != null) {
                    detailCallback.onDetailError();
                    return;
                }
            } else {
                if (!isRebind) {
                    // The first bind always loads the original page. topWebView stays visible only
                    // for instant articles, which may also show the smart overlay and log it.
                    articleDetailViews.topWebView.setVisibility(this.instantViewEnabled ? View.VISIBLE : View.GONE);
                    loadWebPage(this.detailViews.topWebViewOrigin, this.detailViews, this.article.mArticleUrl, true);
                    if (this.instantViewEnabled && showSmartView(this.contentContainer, articleDetailViews.smartView)) {
                        this.mTipView.setVisibility(View.GONE);
                        reportInstantEvent();
                    }
                } else {
                    // On rebind a transcoded view still showing the article URL is blanked first.
                    // A matching prefetched response supplies the URL to load, and params are
                    // appended only for app URLs.
                    if (articleUrl.equals(articleDetailViews.topWebView.getUrl())) {
                        articleDetailViews.topWebView.loadUrl("about:blank");
                    }
                    NetworkResult networkResult = this.networkClient;
                    if (networkResult != null && networkResult.statusCode == 200 && !StringUtils.isEmpty(networkResult.content)
                            && ActivityUtils.isSameUrl(networkResult.url, articleUrl)) {
                        articleUrl = networkResult.url;
                    }
                    WebView webView = this.instantViewEnabled ? articleDetailViews.topWebViewOrigin : articleDetailViews.topWebView;
                    String loadedUrl = loadWebPage(webView, articleDetailViews, articleUrl, ActivityUtils.isAppUrl(articleUrl));
                    // The loaded URL is left on topWebView's clear-history tag.
                    articleDetailViews.topWebView.setTag(com.ss.android.article.mynews.br.R.id.webview_clear_history_key, loadedUrl);
                }
                // In instant smart-view mode the banner and touch mask are shown and slid in.
                if (this.instantViewEnabled && isSmartViewMode()) {
                    if (!this.articleBound) {
                        subscribeDetailJson(articleDetailViews, article);
                    }
                    ViewUtils.setVisibility(this.detailViews.swipeInstantView, View.VISIBLE);
                    ViewUtils.setVisibility(this.detailViews.touchMask, View.VISIBLE);
                    scheduleSwipeAnimation(articleDetailViews);
                }
            }
            if (articleDetailViews.webLoaded) {
                long currentTimeMillis = System.currentTimeMillis();
                // A read mark newer than 60000 ms (one minute) is refreshed; the first shown web
                // load sets firstShowTime and itemIdInfo once.
                if (currentTimeMillis - article.mReadTimestamp < 60000) {
                    saveReadRecord(article);
                }
                if (this.firstShowTime <= 0) {
                    this.firstShowTime = currentTimeMillis;
                    this.itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
                }
            }
            articleDetailViews.infoHolder.bindArticle(article);
            fetchArticleInfo(article);
            // Comments load only when none are loading and the list is empty, so rebinds do not
            // reload them.
            if (!this.commentHelper.isLoading() && this.commentHelper.isAdapterEmpty()) {
                refreshComments(article);
            }
            // The first bind refreshes visibility; rebinds and tab switches skip it.
            if (!skipVisibilityRefresh && !isRebind) {
                refreshWebVisibility();
            }
            hideTipView();
        }
    }

    private void refreshWebVisibility() {
        ArticleDetailViews views = this.detailViews;
        if (views != null) {
            // With a DetailPresenter the original page is preloaded but kept INVISIBLE, so it
            // takes its place in layout while hidden.
            if (this.detailHelper2 != null) {
                if (StringUtils.isEmpty(views.topWebViewOrigin.getUrl())) {
                    loadWebPage(this.detailViews.topWebViewOrigin, this.detailViews, this.article.mArticleUrl, true);
                }
                this.detailViews.topWebViewOrigin.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void requestDetailData(final String content) {
        // Runs only when the page JSON is missing. A failure stores an empty object, so later
        // loadDetailData calls bind at once instead of asking again.
        if (this.articleJson == null) {
            buildCombinedEvent().getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JSONObject>() {
                @Override
                public void onNext(JSONObject json) {
                    ArticleDetailFragment.this.articleJson = json;
                    if (!TextUtils.isEmpty(content)) {
                        ArticleDetailFragment.this.loadDetailData(content);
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

    void loadDetailData(String content) {
        ArticleDetailViews views = this.detailViews;
        // With JSON known the content is bound now; otherwise it is bound when the JSON arrives.
        if (views != null) {
            JSONObject json = this.articleJson;
            if (json != null) {
                bindDetailJson(views, content, json);
            } else {
                requestDetailData(content);
            }
        }
    }

    void scheduleSwipeAnimation(final ArticleDetailViews articleDetailViews) {
        // After 250 ms the detail page slides down by the banner's height and the banner slides to
        // 0, each over 200 ms; the reverse runs in bindSwipeView's hide listener.
        if (articleDetailViews != null && articleDetailViews.detailPage != null && articleDetailViews.swipeInstantView != null && !articleDetailViews.swipeInstantView.isHidden()) {
            subscriptions.add(Observable.timer(250L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Long>() {
                @Override
                public void call(Long l) {
                    if (articleDetailViews != null) {
                        float height = (float) ArticleDetailFragment.this.detailViews.swipeInstantView.getHeight();
                        ObjectAnimator.ofFloat(articleDetailViews.detailPage, "translationY", height).setDuration(200L).start();
                        ObjectAnimator.ofFloat(articleDetailViews.swipeInstantView, "translationY", 0.0f).setDuration(200L).start();
                    }
                }
            }));
        }
    }

    void subscribeDetailJson(final ArticleDetailViews articleDetailViews, final Article article) {
        // Results arrive on the main thread. The stored detail's HTML is bound, then the page
        // script gets its config.
        buildCombinedEvent().getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                ArticleDetailFragment.this.bindDetailJson(articleDetailViews, ArticleDetailFragment.this.articleDetailState.content, json);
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

    class ImpressionRecord {
        int index;
        ImpressionContainer container;
    }

    private String buildWebConfigJson() {
        AppSettings.getInstance();
        // Map the font size index to the name used by the page
        int index = fontSize;
        String fontSizeFix;
        if (index == 0) {
            fontSizeFix = "m";
        } else if (index == 1) {
            fontSizeFix = "s";
        } else if (index == 2) {
            fontSizeFix = "l";
        } else if (index == 3) {
            fontSizeFix = "xl";
        } else {
            fontSizeFix = "m";
        }

        String urlPrefix = "content://com.ss.android.application.article.detail.ImageProvider"
                + ServiceManager.getServiceOrNull(FeatureFlagService.class).getProviderSuffix() + "/";

        final NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        int lazyLoad = appSettings.getImageLoadMode();
        // Image mode 2 loads eagerly (0) on 3G, 4G or wifi; mode 1 only on wifi; any other mode
        // loads lazily (1).
        if (lazyLoad == 2) {
            if (networkType == NetworkUtils.NetworkType.MOBILE_3G
                || networkType == NetworkUtils.NetworkType.MOBILE_4G
                || networkType == NetworkUtils.NetworkType.WIFI) {
                lazyLoad = 0;
            } else {
                lazyLoad = 1;
            }
        } else if (lazyLoad == 1) {
            lazyLoad = networkType == NetworkUtils.NetworkType.WIFI ? 0 : 1;
        } else {
            lazyLoad = 1;
        }
        try {
            JSONObject params;
            params = new JSONObject();
            params.put("fontSize", fontSizeFix);
            params.put("dayMode", "1");
            params.put("urlPrefix", urlPrefix);
            params.put("lazyLoad", lazyLoad == 0 ? 0 : 1);
            if (getDetailCallback() != null) {
                params.put("category_name", getDetailCallback().getCategoryName());
            }
            params.put("enable_follow_recommends", DisplaySettings.getInstance().detailEnableFollowRecommends.getValue());
            params.put("color_ab_test", DisplaySettings.getInstance().transcodeWebDetailFontColor.getValue());
            // Screen width in density-independent units. Example: 1080 px at density 2.75 gives
            // about 392.7.
            float maxW = this.context.getResources().getDisplayMetrics().density;
            params.put("maxWidth", ViewUtils.getScreenWidth(context) / maxW);
            if (article != null) {
                params.put("article_class", TagNameMapper.mapTagName(article.mArticleClass));
                params.put("article_sub_class", article.mArticleSubClass);
            }
            if (article != null) {
                params.put("groupId", String.valueOf(article.mGroupId));
                if (article.mSubscribeItem != null) {
                    SubscribeSource src = article.mSubscribeItem;
                    // Whether the source is followed is read from the subscribe manager, and
                    // isSelf marks the user's own articles.
                    params.put("userSubscription", ServiceManager.getServiceOrNull(SubscribeService.class).getManager().isSubscribed(src.getSourceId()) ? 1 : 0);
                    params.put("isSelf", article.mSubscribeItem.getSourceId() == AccountDataManager.getInstance()
                            .getUserId());
                }
            }
            params.put("followingText", context.getString(R.string.subscribe_following));
            params.put("followText", context.getString(R.string.subscribe_follow));
            params.put("blockText", context.getString(R.string.block_dlg_title));
            params.put("unblockText", context.getString(R.string.unblock_user_title));
            params.put("moreText", context.getString(R.string.common_more));
            params.put("recommend_words", context.getString(R.string.recommend_user));
            params.put("followUrl", CommentUrls.baseUrl);
            params.put("follow_recommends_url", CommentUrls.followRecommendsUrl);
            params.put("follow_supplement_url", CommentUrls.followRecommendsSupplementCardsUrl);
            params.put("api_version", AppConstants.API_VERSION);
            return params.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    void subscribeComments() {
        // Comment-only and hidden-comment styles never page comments. Without an article the
        // footer shows no more.
        if (detailViews != null && !isCommentMode()) {
            if (article == null) {
                detailViews.bottomHolder.showNoMore();
                return;
            }
            detailViews.bottomHolder.showLoading();
            commentHelper.loadComments().subscribe(createCommentObserver());
            // The rows on screen are tagged reusable right after the load starts.
            markChildrenForReuse();
        }
    }

    /**
     * Marks every child of the item container as reusable.
     */
    public void markChildrenForReuse() {
        if (detailViews != null && detailViews.bottomListView != null) {
            for (int i = 0, size = detailViews.bottomListView.getChildCount(); i < size; i++) {
                final View child = detailViews.bottomListView.getChildAt(i);
                child.setTag(R.id.item_reuse_tag, Boolean.TRUE);
            }
        }
    }

    void refreshViews(ArticleDetailViews views) {
        // Called on every scroll of the list or of the outer scroll view, it keeps read time,
        // related-item timing, ad state and the one-time keyword report current.
        if (views == null || views.infoHolder == null) {
            return;
        }
        onDetailDataLoaded(views);
        trackReadTime(views);

        updateAdImpressions(views);
        updateDetailSections(views);

        if (!headerHidden) {
            updateBannerVisibility(views);
        }
    }

    void trackReadTime(final ArticleDetailViews views) {
        if (views == null || views.scrollView == null || views.infoHolder == null || article == null) {
            return;
        }
        // Only time spent scrolled into the article body while the page is shown counts
        if ((views.scrollView.getScrollY() > 0 && isViewValid())) {
            if (lastBindTime <= 0) {
                lastBindTime = System.currentTimeMillis();
            }
        } else if (lastBindTime > 0) {
            readDurationMs += System.currentTimeMillis() - lastBindTime;
            lastBindTime = 0;
        }
    }

    void updateAdImpressions(final ArticleDetailViews views) {
        // Needs the article's cached info; each related child at index i pairs with related item
        // i.
        if (article == null
                || infoCache == null
                || infoCache.get(article.mGroupId) == null) {
            return;
        }
        ArticleUpdateListener host = this.getDetailCallback();
        if (host == null) {
            return;
        }
        try {
            ArticleDetailInfo targetInfo = infoCache.get(article.mGroupId);

            int count = views.infoHolder.relatedNewsContainer.getChildCount();
            int[] location = new int[2];
            for (int i = 0; i < count; i++) {
                int[] apb = host.getTitleBarLocation();
                // The band between the title bar's bottom (its top plus the value getTopInset also
                // uses) and the toolbar's top counts as on screen.
                int apbTop = apb[1] + apb[2];
                int apbBottom = host.getToolBarLocation()[1];
                View child = views.infoHolder.relatedNewsContainer.getChildAt(i);
                child.getLocationOnScreen(location);
                RelatedItem relatedEntity = targetInfo.relatedItems.get(i);
                // Any part showing counts. Example: band top 200 and a 300 px item whose top is at
                // 0: 0 > -100, so it is visible.
                boolean screenVisible = location[1] < apbBottom && location[1] > apbTop - child.getHeight();
                if (relatedEntity.isArticle()) {
                    final String detailKey = relatedEntity.article.buildRelatedImpressionKey();
                    // Seeding false first keeps the comparison below from unboxing a missing
                    // entry.
                    putImpressionState(detailKey, false);
                    if (StringUtils.isEmpty(detailKey)) {
                        continue;
                    }
                    // Only a change of visibility starts or closes a timing span.
                    if (screenVisible != boolFlags.get(detailKey)) {
                        boolFlags.remove(detailKey);
                        boolFlags.put(detailKey, screenVisible);
                        recordImpressionTime(detailKey, child.getTag(), screenVisible);
                    }
                } else if (screenVisible && relatedEntity.isAd() && child instanceof CommonAdView) {
                    final CommonAdView bannerAdView = (CommonAdView) child;
                    bannerAdView.resume();
                }
            }
        } catch (Exception e) {
            // Any failure, such as fewer related items than children, ends this pass quietly.
            return;
        }
    }

    void updateDetailSections(final ArticleDetailViews views) {
        if (views.infoHolder == null) {
            return;
        }
        ArticleUpdateListener wrapper = getDetailCallback();
        if (wrapper == null) {
            return;
        }
        final ArticleInfoHolder holder = views.infoHolder;
        // Ads play only while on screen, top and bottom checked separately.
        if (isViewOnScreen(wrapper, holder.adHolderTop)) {
            holder.resumeTopAd();
        } else {
            holder.pauseTopAd();
        }
        if (isViewOnScreen(wrapper, holder.adHolderBottom)) {
            holder.resumeBottomAd();
        } else {
            holder.pauseBottomAd();
        }
    }

    private void updateBannerVisibility(final ArticleDetailViews views) {
        if (views.infoHolder == null) {
            return;
        }
        ArticleUpdateListener callback = getDetailCallback();
        if (callback == null) {
            return;
        }
        // The entity and tag reports go out once when the keywords are seen, after which
        // headerHidden stops the checks.
        if (isViewOnScreen(callback, views.infoHolder.keywordsLayout)) {
            views.infoHolder.reportEntities();
            views.infoHolder.postTagReport();
            headerHidden = true;
        }
    }

    private boolean isViewOnScreen(final ArticleUpdateListener callback, final View v) {
        // An ad holder that was never bound (no ad on the page) is not on screen.
        if (v == null) {
            return false;
        }
        int[] apb = callback.getTitleBarLocation();
        final int apbTop = apb[1] + apb[2];
        final int apbBottom = callback.getToolBarLocation()[1];
        int[] adLocation = new int[2];
        v.getLocationOnScreen(adLocation);
        // True when the view has height, its top is above the toolbar and its bottom is below the
        // title bar. Example: band 200–1900, a view at 1850 with height 100 is on screen; at 1950
        // it is not.
        return adLocation[1] < apbBottom && adLocation[1] + v.getHeight() > apbTop && v.getHeight() > 0;
    }

    /**
     * startTime holds the moment the item last became visible. duration adds up the total visible
     * time, and maxDuration keeps the longest single visible span. For example, visible at 1000 ms
     * and hidden at 1600 ms adds 600 to duration and raises maxDuration to at least 600.
     */
    private void recordImpressionTime(String detailKey, Object tag, boolean screenVisible) {
        if (screenVisible) {
            if (impressionTimings.containsKey(detailKey)) {
                impressionTimings.get(detailKey).startTime = System.currentTimeMillis();
            } else {
                final ArticleKeys keys = new ArticleKeys();
                keys.startTime = System.currentTimeMillis();
                keys.duration = 0;
                keys.data = tag;
                impressionTimings.put(detailKey, keys);
            }
        } else {
            if (impressionTimings.containsKey(detailKey)) {
                final ArticleKeys keys = impressionTimings.get(detailKey);
                keys.duration += System.currentTimeMillis() - keys.startTime;
                keys.maxDuration = Math.max(System.currentTimeMillis() - keys.startTime, keys.maxDuration);
                keys.startTime = 0;
            }
        }
    }

    private void putImpressionState(final String detailKey, boolean status) {
        // Only the first state is stored, so later calls never overwrite a tracked value.
        if (TextUtils.isEmpty(detailKey)) {
            return;
        }
        if (!boolFlags.containsKey(detailKey)) {
            boolFlags.put(detailKey, status);
        }
    }

    private rx.Subscriber<CommentLoadResult> createCommentObserver() {
        return new rx.Subscriber<CommentLoadResult>() {
            @Override
            public void onCompleted() {
                // The host hears when a comment load completes.
                final ArticleUpdateListener listener = getDetailCallback();
                if (listener != null) {
                    listener.onCommentLoaded();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CommentLoadResult commentLoadResult) {
                handleCommentResult(commentLoadResult);
            }

            public void handleCommentResult(final CommentLoadResult commentLoadResult) {
                if (commentLoadResult == null) {
                    return;
                }
                if (detailViews == null) {
                    return;
                }
                // A finished load makes the list visible. A result still loading updates the
                // article's count from the batch's last position, if it changed, and tells the
                // host.
                if (!commentLoadResult.mIsLoading) {
                    commentHelper.updateVisibility(true);
                } else {
                    if (article == null || article.mCommentCount == commentLoadResult.mBatch.mLastPosition) {
                        return;
                    }
                    article.mCommentCount = commentLoadResult.mBatch.mLastPosition;
                    updateArticle(article);
                }
            }
        };
    }

    void refreshComments(final Article article) {
        // Nothing loads without an article or in comment-only styles.
        if (article == null || isCommentMode()) {
            return;
        }
        if (isCommentBanned()) {
            // A banned article shows an empty list and the sofa instead of loading.
            if (detailViews != null && detailViews.commentAdapter != null && detailViews.infoHolder != null) {
                detailViews.commentAdapter.setCommentBatch(new CommentBatch());
                detailViews.commentAdapter.notifyDataSetChanged();
                detailViews.infoHolder.updateSofa(true);
            }
            return;
        }
        commentHelper.loadComments().subscribe(createCommentObserver());
    }

    /**
     * Whether comments are banned for the current article.
     * @return true if comments are banned.
     */
    private boolean isCommentBanned() {
        return article != null ? article.mBanComment : false;
    }

    /**
     * Handles a link sent by the transcoded web content.
     */
    void handleDetailUrl(WebView webView, String url) {
        Uri parsedUrl = null;
        try {
            parsedUrl = Uri.parse(url);
        } catch (Exception ignored) {
        }
        if (parsedUrl == null) {
            return;
        }

        String host = parsedUrl.getHost();
        // The page reports milestones and actions as links; their host decides: DOM ready, body
        // loaded, header bottom, large image, video, block user. Any other host goes to the JS
        // bridge.
        if ("domReady".equals(host)) {
            recordTimestamp("Escape DOM Ready");
            if (articleDetailState != null) {
                articleDetailState.favorite = true;
            }
            // DOM ready embeds the cached info without fetching it again.
            tryEmbedPageInfo(detailViews, article, webView.getUrl(), false);
        } else if ("bodyLoaded".equals(host)) {
            recordTimestamp("Escape Body Loaded");
        } else if ("postHeaderBottom".equals(host)) {
            float bottom = UriUtils.getFloatParameter(parsedUrl, "bottom");
            // The bottom comes in dp. Example: 240 at density 3 gives 720 px.
            headerBottomPx = (int) ViewUtils.dip2Px(context, bottom);
        } else if ("large_image".equals(host)) {
            String arg = parsedUrl.getQueryParameter("index");
            // A missing or bad index opens the viewer at image 0.
            int index = 0;
            if (!TextUtils.isEmpty(arg)) {
                try {
                    index = Integer.parseInt(arg);
                } catch (final Exception e) {
                    ThrowableReporter.reportThrowable(e);
                } catch (final Throwable t) {
                    ThrowableReporter.reportThrowable(t);
                }
            }
            Rect imageRect = parseLargeImageRect(parsedUrl);
            largeImageRect.set(imageRect);
            openPhotoViewer(index);
        } else if ("playVideo".equals(host)) {
            String tmp = parsedUrl.getQueryParameter("data");
            playEmbeddedVideo(tmp);
        } else if ("block_user_button_click".equals(host)) {
            UserServiceLocator.INSTANCE.getBlockDetailHandler().handleUri(blockUserAction, parsedUrl);
        } else if (this.schemaHandler != null) {
            try {
                this.schemaHandler.handleUri(parsedUrl);
            } catch (Exception e) {
                Logger.d("DetailActivity", "TTAndroidObj handleUri exception: " + e);
            }
        }
    }

    private Rect parseLargeImageRect(final Uri parsedUrl) {
        Rect imageRect = new Rect();
        try {
            int[] webViewLocation = new int[2];
            // The page's dp rectangle is converted to pixels and moved by the container's screen
            // position minus its scroll. Example: left 10 dp at density 3 in a container at x 0
            // gives 30 px. A parse failure leaves the rest of the rect at 0.
            detailViews.webviewContainer.getLocationOnScreen(webViewLocation);
            webViewLocation[0] -= detailViews.webviewContainer.getScrollX();
            webViewLocation[1] -= detailViews.webviewContainer.getScrollY();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            imageRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.valueOf(parsedUrl.getQueryParameter("left")), metrics);
            imageRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.valueOf(parsedUrl.getQueryParameter("top")), metrics);
            imageRect.right = imageRect.left + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.valueOf(parsedUrl.getQueryParameter("width")), metrics);
            imageRect.bottom = imageRect.top + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    Float.valueOf(parsedUrl.getQueryParameter("height")), metrics);
            imageRect.offset(webViewLocation[0], webViewLocation[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageRect;
    }

    void playEmbeddedVideo(String json) {
        if (videoContainer == null || article == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject(json);
            // The page sends the video's type, rule, title, id, size and URL as JSON.
            String type = info.optString("type");
            String rule = info.optString("rule");
            String title = info.optString("title");
            String id = info.optString("id");
            // resolution
            int videoWidth = info.optInt("width");
            int videoHeight = info.optInt("height");
            String url = info.optString("url");

            String currentVideoId = null;
            if (videoPlayer != null && videoPlayer.getArticle() != null) {
                currentVideoId = videoPlayer.getArticle().mVideo.id;
            }

            // The same video id keeps the current player.
            if (StringUtils.equal(currentVideoId, id)) {
                // need not replace current video
                return;
            }

            if (videoPlayer != null && !videoPlayer.isReleased()) {
                videoPlayer.release(true);
                videoPlayer = null;
            }
            // The video plays as a copy of the article with detail type 5 and the page's video
            // data.
            Article embed = new Article(article.mGroupId, article.mItemId, article.mAggrType);
            embed.copyFrom(article);
            embed.mDetailType = 5;
            embed.mVideo.height = videoHeight;
            embed.mVideo.width = videoWidth;
            embed.mVideo.id = id;
            embed.mSrcUrl = url;
            embed.mVideo.extra.rule = rule;
            embed.mTitle = title;
            // YouTube and mp4 videos each get their own player; other types are ignored.
            if ("youtube".equals(type)) {
                embed.mVideo.setType("youtube");
                videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(0);
            } else if ("mp4".equals(type)) {
                embed.mVideo.setType("native");
                videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(2);
            } else {
                // current, only support youtube and mp4
                return;
            }
            int videoDisplayHeight = computeVideoHeight(embed);
            // The container fills the parent's width at the computed height.
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoDisplayHeight));
            ViewUtils.setViewVisibility(videoContainer, View.VISIBLE);
            VideoConfig.Builder builder = new VideoConfig.Builder();
            builder.setView(videoContainer).setParentContainer(fullscreenContainer).setLayoutId(2).setMetadata(embed.mVideo.type, embed.mVideo.site, "video").setPlayerController(videoCallback).setPlayerListener(videoClickCallback).setEventTracker(buildCombinedEvent()).setFragment(this);
            videoPlayer.init(getActivity(), builder.build());
            videoPlayer.setEventContext(this, embed);
            videoPlayer.loadVideo(embed, ViewUtils.getScreenWidth(context), videoDisplayHeight, false, null);
            // The page pads its top by the video height in dp, and the host stops swipe-to-close
            // while the video plays.
            updatePaddingTop(ViewUtils.px2Dip(context, videoDisplayHeight));
            final ArticleUpdateListener listener = getDetailCallback();
            if (listener != null) {
                listener.setSlideable(false);
            }
        } catch (Exception e) {
            // Bad JSON or a player failure is logged in debug builds only.
            if (Logger.isDebug()) {
                Logger.e("DetailActivity", e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before onCreateView, which needs articleHelper and loadTiming to exist.
        super.onCreate(bundle);
        initLoadTiming();
        this.paramHelper.put("video_position", "detail");
        this.paramHelper.put("action_position", "detail");
        this.paramHelper.put("follow_source", "detail");
        this.articleHelper = new ArticleHelper(getContext());
        this.detailHelper = new DetailHelper();
        this.articleHelper.setBuzzStyle(true);
    }

    void updatePaddingTop(int paddingTop) {
        if (this.schemaHandler == null) {
            return;
        }
        // The padding is sent to the page in dp.
        Map<String, Object> map = new androidx.collection.ArrayMap<>();
        map.put("paddingTop", paddingTop);
        this.schemaHandler.sendEvent("changePaddingTop", map);
    }

    private int computeVideoHeight(Article article) {
        int screenWidth = ViewUtils.getScreenWidth(this.context);
        // Height follows the video's own ratio, or 16:9 when its size is unknown. Example: a 1080
        // px screen with a 640x360 video gives 607.
        return (article == null || article.mVideo.height == 0 || article.mVideo.width == 0) ? (screenWidth * 9) / 16 : (screenWidth * article.mVideo.height) / article.mVideo.width;
    }

    private void initLoadTiming() {
        if (this.loadTiming == null) {
            // The timeline is created once; each call restarts its start time.
            this.loadTiming = new EventUtils.ArticleDetailLoadResultEvent.LoadTimeline();
        }
        this.loadTiming.startTime = System.currentTimeMillis();
    }

    private void handlePageLoadResult(int webViewType) {
        DetailHelper detailHelper = this.detailHelper;
        // DetailHelper lets only the first finished page report.
        if (detailHelper != null && detailHelper.handleResult(webViewType)) {
            return;
        }
        reportLoadStats(webViewType == 0);
        reportDomReadyStat();
    }

    private void reportLoadStats(boolean isInstantPage) {
        Article article = this.article;
        if (article == null) {
            return;
        }
        EventUtils.ArticleDetailLoadResultEvent articleDetailLoadResultEvent = new EventUtils.ArticleDetailLoadResultEvent();
        articleDetailLoadResultEvent.mArticleClass = article.mArticleClass;
        // Each span comes from diffOrZero of its end and start marks. Any span over 23000 ms drops
        // the whole event.
        long diffOrZero = diffOrZero(this.loadTiming.renderEndTime, this.loadTiming.startTime);
        if (diffOrZero > loadTimeoutMillis) {
            return;
        }
        articleDetailLoadResultEvent.mDuration = diffOrZero;
        long diffOrZero2 = diffOrZero(this.loadTiming.renderEndTime, this.loadTiming.renderStartTime);
        // For a cached load with no render span measured, the time from render start to now is
        // used.
        if (diffOrZero2 == 0 && this.loadTiming.isCached) {
            diffOrZero2 = System.currentTimeMillis() - this.loadTiming.renderStartTime;
        }
        if (diffOrZero2 > loadTimeoutMillis) {
            return;
        }
        articleDetailLoadResultEvent.mToDomReady = diffOrZero2;
        long diffOrZero3 = diffOrZero(this.loadTiming.loadEndTime, this.loadTiming.loadStartTime);
        if (diffOrZero3 == 0 && this.loadTiming.isCached) {
            diffOrZero3 = System.currentTimeMillis() - this.loadTiming.renderStartTime;
        }
        if (diffOrZero3 > loadTimeoutMillis) {
            return;
        }
        articleDetailLoadResultEvent.mLoadContentDuration = diffOrZero3;
        // A cached load is "preload" and counts as success; a network load succeeds only with
        // status 200.
        if (this.loadTiming.isCached) {
            articleDetailLoadResultEvent.mLoadType = "preload";
            articleDetailLoadResultEvent.mResult = "success";
        } else {
            articleDetailLoadResultEvent.mLoadType = "detail_load";
            if (this.loadTiming.resultCode == 200) {
                articleDetailLoadResultEvent.mResult = "success";
            } else {
                articleDetailLoadResultEvent.mResult = "fail";
            }
        }
        articleDetailLoadResultEvent.mFailureType = this.loadTiming.failureReason;
        // Type 0 pages are "instant", others "web".
        if (isInstantPage) {
            articleDetailLoadResultEvent.mPageType = "instant";
        } else {
            articleDetailLoadResultEvent.mPageType = "web";
        }
        articleDetailLoadResultEvent.mGroupId = String.valueOf(article.mGroupId);
        articleDetailLoadResultEvent.mEnterFrom = this.paramHelper.getString("enter_from", "");
        // web preload hit is only tracked when the page was not escaped natively
        if ((articleDetailLoadResultEvent.mNativeEscaped = this.nativeEscaped ? 1 : 0) == 0 && ArticleExtensionsKt.needPreloadWeb(article)) {
            articleDetailLoadResultEvent.mRdPreloadType = DisplaySettings.getInstance().getDetailWebPreload();
            // The page counts as preloaded when its prefetched copy is the one being served.
            articleDetailLoadResultEvent.mRdIsHitWebPreload = getNetworkResult(this.article.mArticleUrl) != null ? 1 : 0;
        }
        // The AMP flag comes from the last page onPageStarted saw in the original view.
        articleDetailLoadResultEvent.isAmp = this.ampPage ? 1 : 0;
        StatisticSender.send(this.context, articleDetailLoadResultEvent);
        sendLoadResultEvent(articleDetailLoadResultEvent);
    }

    private void reportDomReadyStat() {
        if (this.article != null && isAdded()) {
            // Only pages opened from a notification report; the duration runs from the push click
            // time in the arguments.
            if (!this.fromNotification) {
                return;
            }
            try {
                EventUtils.PushClickDurationEvent pushClickDurationEvent = new EventUtils.PushClickDurationEvent();
                pushClickDurationEvent.mArticleClass = TextUtils.isEmpty(this.article.mArticleClass) ? "article" : this.article.mArticleClass;
                long diffOrZero = diffOrZero(this.loadTiming.renderEndTime, this.loadTiming.renderStartTime);
                if (diffOrZero > loadTimeoutMillis) {
                    return;
                }
                pushClickDurationEvent.mToDomReady = diffOrZero;
                long diffOrZero2 = diffOrZero(this.loadTiming.renderEndTime, this.loadStartTime);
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
        // The event's numbers go into a JSON sent with the event's tag name. A failure is rethrown
        // in debug builds and logged otherwise.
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
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url, int webViewType) {
        // Requests are only recorded for monitoring. Returning null lets the web view load every
        // request itself.
        if (this.isHybridEnabled) {
            WebMonitorReporter.Companion.onRequest(webView, url, true);
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url, int webViewType) {
        // False lets the web view load the URL itself, true means it was handled here. Empty URLs
        // and hidden views are swallowed.
        if (!StringUtils.isEmpty(url) && isViewValid()) {
            if (Logger.isDebug()) {
                Logger.d("DetailActivity", "check url: " + System.currentTimeMillis() + " " + url);
            }
            Uri uri = null;
            String scheme;
            try {
                uri = Uri.parse(url);
                scheme = uri.getScheme();
            } catch (Exception e) {
                scheme = null;
            }
            if (uri != null && scheme != null) {
                // In the top web view an app URL is replaced by its UTF-8 URL-encoded form before
                // the checks below.
                if (ActivityUtils.isAppUrl(url) && webViewType == 0) {
                    try {
                        url = "" + URLEncoder.encode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                    }
                }
                // Links with the bytedance or sslocal scheme are page messages and go to
                // handleDetailUrl.
                if (!"bytedance".equals(scheme) && !"sslocal".equals(scheme)) {
                    // App URLs load in place: the tags are cleared, the old page's scroll depth is
                    // stored and the new URL's impression starts.
                    if (ActivityUtils.isAppUrl(url)) {
                        webView.setTag(com.ss.android.article.mynews.br.R.id.webview_transform_key, null);
                        webView.setTag(com.ss.android.article.mynews.br.R.id.webview_support_js, null);
                        updateScrollDepth();
                        recordImpression(url);
                        ArticleDetailViews detailViews = this.detailViews;
                        if (detailViews != null) {
                            detailViews.contentHelper.handleUrlOverride(webView, url, webViewType);
                        }
                        return false;
                    }
                    // Other schemes open outside the page if the settings allow them and are
                    // always consumed; about pages load in place.
                    if (!scheme.equals("about") && !"about:blank".equals(url)) {
                        try {
                            if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                                url = AdsAppBaseActivity.normalizeScheme(url);
                            }
                            if (!this.appSettings.isUrlAllowed(url)) {
                                return true;
                            }
                            AdsAppBaseActivity.openUrl(this.context, url);
                        } catch (Exception e3) {
                        }
                        return true;
                    }
                    webView.setTag(com.ss.android.article.mynews.br.R.id.webview_transform_key, null);
                    return false;
                }
                handleDetailUrl(webView, url);
            }
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl, int webViewType) {
        if (Logger.isDebug()) {
            Logger.d("DetailActivity", "onReceivedError " + errorCode + " " + description);
        }
        // Errors after the views are gone are ignored.
        if (!isViewValid()) {
            return;
        }
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews != null) {
            detailViews.contentHelper.handleError(webView, errorCode, description, failingUrl, webViewType);
        }
        this.hasReceivedError = true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, int webViewType) {
        WebMonitorReporter.Companion.onPageStarted(webView);
        if (Logger.isDebug()) {
            Logger.d("DetailActivity", "onPageStarted " + url + " " + webView.getOriginalUrl());
        }
        ArticleDetailViews detailViews = this.detailViews;
        if (detailViews != null) {
            // A new page starts with its info not yet embedded.
            detailViews.embedded = false;
            detailViews.currentUrl = url;
        }
        if (detailViews != null && this.article != null) {
            this.loadTiming.markRenderStart();
            detailViews.contentHelper.handlePageStart(webView, url, webViewType);
            String label = "";
            if (webViewType == 1) {
                // For the original view, records whether the new page is an AMP page.
                this.ampPage = AmpUrlChecker.isAmpUrl(url);
            }
            recordTimestamp(label);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url, int webViewType) {
        // The host's progress hides even when the view is gone.
        stopLoading();
        if (!isViewValid()) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.d("DetailActivity", "onPageFinished " + url);
            Logger.d("DetailSection", "onPageFinished " + url + " " + webViewType);
        }
        if (url == null || url.equals("about:blank")) {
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
        pageLoaded = true;
        recordTimestamp(webViewType == 1 ? "Web Page Finish" : "Escape Page Finish");
        saveReadRecord(article);
        if (webViewType == 1 && webView == articleDetailViews.topWebViewOrigin) {
            // The bar switch waits for whatever remains of the article's mDetailOriginalDelay
            // seconds, measured from startTime. With history the toolbar hides for web navigation,
            // otherwise it shows; the stay timer starts then.
            long elapsed = System.currentTimeMillis() - this.startTime;
            long delay = 0L;
            long minDelay = (long) (this.article.mDetailOriginalDelay * 1000.0);
            if (elapsed < minDelay) {
                delay = minDelay - elapsed;
            }
            Logger.i("DetailActivity", "onPageFinish, delay-->" + delay);
            if (canWebViewGoBack()) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArticleDetailFragment.this.showWebNavigation();
                        ArticleDetailFragment.this.startStayTimer(articleDetailViews);
                    }
                }, delay);
            } else {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArticleDetailFragment.this.showDetailPanel();
                        ArticleDetailFragment.this.startStayTimer(articleDetailViews);
                    }
                }, delay);
            }
        }
        // The helper finishes the page before the render end is marked and the load reported.
        articleDetailViews.contentHelper.handlePageFinish(webView, url, webViewType);
        this.loadTiming.markRenderEnd();
        handlePageLoadResult(webViewType);
        if (webViewType == 0) {
            // For the transcoded page the info is embedded, fetching it when not cached.
            tryEmbedPageInfo(articleDetailViews, article, url, true);
            if (!StringUtils.isEmpty(prepareImpression(url))) {
                ImpressionContainer impressionTracker = this.impressionTracker;
                // An impression with no items yet is prepared again after 1000 ms, when the
                // content height is known.
                if (impressionTracker != null && impressionTracker.getItems().isEmpty()) {
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ArticleDetailFragment.this.isViewValid()) {
                                ArticleDetailFragment.this.prepareImpression("");
                            }
                        }
                    }, 1000L);
                }
            }
            if (!this.sourceRequested && this.sourceInspector != null) {
                // The debug source inspector gets the page's HTML once.
                articleDetailViews.topWebView.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                this.sourceRequested = true;
            }
        }
        ArticleUpdateListener detailPageHost = getDetailCallback();
        if (detailPageHost != null) {
            detailPageHost.onPageFinished();
        }
        // In smart-view mode a clean original-page load swaps the original view in front.
        if (webViewType == 1 && isSmartViewMode() && !this.isPageFailed && !this.hasReceivedError) {
            articleDetailViews.contentHelper.setState(DetailViewHelper.STATE_SHOWN);
            ViewUtils.setViewVisibility(articleDetailViews.topWebView, View.GONE);
            ViewUtils.setViewVisibility(articleDetailViews.topWebViewOrigin, View.VISIBLE);
        }
    }

    private void tryEmbedPageInfo(ArticleDetailViews views, Article article, String url, boolean fetchIfMissing) {
        if (this.detailViews != null && this.article != null) {
            // The local transcoded page gets the info inserted. An app URL counts only as the
            // article's own page, which stamps the load times and stores the article.
            boolean isLocalPage = url.startsWith(this.ampUrlPrefix);
            boolean embedLocal = false;
            int isOriginalPage = 1;
            if (isLocalPage) {
                views.embedded = true;
                embedLocal = true;
            } else if (ActivityUtils.isAppUrl(url)) {
                views.embedded = true;
                if (article.isWebArticle()) {
                    String realUrl = stripUrlFragment(url);
                    if (realUrl != null && realUrl.equals(article.mArticleUrl)) {
                        long currentTimeMillis = System.currentTimeMillis();
                        article.mWebTcLoadTime = currentTimeMillis;
                        article.mWebTypeLoadTime = currentTimeMillis;
                        appDataManager.updateArticle(article);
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
                    loadInfoContent(views, info, embedLocal);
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

    public NetworkResult getNetworkResult(String url) {
        NetworkResult networkClient = this.networkClient;
        // Only a prefetched response for the same URL is returned.
        if (url != null && networkClient != null && networkClient.url != null && ActivityUtils.isSameUrl(url, networkClient.url)) {
            return networkClient;
        }
        return null;
    }

    void updateProgress(int progress) {
        ArticleUpdateListener detailPageHost = getDetailCallback();
        if (detailPageHost != null) {
            detailPageHost.setProgress(progress);
        }
    }

    void stopLoading() {
        ArticleUpdateListener detailPageHost = getDetailCallback();
        if (detailPageHost != null) {
            detailPageHost.hideProgress();
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress, int pageType) {
        if (!isViewValid()) {
            return;
        }
        WebMonitorReporter.Companion.onProgressChanged(webView, progress);
        // Progress is ignored while the smart view rules: the transcoded view's in blocked or
        // smart mode, the original's when blocked.
        if (pageType == 0 && (this.isUrlBlocked || shouldUseSmartView())) {
            return;
        }
        if (pageType == 1 && this.isUrlBlocked) {
            return;
        }
        if (this.detailViews != null && (this.instantViewEnabled && this.articleType == 1 || !this.instantViewEnabled && this.article.isWebArticle())) {
            if (progress < 100) {
                // Content counts as shown at the setting's threshold, or at 80 when the setting is
                // 100 or more. Example: a threshold of 60 records "Web Content Show" from 60% on.
                if (progress >= (this.appSettings.getWebContentShowProgress() < 100 ? this.appSettings.getWebContentShowProgress() : 80)) {
                    recordTimestamp("Web Content Show");
                }
                updateProgress(progress);
            }
        } else {
            // Pages that are not in web mode never show progress.
            stopLoading();
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (!this.isFullscreenEnabled) {
            return;
        }
        try {
            // Only one custom view at a time: a second is hidden at once. The shown view goes
            // landscape in the fullscreen frame.
            if (this.customViewContainer != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.customViewCallback = customViewCallback;
            this.fullscreenVideoFrame.addView(view);
            this.customViewContainer = view;
            this.fullscreenVideoFrame.setVisibility(View.VISIBLE);
            this.fullscreenVideoFrame.requestFocus();
            onFullscreenChanged(true);
        } catch (Throwable th) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + th.toString());
        }
    }

    @Override
    public void onHideCustomView() {
        // Without a shown view there is nothing to hide; only the callback is dropped.
        if (this.customViewContainer == null) {
            this.customViewCallback = null;
            return;
        }
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.fullscreenVideoFrame.setVisibility(View.GONE);
            this.fullscreenVideoFrame.removeView(this.customViewContainer);
            this.customViewContainer = null;
            this.customViewCallback.onCustomViewHidden();
            onFullscreenChanged(false);
        } catch (Throwable th) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + th.toString());
        }
    }

    private boolean shouldUseSmartView() {
        // Smart-view mode, or an instant article of smart-view type 4.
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
        boolean smartViewDisabled = !this.appSettings.instantViewEnabled;
        boolean result = false;
        // Needs the instant-view setting, a non-zero article and detail type, and smart-view type
        // 6.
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
        // True once the views exist and their content helper has finished loading.
        return detailViews != null && detailViews.contentHelper != null && !this.detailViews.contentHelper.isLoading();
    }

    public static class ReadRecord {
        long enterTime;
        long leaveTime;
        long duration;
        Object payload;
    }

    /**
     * 用于统计读文详细信息。
     */
    private static class PageStat {

        int baseline = 0;
        String url;
        int screenCount;
        int maxScrollHeight;
        float percentage;

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    private void recordTimestamp(String field) {
        // Seconds with a millisecond fraction; a later call overwrites the same key.
        clickStats.put(field, System.currentTimeMillis() / 1000.0);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            case MSG_CHECK_WEBVIEW_NETWORK:
                // Network loads are blocked only if the fragment is still inactive when the
                // message comes.
                if (isActive()) {
                    return;
                }
                if (detailViews != null) {
                    try {
                        detailViews.topWebView.getSettings().setBlockNetworkLoads(true);
                    } catch (Exception exception) {
                    }
                }
                break;
        }
    }

    private void scrollToSection(boolean remove, final int type, boolean scrollToBottom) {
        if (!isViewValid()) {
            return;
        }

        // A page opened at the comments scrolls only after its body has loaded.
        if (isCommentSection && !pageLoaded) {
            return;
        }

        final ArticleDetailViews views = detailViews;
        if (views == null) return;

        int tab;
        // Type 1 jumps to the row where comments start, type 4 to row 1, anything else to the top.
        switch (type) {
            case 1:
                tab = views.bottomListView.getHeaderViewsCount() - 1;
                break;
            case 4:
                tab = 1;
                break;
            default:
                tab = 0;
                break;
        }
        final int selection = tab;
        try {
            // The jump is posted so it runs after the list's next layout, and impressions resume
            // there.
            views.bottomListView.post(new Runnable() {
                @Override
                public void run() {
                    ArticleDetailFragment.this.detailViews.bottomListView.setSelection(selection);
                    ArticleDetailFragment.this.adapterHelper.resume();
                }
            });
        } catch (Exception e) {
        }

        if (views.commentAdapter.mShowComments) {
            views.commentAdapter.mShowComments = false;
        }

        // remove takes the info layer away; otherwise its flags are reset.
        if (remove) {
            views.scrollView.removeInfoLayer();
        } else {
            resetScrollFlags();
        }
    }

    void resetScrollFlags() {
        if (!isViewValid()) {
            return;
        }

        final ArticleDetailViews views = detailViews;
        if (views == null) return;

        if (views.commentAdapter.mShowComments) {
            views.commentAdapter.mShowComments = false;
        }

        // Remembers that the scroll-over info layer has been shown.
        if (views.scrollView.isInfoLayerShown() && !views.scrollOverShown) {
            views.scrollOverShown = true;
        }
    }

    private void applyScrollOverSetting(ArticleDetailViews views, Article article) {
        views = detailViews;
        if (views == null) return;

        // Restricted articles cannot be scrolled past their end.
        views.scrollView
                .setDisableScrollOver(article != null && article.isRestrictedDisplay());
    }

    private void recordImpression(String url) {
        String realUrl = stripUrlFragment(url);

        if (realUrl == null) return;

        // The URL's impression is made current, marked invisible and then visible again, so its
        // visible span restarts.
        pauseImpression(prepareImpression(realUrl));

        if (impressionTracker != null) {
            impressionTracker.onVisible();
        }

        // A known URL restarts its max scroll height. A new one gets a record whose baseline is
        // the number of URLs seen before.
        PageStat stats = urlStats.get(realUrl);
        if (stats != null) {
            stats.maxScrollHeight = 0;
            return;
        }

        PageStat to = new PageStat();
        to.url = realUrl;
        to.baseline = urlStats.size();
        urlStats.put(realUrl, to);
    }

    /**
     * Drops the font-size fragment and, for AMP pages, the token, so one page maps to one key.
     */
    public String stripUrlFragment(String url) {
        // Example: "page#tt_font=m&tt_daymode=1" becomes "page", and "page#top&tt_font=m" becomes
        // "page#top". A URL whose '#' is its first char is kept.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        int idx = url.indexOf(FRAGMENT_TAG);
        if (idx > 0) {
            int fontSizeIdx = url.indexOf(FONT_SIZE_TAG, idx);
            // Generally, fontSizeIdx should be just right after fragment tag.
            if (fontSizeIdx == idx + 1) {
                url = url.substring(0, idx);
            } else if (fontSizeIdx > idx) {
                int fontSizeIdx2 = url.indexOf(FRAGMENT_TAG_FONT, idx);
                if (fontSizeIdx2 > idx) {
                    url = url.substring(0, fontSizeIdx2);
                }
            }
        }

        if (url.startsWith(ampUrlPrefix)) {
            idx = url.indexOf(AMP_TOKEN_SEPARATOR);
            if (idx > 0) {
                url = url.substring(0, idx);
            }
        }

        return url;
    }

    PageStat getOrCreatePageStat() {
        // Keyed by topWebView's current URL; a new URL gets a record with the next baseline.
        String url = getCurrentUrl();
        if (url == null) return null;
        PageStat stats = urlStats.get(url);
        if (stats == null) {
            stats = new PageStat();
            stats.url = url;
            stats.baseline = urlStats.size();
            urlStats.put(url, stats);
        }
        return stats;
    }

    private void updateCommentLayout() {
        Article article = getArticle();
        if (article == null) return;

        ArticleDetailViews views = this.detailViews;
        if (views == null) return;

        int type = getArticleType();
        // Style 2 hides contents, related news, comments and the info layer. Style 0 shows
        // everything and loads comments. Style 1 shows contents without related news or comments,
        // with the layer only when comments exist. Style 3 shows related news and comments without
        // contents.
        switch (type) {
            case 2:
                views.infoHolder.setContentsVisibility(View.GONE);
                views.infoHolder.setRelatedNewsVisibility(false);
                views.bottomHolder.hide();
                views.commentAdapter.setCommentBatch(null);
                views.commentAdapter.notifyDataSetChanged();
                views.scrollView.setDisableInfoLayer(true);
                views.scrollView.hideInfoLayer();
                break;
            case 0:
                views.infoHolder.setContentsVisibility(View.VISIBLE);
                views.infoHolder.setRelatedNewsVisibility(true);
                if (!commentHelper.isLoading() &&
                        commentHelper.isAdapterEmpty()) {
                    refreshComments(this.article);
                }

                views.scrollView.setDisableInfoLayer(false);
                break;
            case 1:
                if (views.commentAdapter.isEmpty()) {
                    views.scrollView.setDisableInfoLayer(true);
                    views.scrollView.hideInfoLayer();
                } else {
                    views.scrollView.setDisableInfoLayer(false);
                }

                views.bottomHolder.hide();

                views.infoHolder.setContentsVisibility(View.VISIBLE);
                views.infoHolder.setRelatedNewsVisibility(false);
                views.commentAdapter.setCommentBatch(null);
                views.commentAdapter.notifyDataSetChanged();
                break;
            case 3:
                views.infoHolder.setContentsVisibility(View.GONE);
                views.infoHolder.setRelatedNewsVisibility(true);
                if (!commentHelper.isLoading() &&
                        commentHelper.isAdapterEmpty()) {
                    refreshComments(this.article);
                }

                views.scrollView.setDisableInfoLayer(false);
                break;
        }

        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) {
            // The host's toolbar follows the same style.
            listener.setToolbarType(getArticleType());
        }
    }

    private boolean isCommentMode() {
        int type = getArticleType();
        // Styles 1 and 2 never page comments.
        return type == 1 || type == 2;
    }

    public int getBottomInset() {
        ArticleUpdateListener listener = getDetailCallback();
        // The host's toolbar height, or 0 without a host.
        if (listener != null) return listener.getToolBarLocation()[2];
        return 0;
    }

    public int getTopInset() {
        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) return listener.getTitleBarLocation()[2];
        return 0;
    }

    public int getStatusBarHeight() {
        return ViewUtils.getStatusBarHeight(context);
    }

    public int getVisibleContentHeight() {
        DisplayMetrics dsp = getResources().getDisplayMetrics();
        // Example: a 2340 px display less an 80 px status bar, 150 px title bar and 140 px toolbar
        // leaves 1970 px.
        return dsp.heightPixels - getStatusBarHeight() - getTopInset() - getBottomInset();
    }

    public int getWebContentHeight() {
        int height = 0;
        if (detailViews == null || detailViews.topWebView == null) return height;

        // The web content height is scaled to pixels. Example: 3000 at scale 2.75 gives 8250.
        height = (int) (detailViews.topWebView.getContentHeight() * detailViews.topWebView.getScale());
        return height;
    }

    public int getSecondaryWebContentHeight() {
        int height = 0;
        if (detailViews == null || detailViews.topWebViewOrigin == null) return height;

        height = (int) (detailViews.topWebViewOrigin.getContentHeight() * detailViews.topWebViewOrigin.getScale());
        return height;
    }

    public void toggleFavorite(String viewSection) {
        Article ar = article;
        if (ar == null) return;

        // The flag flips first, and FavorEvent lets other pages and this header follow.
        ar.mUserRepin = !ar.mUserRepin;
        org.greenrobot.eventbus.EventBus.getDefault().post(new FavorEvent(ar.mItemId, ar.mUserRepin));

        int operateType;

        // A favorite shows a toast, bumps the count and logs both forms. An unfavorite lowers the
        // count, never below 0.
        if (ar.mUserRepin) {
            ToastUtils.show(ImageTintHelper.instance.getTintedDrawable(getContext(), com.ss.android.article.mynews.br.R.drawable.vector_doneicon_popup_textp, -1), com.ss.android.article.mynews.br.R.string.action_forall_saved, Toast.LENGTH_SHORT);
            ar.mRepinCount++;
            operateType = 4;
            ServiceManager.getServiceOrNull(ArticleStateListener.class).updateArticleState(true, article);

            AppEvents.ArticleFavoriteEvent favorEvent = new AppEvents.ArticleFavoriteEvent();
            favorEvent.mViewSection = viewSection;
            combineAndLogEvent(favorEvent, null, null, true);

            EventParamHelper params = new EventParamHelper(paramHelper, getClass().getName());
            params.putParam("favor_position", viewSection);
            StatisticSender.sendEvent(context, favorEvent.toV3(params));

        } else {
            ar.mRepinCount--;
            if (ar.mRepinCount < 0) {
                ar.mRepinCount = 0;
            }
            operateType = 5;
            ServiceManager.getServiceOrNull(ArticleStateListener.class).updateArticleState(false, article);

            AppEvents.ArticleUnfavoriteEvent unfavorEvent = new AppEvents.ArticleUnfavoriteEvent();
            unfavorEvent.mViewSection = viewSection;
            combineAndLogEvent(unfavorEvent, null, null, true);

            EventParamHelper params = new EventParamHelper(paramHelper, getClass().getName());
            params.putParam("favor_position", viewSection);
            StatisticSender.sendEvent(context, unfavorEvent.toV3(params));
        }

        long repinTime = System.currentTimeMillis();

        // The time of the last favor change is stored.
        appSettings.setLastRepinTime(repinTime);

        List<CoreModelItem> repinList = ServiceManager.getServiceOrNull(SpipeStorage.class).getUserList();

        if (ar.mUserRepin) {
            // The action helper gets the user list, or null when it is empty.
            actionHelper.onItemRelatedLoaded(operateType, ar, repinList.isEmpty() ? null : repinList);
        } else {
            actionHelper.onItemUpdated(operateType, ar);
        }
    }

    void showCommentDialog(String src) {
        Article ar = getArticle();
        if (ar == null) {
            return;
        }

        WeakReference<CommentBottomBarFragment> dialogRef = this.commentDialog;
        // A new dialog is built when none is held, tagged with where the write started.
        if (dialogRef == null || dialogRef.get() == null) {
            EventParamHelper mEventParamHelper = new EventParamHelper(paramHelper, getClass().getName());
            mEventParamHelper.putParam("comment_write_position", src);
            mEventParamHelper.putParam("comment_view_position", "comment_area");

            commentDialog = new WeakReference<>(CommentBottomBarFactory.INSTANCE.create(mEventParamHelper, ar));
        }

        CommentBottomBarFragment dialog = commentDialog.get();
        // Shows only while attached, under the source as its tag.
        if (dialog != null && isAdded()) {
            dialog.show(getChildFragmentManager(), src);
        }

    }


    @Override
    public CommentBusinessModel getCommentContext() {
        // Group 0 when there is no article.
        return new CommentModelImpl(article != null ? article.mGroupId : 0L);
    }

    public String getArticleUrl(Article ar) {
        if (ar == null) {
            return "";
        }
        return !TextUtils.isEmpty(ar.mDisplayUrl) ? ar.mDisplayUrl :
                !TextUtils.isEmpty(ar.mSrcUrl) ? ar.mSrcUrl : ar.mArticleUrl;
    }

    public void reportFavorClick() {
        // Only a shown page opens the share menu.
        if (!isViewValid()) return;

        shareArticle(EventUtils.ShareButtonIds.navigationBar);
    }

    @Override
    public void onReply(CommentItem cmt) {
        if (!isViewValid()) {
            return;
        }

        if (cmt == null || detailCallbackRef == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: a tap at 10500 ms after one accepted at 10000 ms is ignored, since 500 < 800.
        if (now - lastCommentClickTime < CLICK_COMMENT_INTERVAL_THRESHOLD)
            return;

        lastCommentClickTime = now;

        commentPosted = true;
        ArticleUpdateListener listener = detailCallbackRef.get();
        if (listener != null) {
            // The host opens the comment detail with its replies; no replies means the input
            // opens.
            listener.showCommentDetail(article, cmt, detailViews.commentAdapter.getReplies(cmt),
                    cmt.mCommentCount == 0, 0,
                    this, this, extraJson, commentController, paramHelper);
        }

        AppEvents.ArticleCommentClickReplyEvent commentReply = new
                AppEvents.ArticleCommentClickReplyEvent(paramHelper);
        commentReply.mCommentId = String.valueOf(cmt.mId);
        combineAndLogEvent(commentReply, null, null, true);
    }

    @Override
    public void onUserMatch(final CommentItem cmt) {
        if (cmt == null) {
            return;
        }

        // Only the user's own comments can be deleted from here.
        if (!appSettings.isCurrentUser(cmt.mUserId)) {
            return;
        }

        CommentDeleteManager mgr = CommentDeleteManager.getInstance(context);
        mgr.showDeleteConfirm(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArticleDetailFragment.this.deleteComment(cmt, false);
            }
        });
    }

    @Override
    public void onReplyTo(CommentItem cmt, CommentItem topReplyCmt, boolean fromShareBt) {
        if (!isViewValid()) {
            return;
        }

        if (cmt == null || getActivity() == null) {
            return;
        }

        commentPosted = true;
        // The top reply, when given, is the comment shown in detail.
        CommentItem quoted = topReplyCmt != null ? topReplyCmt : cmt;
        ArticleUpdateListener listener = detailCallbackRef.get();
        if (listener != null) {
            listener.showCommentDetail(article, quoted, detailViews.commentAdapter.getReplies(quoted),
                    fromShareBt, 0, this, this, extraJson, commentController, paramHelper);
        }
        StatisticEvent me;
        // A cell tap and a top-reply tap log different events.
        if (topReplyCmt == null) {
            me = new AppEvents.ArticleCommentCellClickEvent(paramHelper);
        } else {
            me = new AppEvents.ArticleCommentTopReplyClickEvent();
        }
        me.combineEvent(getEventParams(true), buildArticleParams(), getSourceParam());
        StatisticSender.sendEvent(getContext(), me);
    }

    @Override
    public void onVote(final CommentItem cmt, final boolean diggUp) {
        ChainedStatisticParams source = new ChainedStatisticParams();
        source.combineEvent(getEventParams(true), getSourceParam(), buildArticleParams());

        // The page params are built first; the report action then opens with the comment and
        // params.
        source.getObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(JSONObject param) {
                        handleResult(param);
                    }

                    public void handleResult(JSONObject param) {
                        ReportAction ra = ServiceManager.getServiceOrNull
                                (ReportActionFactory.class).create();
                        if (ra != null) {
                            ra.setAutoDismiss(false);
                            FragmentActivity activity = ArticleDetailFragment.this.getActivity();
                            ArticleDetailFragment fragment = ArticleDetailFragment.this;
                            ra.reportComment(activity, cmt, param.toString(),
                                    fragment.activityResultListener, fragment, fragment.paramHelper);
                            ra.setStatisticsEvent(ArticleDetailFragment.this.buildCombinedEvent());
                        }

                        StatisticEvent commentReport = new AppEvents.CommentReportEvent(diggUp);
                        commentReport.combineEvent(ArticleDetailFragment.this.getSourceParam(),
                                ArticleDetailFragment.this.getEventParams(true),
                                ArticleDetailFragment.this.buildArticleParams());
                        commentReport.combineJsonObject(ArticleDetailFragment.this.extraJson);
                        StatisticSender.sendEvent(ArticleDetailFragment.this.getContext(), commentReport);
                    }
                });
    }


    void deleteComment(final CommentItem cmt, boolean fromBar) {
        if (cmt == null) {
            return;
        }

        final ArticleDetailViews views = detailViews;
        if (views == null) return;

        // The list, count and sofa update at once. The server delete is skipped when the bar
        // deleted it already.
        commentHelper.removeComment(cmt);

        Article ar = getArticle();
        if (ar != null) {
            ar.mCommentCount--;
            CommentListState state = new CommentListState();
            state.setPosition(ar.mCommentCount);
            // Other lists hear the new count through CommentSection.
            org.greenrobot.eventbus.EventBus.getDefault().post(new CommentSection(ar.mGroupId, state));
            if (detailViews != null && ar.mCommentCount <= 0) {
                detailViews.infoHolder.setSofaVisibility(true);
            }
        }
        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) {
            listener.onArticleUpdated(ar);
        }

        if (!fromBar) {
            CommentDeleteManager mgr = CommentDeleteManager.getInstance(context);
            mgr.deleteComment(cmt.mId);
        }
    }

    private String getCurrentUrl() {
        if (detailViews != null && detailViews.topWebView != null) {
            String url = detailViews.topWebView.getOriginalUrl();
            // Blank or about:blank pages have no URL key.
            if (!StringUtils.isEmpty(url) && !url.equals("about:blank")) {
                return stripUrlFragment(url);
            }
        }
        return null;
    }

    String prepareImpression(String url) {
        // Example: group 123 and URL "page" give key "123_page" and impression name "123_0_page"
        // for the first entry. A failed creation stores nothing, so the next call tries again.
        String realUrl = StringUtils.isEmpty(url)
                ? getCurrentUrl() : stripUrlFragment(url);

        if (StringUtils.isEmpty(realUrl)) return null;

        long groupId = 0;
        Article article = getArticle();
        if (article != null) {
            groupId = article.mGroupId;
        }

        String urlKey = String.valueOf(groupId) + "_" + realUrl;
        ImpressionEntry entry = entriesByUrl.get(urlKey);
        ImpressionContainer impression = null;
        if (entry == null) {
            entry = new ImpressionEntry();
            entry.position = entriesByUrl.size();
            try {
                impression = ServiceManager.getServiceOrNull(ImpressionService.class).createImpression(
                        context.getApplicationContext(),
                        String.valueOf(groupId) + "_" + entry.position + "_" + realUrl, 4, paramHelper);
                entry.impression = impression;

                // The impression follows the fragment's lifecycle.
                addLifecycleListener((LifecycleListener) impression);
                entriesByUrl.put(urlKey, entry);
            } catch (Exception e) {
            }
        } else {
            impression = entry.impression;
        }

        if (impression == null) return null;
        // Items are sized by the screen count, and the new impression becomes the current one.
        impression.ensureItems(getScreenCount(), 31, detailViews.topWebView);
        impressionTracker = impression;
        return urlKey;
    }

    void pauseImpression(String key) {
        // Marks only the given key's impression invisible.
        if (StringUtils.isEmpty(key) || entriesByUrl.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ImpressionEntry> entry : entriesByUrl.entrySet()) {
            if (key.equals(entry.getKey())) {
                ImpressionEntry tm = entry.getValue();
                if ((tm != null) && (tm.position >= 0) && tm.impression != null) {
                    tm.impression.onInvisible();
                }
            }
        }
    }

    private void shareArticle(ParaInfo para) {
        Article detailArticle = getArticle();
        if (shareHelper != null && detailArticle != null) {
            // The share source is set before the dialog opens, and the menu click is logged with
            // the button's name and type.
            shareHelper.setSource(shareSource);
            shareHelper.showShareDialog(detailArticle, para);

            AppEvents.ArticleMenuClickEvent event = new AppEvents.ArticleMenuClickEvent();
            event.mViewSection = para.paraName;
            event.setShareMenuType(para.paraType);
            combineAndLogEvent(event, null, null, true);
        }
    }

    void updateReadProgress(int scrollY) {
        if (getContext() == null) {
            return;
        }
        prepareImpression("");

        ImpressionContainer impression = impressionTracker;
        if (impression == null) {
            return;
        }
        int visibleContentHeight = getVisibleContentHeight();
        if (visibleContentHeight <= 0) {
            return;
        }
        // The page index is the scroll divided by the visible height. Example: 4000 / 1970 gives
        // page 2.
        impression.onPageChanged(scrollY / visibleContentHeight);
    }

    void reportImpressions() {
        // Each entry's impressions are persisted under its key.
        for (Map.Entry<String, ImpressionEntry> entry : entriesByUrl.entrySet()) {
            ImpressionEntry impressionEntry = entry.getValue();
            if (impressionEntry == null || impressionEntry.position < 0) {
                continue;
            }

            ImpressionContainer impression = impressionEntry.impression;
            if (impression == null) {
                continue;
            }

            com.ss.android.framework.impression.ImpressionManager manager = impression.getImpressionManager();
            if (manager == null) {
                continue;
            }

            ServiceManager.getService(ImpressionService.class).getImpressionDelegate()
                    .persist(manager, impression.getImpressionKey());
        }
    }

    void sendBuryAction(String viewSection) {
        if (detailViews == null) {
            return;
        }

        Article detailArticle = detailViews.infoHolder.article;
        if (detailArticle == null) {
            return;
        }

        // The position is stored, the bury or un-bury is logged in both forms, and DigEvent type 1
        // tells other pages.
        paramHelper.put("action_position", viewSection);
        LikedPageState.setFromLikedArticle(false, detailArticle);
        if (detailArticle.mUserBury) {
            AppEvents.ArticleBuryEvent event = new AppEvents.ArticleBuryEvent();
            combineAndLogEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        } else {
            AppEvents.ArticleCancelBuryEvent event = new AppEvents.ArticleCancelBuryEvent();
            combineAndLogEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        }
        EventBus.getDefault().post(new DigEvent(1, detailArticle.mUserBury ? 2 : 1, ArticleDetailFragment.class.getName()));
    }

    void openMainChannel(int reason) {
        // The reason goes into the main schema URL.
        SchemaRouter.getInstance().openSchema(context, "sslocal://main?channel_id=222&bundle_enter_type_reason=" + reason, null);
    }

    private boolean isSpecialChannel(int channelId) {
        return channelId == 2019 || channelId == 2020;
    }

    SubscribeSource getSubscribeItem() {
        // With info shown the header's article supplies the source; otherwise the article's own.
        if (detailViews != null && detailViews.infoHolder != null && detailViews.infoHolder.info != null
                && detailViews.infoHolder.info.subscribeInfo != null) {
            return detailViews.infoHolder.article.mSubscribeItem;
        }
        if (article != null && article.mSubscribeItem != null) {
            return article.mSubscribeItem;
        }
        return null;
    }

    /**
     * 根据subscribe api的返回，来更新相关字段。此方法最终会调用js api通知前端
     */
    void notifySubscriptionChanged(boolean isSuccessful, boolean success, String mediaId) {
        if (detailViews == null) {
            return;
        }

        ArticleDetailInfo info = detailViews.infoHolder.info;
        if (info == null || info.subscribeInfo == null) {
            return;
        }

        // success is the new follow state, isSuccessful whether the call worked.
        article.mUserSubscription = success ? 1 : 0;
        Map<String, Object> parms = new HashMap<>();
        parms.put("isSubscribed", success);
        parms.put("subscriptionId", mediaId);
        parms.put("message", isSuccessful ? "success" : "fail");

        schemaHandler.sendEvent("SubscriptionDidChange", parms);
    }

    boolean handleDiggAction(String viewSection) {
        if (detailViews == null) {
            return false;
        }

        Article detailArticle = detailViews.infoHolder.article;
        if (detailArticle == null) {
            return false;
        }

        // The position is stored, the digg or un-digg is logged, and DigEvent type 0 tells other
        // pages.
        paramHelper.put("action_position", viewSection);
        LikedPageState.setFromLikedArticle(detailArticle.mUserDigg, detailArticle);
        if (detailArticle.mUserDigg) {
            AppEvents.ArticleDiggEvent event = new AppEvents.ArticleDiggEvent();
            event.likeBy = paramHelper.getString("like_by", "");
            combineAndLogEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        } else {
            AppEvents.ArticleCancelDiggEvent event = new AppEvents.ArticleCancelDiggEvent();
            combineAndLogEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        }
        EventBus.getDefault().post(new DigEvent(0, detailArticle.mUserDigg ? 1 : 2, ArticleDetailFragment.class.getName()));
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(Event event) {
        // Events this fragment sent are ignored. A FlaggedEvent whose getStartTime equals this
        // group id updates the digg state and count.
        if (article != null && event != null && this != event.getPayload()) {
            if (event instanceof Event.FlaggedEvent) {
                if (event.getStartTime() == article.mGroupId) {
                    Event.FlaggedEvent flaggedEvent = (Event.FlaggedEvent) event;
                    article.mUserDigg = flaggedEvent.getEnabled();
                    article.mDiggCount = flaggedEvent.getCount();
                    refreshDiggView();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNatantItem(DigEvent digEvent) {
        // Events posted by this class are ignored, so a page's own digg does not come back to it.
        if (ArticleDetailFragment.class.getName().equals(digEvent.source)) {
            return;
        }

        if (digEvent.type == 0) {
            refreshDiggView();
        }
    }

    private void refreshDiggView() {
        if (!isAdded() || context == null) {
            return;
        }
        if (article == null) {
            return;
        }
        if (detailViews == null || detailViews.infoHolder == null) {
            return;
        }
        if (detailViews.infoHolder.digView == null) {
            return;
        }

        // The button shows the state and the formatted count, or the empty label.
        detailViews.infoHolder.digView.setSelected(article.mUserDigg);
        detailViews.infoHolder.digView.setText(
                article.mDiggCount > 0 ? CountFormatter.format(context, article.mDiggCount) : context
                        .getString(R.string.action_forall_digg_empty));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(ValueBox event) {
        if (commentController != null) {
            commentController.onStayEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(LongHolder event) {
        if (commentController != null) {
            commentController.onHide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(FavorEvent event) {
        if (detailViews != null && detailViews.infoHolder != null && detailViews.infoHolder.favorView != null) {
            detailViews.infoHolder.favorView.setSelected(event.favored);
        }
    }

    private void hideTipView() {
        if (mTipView.getVisibility() != View.VISIBLE) {
            return;
        }

        // Fades out, then restores alpha so the next show is opaque.
        mTipView.setAlpha(1);
        mTipView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTipView.setAlpha(1);
                mTipView.setVisibility(View.GONE);
            }
        }).start();
    }

    void openRelatedArticle(RelatedArticleInfo info, final boolean isBySwipe) {
        try {
            // Needs a related article with a positive group id.
            if (info == null || info.article == null || info.article.mGroupId <= 0) {
                return;
            }

            Map<String, Object> ads = new HashMap<>();
            ads.put("View Section", "Related");
            ads.put("Group ID", String.valueOf(info.article.mGroupId));
            ads.put("Item ID", String.valueOf(info.article.mItemId));
            ads.put("Aggr Type", info.article.mAggrType);
            // If mLogPb does not parse as a JSON object this throws, and the outer catch
            // reports the error, so no page is opened.
            final JSONObject logPb = new JSONObject(info.article.mLogPb);

            // The related article's smart view is prefetched before it opens.
            SmartView.prefetch(new SmartView.PrefetchItem(info.article.mGroupId));

            AppEvents.ArticleClickEvent event = new AppEvents.ArticleClickEvent();
            if (isBySwipe) {
                event.mEnterMethod = "swipe_list_click";
            }

            // The click is logged with the related item's own log data, then in v3 form from the
            // related context.
            combineAndLogEvent(event, ads, logPb, false);

            EventParamHelper eventParamHelper = new EventParamHelper(paramHelper, getClass().getName());
            StatisticHelper.putItemIdInfo(eventParamHelper, (ItemIdInfo) info.article);
            StatisticHelper.putArticle(eventParamHelper, article);
            eventParamHelper.put("enter_from", "click_related");
            eventParamHelper.put("comment_click_by", "click_other");
            eventParamHelper.put("detail_content_enter_position", "content");
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(eventParamHelper));

            final long groupId = info.article.mGroupId;
            final long itemId = info.article.mItemId;
            final int aggrType = info.article.mAggrType;
            final int detailType = info.article.mDetailType;
            getEventParams(false).getObservable().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<JSONObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    try {
                        jsonObject.put("Source Section", "Related");

                        String dataExtra = saveRelatedPageState(info.article);

                        // Params arrive on the main thread. The related list state is saved, the
                        // detail opens and the exit helper may close this page.
                        NewDetailActivity.startDetail(ArticleDetailFragment.this, article, groupId, itemId, aggrType,
                                detailType, info.article.mLogPb, jsonObject.toString(), dataExtra, categoryName);
                        DetailExitHelper.exitIfNeeded(getActivity());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailCheckPageStay(CommentDetailPageStayEvent event) {
        if (!isAdded()) {
            return;
        }

        if (event == null) {
            return;
        }
        final long action = event.getAction();
        // Action 1 marks the show time. Other actions report the stay only when the comment area
        // has no stay of its own.
        if (action != 1) {
            if (commentController == null || commentController.getCommentController() == null
                    || commentController.getCommentController().getStayDuration() <= 0L) {
                tryReportStay();
            }
        } else {
            firstShowTime = System.currentTimeMillis();
            commentPosted = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        if (!isAdded()) {
            return;
        }
        // Only comments for this article count; the list, sofa and position update, and a resumed
        // page jumps to the comments.
        if (!ArticleEventFilter.matches(article, event)) {
            return;
        }
        CommentItem comment = CommentConverter.toCommentItem(event.getComment());
        commentHelper.addComment(comment);
        if (detailViews != null) {
            detailViews.infoHolder.updateSofa(false);
        }
        if (isResumed()) {
            scrollToSection(true, 1, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCountUpdatedEvent(CommentListUpdateEvent event) {
        if (!isAdded()) {
            return;
        }

        if (!ArticleEventFilter.matches(article, event)) {
            return;
        }

        // A negative count means only the delta came. Example: 10 comments with delta +1 becomes
        // 11.
        if (event.getCommentCount() < 0) {
            event.setCommentCount(article.mCommentCount + event.getCountDelta());
        }

        article.mCommentCount = event.getCommentCount();
        updateArticle(article);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags pf) {
        if (pf == null) {
            return;
        }
        if (detailViews == null || article == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Only muted results are handled; getLiked() gives the block status.
        if (!pf.getMuted()) {
            return;
        }
        if (detailViews.infoHolder == null) {
            return;
        }

        ArticleDetailInfo info = detailViews.infoHolder.info;
        if (info == null || info.subscribeInfo == null) {
            return;
        }

        int userBlockStatus = pf.getLiked() ? 1 : 0;
        // The source is unfollowed when getTimestamp() matches it.
        if (info.subscribeInfo.getSourceId() == pf.getTimestamp()) {
            article.mUserSubscription = 0;
            mUserBlocked = userBlockStatus != 0;
            info.subscribed = false;
            info.subscribeInfo.setHasSubscribed(0);
        }

        if (schemaHandler != null) {
            Map<String, Object> parms = new HashMap<>();
            parms.put("block_status", userBlockStatus);
            parms.put("media_id", "" + pf.getTimestamp());
            schemaHandler.sendEvent("BlockUserDidChange", parms);
        }
        // The page, the subscribe manager and, when blocked, the comments follow the new status.
        ServiceManager.getService(SubscribeService.class).getManager()
                .onSubscribeUpdated(pf.getTimestamp(), userBlockStatus != 0, true);

        if (userBlockStatus != 0) {
            if (detailViews.commentAdapter != null) {
                detailViews.commentAdapter.refreshCommentsForUser(commentHelper, pf.getTimestamp());
            }
        }
    }

    void onDetailDataLoaded(ArticleDetailViews articleDetailViews) {
    }

    void onAttachHook() {
    }

    public void onWebViewLoaded(WebView view, final String url, boolean isFirstLoad, boolean isLastLoad) {
    }

    /** A video in the page went into or out of fullscreen: the host hides or shows its bars. */
    void onFullscreenChanged(boolean isFullscreen) {
        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) {
            listener.onVideoFullscreen(isFullscreen);
        }
    }

    /**
     * Every detail page hears every image that ImageProvider loaded; only the page of the image's
     * article tells its script how the load ended.
     */
    @Override
    public void onImageResult(String eventName, Map<String, Object> extras, long groupId) {
        SchemeCallback schemaHandler = this.schemaHandler;
        if (schemaHandler != null && article != null && article.mGroupId == groupId) {
            schemaHandler.sendEvent(eventName, extras);
        }
    }

    /**
     * Runs on the loader's thread: the detail from the server, the whole article when none is
     * known. detailParams gets the status of the last failed request.
     */
    ArticleDetailState loadArticleDetail(SpipeItem item, boolean fullArticle) {
        if (item == null) {
            return null;
        }
        try {
            return ArticleQueryThread.fetchArticleDetailInner(detailParams, AppContextHolder.getInstance(context), null,
                    null, fullArticle, item.mItemId, false, item.mGroupId, false, item.mAggrType);
        } catch (Throwable e) {
            ErrorReporter.logError(e);
            return null;
        }
    }

    /**
     * A detail for another article than the shown one is dropped. Without a detail the host shows
     * its error, a deleted article its deleted state; otherwise the page binds the detail.
     */
    @Override
    public void onDetailLoaded(String articleKey, Article article, ArticleDetailState state) {
        // Compared by identity: a result for an older article object is dropped.
        if (!isViewValid() || article == null || article != this.article) {
            return;
        }
        ArticleUpdateListener host = getDetailCallback();
        if (state == null || state.isDeleted()) {
            if (host != null) {
                if (state == null) {
                    host.onDetailError();
                } else {
                    host.onArticleDeleted();
                }
            }
            return;
        }
        articleDetailState = state;
        bindArticleContent(detailViews, article, article.mGroupId, false, false);
    }

    /** A stored detail is shown at once; without one it is fetched from the server when online. */
    @Override
    public void onLocalDetailLoaded(Article article, SpipeItem dummyItem, ArticleDetailState state) {
        if (state == null && detailHelper2 != null && NetworkUtils.isNetworkAvailable(context)) {
            // Offline, or without a presenter, the missing detail counts as an error.
            detailHelper2.loadRemoteDetail(dummyItem.getItemKey(), article, dummyItem);
        } else {
            onDetailLoaded(dummyItem.getItemKey(), article, state);
        }
    }

    /** Runs on the loader's thread: the article's counts, share data and related items, or null. */
    ArticleDetailInfo loadArticleInfo(String key, Article article, String source) {
        if (article == null) {
            return null;
        }
        try {
            return ArticleQueryThread.fetchArticleInfo(AppContextHolder.getInstance(context), article, 0L, categoryName, 0,
                    source, null);
        } catch (Throwable e) {
            // Any failure gives null, which shows a retry in the footer.
            return null;
        }
    }

    /** Asks for the article's info when online; "apn" is the source of a page opened from a push. */
    void fetchArticleInfo(Article article) {
        if (article != null && commentCallback != null && NetworkUtils.isNetworkAvailable(context)) {
            commentCallback.load(article.getItemKey(), article, fromNotification ? "apn" : detailSource, null);
        }
    }

    /**
     * Info for another article than the shown one is dropped; a failed load offers a retry in the
     * list's footer. The info is cached with the time it came, its counts and flags go to the
     * article (stored when one changed), and the header and the page show it.
     */
    void onArticleInfoLoaded(ArticleDetailInfo info, Article article) {
        if (!isViewValid() || article == null || article != this.article) {
            return;
        }
        ArticleDetailViews views = this.detailViews;
        if (info == null) {
            if (views != null && views.bottomHolder != null) {
                views.bottomHolder.showNetworkError();
            }
            return;
        }
        info.fetchTime = System.currentTimeMillis();
        infoCache.put(article.mGroupId, info);
        // mergeInto reports whether the article changed; deleted articles are not stored.
        boolean changed = info.mergeInto(article);
        article.setDeleted(info.deleted);
        if (changed && !info.deleted) {
            AppContextHolder.getInstance(context).updateArticleInfo(info);
        }
        articleHelper.setArticleInfo(info);
        updateArticle(article);
        if (info.deleted) {
            ArticleUpdateListener host = getDetailCallback();
            if (host != null) {
                host.onArticleDeleted();
            }
            return;
        }
        if (views != null && views.infoHolder != null) {
            // The header shows the info, and the page gets it inserted.
            views.infoHolder.bind(info, linkItemClickListener, null, this);
            loadInfoContent(views, info, true);
        }
    }

    /** Marks the article read now and stores it, so the lists show it as read. */
    void saveReadRecord(Article article) {
        article.mReadTimestamp = System.currentTimeMillis();
        AppContextHolder.getInstance(context).saveArticleRead(article);
    }

    /** The page went into its own web history: the bottom bar steps aside for the web page. */
    private void showWebNavigation() {
        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) {
            listener.setToolBarVisible(false);
        }
    }

    /** The page shows the article itself again: the bottom bar is back. */
    private void showDetailPanel() {
        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) {
            listener.setToolBarVisible(true);
        }
    }

    /**
     * The related article opened from this page is found by the next page as the list state of
     * type 3 under this article's key (onResume drops it again); returns that key.
     */
    private String saveRelatedPageState(Article related) {
        FeedPageState pageState = new FeedPageState();
        pageState.items = Collections.singletonList(new FeedItem("", "", related.mBehotTime, related));
        pageState.position = 0;
        String key = article.getItemKey();
        AppData.getInstance().putFeedPageState(pageState, 3, key);
        return key;
    }

    /**
     * Shows the article's transcoded body (HTML) in the top web view as a local page of the app;
     * json is the page's event params, kept for its script.
     */
    void bindDetailJson(ArticleDetailViews views, String content, JSONObject json) {
        articleJson = json;
        if (views == null || StringUtils.isEmpty(content)) {
            return;
        }
        views.webLoaded = true;
        // The base URL makes the page the local transcoded page that stripUrlFragment and
        // handleBackPress recognize.
        views.topWebView.loadDataWithBaseURL(ampUrlPrefix, content, "text/html", "UTF-8", null);
    }

    /**
     * The transcoded page's script gets its settings (buildWebConfigJson: font size, image URLs,
     * lazy loading...) and whether the device is online, through injectData.
     */
    void bindDetailState(ArticleDetailState state, Article article, boolean online) {
        String config = buildWebConfigJson();
        if (state == null || article == null || config == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("config", config);
        data.put("group_id", String.valueOf(article.mGroupId));
        data.put("online", online);
        // The bridge injects the config, group id and network state into the page.
        SchemeCallbackHelper.INSTANCE.reportInjectData(data, schemaHandler);
    }

    /** The host's open-comment flag, given once the page and its comments are loaded. */
    public void setOpenComment(boolean open) {
        if (open) {
            scrollToSection(false, 1, false);
        }
    }

    /** Lets the page report its load result once: the pages finished after it report nothing. */
    static class DetailHelper {
        private boolean reported;

        boolean handleResult(int webViewType) {
            if (reported) {
                return true;
            }
            // The first call returns false and reports. Example: later calls from another web view
            // return true and report nothing.
            reported = true;
            return false;
        }
    }
}

/*
 * Runs one category page of the article feed. It builds an ArticleQuery and either takes the
 * result at once from a prefetch or runs an ArticleQueryThread that is given feedHandler, then
 * merges each result into articleList and the paging state in impressionTracker. Lifecycle and
 * host callbacks (onCreate, setupListView, onResumeRefresh, refreshFeed) choose between restoring
 * a FeedPageState kept in appCore, starting an automatic refresh, or querying. Pull-to-refresh,
 * tip taps, tab taps and scrolling all lead into refresh() and queryData(). requestSeq goes up
 * with every query, and onArticleListReceived drops any result with another reqId. The class also
 * runs the refresh tip banner, the last-read dividers built by processDividers, inline and
 * floating video auto-play, and the statistics sent through StatisticSender and EventBus.
 */
package com.ss.android.application.article.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStateController;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.legacy.service.constants.BuildFlags;
import com.bytedance.i18n.business.framework.legacy.service.network.NetworkErrorHandler;
import com.bytedance.i18n.business.mainpage.service.HomeFeedListener;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.search.service.SearchServiceProxy;
import com.bytedance.i18n.business.video.facade.service.download.DownloadIconHelper;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.LaunchInspector;
import com.ss.android.application.app.core.launch.ViewPreloader;
import com.ss.android.application.article.category.CategoryTip;
import com.ss.android.application.app.core.util.slardar.fps.FpsMonitor;
import com.ss.android.application.app.event.TextHolder;
import com.ss.android.application.app.event.PushArticleRecord;
import com.ss.android.application.app.event.FavorAnimationEndEvent;
import com.ss.android.application.app.event.FeedRefreshStartEvent;
import com.ss.android.application.app.event.SwitchCategoryEvent;
import com.ss.android.application.app.mainpage.MainPageHost;
import com.ss.android.application.app.mainpage.FeedCategoryCallback;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mainpage.controller.BottomTabRouter;
import com.ss.android.application.app.opinions.entrance.EntranceInfoProvider;
import com.ss.android.application.app.opinions.list.OpinionListEvent;
import com.ss.android.application.app.opinions.list.OpinionItem;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.ad.util.InterstitialAdHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleComparator;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.SubCategorySelectListener;
import com.ss.android.application.article.category.CategoryChangeListener;
import com.ss.android.application.article.category.SubCategoryPresenter;
import com.ss.android.application.article.category.event.CategoryRefreshEvent;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.feed.card.ErrorCardData;
import com.ss.android.application.article.feed.comment.CommentStub;
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver;
import com.ss.android.application.article.feed.helper.StreamMonitorReporter;
import com.ss.android.application.article.feed.viewmodel.FeedPositionViewModel;
import com.ss.android.application.article.feed.view.GidArticleCard;
import com.ss.android.application.article.video.ListViewSlideTracker;
import com.ss.android.application.article.video.download.PreloadArticle;
import com.ss.android.application.article.video.download.VideoPreloadManager;
import com.ss.android.application.article.video.event.Quality;
import com.ss.android.application.article.video.control.IntStore;
import com.ss.android.application.community.event.SignInEvent;
import com.ss.android.application.detailcallback.ArticleStateListener;
import com.ss.android.application.ugc.event.UserRefreshEvent;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.playback.PlaybackProgress;
import com.ss.android.buzz.PoiItem;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.imageloader.base.callback.DrawableCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.UserGuideHelper;
import com.ss.android.network.threadpool.AppExecutors;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkStatusMonitor;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.ArticleProvider;
import com.ss.android.topbuzz.feature.contract.DetailPageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.event.RefreshTipEvent;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.uilib.feed.notifyview.FeedNotifyView;
import com.ss.android.uilib.guide.UserGuideFloatingView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.UIUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.JsonUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.rx.EmptySubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Many of the host-contract methods below only forward to fragment state. Examples are
 * setFeedCallback, setCategoryItem, setLoading, setShowAds and setShowComments.
 */
public class ArticleRecentFragment extends ArticleFeedFragment implements EntranceInfoProvider,
        CategoryManager.CategoryListener, SubCategorySelectListener,
        FeedListView, DetailPageView, ArticleListCallback, NetworkStatusMonitor.NetworkChangeListener {

    /**
     * Set once in onCreate. The fragment registers itself as a listener unless the category is
     * "72", and onDestroy removes it.
     */
    private CategoryManager categoryManager;
    /**
     * Set by onSubCategorySelected. The empty-result branch of onArticleListReceived acts only
     * when this flag and isSubCategoryChanged are both true, and then clears both.
     */
    private boolean isCategoryJustChanged = false;
    private boolean isSubCategoryChanged = false;
    /**
     * Created in setupSubCategory only for a category that has sub-categories. Otherwise it stays
     * null.
     */
    protected SubCategoryPresenter cancelTimeoutMessage;

    /**
     * Null until setCategory runs. Until then getCurrentCategory builds a throwaway CategoryItem
     * from the category string.
     */
    private CategoryItem currentCategory;
    /**
     * The last sub-category picked. onCategoryLeft and onCategoryEntered fire only when a new pick
     * differs from it.
     */
    private CategoryItem previousCategory;

    /**
     * The banner used for tip types 100 and 101. GONE means dismissed, INVISIBLE means scrolled
     * away (animateTip can bring it back), and VISIBLE means shown.
     */
    protected View refreshTipView;
    /**
     * Exists only when the inflated layout contains gid_article_card_stub, so every use checks it
     * for null.
     */
    private GidArticleCard gidCardHolder;
    /**
     * Set from the first network (non-local) result while the firstStreamRequest setting is still
     * on. getClickSource and getTitle read it.
     */
    private ArticleQuery lastRequest;
    protected FeedCategoryCallback mainPageHost;
    private CategoryChangeListener categoryListener;
    /**
     * Becomes true once loadFromCache succeeds or a tryLocalFirst result arrives. While it is
     * false, loads are tagged with refresh type 9 and queryData may treat a pull on an empty list
     * as an immediate query.
     */
    private boolean hasCachedData;
    /**
     * Only "waterfall" changes the layout: createLayoutManager then builds a two-column staggered
     * grid.
     */
    protected String categoryListStyle;

    /**
     * Chooses which pre-inflated view getHeaderView takes from ViewPreloader. setPersistListData
     * sets it.
     */
    public int persistListData;

    /**
     * Filled from the arguments or the saved state. onCreate falls back to "0", so later code can
     * switch on it without a null check.
     */
    protected String category;
    protected String extra;
    /**
     * Passed into every ArticleQuery. onCategoriesRefreshed replaces it and reloads the list when
     * the category item's parameter changes.
     */
    protected String categoryParameter;
    /**
     * A cached FeedPageState is reused only when its requestId equals this value. onCreate makes
     * sure it is never empty, falling back to "general".
     */
    protected String configMark;
    protected String extraAction;
    /**
     * Matched against ArticleQuery.reqId to drop stale results.
     */
    protected int requestSeq = 0;
    /**
     * The sum of dy since the last scroll-state change. onScrolled compares it with
     * -scrollThreshold to decide when to bring the tip back.
     */
    private int scrollDistance;
    /**
     * onCreate replaces this with a quarter of the screen height. For example, on a 2000 px tall
     * screen an upward scroll of more than 500 px shows the tip again.
     */
    private int scrollThreshold = 15;
    /**
     * Kept so that onDestroy can cancel a fly animation that is still running.
     */
    public AnimatorSet flyAnimatorSet;
    /**
     * A millisecond timestamp, reset after each non-empty list update. updateDislikeGuide attaches
     * a guide only when more than 3000 ms have passed since that time.
     */
    private long cacheTipRect = System.currentTimeMillis();
    /**
     * True while an animateTip animation runs. A second call returns at once, so two animations
     * never fight over the banner.
     */
    boolean isTipAnimating;
    /**
     * Makes onCategoriesLoaded install the notify header only once per start; onStop clears it
     * again.
     */
    private boolean hideHeaderCard;
    /**
     * Stays false until the list first leaves the idle state. onScrolled also fires on plain
     * layouts, and the tip is not animated before real scrolling.
     */
    private boolean hasScrolled;
    /**
     * Counts how many times postVideoPlay has reposted itself. It is reset before each playback
     * attempt, and after 20 posts (about 1 s at 50 ms each) the attempt stops.
     */
    protected int videoPlayRetryCount = 0;
    /**
     * Set when the detail screen (request 110) returns RESULT_OK. The next onResumeRefresh
     * restores the saved list state once and then clears it.
     */
    protected boolean needRefreshOnResume = false;
    protected boolean needReloadCache = false;
    /**
     * Cleared in setupListView and set by the first refreshFeed that gets past the loading check.
     */
    private boolean isPrimaryCalled = false;
    private boolean isFirstResume = true;
    /**
     * Created once in initFpsMonitor. It runs only while the list really moves, and
     * onScrollStateChanged stops it at idle.
     */
    private FpsMonitor fpsMonitor;
    /**
     * 23 seconds, that is 23000 ms. Refresh durations longer than this are not reported at all.
     */
    private static final long REFRESH_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(23L);
    /**
     * The tip banner's on-screen bounds. computeTipRect fills them only once, and
     * isAnchorCoveringTip tests against them.
     */
    protected Rect visibleRect = new Rect();
    private boolean hasComputedVisibleRect = false;
    /**
     * The refresh type read by the latest queryData.
     */
    protected int lastRefreshType;
    /**
     * A one-shot flag. The next hideNotifyViewAt call for a non-tip type clears it and runs
     * adjustScrollOffset.
     */
    protected boolean needAdjustScroll;
    /**
     * A weak reference to the view the inline video was last started in. The fragment does not
     * keep the view alive after it is recycled.
     */
    protected WeakReference<View> anchorViewRef;
    /**
     * The thread of the current query, so that cancelRefreshTimeout can cancel it before a new
     * query starts or in onDestroy.
     */
    private WeakReference<ArticleQueryThread> loadTaskRef = null;
    /**
     * Set true in setupListView so that the first onResumeRefresh skips the automatic refresh.
     */
    private boolean isFirstLoad = true;
    protected Rect anchorRect = new Rect();
    /**
     * The user id at the last check, or -1 when logged out. checkUserChanged compares the current
     * state with it and updates it.
     */
    private long lastChannelState = -1L;
    private boolean hasRefreshed = false;
    /**
     * Set by a login result (request 9898) or a successful SignInEvent. It blocks the automatic
     * refresh and the user-change reload during the next onResumeRefresh, which then clears it.
     */
    private boolean needReloadAfterLogin = false;
    /**
     * From the do_not_use_memory_cache argument. When true, loadFromCache always reports a miss.
     */
    protected boolean doNotUseMemoryCache = false;
    /**
     * Holds the start, end and total timestamps and the source name of the current refresh.
     * reportRefreshResult reads them.
     */
    EventUtils.RefreshResultEvent.RefreshTiming refreshMetrics = new EventUtils.RefreshResultEvent.RefreshTiming();
    /**
     * Set when the offline error card is shown. onNetworkChanged uses it to refresh once after the
     * connection returns.
     */
    private boolean hasNetworkErrorCard = false;
    /**
     * When set, the next result replaces the list: clearPendingList empties articleList and resets
     * impressionTracker before the merge.
     */
    private boolean pendingPullRefresh;
    /**
     * Read and cleared by the next queryData, which copies it into
     * query.forceRefreshAfterLocalLoaded.
     */
    private boolean forceReload;
    /**
     * A sticky push event, held until the next query carries it, so each push reaches only one
     * query.
     */
    private PushArticleRecord pendingPushEvent;
    /**
     * Supplies the tab name and the page position. Without it, getTabName returns "General" and
     * getPosition returns itemPosition.
     */
    private ChannelProvider channelProvider;
    private int itemPosition;
    /**
     * Mirrors the last showEmptyView call for isShowingEmpty.
     */
    private boolean showingEmpty;
    /** A query is running; isLoadingMore says it pages from the bottom, isPullingToRefresh that a pull started it. */
    protected boolean isLoading;
    protected boolean isLoadingMore;
    protected boolean isPullingToRefresh;
    /**
     * Set when a query is sent and cleared when focus arrives in onFocusGained.
     */
    private boolean isWaitingForData;
    /**
     * Recomputed for every result in onArticleListReceived. It is true only for a non-local top
     * load on KitKat or newer.
     */
    protected boolean enableItemAnimation;
    protected FeedHandler feedHandler;
    /** The crash point's bounds: the refresh time of the current list and the behot time where it broke. */
    protected long currentRefreshTime;
    protected long crashBehotTime;
    protected FeedItem playingItem;
    protected FeedItem resumePlayItem;
    protected boolean needAutoPlay;
    /**
     * Reset to -1 by initListeners, together with re-enabling auto-play.
     */
    protected int lastPlayPosition = -1;
    /**
     * loadMore sends a paging query only when more than 1000 ms have passed since this time.
     */
    protected long lastScrollTime;
    /** The floating player shown over the list (it may cover the refresh tip); null while none shows. */
    protected FeedFloatingPlayer floatingPlayer;
    /** Set in onActivityCreated: the last-read divider ("crash point") is kept only on the main page. */
    protected boolean supportCrashPoint;
    /** Hides the refresh tip (types 100/101) once its stay time is over. */
    private final Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            // Flag 100 takes the tip branch of hideNotifyViewAt, which handles type 101 the same
            // way.
            hideNotifyViewAt(100);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else in onCreate, because queries started later hand this
        // handler to ArticleQueryThread.
        feedHandler = new FeedHandler(this);
        categoryManager = CategoryManager.getInstance(getContext());

        // Arguments come first. The saved state and defaults fill in only the fields that are
        // still empty afterwards.
        Bundle argument = getArguments();
        if (argument != null) {
            category = argument.getString("category");
            extra = argument.getString("extra");
            categoryParameter = argument.getString("category_parameter", "");
            configMark = argument.getString("category_config_mark", "");
            doNotUseMemoryCache = argument.getBoolean("do_not_use_memory_cache", false);
        }

        // Category "72" is never registered with categoryManager, so it gets no category
        // callbacks. onDestroy still calls removeListener for it.
        if (!TextUtils.equals(category, "72")) {
            categoryManager.addListener(this);
        }

        // A page recreated without arguments gets its category back from the saved state.
        if (StringUtils.isEmpty(category)) {
            if (savedInstanceState != null) {
                category = savedInstanceState.getString("current_category_name", "");
            }
        }

        // Each value posted to FeedPositionViewModel's position data starts a refresh through
        // reportRefreshStatistics. The observer is bound to this fragment's lifecycle.
        ViewModelProviders.of(this).get(FeedPositionViewModel.class).getPositionData()
                .observe(this, refreshType -> reportRefreshStatistics(refreshType));

        // The saved list style is only a fallback. A CategoryItem found just below overwrites it.
        if (savedInstanceState != null) {
            categoryListStyle = savedInstanceState.getString("current_category_list_style", "");
        }

        // Guarantees a non-null category for getChannelKey's switch and for lookups.
        if (StringUtils.isEmpty(category)) {
            category = "0";
        }
        // configMark is resolved in this order: the argument, the category item's config_mark, the
        // saved state, then "general".
        CategoryItem categoryItem = categoryManager.getCategoryItem(category, getPosition());
        if (null != categoryItem) {
            categoryListStyle = categoryItem.getListStyle();
            if (StringUtils.isEmpty(configMark)) {
                configMark = categoryItem.config_mark;
            }
        }

        if (StringUtils.isEmpty(configMark)) {
            if (savedInstanceState != null) {
                configMark = savedInstanceState.getString("current_category_config_mark", "");
            }
        }

        if (StringUtils.isEmpty(configMark)) {
            configMark = "general";
        }

        if (appCore == null) {
            appCore = AppData.inst();
        }

        // The enter-from value is "click_headline" only for the first tab's own category;
        // otherwise it is "click_category".
        String refreshMethod = getEnterFrom();

        setEnterFrom(refreshMethod, false);

        // Both list-page entry values mark comment clicks as coming from the list page; every
        // other value marks them as "click_other".
        if (("click_headline".equals(refreshMethod)) || ("click_category".equals(refreshMethod))) {
            paramHelper.put("comment_click_by", "click_list_page");
        } else {
            paramHelper.put("comment_click_by", "click_other");
        }

        // Scales the threshold for showing the tip again to the screen size.
        scrollThreshold = UIUtils.getScreenHeight(getContext()) / 4;
        // Registered for the whole lifetime of the fragment; onDestroy unregisters it.
        NetworkStatusMonitor.getInstance().addListener(this);
    }

    private void reportRefreshStatistics(Integer refreshType) {
        // While app initialization is unfinished, each refresh also reports a retry event. It
        // carries the query count and the whole seconds since the last query; for example, 4500 ms
        // becomes "4". The refresh starts in either case.
        if (!ServiceManager.getServiceOrNull(InitStatus.class).isFinished()) {
            InitStateController initStateController = ServiceManager.getServiceOrNull(InitStateController.class);

            long queryIntervalTime = System.currentTimeMillis() - initStateController.getLastQueryTime();
            EventUtils.FirstInstallQueryStreamRetryEvent event = new EventUtils.FirstInstallQueryStreamRetryEvent();
            event.queryStreamCount = "" + initStateController.getQueryCount();
            event.streamQueryIntervalTime = "" + queryIntervalTime / 1000L;
            event.networkStatus = NetworkUtils.isNetworkAvailable(BaseApplication.getInst()) ? "able" : "unable";
            StatisticSender.sendEvent(event);
        }
        startRefresh();
    }

    protected String getEnterFrom() {
        // True only when the first tab is "general" and this is category "0", or the first tab is
        // "video" and this is category "13".
        return isFirstTabCategory() ? "click_headline" : "click_category";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the three keys that onCreate reads back when it finds no arguments.
        super.onSaveInstanceState(outState);
        outState.putString("current_category_name", category);
        outState.putString("current_category_config_mark", configMark);
        outState.putString("current_category_list_style", categoryListStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedView = super.onCreateView(inflater, container, savedInstanceState);
        // The notify view is set up before the other lookups, and the tip code below uses it.
        setupNotifyView(feedView);

        ViewStub gidArticleCardStub = feedView.findViewById(R.id.gid_article_card_stub);
        if (gidArticleCardStub != null) {
            // Only layouts that contain the stub get a GidArticleCard. Without it,
            // showGidArticleCard and pauseGidArticleCard do nothing.
            gidCardHolder = new GidArticleCard(feedView, this);
        }
        refreshTipView = feedView.findViewById(R.id.refresh_tip_view_layout);
        if (refreshTipView != null) {
            // The tag is read before hiding, so onTipClick gets the type that was showing. For
            // example, tag 100 hides the tip and then refreshes with type 3.
            refreshTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = getNotifyViewTag();
                    hideNotifyViewAt(type);
                    onTipClick(type);
                }
            });
        }
        // Category "13" shows no top shadow; every other category does.
        UIUtils.setViewVisibility(feedView.findViewById(R.id.feed_top_shadow_layer),
                "13".equals(category) ? View.GONE : View.VISIBLE);
        // The view can be created again for the same fragment, while unregister happens only in
        // onDestroy. Without this check a second register call would be made for the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindOpinionsEntrance();
        return feedView;
    }

    protected void bindOpinionsEntrance() {
        // Reports the page view for the entrance. It passes the channel key and the category from
        // getCategoryPair, and the entrance style.
        LazyOpinionsService.INSTANCE.getEventReporter().reportPageViewWithExtras((ViewGroup) feedView,
                getCategoryPair().first, getCategoryPair().second, paramHelper, null,
                getOpinionEntranceStyle());
    }

    protected String getOpinionEntranceStyle() {
        return LazyOpinionsService.INSTANCE.getEventReporter().getPageParam(category);
    }

    @Override
    public Pair<String, String> getEntranceInfo() {
        return getCategoryPair();
    }

    /**
     * The channel key and category of this page; pages of their own kind (hashtag, follow) return theirs.
     */
    public Pair<String, String> getCategoryPair() {
        // The category comes from getCurrentCategory, so before setCategory it is the raw category
        // string.
        return new Pair<>(getChannelKey(), getCurrentCategory().category);
    }

    protected String getChannelKey() {
        // Two categories ("180" and "545") share the football key, "546" has its own key, and
        // everything else counts as the headline channel.
        switch (category) {
            case "180":
                return "channel_football";
            case "545":
                return "channel_football";
            case "546":
                return "nearby_post";
            default:
                return "channel_headline";
        }
    }

    @Override
    protected int getLayoutResId() {
        return FeedLayoutResolver.getFeedRightMargin();
    }

    /**
     * Takes a pre-inflated list view from ViewPreloader. persistListData 0 uses the general one and
     * 1 the video one. Any other value, or no free view, returns null.
     */
    @Override
    protected View getHeaderView() {
        // The preloaded view is taken only if it has no parent. Clearing the static field under
        // the same lock means only one fragment can take it.
        if (persistListData == 0) {
            synchronized (ViewPreloader.categoryLock) {
                View headerView = ViewPreloader.categoryHolderView;
                if (headerView != null && headerView.getParent() == null) {
                    ViewPreloader.categoryHolderView = null;
                    return headerView;
                }
            }
        }

        // The video variant works the same way under its own lock. If neither matches, the base
        // class gets null.
        if (persistListData == 1) {
            synchronized (ViewPreloader.detailLock) {
                View headerView = ViewPreloader.detailView;
                if (headerView != null && headerView.getParent() == null) {
                    ViewPreloader.detailView = null;
                    return headerView;
                }
            }
        }
        return null;
    }

    private boolean isFirstTabCategory() {
        // With no manager or no tabs this is never the first-tab category, so getEnterFrom falls
        // back to "click_category".
        if (categoryManager == null) {
            return false;
        }
        if (categoryManager.tabs.isEmpty()) {
            return false;
        }
        String firstCategory = categoryManager.tabs.get(0);
        return ("general".equals(firstCategory) && "0".equals(getCategoryItem().category)) ||
                ("video".equals(firstCategory) && "13".equals(getCategoryItem().category));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is set up before the FPS monitor, and that setup may already start the first
        // query.
        setupListView();
        initFpsMonitor();
    }

    private void initFpsMonitor() {
        // Built at most once per fragment and only while a context exists. Each FPS sample goes to
        // reportFps.
        if (fpsMonitor == null && getContext() != null) {
            fpsMonitor = new FpsMonitor(getContext(), "feed");
            fpsMonitor.setFpsListener(fps -> reportFps(fps));
        }
    }

    private void reportFps(double fps) {
        EventUtils.FeedFpsEvent event = new EventUtils.FeedFpsEvent();
        // Readings above 60 are capped, and the integer field truncates. For example, 72.4 is
        // reported as 60 and 60, while 47.8 is reported as 47.8 and 47.
        event.mFps = fps > 60.0 ? 60.0 : fps;
        event.mFpsInt = (int) event.mFps;
        event.categoryName = getCurrentCategory().category;
        StatisticSender.sendEvent(context, event);
    }

    private void setupListView() {
        // Loading happens only when the page is in the host or a forced load is on. A cache hit
        // skips the query, and a miss bumps requestSeq before queryData bumps it again.
        if (shouldLoadData()) {
            if (!hasCachedData) {
                refreshWithType(9);
            }
            if (!loadFromCache()) {
                requestSeq++;
                queryData();
            }
        }
        // Stores the current user id first, so the first checkUserChanged after setup does not
        // report a change that has already been handled.
        lastChannelState = appState.getUserId();
        isFirstLoad = true;
        refreshWithType(0);

        isPrimaryCalled = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof MainPageHost) {
            ((MainPageHost) activity).register(this);
        }
        // Crash points are supported only inside BottomTabMainActivity and never for category "401".
        supportCrashPoint = activity instanceof BottomTabMainActivity && !"401".equals(categoryId);

        // Category "13" draws the notify view edge to edge by removing its side margins.
        if ("13".equals(category) && notifyView != null) {
            ViewGroup.LayoutParams layoutParams = notifyView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.rightMargin = 0;
            }
        }

        // A tap on the list header scrolls to the top and starts a refresh tagged with type 4,
        // which queryData reports as "Click Last Read".
        adapter2.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAndNotify(-1, true);
                refreshWithType(4);
                recyclerView.smoothScrollToPosition(0);
                pullRefreshAndScrollTop();
            }
        });

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The start time is taken at the pull gesture, so the reported duration
                    // includes the whole wait the user sees.
                    refreshMetrics.startTime = System.currentTimeMillis();
                    hideNotifyViewAt(getNotifyViewTag());
                    refreshWithType(5);
                    startRefresh();
                }
            });
        }
    }

    private void startRefresh() {
        // Posts FeedRefreshStartEvent after refresh() has already decided whether a query starts.
        refresh();
        EventBus.getDefault().post(new FeedRefreshStartEvent());
        if (!hasRefreshed) {
            hasRefreshed = true;
        }
    }

    private void reportRefreshResult(boolean success, ArticleQuery query) {
        if (query == null) {
            return;
        }
        // Both durations come from computeDuration, so an unset start or end gives 0.
        long duration = computeDuration(refreshMetrics.endTime, refreshMetrics.startTime);
        long totalDuration = computeDuration(refreshMetrics.totalTime, refreshMetrics.startTime);

        // Only durations in the range 1..23000 ms are sent. For example, a start of 1000 and an
        // end of 3500 report 2500; if the end was never recorded, the duration is 0 and nothing is
        // sent.
        if ((duration <= REFRESH_TIMEOUT_MS) && (duration != 0L)) {
            try {
                EventUtils.RefreshResultEvent event = new EventUtils.RefreshResultEvent();
                event.mDuration = duration;
                event.mTotalDuration = totalDuration;
                event.mResult = success ? "success" : "fail";
                event.mRefreshCategory = refreshMetrics.sourceName;
                event.mFailureType = query.errorMessage;
                event.mCategoryName = query.category;
                event.mCategoryParameter = query.categoryParameter;
                // The event counts as empty (1) when the query carries no data or an empty list.
                event.mIsEmpty = (query.data != null && !query.data.isEmpty()) ? 0 : 1;

                StatisticSender.sendEvent(context, event);
                monitorRefreshResult(event);
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        }
    }

    private void monitorRefreshResult(EventUtils.RefreshResultEvent event) {
        JSONObject jsonObject = new JSONObject();
        // Only four of the event fields go to the monitor. A JSON or monitor failure is rethrown
        // in debug mode and otherwise only logged.
        try {
            jsonObject.put("duration", event.mDuration);
            jsonObject.put("failure_type", event.mFailureType);
            jsonObject.put("refresh_category", event.mRefreshCategory);
            jsonObject.put("result", event.mResult);
            MonitorUtils.monitorEvent(event.getTagName(), jsonObject, null);
        } catch (Throwable e) {
            if (ServiceManager.getService(FeatureFlagService.class).isDebugMode()) {
                throw new RuntimeException(e);
            }
            ErrorReporter.logError(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the anchor so that tip checks no longer measure a view from the destroyed
        // hierarchy.
        clearAnchorView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeRefresh();
    }

    protected void onResumeRefresh() {
        // Pages inside the main host are tagged as entered by "return" on every resume.
        if (isMultiSelectMode()) {
            setEnterFrom("return", true);
        }

        // Reloads the last-read bounds that onArticleListReceived stored for this category, so
        // that processDividers places the divider the same way after the page comes back.
        if (supportCrashPoint) {
            LastReadItem crashItem = LastReadDataManager.getInstance().getItem(categoryId);
            if (crashItem != null) {
                lastRefreshTime = crashItem.time;
                currentRefreshTime = crashItem.pendingTime;
                crashBehotTime = crashItem.behotTime;
            }
        }

        // no automatic refresh on the first resume
        boolean doRefresh;
        // The first resume never triggers the automatic refresh at the end of this method; later
        // resumes may.
        if (isFirstLoad) {
            isFirstLoad = false;
            doRefresh = false;
        } else {
            doRefresh = true;
        }

        int position = -1;
        // onResume called after startActivityForResult and result ok
        if (needRefreshOnResume && !isLoading) {
            boolean newIntent = false;
            // After returning from the detail screen, a saved state that holds at least as many
            // items as the list supplies the scroll position. If it holds more and canRequest
            // allows it, it replaces the list. For example, 20 items against 30 cached swaps in
            // the 30 and maps the position through refreshAndNotifyAt.
            FeedPageState cache = appCore.getFeedPageState(getPageType(), categoryId);
            if (cache != null
                    && cache.items != null
                    && cache.items.size() >= articleList.size()) {
                position = cache.position;
                if (cache.items.size() > articleList.size() && cache.canRequest(cache.items, appState.isLogin())) {
                    impressionTracker.copyFrom(cache);

                    articleList.clear();
                    articleList.addAll(cache.items);

                    if (adapter2 != null) {
                        position = refreshAndNotifyAt(position);
                        newIntent = true;
                    }
                    needReloadCache = false;
                }
            }
            // The saved state is removed whether or not it was used, so it applies to one return
            // only.
            appCore.removeFeedPageState(getPageType(), categoryId);
            if (!newIntent) {
                refreshAndNotify(position, false);
            }
            doRefresh = false;
        }

        // An empty list that is not loading goes the same way as setupListView: cache first, then
        // a query. Either way the automatic refresh is skipped for this resume.
        if (articleList.isEmpty() && !isLoading && !needReloadCache) {
            if (shouldLoadData()) {
                if (!hasCachedData) {
                    refreshWithType(9);
                }
                if (!loadFromCache()) {
                    queryData();
                }
            }
            doRefresh = false;
        } else if (needReloadCache) {
            applyPendingRefresh();
            doRefresh = false;
        }
        // Cleared here so that only the resume right after the flag was set sees it.
        needReloadCache = false;

        if (shouldLoadData()) {
            // When the user changed while items are shown, the next result replaces the list
            // (pendingPullRefresh). loadState becomes 0 when logged in and 1 when not.
            if (checkUserChanged() && !isLoading && !needReloadAfterLogin && !articleList.isEmpty()
                    && NetworkStatusMonitor.getInstance().isNetworkAvailable()) {
                pendingPullRefresh = true;
                if (appState.isLogin()) {
                    impressionTracker.loadState = 0;
                } else {
                    impressionTracker.loadState = 1;
                }
                if (!hasCachedData) {
                    refreshWithType(9);
                }
                queryData();
                doRefresh = false;
            }
        } else {
            doRefresh = false;
        }

        needRefreshOnResume = false;
        // The automatic refresh needs an idle, non-empty list in a MainPageHost with network, no
        // pending login reload, and no earlier branch of this resume that already handled loading.
        if (!isLoading && doRefresh && !articleList.isEmpty() && !needReloadAfterLogin
                && getActivity() instanceof MainPageHost && NetworkStatusMonitor.getInstance().isNetworkAvailable()) {
            InitSettings initSetting = ServiceManager.getServiceOrNull(InitSettings.class);
            // With the leaving-trigger setting on, the time spent in the background decides. For
            // example, an interval of 600 s gives 600000 ms, and 700000 ms in the background
            // triggers a refresh. The inspector is reset so that the same background stay cannot
            // trigger again.
            if (initSetting != null && initSetting.getEnableLeavingTriggerCategoryRefresh().getValue()) {
                LaunchInspector launchInspector = AppData.inst().getLaunchInspector();
                if (launchInspector != null && launchInspector.getBackgroundDuration() > 0L
                        && launchInspector.getBackgroundDuration() > AppData.inst().getAutoRefreshInterval() * 1000L) {
                    launchInspector.reset();
                    refreshWithType(2);
                    isPullingToRefresh = true;
                    refreshMetrics.startTime = System.currentTimeMillis();
                    queryData();
                }
            } else if (!appCore.isRefreshedRecently(category, getPosition())) {
                refreshWithType(2);
                isPullingToRefresh = true;
                refreshMetrics.startTime = System.currentTimeMillis();
                queryData();
            }
        }

        // A loaded list in the host posts a fresh tip state on resume.
        if (!isLoading && !articleList.isEmpty() && isMultiSelectMode()) {
            postRefreshTipEvent(true);
        }

        // Restarts the 1101 tip-polling message, which onPause removed.
        scheduleTipCheck(false);

        onPageShown();

        // On the first resume only, auto-play is set up after 500 ms, once the list has laid out,
        // and only if the page is still in the host.
        if (isFirstResume) {
            isFirstResume = false;
            if (recyclerView != null) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isMultiSelectMode()) {
                            initListeners();
                            initViews();
                        }
                    }
                }, 500L);
            }
        }

        if (needReloadAfterLogin) {
            needReloadAfterLogin = false;
        }
        // Resumes inline video, preferring resumePlayItem over playingItem.
        updateVideoPlayback();
    }

    private void updateVideoPlayback() {
        // resumePlayItem wins over playingItem when both are set.
        final FeedItem item = resumePlayItem != null ? resumePlayItem : playingItem;
        if (recyclerView != null && item != null && item.article != null && isAutoPlayAllowed()) {
            videoPlayRetryCount = 0;
            int position = adapter2.getItemPosition(item);
            IntStore playStateService = ServiceManager.getServiceOrNull(IntStore.class);
            if (playStateService != null && item.article != null) {
                // A negative quality falls back to 2. The group id and quality are the key to the
                // stored play state; state 6 skips playback, and state 7 first preloads from cache
                // when auto-play is allowed.
                int quality = AppData.inst().videoQuality;
                if (quality < 0) {
                    quality = 2;
                }
                int playState = playStateService.getInt(String.valueOf(item.article.mGroupId), quality);
                if (playState == 6) {
                    return;
                }
                if (playState == 7) {
                    InitSettings settings = ServiceManager.getServiceOrNull(InitSettings.class);
                    if (settings != null && settings.canAutoPlayVideo()) {
                        VideoPreloadManager.getInstance().preloadFromCache(context, item.article, true, null);
                    }
                }
            }

            // Every attempt starts with a fresh retry count and a 50 ms delay.
            postVideoPlay(item, position, 50L);
        }
    }

    private void postVideoPlay(final FeedItem item, final int to, final long delay) {
        if (recyclerView != null) {
            // Nothing happens unless the top activity is an ArticleAbsActivity, and the retry
            // count rises only in that case.
            final Activity topActivity = AppData.inst().getTopActivity();
            if (topActivity instanceof ArticleAbsActivity) {
                videoPlayRetryCount += 1;
                if (videoPlayRetryCount > 20) {
                    return;
                }
                Fragment detailFragment = ((ArticleAbsActivity) topActivity).getFragment();
                boolean detailFragmentAdded = detailFragment != null && detailFragment.isAdded();
                boolean isDetailActivity = StringUtils.equal(topActivity.getClass().getSimpleName(),
                        DetailServiceProxy.INSTANCE.getDetailActivityClass().getSimpleName());
                // Playback is tried only when the top activity is the detail activity class
                // without an added fragment. In every other case the call re-posts itself, up to
                // 20 times.
                if (detailFragmentAdded || !isDetailActivity) {
                    recyclerView.postDelayed(() -> retryVideoPlay(item, to, delay), delay);
                } else {
                    recyclerView.postDelayed(() -> tryPlayVideoAt(to, item, delay), delay);
                }
            }
        }
    }

    private void retryVideoPlay(final FeedItem item, final int to, final long delay) {
        postVideoPlay(item, to, delay);
    }

    private void tryPlayVideoAt(final int to, final FeedItem item, final long delay) {
        // A row not yet laid out gives a null holder, so the call goes back to postVideoPlay and
        // tries again after the delay.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(to);
        if (holder == null) {
            postVideoPlay(item, to, delay);
        } else if (ListViewSlideTracker.isHiddenBeyond(holder.itemView, 99)) {
            // Skips the row when the floating player is already playing this same item, compared
            // by group id.
            if (floatingPlayer != null && floatingPlayer.isPlaying() && isPlayingItem(item)) {
                return;
            }
            InitSettings initSettings = ServiceManager.getServiceOrNull(InitSettings.class);
            boolean canPlay = initSettings == null || !initSettings.isDefaultSettingMute();
            // Only rows owned by a LargeImageFeedHolder are started. Their video container and
            // cover image are passed on as the anchor and the tip.
            if (holder instanceof BaseFeedHolder.FeedViewHolder) {
                BaseFeedHolder.FeedViewHolder cardHolder = (BaseFeedHolder.FeedViewHolder) holder;
                if (cardHolder.getOwner() instanceof LargeImageFeedHolder) {
                    LargeImageFeedHolder videoHolder = (LargeImageFeedHolder) cardHolder.getOwner();
                    onTopBuzzAction(videoHolder, item, videoHolder.videoCoverViews.videoContainer,
                            videoHolder.videoCoverViews.coverImage, true, canPlay);
                }
            }
        }
    }

    private boolean shouldLoadData() {
        // True when the page is in the host or the app forces loading.
        return isMultiSelectMode() || AppData.inst().isForceLoad();
    }

    protected boolean loadFromCache() {
        // A miss always returns false, and the caller then queries. A hit fills the list and marks
        // hasCachedData.
        if (doNotUseMemoryCache) {
            return false;
        }
        boolean fromCache = false;
        FeedPageState cache = appCore.getFeedPageState(getPageType(), categoryId);
        // A cache hit needs a non-empty item list and a requestId equal to configMark, ignoring
        // case. For example, "General" matches "general".
        if (cache != null
                && !cache.items.isEmpty() && cache.requestId != null && cache.requestId.equalsIgnoreCase(configMark)) {
            impressionTracker.copyFrom(cache);
            articleList.clear();

            articleList.addAll(cache.items);
            // Restores the refresh time of the cached list, so that crash-point bookkeeping
            // continues from it.
            currentRefreshTime = cache.lastTime;
            if (appState.isLogin()) {
                impressionTracker.loadState = 0;
            } else {
                impressionTracker.loadState = 1;
            }
            refreshAndNotify(-1, false);
            hasCachedData = true;
            fromCache = true;
        }
        return fromCache;
    }

    @Override
    public void onPause() {
        // Stops tip polling and the gid card before the base class pauses.
        removeTipCheck();
        pauseGidArticleCard();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter2 is nulled first, and the handlers that check it for null (such as onFavorClick)
        // then do nothing. The running query is cancelled next.
        adapter2 = null;
        cancelRefreshTimeout();
        EventBus.getDefault().unregister(this);
        NetworkStatusMonitor.getInstance().removeListener(this);
        if (null != categoryManager) {
            categoryManager.removeListener(this);
        }
        if (flyAnimatorSet != null && flyAnimatorSet.isStarted()) {
            flyAnimatorSet.cancel();
        }
        // Hands the page's channel and category to the opinions reporter on the way out.
        LazyOpinionsService.INSTANCE.getEventReporter().setPageString(getEntranceInfo().first,
                getEntranceInfo().second);
    }

    private void cancelRefreshTimeout() {
        // The weak reference may already be cleared; then there is nothing to cancel. The
        // reference is dropped in any case.
        ArticleQueryThread task = loadTaskRef != null
                ? loadTaskRef.get()
                : null;
        if (task != null) {
            task.cancel();
        }
        loadTaskRef = null;
    }

    boolean checkUserChanged() {
        // A check also updates lastChannelState, so each change is reported once. For example,
        // logging in as user 7 from -1 returns true and stores 7, the next call returns false, and
        // logging out returns true and stores -1.
        if (appState != null && appState.isLogin()) {
            if (lastChannelState != appState.getUserId()) {
                lastChannelState = appState.getUserId();
                return true;
            }
        } else if (lastChannelState > 0L) {
            lastChannelState = -1L;
            return true;
        }
        return false;
    }

    @Override
    public boolean isMultiSelectMode() {
        // With the host flag on, mainPageHost decides membership, and without a host the page
        // counts as a member. Otherwise the activity decides, and pages outside a MainPageHost
        // also count as members.
        if (BuildFlags.USE_MAIN_PAGE_HOST) {
            if (mainPageHost != null) {
                return mainPageHost.containsItem(this);
            }
            return true;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainPageHost) {
            return ((MainPageHost) activity).containsItem(this);
        }
        return true;
    }

    @Override
    public void onPageShown() {
        // Only an active page with no inline video playing tries auto-play, 800 ms later. If the
        // window has no focus yet, it waits for focus.
        if (!isPageActive()) {
            return;
        }
        if (null != recyclerView && !isVideoPlaying()) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != getActivity()) {
                        if (getActivity().hasWindowFocus()) {
                            onFocusGained();
                        } else {
                            registerWindowFocusListener();
                        }
                    }
                }
            }, 800L);
        }
    }

    void onFocusGained() {
        // Re-checks both conditions, because focus can arrive long after onPageShown.
        if (isPageActive() && !isVideoPlaying()) {
            isWaitingForData = false;
            initViews();
        }
    }

    private void registerWindowFocusListener() {
        final View root = getView();
        // OnWindowFocusChangeListener exists only from API 18. On older devices auto-play waits
        // for the next onPageShown.
        if (null != root && null != root.getViewTreeObserver() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            root.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        if (null == root.getViewTreeObserver()) {
                            return;
                        }
                        // The listener removes itself on the first gain of focus, so it fires
                        // once, and it posts the play so that it runs after the focus change
                        // finishes.
                        root.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                        root.post(() -> notifyFocus());
                    }
                }

                private void notifyFocus() {
                    onFocusGained();
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        // Forgets the last played position and allows auto-play again. initViews then picks the
        // first playable row.
        lastPlayPosition = -1;
        needAutoPlay = true;
    }

    private void saveListData() {
        // On page position 0, a bound gid card's article is put back into the list before saving,
        // and the card is marked unbound.
        if (!isViewValid()) {
            return;
        }
        if (getPosition() == 0) {
            if (null != gidCardHolder && gidCardHolder.isBound) {
                articleList.add(gidCardHolder.getArticle());
                gidCardHolder.isBound = false;
            }
        }

        // After this call the saved state may hold articleList itself rather than a copy, when
        // fewer than 40 items remain.
        limitPageItems(impressionTracker, articleList);
        if (articleList.isEmpty()) {
            return;
        }
        // Position -1 marks a state saved by the page itself rather than by an item click;
        // onItemClick stores the real position.
        impressionTracker.position = -1;
        impressionTracker.requestId = configMark;
        appCore.putFeedPageState(impressionTracker, getPageType(), getCategoryItem().getCategoryWithSubSelected());
    }

    private void limitPageItems(FeedPageState cache, List<FeedItem> ret) {
        // Under 40 items the list is stored as it is. From 40 items on, only the first 40 are
        // kept, canLoadMore is set, and lastTime and minTime are taken from the times of those 40.
        if (ret.size() < 40) {
            cache.items = ret;
        } else {
            List<FeedItem> limitedRet = new ArrayList<>();
            long maxBehotTime = 0L;
            long minBehotTime = Long.MAX_VALUE;
            for (int index = 0; index < 40; index++) {
                FeedItem item = ret.get(index);
                limitedRet.add(item);
                if (item.time > maxBehotTime) {
                    maxBehotTime = item.time;
                } else if (item.time < minBehotTime) {
                    minBehotTime = item.time;
                }
                cache.items = limitedRet;
                cache.canLoadMore = true;
                cache.minTime = minBehotTime;
                cache.lastTime = maxBehotTime;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9898 (login) only flags a reload. Request 110 needs RESULT_OK and appCore before
        // it makes the next resume restore the saved list.
        if (requestCode != 110) {
            if (requestCode == 9898) {
                needReloadAfterLogin = true;
            }
        } else {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (null == appCore) {
                return;
            }
            InterstitialAdHelper.getInstance(context).handleDetailLeave();
            needRefreshOnResume = true;
            // After a live video returns, items loaded there under its group id are copied into
            // the tracker, and the list scrolls to the returned position when it is in range.
            if (hasLiveVideoItem() && data != null) {
                if (data.hasExtra("live_video_more_loaded")) {
                    String groupId = data.getStringExtra("live_video_more_loaded");
                    impressionTracker.copyFrom(appCore.getFeedPageState(getPageType(), groupId));
                    adapter2.setItems(articleList);
                }
                if (data.hasExtra("live_video_position")) {
                    final int position = data.getIntExtra("live_video_position", 0);
                    if (position >= 0 && position < articleList.size()) {
                        FeedItem item = articleList.get(position);
                        final int pos = adapter2.getItemPosition(item);
                        if (pos >= 0) {
                            recyclerView.scrollToPosition(pos);
                        }
                    }
                }
            }
        }
    }

    private void applyOpinionDigState(final List<OpinionItem> digItemList) {
        if (digItemList == null) {
            return;
        }

        // Items are matched by item id. Only visible rows are redrawn, and the inner loop stops at
        // the first visible match, so one OpinionItem redraws at most one row.
        for (OpinionItem digItem : digItemList) {
            for (FeedItem item : articleList) {
                if (item != null && item.article != null && item.article.mItemId == digItem.getItemId()) {
                    item.article.mUserDigg = digItem.getSelected();
                    item.article.mDiggCount = digItem.getPosition();
                    if (digItem.getArticle() != null) {
                        item.article.mUserRepin = digItem.getArticle().isUserRepin();
                        item.article.mUserSubscription = digItem.getArticle().mUserSubscription;
                    }
                    // The adapter position is the header count plus the item's index in adapter2.
                    // For example, with one header the item at index 3 is row 4.
                    int position = adapter2.indexOf(item);
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(
                            adapter2.getHeaderCount() + position);
                    if (holder instanceof BaseFeedHolder.FeedViewHolder) {
                        // The row rebinds its article and comment.
                        adapter2.notifyItemChanged(adapter2.getHeaderCount() + position);
                        break;
                    }
                }
            }
        }
    }

    public void refreshCategory(boolean dismissed) {
        // Does nothing while a query is running. Otherwise it refreshes from the top with type 7
        // (reported as "Click Category") when dismissed, or type 1 ("Click Refresh").
        if (!isViewValid()) {
            return;
        }
        if (isLoading) {
            return;
        }
        refreshWithType(dismissed ? 7 : 1);
        pullRefreshAndScrollTop();
    }

    public boolean isFloatingPlayerShowing() {
        return floatingPlayer != null && floatingPlayer.isShowing();
    }

    @Override
    public void refreshFeed() {
        // The page became primary. Listeners and auto-play are reset before the validity check, so
        // they run even for a page without a valid view.
        setEnterFrom("change_channel", true);
        initListeners();
        if (recyclerView != null) {
            initViews();
        }
        if (!isViewValid()) {
            return;
        }
        Logger.i("ArticleRecentFragment", "onSetAsPrimaryPage " + category + " " + isLoading);
        boolean userChanged = checkUserChanged();
        // During a query only the tip state is posted and polling restarted; no second query
        // starts.
        if (isLoading) {
            postRefreshTipEvent(false);
            scheduleTipCheck(false);
            return;
        }
        if (!isPrimaryCalled) {
            isPrimaryCalled = true;
        }

        boolean bCache;
        // When the user changed, a list with items is cleared and reloaded, but only with network;
        // offline the old items stay.
        if (userChanged && !articleList.isEmpty() && NetworkStatusMonitor.getInstance().isNetworkAvailable()) {
            articleList.clear();
            impressionTracker.reset();
            Logger.d("ArticleRecentFragment", "reset articleList, onSetAsPrimaryPage");
            refreshAndNotify(-1, false);
            if (appState.isLogin()) {
                impressionTracker.loadState = 0;
            } else {
                impressionTracker.loadState = 1;
            }
            queryData();
            bCache = false;
        } else {
            boolean doRefresh;
            // An empty list always loads (cache first); a non-empty list refreshes only when the
            // category has an id, was not refreshed recently and has network.
            if (articleList.isEmpty()) {
                if (!hasCachedData) {
                    refreshWithType(9);
                }
                doRefresh = true;
            } else if (!StringUtils.isEmpty(categoryId)) {
                doRefresh = !appCore.isRefreshedRecently(category, getPosition());
                if (doRefresh && NetworkStatusMonitor.getInstance().isNetworkAvailable()) {
                    refreshWithType(2);
                } else {
                    doRefresh = false;
                }
            } else {
                doRefresh = false;
            }
            if (!doRefresh) {
                bCache = true;
            } else {
                if (!loadFromCache()) {
                    queryData();
                }
                bCache = false;
            }
        }

        // A page that kept its list posts a tip with refresh=true; a page that started loading
        // posts one with refresh=false.
        if (bCache) {
            postRefreshTipEvent(true);
        } else {
            postRefreshTipEvent(false);
        }
        scheduleTipCheck(false);
        if (null != adapter2) {
            adapter2.onVisible();
        }
    }

    private void scheduleTipCheck(boolean delay) {
        // Message 1101 polls the refresh tip; handleMsg handles it by posting the tip and calling
        // this method again with true. Worked case: with an interval of 300 s and a tip updated
        // 120 s ago, the next poll comes in 180000 ms; a tip older than 300 s is polled after 100
        // ms.
        if (isMultiSelectMode()) {
            if (delay) {
                uiHandler.removeMessages(1101);
                uiHandler.sendEmptyMessageDelayed(1101, appCore.getTipsFetchIntervalSeconds() * 1000L);
            } else {
                CategoryTip tipInfo = FeedServiceImpl.getRefreshTip(context, categoryId, false, getTabName(), impressionTracker.lastTime);
                long current = System.currentTimeMillis();
                if (tipInfo == null) {
                    uiHandler.removeMessages(1101);
                    uiHandler.sendEmptyMessageDelayed(1101, appCore.getTipsFetchIntervalSeconds() * 1000L);
                } else if (current - tipInfo.updateTime > appCore.getTipsFetchIntervalSeconds() * 1000L) {
                    uiHandler.removeMessages(1101);
                    uiHandler.sendEmptyMessageDelayed(1101, 100L);
                } else {
                    uiHandler.removeMessages(1101);
                    uiHandler.sendEmptyMessageDelayed(1101,
                            appCore.getTipsFetchIntervalSeconds() * 1000L - (current - tipInfo.updateTime));
                }
            }
        }
    }

    @Override
    public void trackEvent(FeedItem click, View tip, int position, EventParamHelper pageImpr) {
        super.trackEvent(click, tip, position, pageImpr);
        // Any tracked click also removes the dislike guide bubble.
        clearDislikeGuide();
    }

    private void removeTipCheck() {
        uiHandler.removeMessages(1101);
    }

    @Override
    public void clearFeed() {
        // The page stopped being primary: the adapter is told, polling stops, and a floating
        // player is dismissed and forgotten.
        Logger.i("ArticleRecentFragment", "onUnsetAsPrimaryPage " + category + " " + isLoading);
        if (null != adapter2) {
            adapter2.onInvisible();
        }
        removeTipCheck();
        if (null != floatingPlayer && !floatingPlayer.isDismissed()) {
            floatingPlayer.dismiss(true);
            floatingPlayer = null;
        }
    }

    @Override
    public CategoryItem getCategoryItem() {
        return getCurrentCategory();
    }

    @Override
    public void bindLabels(final String categoryId, String tipText) {
        if (!isViewValid()) {
            return;
        }
        // Only tips for this page's own category are shown, only while the page is in the host,
        // and never during a pull refresh.
        if (!StringUtils.isEmpty(categoryId) && categoryId.equals(category)) {
            if (!isMultiSelectMode()) {
                return;
            }
            if (isLoading && isPullingToRefresh) {
                return;
            }
            postRefreshTipEvent(true);
            CategoryTip tipInfo = FeedServiceImpl.getRefreshTip(context, categoryId, false, getTabName(), impressionTracker.lastTime);
            if (!StringUtils.isEmpty(tipText) && notifyView != null) {
                Object tag = notifyView.getTag();
                int oldType = tag instanceof Integer ? (Integer) tag : -1;
                // The tip is shown again only when another type is showing or the text changed.
                // The stay time comes from the tip's duration, or 15 s by default; for example, a
                // duration of 8 gives 8000 ms.
                if (oldType != 100 || !tipText.contentEquals(notifyView.getText())) {
                    long stayTime = (tipInfo != null && tipInfo.duration > 0L ? tipInfo.duration : 15L) * 1000L;
                    showNotify(100, tipText, 0, true, stayTime, true, 0);
                }
            }
            // After a tip is shown, the next poll waits a full interval.
            scheduleTipCheck(true);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages for a page without a valid view are dropped, including the 1101 poll, so
        // polling stops there.
        if (!isViewValid()) {
            return;
        }
        if (msg.what != 1101) {
            super.handleMsg(msg);
        } else {
            postRefreshTipEvent(true);
            scheduleTipCheck(true);
        }
    }

    void postRefreshTipEvent(boolean refresh) {
        CategoryTip tipInfo = FeedServiceImpl.getRefreshTip(context, category, refresh, getTabName(), impressionTracker.lastTime);
        if (tipInfo != null) {
            // An empty list never shows tip text, so its event always reports no tip.
            String tip = articleList.isEmpty() ? null : tipInfo.tip;
            if (TextUtils.isEmpty(tip)) {
                EventBus.getDefault().post(new RefreshTipEvent(getPosition(), false, null));
            } else {
                EventBus.getDefault().post(new RefreshTipEvent(getPosition(), true, tip));
            }
        }
    }

    @Override
    protected void showNotify(int tipType, String text, int textResId, boolean animate, long stayTime,
                                  boolean autoHide, int stayHourDefault) {
        // Only types 100 and 101 use the refresh tip banner. Every other type goes to the base
        // notify view.
        if (tipType != 100 && tipType != 101) {
            super.showNotify(tipType, text, textResId, animate, stayTime, autoHide, stayHourDefault);
        } else if (isViewValid() && refreshTipView != null && notifyView != null) {
            if (StringUtils.isEmpty(text) && textResId <= 0) {
                return;
            }
            // The banner's bounds must be known before isAnchorCoveringTip compares them with the
            // video anchor.
            computeTipRect();
            // the floating player covers the tip area
            if (tipType == 100 && isAnchorCoveringTip() && null != floatingPlayer && !floatingPlayer.isDismissed()) {
                animateTip(false);
                return;
            }
            // The tag stores the type, so the click handler and getNotifyViewTag can tell which
            // tip is showing.
            notifyView.setTag(tipType);
            uiHandler.removeCallbacks(hideTipRunnable);
            // A visible base notify view is hidden first, so the two banners never show together.
            if (notifyView.getVisibility() == View.VISIBLE) {
                hideNotifyViewAt(0);
            }

            UIUtils.setViewVisibility(refreshTipView, View.VISIBLE);
            TextView tv = refreshTipView.findViewById(R.id.refresh_tip_view);
            if (tv != null) {
                if (textResId <= 0) {
                    tv.setText(text);
                } else {
                    tv.setText(textResId);
                }
            }
            // Only animated calls schedule the automatic hide. Type 101, shown by
            // onProfileInfoUpdateEvent without animation, stays until it is tapped or hidden.
            if (animate) {
                uiHandler.postDelayed(hideTipRunnable, stayTime);
            }
        }
    }

    private boolean isAnchorCoveringTip() {
        // Without an anchor this is always false. Otherwise it is true when the anchor's on-screen
        // rect overlaps the banner's cached bounds.
        Rect anchor = getAnchorRect();
        boolean anchorVisible = false;
        if (anchor != null) {
            Rect rect = getAnchorRect();
            if (rect != null && Rect.intersects(rect, visibleRect)) {
                anchorVisible = true;
            }
        }
        return anchorVisible;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Any style other than "waterfall", including null, gets a vertical LinearLayoutManager.
        if ("waterfall".equals(categoryListStyle)) {
            return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        return new LinearLayoutManager(context);
    }

    @Override
    protected void hideNotifyViewAt(int flag) {
        // Other types go to the base class, plus the one-shot scroll adjustment. The tip types
        // cancel the pending automatic hide and hide a visible base notify view.
        if (flag != 100 && flag != 101) {
            super.hideNotifyViewAt(flag);
            if (needAdjustScroll) {
                needAdjustScroll = false;
                adjustScrollOffset();
            }
        } else {
            uiHandler.removeCallbacks(hideTipRunnable);
            if (notifyView != null && notifyView.getVisibility() == View.VISIBLE) {
                super.hideNotifyViewAt(0);
            }
        }
        // Runs for every flag. The tip banner animates out whenever it is not already GONE.
        animateTipOut();
    }

    private void animateTipOut() {
        if (refreshTipView == null || refreshTipView.getVisibility() == View.GONE) {
            return;
        }

        uiHandler.removeCallbacks(hideTipRunnable);
        // A 100 ms shrink-and-fade. At the end the banner is set GONE and both animators are
        // reversed in 0 ms, so its scale and alpha are back to full for the next show.
        final ValueAnimator scaleAnimator = ObjectAnimator.ofFloat(refreshTipView, "scaleX", 1f, 0.3f);
        final ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(refreshTipView, "alpha", 1f, 0f);
        final AnimatorSet animatorSetScaleX = new AnimatorSet();

        animatorSetScaleX.setDuration(100L);
        animatorSetScaleX.playTogether(scaleAnimator, alphaAnimator);
        animatorSetScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UIUtils.setViewVisibility(refreshTipView, View.GONE);
                animation.removeListener(this);
                animation.setDuration(0L);
                scaleAnimator.reverse();
                alphaAnimator.reverse();
            }
        });
        animatorSetScaleX.start();
    }

    protected void onTipClick(int flag) {
        // Other types only hide the notify view. A tip tap refreshes from the top with type 3
        // (reported as "Click Tip"), but not during a query.
        if (flag != 100 && flag != 101) {
            hideNotifyView();
        } else if (isViewValid() && !isLoading) {
            refreshWithType(3);
            pullRefreshAndScrollTop();
        }
    }

    @Override
    public void refresh() {
        // A second refresh during a top query only shows the loading hint and stops the spinner
        // that the gesture started; paging queries do not block it.
        if (isLoading && !isLoadingMore) {
            showNotifyTip(R.string.ss_hint_loading);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (BottomTabRouter.INSTANCE.isTabVisible(getActivity())) {
                BottomTabRouter.INSTANCE.refreshTabs(getActivity());
            }
            refreshWithType(0);
            return;
        }
        isPullingToRefresh = true;
        // Paging is disabled until the result arrives; onArticleListReceived re-enables it or sets
        // it from query.hasMore.
        setHasMore(false);
        if (checkUserChanged() && !articleList.isEmpty()) {
            pendingPullRefresh = true;
            if (appState.isLogin()) {
                impressionTracker.loadState = 0;
            } else {
                impressionTracker.loadState = 1;
            }
        }
        // Turns trending search back on from the app launch time before querying.
        SearchServiceProxy.INSTANCE.getSearchService().getTrendingService().setEnabled(true);
        SearchServiceProxy.INSTANCE.getSearchService().getTrendingService().setWindow(AppData.inst().appLaunchTime.longValue());
        queryData();
    }

    public void refreshByTab(boolean showTip) {
        // Type 8 is reported as "Click Tab" in queryData, and refreshWithType skips the tab
        // refresh for it.
        refreshWithType(8, showTip);
    }

    public void refreshAuto() {
        // Type 2 is reported as "Auto" and posts no UserRefreshEvent.
        refreshWithType(2, false);
    }

    public void refreshByBlankPage() {
        refreshWithType(11, false);
    }

    public void refreshByBackKey(boolean showTip) {
        refreshWithType(10, showTip);
    }

    private void refreshWithType(int refreshType, boolean showTip) {
        applyRefreshType(refreshType, showTip);
        // While a top query runs, the type is reset to 0 and no second query starts; otherwise the
        // list scrolls to the top and refreshes.
        if (isLoading && !isLoadingMore) {
            if (BottomTabRouter.INSTANCE.isTabVisible(getActivity()) && refreshType != 8) {
                BottomTabRouter.INSTANCE.refreshTabs(getActivity());
            }
            refreshWithType(0);
        } else {
            pullRefreshAndScrollTop();
        }
    }

    void pullRefreshAndScrollTop() {
        // Hides whichever tip is showing, jumps to the first row and shows the spinner before
        // refresh() decides whether to query.
        hideNotifyViewAt(getNotifyViewTag());
        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
        }
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        refresh();
    }

    @Override
    protected void onItemClick(int position, final FeedItem click,
                              final View clickView, boolean networkAvailable, Bundle overrideBundle) {
        // Any item click dismisses the user guide and the dislike bubble.
        guideHelper().setGuideDismissed(true);
        clearDislikeGuide();

        if (getActivity() == null || click == null) {
            return;
        }
        Article article;
        // Composite cards open a child: type 11 uses insertIndex into subItems, 21 uses imageCount
        // into children, and 30 and 70 use relatedCount into children. An index out of range or a
        // child without an article ends the click.
        if (click.type == 11) {
            int index = click.insertIndex;
            List<FeedItem> subList = click.subItems;
            if (subList == null || subList.size() <= index || (article = subList.get(index).article) == null) {
                return;
            }
        } else if (click.type == 21) {
            int index = click.imageCount;
            List<FeedItem> subList = click.children;
            if (subList == null || subList.size() <= index || (article = subList.get(index).article) == null) {
                return;
            }
        } else if (click.type != 30 && click.type != 70) {
            if (click.article == null) {
                return;
            }
            article = click.article;
        } else {
            int index = click.relatedCount;
            List<FeedItem> subList = click.children;
            if (subList == null || subList.size() <= index) {
                return;
            }
            article = subList.get(index).article;
            if (article == null) {
                return;
            }
        }
        // Stores the list and the clicked position, at least 0, under the category key, so that
        // onResumeRefresh can restore them when the detail screen returns.
        impressionTracker.position = Math.max(0, position);
        impressionTracker.items = articleList;
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = getCategoryItem().getCategoryWithSubSelected();
        }
        impressionTracker.requestId = configMark;
        appCore.putFeedPageState(impressionTracker, getPageType(), categoryId);

        Bundle argument = overrideBundle;
        if (argument == null) {
            argument = new Bundle();
        }
        argument.putBoolean("from_feed", true);
        // Type 11 cards tell the detail screen which child was tapped and, when set, which
        // category loads more.
        if (click.type == 11) {
            argument.putBoolean("double_list_from_feed", true);
            argument.putInt("double_list_from_feed_click_index", click.insertIndex);
            if (!StringUtils.isEmpty(click.extraData)) {
                argument.putString("loadmore_category", click.extraData);
            }
        }

        // A floating player that cannot host the new article is dismissed before the detail opens.
        if (floatingPlayer != null && !floatingPlayer.isDismissed() && !floatingPlayer.supportsArticle(article)) {
            floatingPlayer.dismiss(true);
        }
        EventParamHelper pageImpr = new EventParamHelper(paramHelper, FeedItem.class.getName());
        pageImpr.put("log_pb", article.mLogPb);
        androidx.core.app.ActivityOptionsCompat options = buildTransitionOptions(click, clickView);
        // Request code 110 is the one onActivityResult handles to restore the list on return.
        com.ss.android.application.article.detail.launcher.ArticleDetailLauncher.INSTANCE.startFromFragment(this, 110, click, getPageType(), pageImpr, networkAvailable, argument, options);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadVideoProgress(PlaybackProgress updateEvent) {
        if (updateEvent == null) {
            return;
        }
        // Passes the progress on; updateDownloadProgress ignores it unless enabled is true.
        updateDownloadProgress(updateEvent.getEnabled(), updateEvent.getKey(),
                updateEvent.getIndex(), updateEvent.getCount());
    }

    @Override
    protected void startVideoDownload(Article article, String clickSource) {
        super.startVideoDownload(article, clickSource);
        // Each download started here also plays the fly-to-tab thumbnail animation.
        playFavorAnimation(article);
    }

    /**
     * Shows a thumbnail near the tab bar after a video download. It only runs when feedView is a
     * RelativeLayout.
     */
    private void playFavorAnimation(Article article) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // With visible tabs, the thumbnail is centred over tabs.first. For example, a 1080 px
        // screen, tabs.first 900 and a 168 px width give a right margin of 1080 - 900 - 84 = 96
        // px.
        Pair<Integer, Integer> tabs = null;
        if (BottomTabRouter.INSTANCE.isTabVisible(getActivity())) {
            tabs = BottomTabRouter.INSTANCE.getTabIndexRange(getActivity());
        }

        final SSImageView imageView = new SSImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int bottomMargin = (int) UIUtils.dip2Px(activity, 60.0f);
        int width = (int) UIUtils.dip2Px(activity, 56.0f);
        int height = (int) UIUtils.dip2Px(activity, 31.0f);
        int rightMargin;
        if (tabs != null) {
            rightMargin = UIUtils.getScreenWidth(getContext()) - tabs.first - width / 2;
        } else {
            rightMargin = (int) UIUtils.dip2Px(activity, 16.0f);
        }
        // The thumbnail is added to the activity's first content child, and the animation starts
        // only after the image has loaded.
        if (feedView instanceof RelativeLayout) {
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            FrameLayout frameLayout = (FrameLayout) contentView.getChildAt(0);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.BOTTOM | Gravity.END;
            lp.bottomMargin = bottomMargin;
            lp.rightMargin = rightMargin;
            frameLayout.addView(imageView, lp);

            imageView.withCallback(new DrawableCallback() {
                @Override
                public void onSuccess(Drawable drawable, boolean fromCache, ImageRequestInfo request) {
                    startFlyAnimation(imageView, (int) UIUtils.dip2Px(activity, 40.0f));
                }

                @Override
                public void onStart(Drawable drawable) {
                }

                @Override
                public void onFailed(boolean fromCache, ImageRequestInfo request) {
                }
            }).placeholder(R.drawable.default_simple_image_holder_listpage)
                    .load(ImageInfo.getUrlFromImageInfo(article.mLargeImage, false));
        }
    }

    void startFlyAnimation(final View imageView, int flyDistance) {
        // 400 ms of bounce from 60 % scale, then after 200 ms a 100 ms drop of flyDistance while
        // shrinking to half and fading out. That is 700 ms in total.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0.6f, 1f).setDuration(400L);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 0.6f, 1f).setDuration(400L);
        AnimatorSet bounceInAnimator = new AnimatorSet();
        bounceInAnimator.setInterpolator(new BounceInterpolator());
        bounceInAnimator.playTogether(scaleXAnimator, scaleYAnimator);

        ObjectAnimator flyAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0.0f, flyDistance);
        ObjectAnimator scaleDownXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.5f);
        ObjectAnimator scaleDownYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.5f);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.0f);
        AnimatorSet fadeOutAnimatorSet = new AnimatorSet();
        fadeOutAnimatorSet.setDuration(100L).setStartDelay(200L);
        fadeOutAnimatorSet.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimatorSet.playTogether(flyAnimator, scaleDownXAnimator, scaleDownYAnimator, fadeOutAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(bounceInAnimator, fadeOutAnimatorSet);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view may fail once it is already detached, so the error is ignored
                // and the end event is still posted.
                try {
                    ((ViewGroup) imageView.getParent()).removeView(imageView);
                } catch (Exception e) {
                }
                EventBus.getDefault().post(new FavorAnimationEndEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.start();

        flyAnimatorSet = animatorSet;
    }

    public void onFavoriteClick(FeedItem click) {
        // Only adds a favorite: an article that is already repinned is left as it is.
        if (click != null && click.getArticle() != null && !click.getArticle().isUserRepin()) {
            toggleRepin(click.getArticle());
        }
    }

    @Subscribe
    public void onRequestDownloadVideo(PreloadArticle event) {
        if (event != null && event.article != null) {
            // Only the active page downloads, and only for the video the floating window is
            // playing.
            if (!isPageActive()) {
                return;
            }
            if (playingItem != null && playingItem.article != null
                    && playingItem.article.mGroupId == event.article.mGroupId) {
                startVideoDownload(event.article, "floating_window");
            }
        }
    }

    /**
     * Walks the visible rows. Subtracting the header count from the adapter position gives the
     * articleList index.
     */
    public void updateDownloadProgress(boolean isDownloading, final String groupId, int downloadedSize, int totalSize) {
        if (recyclerView != null && adapter2 != null) {
            if (!isDownloading) {
                return;
            }

            // While a matching type-0 video row downloads, it shows the gif label instead of the
            // play button. When downloadedSize equals totalSize, the button comes back with the
            // downloaded icon.
            for (int index = 0; index < recyclerView.getChildCount(); index++) {
                View view = recyclerView.getChildAt(index);
                int dataPosition = recyclerView.getChildAdapterPosition(view);
                if (dataPosition >= adapter2.getHeaderCount()) {
                    FeedItem dataItem = articleList.get(dataPosition - adapter2.getHeaderCount());
                    if (dataItem.type == 0 && dataItem.article != null && dataItem.article.mVideo != null
                            && TextUtils.equals(groupId, dataItem.article.getGroupIdString())) {
                        BaseFeedHolder.FeedViewHolder holder =
                                (BaseFeedHolder.FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(dataPosition);
                        if (holder != null) {
                            LargeImageFeedHolder cardHolder = (LargeImageFeedHolder) holder.getOwner();
                            UIUtils.setViewVisibility(cardHolder.videoCoverViews.gifLabel, View.VISIBLE);
                            UIUtils.setViewVisibility(cardHolder.videoCoverViews.playButton, View.GONE);
                            cardHolder.videoCoverViews.playButton.setOnClickListener(null);
                            if (totalSize == downloadedSize) {
                                UIUtils.setViewVisibility(cardHolder.videoCoverViews.gifLabel, View.GONE);
                                UIUtils.setViewVisibility(cardHolder.videoCoverViews.playButton, View.VISIBLE);
                                ServiceManager.getServiceOrNull(DownloadIconHelper.class)
                                        .showDownloadedIcon(cardHolder.videoCoverViews.playButton);
                            }
                        }
                    }
                }
            }
        }
    }

    private void toggleRepin(Article item) {
        if (item == null) {
            return;
        }
        // Adding raises the count and uses action 4; removing lowers it, never below 0, and uses
        // action 5. For example, a count of 0 that is removed stays 0.
        item.mUserRepin = !item.mUserRepin;
        int action;
        if (item.mUserRepin) {
            item.mRepinCount += 1;
            action = 4;
            ServiceManager.getService(ArticleStateListener.class).updateState(true, item.mGroupId);
        } else {
            item.mRepinCount -= 1;
            if (item.mRepinCount < 0) {
                item.mRepinCount = 0;
            }
            action = 5;
            ServiceManager.getService(ArticleStateListener.class).updateState(false, item.mGroupId);
        }

        // The time, the interaction helper and FavorEvent all see the new repin state.
        appCore.setLastFavorTime(System.currentTimeMillis());

        getInteractionHelper().onItemUpdated(action, item);

        EventBus.getDefault().post(new FavorEvent(item.mItemId, item.mUserRepin));
    }

    @Override
    public void onTopBuzzAction(ArticleProvider holder, final FeedItem item, View v, View tip,
                            boolean play, boolean mute) {
        super.onTopBuzzAction(holder, item, v, tip, play, mute);
        // The video's container becomes the anchor. A tip it covers is slid away unless it is type
        // 101.
        setAnchorView(v);
        if (isAnchorCoveringTip() && getNotifyViewTag() != 101) {
            animateTip(false);
        }
    }

    private boolean isLiveVideoItem(final FeedItem item) {
        // Live only when both the page's category item and the article are live video. A category
        // without a name never counts.
        if (TextUtils.isEmpty(getCategoryItem().getCategoryName())) {
            return false;
        }
        CategoryItem categoryItem = categoryManager.getCategoryItem(getCategoryItem().getCategoryName(), getPosition());
        boolean isLiveCategory = categoryItem != null && categoryItem.isLiveVideo();
        return isLiveCategory && item.isArticle() && item.article.isLiveVideo();
    }

    private boolean hasLiveVideoItem() {
        // Scans every adapter item, headers included; non-FeedItem entries are skipped.
        if (adapter2 != null) {
            int len = adapter2.getItemCount();
            for (int index = 0; index < len; index++) {
                Object item = adapter2.getItem(index);
                if (item instanceof FeedItem && isLiveVideoItem((FeedItem) item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The main page hands its channel source under the page contract's name. */
    @Override
    public void setFeedCallback(ChannelProvider provider) {
        setChannelProvider(provider);
    }

    @Override
    public void setCategoryItem(CategoryItem category) {
        setCategory(category);
    }

    @Override
    public Fragment getFragment2() {
        return this;
    }

    /** Opens an article's comments from outside the list (the main page forwards the request). */
    @Override
    public void openArticle(Article article, EventParamHelper eventParamHelper, String fromRef) {
        onArticleCommentClick(article, eventParamHelper, fromRef);
    }

    /** Whether item is the floating player's current video (playingItem), compared by group id. */
    private boolean isPlayingItem(FeedItem item) {
        return playingItem != null && playingItem.article != null && item != null && item.article != null
                && playingItem.article.mGroupId == item.article.mGroupId;
    }

    /** Whether the list's inline player is playing now. */
    private boolean isVideoPlaying() {
        return videoPlayer != null && !videoPlayer.isReleased() && videoPlayer.isPlaying();
    }

    /** Milliseconds from start to end; 0 while either time is unset or they are out of order. */
    private static long computeDuration(long end, long start) {
        // For example, a start of 2000 and an end of 1500 give 0 rather than a negative value.
        return start > 0L && end >= start ? end - start : 0L;
    }

    /** The footer's retry: runs the query again (its direction follows the pending refresh type). */
    @Override
    protected void retryLoad() {
        queryData();
    }

    private void loadMore() {
        // The error card (type 9528) that showSingleCard puts at index 0 blocks paging, and so do
        // a running query and an empty list.
        if (isLoading) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }
        if (articleList.get(0).type == 9528) {
            return;
        }

        if (cardHolder != null) {
            cardHolder.hide();
        }
        if (!impressionTracker.canLoadMore && !impressionTracker.canRefresh) {
            return;
        }
        // With network, paging needs canLoadMore, an active page and at least 1000 ms since
        // lastScrollTime. Offline it needs only canRefresh.
        if (NetworkStatusMonitor.getInstance().isNetworkAvailable()) {
            if (impressionTracker.canLoadMore) {
                long now = System.currentTimeMillis();
                if (isPageActive() && now - lastScrollTime > 1000L) {
                    queryData();
                }
            }
        } else if (impressionTracker.canRefresh) {
            queryData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getClickPushArticleEvent(PushArticleRecord event) {
        // The sticky copy is removed at once, so only one fragment takes each push event.
        if (event != null) {
            pendingPushEvent = event;
            EventBus.getDefault().removeStickyEvent(PushArticleRecord.class);
        }
    }

    protected void queryData() {
        // The type is read before anything is reset; the refreshWithType calls below overwrite it
        // for reporting.
        int type = getRefreshType();

        lastRefreshType = type;
        // forceReload applies to this query only.
        boolean needReload = forceReload;
        forceReload = false;

        refreshWithType(0);
        // A top query already running blocks a new one; a paging query does not.
        if (isLoading && !isLoadingMore) {
            showNotifyTip(R.string.ss_hint_loading);
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // An empty list is always loaded as a pull from the top.
        if (articleList.isEmpty()) {
            isPullingToRefresh = true;
        }

        boolean queryMax;
        if (!NetworkStatusMonitor.getInstance().isNetworkAvailable()) {
            if (cardHolder != null) {
                cardHolder.hide();
            }
            // Offline, a pull with items on screen, or on a page that cannot refresh, ends with
            // the spinner off, a no-connection message and the offline card when the list is
            // empty.
            if (isPullingToRefresh) {
                if (!articleList.isEmpty() || !impressionTracker.canRefresh) {
                    isPullingToRefresh = false;
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (BottomTabRouter.INSTANCE.isTabVisible(getActivity())) {
                        BottomTabRouter.INSTANCE.refreshTabs(getActivity());
                    }

                    ServiceManager.getServiceOrNull(NetworkErrorHandler.class).onNoNetwork(context);
                    showNotifyText(getString(R.string.ss_error_no_connections));

                    showEmptyErrorCard(1);
                    ArticleQueryThread.logEvent("query_data", null);
                    return;
                }
            } else if (!impressionTracker.canRefresh) {
                return;
            }
            // Offline queries that do go ahead are sent with queryMax set.
            queryMax = true;
        } else {
            // With network, paging needs canLoadMore; a pull always goes ahead.
            if (!isPullingToRefresh && !impressionTracker.canLoadMore) {
                return;
            }
            queryMax = false;
        }

        if (isPullingToRefresh) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }

            // A pull hides a tip of type 100 or 101 that is showing; other notify types stay.
            if (notifyView != null && notifyView.getVisibility() == View.VISIBLE) {
                int flag = getNotifyViewTag();
                if (flag == 100 || flag == 101) {
                    hideNotifyViewAt(flag);
                }
            }
        }

        // Only type 6 counts as paging.
        isLoading = true;
        isLoadingMore = type == 6;
        // Every new query gets a new sequence number. onArticleListReceived drops any result whose reqId is
        // not the latest, so a slower earlier query cannot overwrite a newer list.
        requestSeq++;
        // The footer shows a loading state only for paging; a pull or a first load hides it.
        if (!articleList.isEmpty() && !isPullingToRefresh) {
            if (cardHolder != null) {
                cardHolder.showLoading();
            }
        } else if (cardHolder != null) {
            cardHolder.hide();
        }
        long max;
        long min;
        // A pull asks for items newer than the larger of impressionTracker.lastTime and the first
        // item's time; for example, 1700 and 1650 give 1700. An empty list, or a tracker already
        // in the refreshing state, sends 0.
        if (isPullingToRefresh) {
            if (!articleList.isEmpty() && !impressionTracker.isRefreshing) {
                long topBehotTime = articleList.get(0).time;
                max = impressionTracker.lastTime > topBehotTime ? impressionTracker.lastTime : topBehotTime;
                Logger.d("ArticleRecentFragment", "query top: " + impressionTracker.lastTime + " " + topBehotTime);
            } else {
                max = 0L;
            }
            min = 0L;
        } else {
            // Paging asks for items older than minTime when it is positive and older than the last
            // item, or when the last item has no time. For example, minTime 1200 and a last item
            // at 1300 give 1200; minTime 0 gives 1300.
            long bottomBehotTime = articleList.get(articleList.size() - 1).time;
            min = impressionTracker.minTime > 0L && (impressionTracker.minTime < bottomBehotTime || bottomBehotTime <= 0L)
                    ? impressionTracker.minTime : bottomBehotTime;
            Logger.d("ArticleRecentFragment", "query bottom: " + impressionTracker.minTime + " " + bottomBehotTime);
            max = 0L;
        }

        // Types 2, 3 and 4 pass "auto", "tip" and "last_read" with the query; other types pass
        // null.
        String manual;
        if (type == 2) {
            manual = "auto";
        } else if (type == 3) {
            manual = "tip";
        } else if (type == 4) {
            manual = "last_read";
        } else {
            manual = null;
        }

        // A first online load with nothing cached is sent as type 2 unless it is type 9, and
        // reports no refresh method.
        boolean immediateQuery = !queryMax && isPullingToRefresh && articleList.isEmpty() && !hasCachedData;

        String refreshMethod;
        if (immediateQuery) {
            if (type != 9) {
                refreshWithType(2);
                type = 2;
            }
            refreshMethod = null;
        } else {
            refreshWithType(5);
            refreshMethod = "Pull Down";
        }

        // The reported method follows the type. Paging always reports "Load More", and types
        // without an entry keep "Pull Down" or null.
        if (!isPullingToRefresh) {
            refreshWithType(6);
            refreshMethod = "Load More";
        } else if (type == 2) {
            refreshWithType(type);
            refreshMethod = "Auto";
        } else if (type == 4) {
            refreshWithType(type);
            refreshMethod = "Click Last Read";
        } else if (type == 1) {
            refreshWithType(type);
            refreshMethod = "Click Refresh";
        } else if (type == 3) {
            refreshWithType(type);
            refreshMethod = "Click Tip";
        } else if (type == 7) {
            refreshWithType(type);
            refreshMethod = "Click Category";
        } else if (type == 8) {
            refreshWithType(type);
            refreshMethod = "Click Tab";
        } else if (type == 10) {
            refreshWithType(type);
            refreshMethod = "Back Key Pressed";
        } else if (type == 11) {
            refreshWithType(type);
            refreshMethod = "blank_page_guide";
        }
        Logger.d("Refresh", "mIsPullingToRefresh:" + isPullingToRefresh);
        if (!StringUtils.isEmpty(refreshMethod)) {
            Logger.d("Refresh", "refreshBy:" + refreshMethod);
            final String mStreamRefreshBy = refreshMethod;
            // The statistics event is sent on the IO scheduler so that the query starts without
            // waiting for it.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    sendRefreshEvent(mStreamRefreshBy);
                }
            }).subscribeOn(AppExecutors.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptySubscriber());
            // Every reported refresh except an automatic one posts a user refresh event.
            if (type != 2) {
                EventBus.getDefault().post(new UserRefreshEvent("User Refresh List", "target_bottom_tab"));
            }
            // A dismissed guide is re-armed and marked as shown once; otherwise it is marked as
            // not shown.
            if (guideHelper().isGuideDismissed()) {
                guideHelper().setGuideDismissed(false);
                guideHelper().setGuideShownOnce(true);
            } else {
                guideHelper().setGuideShownOnce(false);
            }
        }
        // Local data is tried first only for an immediate first load on a page that has never
        // recorded a top time.
        boolean localFirst = impressionTracker.lastTime > 0L ? false : immediateQuery;
        // Falls back to the plain category when no category id has been set yet.
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = category;
        }
        // Pages are 20 items.
        ArticleQuery query = new ArticleQuery(getPageType(), requestSeq, categoryId, configMark, queryMax,
                max, min, 20, localFirst, false, manual, extraAction, extra, categoryParameter, getTabName());
        // Single-tab category managers mark the query source as "article_category".
        if ((null != categoryManager) && categoryManager.isSingleTab()) {
            query.source = "article_category";
        }
        if (pendingPushEvent != null) {
            query.clickPushArticleEvent = pendingPushEvent;
            pendingPushEvent = null;
        }

        isWaitingForData = true;
        query.hasLocalLoaded = hasCachedData;
        query.forceRefreshAfterLocalLoaded = needReload;
        // Cancels the previous thread before this query starts.
        cancelRefreshTimeout();

        // Subclasses may still change the query here, after all fields are filled and before it is
        // sent.
        prepareQuery(query);

        // A prefetched result is applied on the calling thread. If that overflows the stack, the
        // query goes to feedHandler as message 10 instead, which runs only after the current call
        // stack has returned.
        if (ArticleQueryThread.useCachedPrefetch(query)) {
            try {
                onArticleListReceived(true, query);
            } catch (StackOverflowError e) {
                Message message = feedHandler.obtainMessage(10);
                message.obj = query;
                message.sendToTarget();
                ErrorReporter.logError(e);
            }
        } else {
            // On a cold launch, cache clearing is skipped once for the first query that goes
            // through a thread.
            // The first-stream flag is cleared when that query's result arrives.
            if (AppLocalSettings.getInstance().firstStreamRequest.getValue()) {
                // Only queries that go through a thread are affected; a prefetched query keeps its
                // clean flag.
                query.clean = false;
            }

            // The thread gets the activity and feedHandler; only a weak reference is kept here.
            final ArticleQueryThread task = new ArticleQueryThread(activity, feedHandler, query);
            task.start();
            loadTaskRef = new WeakReference<>(task);
        }
    }

    public void setForceReload(boolean forceReload) {
        // Takes effect on the next queryData, which clears it.
        this.forceReload = forceReload;
    }

    void sendRefreshEvent(String mStreamRefreshBy) {
        // The time is taken on the IO thread, but refreshMetrics is written only through posts to
        // uiHandler, so its fields change on the main thread.
        final long refreshStartTime = System.currentTimeMillis();
        uiHandler.post(() -> refreshMetrics.startTime = refreshStartTime);
        StatisticParams statisticParams = getStatistics();
        Context context = getActivity();
        if (statisticParams != null && context != null) {
            try {
                AppEvents.StreamRefreshBaseEvent event;
                // "Load More" sends a load-more event and records the source "load_more". Every
                // other label sends a refresh event carrying that label and records "refresh".
                if ("Load More".equals(mStreamRefreshBy)) {
                    uiHandler.post(() -> refreshMetrics.sourceName = "load_more");
                    AppEvents.StreamLoadmoreEvent loadmoreEvent = new AppEvents.StreamLoadmoreEvent();
                    event = loadmoreEvent;
                    loadmoreEvent.combineEvent(statisticParams);
                    StatisticSender.sendEvent(context.getApplicationContext(), event);
                    EventBus.getDefault().post(event);
                } else {
                    uiHandler.post(() -> refreshMetrics.sourceName = "refresh");
                    AppEvents.StreamRefreshEvent refreshEvent = new AppEvents.StreamRefreshEvent();
                    refreshEvent.combineEvent(statisticParams);
                    refreshEvent.mStreamRefreshBy = mStreamRefreshBy;
                    StatisticSender.sendEvent(context.getApplicationContext(), refreshEvent);
                    EventBus.getDefault().post(refreshEvent);
                    event = refreshEvent;
                }
                // A v3 copy of the same event goes out with the page's parameters. Any exception
                // is dropped, and the refresh itself goes on.
                StatisticSender.sendEvent(BaseApplication.getInst(), event.toV3(paramHelper));
            } catch (Exception ex) {
            }
        }
    }

    public StatisticParams getEventParams() {
        AppEvents.PageParamsEvent event = new AppEvents.PageParamsEvent();
        // Outside BottomTabMainActivity and CategoryActivity, the view tab and channel come from
        // paramHelper. Category "541" also adds the source category.
        if (!(getActivity() instanceof BottomTabMainActivity)
                && !(getActivity() instanceof CategoryActivity)) {
            // Outside both activities, the view tab and channel come from paramHelper. Category
            // "541" also adds the source category.
            Map<String, Object> para = new HashMap<>();
            para.put("View Tab", paramHelper.getString("view_tab"));
            para.put("View Channel", paramHelper.getString("category_name"));
            if (StringUtils.equal(getCurrentCategory().category, "541")) {
                para.put("source_category_name", paramHelper.getString("source_category_name"));
            }
            event.combineMap(para);
        } else {
            event.combineEvent(getSourceParams(), getViewParams(true));
        }
        return event;
    }

    public StatisticParams getSourceParams() {
        // Only the two known activities add source parameters; elsewhere the event stays empty.
        AppEvents.SourceEvent sourceEvent = new AppEvents.SourceEvent();
        FragmentActivity activity = getActivity();
        if (activity instanceof BottomTabMainActivity) {
            sourceEvent.combineEvent(((BottomTabMainActivity) activity).getSourceParam());
        } else if (activity instanceof CategoryActivity) {
            sourceEvent.combineEvent(((CategoryActivity) activity).getSourceParam());
        }
        return sourceEvent;
    }

    public StatisticParams getViewParams(boolean withCategory) {
        AppEvents.ViewEvent viewEvent = new AppEvents.ViewEvent();
        FragmentActivity activity = getActivity();
        if (activity instanceof BottomTabMainActivity) {
            viewEvent.combineEvent(((BottomTabMainActivity) activity).getEventParams(true));
        } else if (activity instanceof CategoryActivity) {
            viewEvent.combineEvent(((CategoryActivity) activity).getEventParams(true));
        }

        // true adds a "Channel" view and false a "Channel" source. The channel and its parameter
        // are added only once setCategory has run.
        if (withCategory) {
            AppEvents.ViewEvent view = new AppEvents.ViewEvent();
            view.mView = "Channel";
            if (null != currentCategory) {
                view.mViewChannel = categoryId;
                view.mViewChannelParameter = currentCategory.category_parameter;
            }
            viewEvent.combineEvent(view);
        } else {
            AppEvents.SourceEvent sourceEvent = new AppEvents.SourceEvent();
            sourceEvent.mSource = "Channel";
            if (null != currentCategory) {
                sourceEvent.mSourceChannel = categoryId;
                sourceEvent.mSourceChannelParameter = currentCategory.category_parameter;
            }
            viewEvent.combineEvent(sourceEvent);
        }
        return viewEvent;
    }

    @Override
    public StatisticParams getStatistics() {
        return getEventParams();
    }

    public void onReadMoreClick(final FeedItem item, View clickView) {
        // Only read-more items are handled; a click event with the card id goes out first when
        // statistics are available.
        if (item == null || !item.isReadMore()) {
            return;
        }
        final StatisticParams info = getStatistics();
        if (info != null) {
            AppEvents.CardClickMoreEvent event = new AppEvents.CardClickMoreEvent();
            event.combineEvent(info);
            event.mCardId = item.itemKey;
            event.combineJsonObject(item.logExtra);
            StatisticSender.sendEvent(context, event);
        }
        final String schemaUrl = item.readMoreInfo.schemaUrl;
        // The source parameters are read asynchronously and the navigation happens on the main
        // thread when they arrive.
        getSourceParams()
                .getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A schema URL that is set and does not contain "inner_topstory" opens
                        // directly, with the source JSON as the detail source. Otherwise the inner
                        // list opens for category "544", with the current point of interest as its
                        // parameter.
                        if (!StringUtils.isEmpty(schemaUrl) && !schemaUrl.contains("inner_topstory")) {
                            Bundle source = new Bundle();
                            source.putString("detail_source", jsonObject.toString());
                            SchemaRouter.getInstance().openSchemaWithBundle(getContext(), schemaUrl, source, paramHelper);
                        } else {
                            PoiItem poiItem = getPoiItem();
                            String poiId = poiItem != null ? poiItem.getPoiId() : null;
                            com.bytedance.router.h.a(getContext(), "//inner_topstory")
                                    .a("article_list_data_key", item.category)
                                    .a("weather_info", GsonProvider.getInstance().toJson(item.weather))
                                    .a("click_position_title", item.readMoreInfo.title)
                                    .a("source_category", item.category)
                                    .a("category", "544")
                                    .a("category_parameter", poiId)
                                    .a("click_position_sub_title", item.readMoreInfo.subTitle)
                                    .a("enter_type", "click_read_more")
                                    .a(paramHelper.toBundle(null))
                                    .a();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    public boolean onCommentDiggClick(BaseFeedHolder holder, FeedItem click,
                                      View v, View tip, boolean play, boolean mute) {
        AccountDataManager account = AccountDataManager.getInstance();
        if (click != null && click.article != null) {
            // Only the article's first god comment is dugg. Digging one's own comment shows a
            // toast and returns false.
            List<CommentItem> commentList = click.article.mGodCommentList;
            if (commentList != null && !commentList.isEmpty()) {
                CommentItem item = commentList.get(0);
                if (account.isLogin() && account.getUserId() == item.mUserId) {
                    ToastUtils.show(R.string.ss_hint_digg_self_comment, Toast.LENGTH_SHORT);
                    return false;
                }
                // Toggles the digg and the count; for example, a dugg comment with 10 diggs
                // becomes undugg with 9.
                if (item.mUserDigg) {
                    item.mDiggCount--;
                    item.mUserDigg = false;
                } else {
                    item.mDiggCount++;
                    item.mUserDigg = true;
                }
                if (click.article == null) {
                    return false;
                }
                String action = item.mUserDigg ? "digg" : "undigg";
                getInteractionHelper().shouldInterceptItem(action, item.mId, click.article, null);
                // Only large-image rows are redrawn; the caller redraws other holders.
                if (holder instanceof LargeImageFeedHolder) {
                    adapter2.notifyItemChanged(adapter2.getHeaderCount() + adapter2.indexOf(click));
                }
                return true;
            }
        }
        return false;
    }

    public String getClickSource() {
        return lastRequest != null ? lastRequest.from : "";
    }

    /** How the first feed request after a cold start went ("success" or the server's message); "" before it returns. */
    @Override
    public String getTitle() {
        return lastRequest != null && lastRequest.message != null ? lastRequest.message : "";
    }

    private boolean showErrorCardIfNeeded(final boolean success, final ArticleQuery query) {
        // A network result that carries userId and versionName shows a single 9528 card with them
        // (state 0), replacing the list.
        if (query != null && !query.fetchLocal && query.userId != null && query.versionName != null
                && recyclerView != null) {
            FeedItem item = new FeedItem(9528);
            item.badgeInfo = new ErrorCardData(query.userId, query.versionName, 0);
            showSingleCard(item);
        }
        // Returns true when a failed or empty result from the network, not local-first, left an
        // empty list and the offline card was shown.
        return (!success || articleList.isEmpty()) && !query.fetchLocal && !query.tryLocalFirst && showEmptyErrorCard(1);
    }

    /**
     * Shows the offline card when the list is empty.
     *
     * @return true if the list was empty
     */
    private boolean showEmptyErrorCard(int errorState) {
        // Only state 1 builds the offline card. An empty list still returns true for other states,
        // without a card.
        if (!articleList.isEmpty()) {
            return false;
        }
        if (errorState == 1) {
            FeedItem item = new FeedItem(9528);
            item.badgeInfo = new ErrorCardData(getString(R.string.the_network_connection_was_lost),
                    getString(R.string.retry), 1);
            showSingleCard(item);
            // Lets onNetworkChanged start one refresh when the network returns.
            hasNetworkErrorCard = true;
        }
        return true;
    }

    private void showSingleCard(FeedItem item) {
        // The list and the adapter are emptied before the single card goes in.
        articleList.clear();
        adapter2.getArticles().clear();
        adapter2.addItem(item);
        // A staggered grid is swapped for a linear layout; finishQuery puts layoutManager back
        // after a later result that shows no error card.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        articleList.add(item);
        adapter2.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void reportEntranceLoaded(ArticleQuery query) {
        // The key is the channel key followed directly by the category.
        LazyOpinionsService.INSTANCE.getEventReporter().setPageBoolean(
                getEntranceInfo().first + getEntranceInfo().second, query.loadedFromLocal);
    }

    private void finishQuery(boolean success, ArticleQuery query) {
        // Local fetches are not reported to the opinions entrance.
        if (!query.fetchLocal) {
            reportEntranceLoaded(query);
        }
        // Restores the page's own layout manager after a network result that showed no error card.
        if (!showErrorCardIfNeeded(success, query) && recyclerView.getLayoutManager() != layoutManager
                && !query.fetchLocal && !query.tryLocalFirst) {
            recyclerView.setLayoutManager(layoutManager);
        }
        InitStateController controller = ServiceManager.getServiceOrNull(InitStateController.class);
        // Counts every finished query and records its time; reportRefreshStatistics reads both
        // while init is unfinished.
        controller.setLastQueryTime(System.currentTimeMillis());
        controller.setQueryCount(controller.getQueryCount() + 1);
    }

    /**
     * Applies a query result to articleList and impressionTracker. Only the result whose reqId matches
     * requestSeq is applied; all others are ignored after the subclass hook.
     */
    @Override
    public void onArticleListReceived(boolean success, ArticleQuery query) {
        // Off by default; only a successful non-empty top load can turn it back on.
        enableItemAnimation = false;
        // The subclass hook sees every result, including stale ones and those for a page without a
        // valid view.
        onQueryFinished(success, query);
        if (!isViewValid()) {
            return;
        }
        if (query == null || requestSeq != query.reqId) {
            return;
        }
        StreamMonitorReporter.INSTANCE.reportStreamMonitor(success, query);
        // The end time is set just before reporting, so the duration runs from the recorded start
        // to now.
        refreshMetrics.endTime = System.currentTimeMillis();
        reportRefreshResult(success, query);

        EventBus.getDefault().post(new CategoryRefreshEvent());

        // The first network result after a cold start is kept for getTitle and getClickSource, and
        // clears the first-stream flag.
        if (AppLocalSettings.getInstance().firstStreamRequest.getValue() && !query.dataFromLocal) {
            lastRequest = query;
            AppLocalSettings.getInstance().firstStreamRequest.setValue(false);
        }

        // Both loading flags clear before any early return below, so a failed query never blocks
        // the next one.
        isLoading = false;
        isLoadingMore = false;
        if (null != cardHolder) {
            cardHolder.hide();
        }
        // A pull stops the spinner; paging re-enables load more.
        if (isPullingToRefresh) {
            stopRefreshing();
            onRefreshFinished();
        } else {
            setHasMore(true);
        }

        if (query.tryLocalFirst) {
            hasCachedData = true;
        }

        // On failure nothing is merged. Subclass extra items are still shown and saved, and
        // finishQuery runs.
        if (!success) {
            ArticleQueryThread.logEvent("list_received_failed", query);
            // ERROR_SERVER is not shown as a message while the list already has items.
            if (query.errorCode != NetworkErrorUtils.ERROR_SERVER || articleList.isEmpty()) {
                showNotifyTip(NetworkErrorUtils.getErrorMessageRes(query.errorCode));
            }
            if (isPullingToRefresh) {
                isPullingToRefresh = false;
            }
            if (!TextUtils.isEmpty(query.errorMessage)) {
                onQueryFailed(query.errorMessage);
            }
            ArrayList<FeedItem> items = getExtraItems();
            if (null != items && items.size() > 0) {
                articleList.addAll(items);
                refreshAndNotify(-1, false);
                saveListData();
            }
            finishQuery(success, query);
            return;
        }

        // A local-first query that found no data goes straight to the network as an automatic
        // refresh.
        if (query.tryLocalFirst && query.data == null && NetworkStatusMonitor.getInstance().isNetworkAvailable()) {
            refreshWithType(2);
            isPullingToRefresh = true;
            queryData();
            finishQuery(success, query);
            return;
        }

        // A pending user or sub-category change empties the list now, so this result replaces it.
        clearPendingList();

        // Cleaned local data forces a network refresh at the end of this method, unless the check
        // below finds the category was refreshed recently.
        boolean clearList = query.clean && query.dataFromLocal;
        boolean queryMax = query.fetchLocal || clearList;
        // empty records whether the list was empty before this result, and is read after articleList
        // changes below.
        boolean empty = articleList.isEmpty();

        List<FeedItem> ret;
        // useAppDataFilter chooses appCore's parser; the fallback only removes null entries and
        // never returns null.
        if (useAppDataFilter()) {
            ret = appCore.parseFeedItems(query.data);
        } else {
            ret = filterNullItems(query.data);
        }
        if (ret != null && !ret.isEmpty()) {
            long queryTime = query.lastQueryTime;
            LastReadDataManager crashPointManager = LastReadDataManager.getInstance();
            // A network top load moves the last-read bounds: lastRefreshTime takes the previous
            // currentRefreshTime, currentRefreshTime becomes now, and crashBehotTime the query's
            // max. For example, a previous refresh at T1 and this one at T2 store (T1, T2, max)
            // for this category.
            if (!query.dataFromLocal) {
                queryTime = System.currentTimeMillis();
                if ((query.maxBehotTime > 0L || query.maxBehotTime == 0L && query.minBehotTime == 0L)
                        && supportCrashPoint) {
                    if (currentRefreshTime > 0L) {
                        lastRefreshTime = currentRefreshTime;
                    }
                    currentRefreshTime = queryTime;
                    crashBehotTime = query.maxBehotTime;
                    if (crashPointManager != null) {
                        crashPointManager.removeItem(categoryId);
                        crashPointManager.putItem(categoryId, lastRefreshTime, currentRefreshTime, crashBehotTime);
                    }
                }
            } else {
                // Local data only fills bounds that are missing: crashBehotTime from the item
                // whose itemKey matches the stored cell key, and currentRefreshTime from the query
                // time. They are saved only if something changed.
                boolean changed = false;
                if (crashBehotTime <= 0L && crashPointManager != null) {
                    LastReadItem crashPoint = crashPointManager.getItem(categoryId);
                    if (crashPoint != null && !TextUtils.isEmpty(crashPoint.cellKey)) {
                        for (FeedItem item : ret) {
                            if (item != null && crashPoint.cellKey.equals(item.itemKey)) {
                                crashBehotTime = item.time;
                                changed = true;
                                break;
                            }
                        }
                    }
                }
                if (currentRefreshTime <= 0L) {
                    currentRefreshTime = query.lastQueryTime;
                    changed = true;
                }
                if (changed && crashPointManager != null) {
                    crashPointManager.putItem(categoryId, lastRefreshTime, currentRefreshTime, crashBehotTime);
                }
            }
            // Records per category and position when it was last refreshed; isRefreshedRecently
            // reads this.
            if (queryTime > 0L) {
                appCore.setLastRefreshTime(category, queryTime, getPosition());
            }
        } else if (isPullingToRefresh && !query.dataFromLocal) {
            appCore.setLastRefreshTime(category, System.currentTimeMillis(), getPosition());
        }

        if (isPullingToRefresh && refreshTipView != null && refreshTipView.getVisibility() == View.VISIBLE) {
            hideNotifyViewAt(getNotifyViewTag());
        }

        boolean hasMore;
        boolean refresh;
        if (isPullingToRefresh) {
            isPullingToRefresh = false;
            // A first load whose data is newer than the automatic refresh interval cancels the
            // follow-up refresh. For example, with an interval of 600 s and a last query 300 s
            // ago, 300000 < 600000 keeps the data.
            if (empty && !ret.isEmpty() && query.lastQueryTime > 0L) {
                long now = System.currentTimeMillis();
                long interval = appCore.getAutoRefreshInterval();
                long last = query.lastQueryTime;
                long intervalMs = interval * 1000L;
                if (now - last < intervalMs || appCore.isRefreshedRecently(category, getPosition())) {
                    Logger.d("ArticleRecentFragment", "lastTime is " + last + " and interval is " + intervalMs);
                    clearList = false;
                }
            }

            // When the old and new lists both have items and the query had no max time, or the
            // network reports more, the old list is dropped, so only the new items remain after
            // merging.
            if (!articleList.isEmpty() && !ret.isEmpty()
                    && (query.maxBehotTime <= 0L || !query.fetchLocal && query.hasMore)) {
                List<FeedItem> merged = ArticleListUtils.mergeFeedListsOrdered(articleList, ret, false);
                int pullRefreshArticlesCount = merged.size();
                for (FeedItem item : merged) {
                    if (isReadItem(item)) {
                        pullRefreshArticlesCount--;
                    }
                }
                articleList.clear();
            }

            // An empty list takes its load state from the app (local or cleaned data) or from the
            // query; otherwise the new items are merged with the old ones.
            if (articleList.isEmpty()) {
                if (queryMax ? appState.isLogin() : query.isLogin) {
                    impressionTracker.loadState = 0;
                } else {
                    impressionTracker.loadState = 1;
                }
            } else {
                ret = ArticleListUtils.mergeFeedListsOrdered(articleList, ret, false);
                int pullRefreshArticlesCount = ret.size();
                for (FeedItem item : ret) {
                    if (isReadItem(item)) {
                        pullRefreshArticlesCount--;
                    }
                }
                impressionTracker.updateLoadState(query.isLogin);
            }

            int count = countItems(ret);
            // lastTime only moves forward, to the newest time the server reported.
            if (impressionTracker.lastTime < query.topTime) {
                impressionTracker.lastTime = query.topTime;
            }

            // No new items: local data shows the no-connection tip and stops refreshes for an
            // empty page; network data sets paging from query.hasMore.
            if (count <= 0) {
                if (empty && query.bottomTime > 0L) {
                    impressionTracker.minTime = query.bottomTime;
                }
                if (query.fetchLocal) {
                    showNotifyTip(R.string.ss_error_no_connections);
                    ArticleQueryThread.logEvent("list_received", query);
                    if (empty) {
                        impressionTracker.canRefresh = false;
                    }
                } else {
                    setHasMore(query.hasMore);
                }

                // With nothing to show, the empty view appears. An empty sub-category result also
                // clears the adapter. Then the method ends.
                if (ret.size() == 0) {
                    if (articleList.size() == 0) {
                        showEmptyView(true);
                    }

                    if (isCategoryJustChanged && query.data != null && query.data.isEmpty() && isSubCategoryChanged) {
                        clearPendingList();
                        saveListData();
                        adapter2.setItems(query.data);
                        isCategoryJustChanged = false;
                        isSubCategoryChanged = false;
                    }

                    ArrayList<FeedItem> items = getExtraItems();
                    if (null != items && items.size() > 0) {
                        articleList.addAll(items);
                        refreshAndNotify(-1, false);
                        saveListData();
                    }
                    finishQuery(success, query);
                    return;
                }
            } else {
                setHasMore(query.hasMore);
                showEmptyView(false);
            }
            // New items go in front of the old ones. articleList is rebuilt from ret further down.
            ret.addAll(articleList);
            articleList.clear();
            // After local or cleaned data, isRefreshing stays false only for a first load that
            // must be followed by a network refresh. Both refresh and paging are allowed again.
            if (queryMax) {
                if (empty && query.forceRefreshAfterLocalLoaded) {
                    impressionTracker.isRefreshing = false;
                } else {
                    impressionTracker.isRefreshing = true;
                }
                impressionTracker.canRefresh = true;
                impressionTracker.canLoadMore = true;
            } else if (query.hasMore) {
                impressionTracker.isRefreshing = false;
                impressionTracker.canRefresh = true;
                impressionTracker.canLoadMore = true;
            }
            if (query.bottomTime > 0L) {
                impressionTracker.minTime = query.bottomTime;
            }
            // A top load never changes hasMore here, and it scrolls to the new items below.
            hasMore = false;
            refresh = true;
        } else {
            // Paging merges in place; local data keeps the old entries on conflicts.
            boolean keepOld = query.fetchLocal || query.dataFromLocal;
            ret = ArticleListUtils.mergeFeedListsOrdered(articleList, ret, keepOld);
            // Local paging allows refreshes only while it returns items; network paging follows
            // query.hasMore.
            if (query.fetchLocal) {
                hasMore = !ret.isEmpty();
                impressionTracker.canRefresh = hasMore;
                if (hasMore) {
                    impressionTracker.isRefreshing = true;
                }
            } else {
                hasMore = query.hasMore;
                impressionTracker.canLoadMore = hasMore;
                impressionTracker.updateLoadState(query.isLogin);
            }
            // minTime only moves to older times.
            if (query.bottomTime > 0L && impressionTracker.minTime > query.bottomTime) {
                impressionTracker.minTime = query.bottomTime;
            }
            if (impressionTracker.canRefresh && cardHolder != null) {
                cardHolder.showLoading();
            }
            refresh = false;
        }

        if (!ret.isEmpty()) {
            // Sorted with ArticleComparator(0). Extra items go before the sorted results.
            Collections.sort(ret, new ArticleComparator(0));
            ArrayList<FeedItem> items = getExtraItems();
            if (null != items && items.size() > 0) {
                articleList.addAll(items);
            }
            updateDislikeGuide(ret);
            articleList.addAll(ret);
            onListDataAdded();

            // Only fresh top loads that are not local-first animate new rows, and only on KitKat
            // or newer.
            if (!query.tryLocalFirst && query.minBehotTime <= 0L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                enableItemAnimation = true;
            } else {
                enableItemAnimation = false;
            }

            // The adapter is refreshed before saving, and saveListData then stores the list in
            // appCore.
            refreshAndNotify(-1, false);

            saveListData();

            // Records the total time for the next report and the last list update for the dislike
            // guide.
            refreshMetrics.totalTime = System.currentTimeMillis();
            cacheTipRect = System.currentTimeMillis();
        } else {
            enableItemAnimation = false;
            setHasMore(hasMore);
        }

        // A top load scrolls to new items only when the adapter and refresh layout exist;
        // otherwise it finishes early.
        if (refresh) {
            if (adapter2 == null || refreshLayout == null) {
                finishQuery(success, query);
                return;
            }
            scrollToNewItems();
        }

        final boolean forceAutoRefresh = query.tryLocalFirst && query.forceRefreshAfterLocalLoaded;
        // Forced or cleaned local loads are followed by an automatic network refresh when there is
        // network.
        if ((forceAutoRefresh || clearList) && NetworkStatusMonitor.getInstance().isNetworkAvailable()) {
            refreshWithType(2);
            isPullingToRefresh = true;
            queryData();
        } else if (!articleList.isEmpty()) {
            long last = impressionTracker.lastTime;
            appCore.setMaxBehotTime(category, last, getPosition());
            if (isMultiSelectMode()) {
                postRefreshTipEvent(true);
                scheduleTipCheck(false);
            }
        }

        finishQuery(success, query);
    }

    private List<FeedItem> filterNullItems(List<FeedItem> ret) {
        // Always returns a new list, empty for null or empty input.
        List<FeedItem> data = new ArrayList<>();
        if ((ret != null) && (!ret.isEmpty())) {
            for (FeedItem item : ret) {
                if (item != null) {
                    data.add(item);
                }
            }
        }
        return data;
    }

    protected void showEmptyView(boolean show) {
        showingEmpty = show;
        if (recyclerView != null) {
            recyclerView.setShowPlaceholder(show);
        }
        // Offline, an empty page also gets the offline card.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showEmptyErrorCard(1);
        }
    }

    protected void onRefreshFinished() {
        // Reloads the bottom tabs after a pull finishes, when they are visible.
        if (BottomTabRouter.INSTANCE.isTabVisible(getActivity())) {
            BottomTabRouter.INSTANCE.reloadTabs(getActivity());
        }
    }

    private void updateDislikeGuide(List<FeedItem> ret) {
        // Runs only when more than 3000 ms have passed since the previous list update; for
        // example, an update 2 s ago skips both the guide and the parent's notice.
        if (System.currentTimeMillis() - cacheTipRect > 3000L) {
            attachDislikeGuide(ret);
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof HomeFeedListener) {
                ((HomeFeedListener) parentFragment).onFeedUpdated();
            }
        }
    }

    private void attachDislikeGuide(List<FeedItem> ret) {
        // Only category "0" gets the bubble. Old options are cleared first, so at most one article
        // carries it.
        if (guideHelper().isGuideSuppressed()) {
            return;
        }
        if (!getCurrentCategory().category.equals("0")) {
            return;
        }
        if (guideHelper().isGuideEnabled()) {
            for (FeedItem item : articleList) {
                if (item.isArticle()) {
                    item.article.mGuideOption = null;
                }
            }
            // Starts at index 1, so the first new item never gets the bubble; the first article
            // that gets an option also sets the flag in paramHelper.
            for (int index = 1; index < ret.size(); index++) {
                FeedItem item = ret.get(index);
                if (item.isArticle()) {
                    UserGuideFloatingView.Option guideOption =
                            guideHelper().getArticleGuideView(item.article, "dislike");
                    if (guideOption != null) {
                        item.article.mGuideOption = guideOption;
                        paramHelper.put("with_dislike_bubble", 1);
                        return;
                    }
                }
            }
        } else {
            for (FeedItem item : articleList) {
                if (item.isArticle()) {
                    item.article.mGuideOption = null;
                }
            }
        }
    }

    /** Plays the first visible row whose video may auto-play. */
    @Override
    protected void initViews() {
        // Only a linear layout with auto-play allowed is scanned. The adapter index is the layout
        // position minus the header count, and only the first playable row is tried.
        if (recyclerView == null || adapter2 == null || !isAutoPlayAllowed()
                || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        int last = llm.findLastVisibleItemPosition();
        for (int i = Math.max(0, llm.findFirstVisibleItemPosition()); i <= last; i++) {
            Object obj = adapter2.getItem(i - adapter2.getHeaderCount());
            if (obj instanceof FeedItem && isAutoPlayable((FeedItem) obj)) {
                videoPlayRetryCount = 0;
                tryPlayVideoAt(i, (FeedItem) obj, 50L);
                return;
            }
        }
    }

    /** The card footer's more button: the article's action menu. */
    @Override
    public void showMenu(FeedItem item, View anchor) {
        // The menu acts on currentArticle, so it is set before opening.
        currentArticle = item;
        showArticleMenu();
    }

    @Override
    public ArrayList<FeedItem> getArticleList() {
        // Returns a copy, so callers cannot change articleList.
        return new ArrayList<>(articleList);
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return paramHelper;
    }

    /** Unselects every item of the list. */
    @Override
    public void clearSelection() {
        for (FeedItem item : articleList) {
            item.selected = false;
        }
        refreshAndNotify(-1, false);
    }

    private static UserGuideHelper guideHelper() {
        // Looked up on every call rather than kept.
        return ServiceManager.getService(UserGuideHelper.class);
    }

    private void clearDislikeGuide() {
        // Only the first bubble is removed, and the flag is reset. The adapter always gets the
        // list again, and redraws from the cleared row when one was found.
        int start = -1;
        for (int index = 0; index < articleList.size(); index++) {
            if (articleList.get(index).isArticle() && articleList.get(index).article.mGuideOption != null) {
                start = index;
                articleList.get(index).article.mGuideOption = null;
                break;
            }
        }
        paramHelper.put("with_dislike_bubble", 0);
        adapter2.replaceItems(articleList);
        if (start != -1) {
            refreshAndNotify(start, false);
        }
    }

    private void clearPendingList() {
        // Runs once per pending flag, clearing the list and the tracker together.
        if (pendingPullRefresh) {
            pendingPullRefresh = false;
            if (articleList != null) {
                articleList.clear();
            }
            if (impressionTracker != null) {
                impressionTracker.reset();
            }
        }
    }

    private boolean isReadItem(FeedItem item) {
        // An article read before (read timestamp set), or a read item that is not an ad.
        return (item.article != null && item.article.mReadTimestamp > 0L)
                || (item.read && !item.isAdItem());
    }

    private boolean applyPendingRefresh() {
        return false;
    }

    @Override
    public void onCategoriesLoaded() {
        if (null == adapter2) {
            return;
        }
        if (!hideHeaderCard) {
            adapter2.setNotifyView(new FeedNotifyView(context));
            adapter2.setViewTypeEnabled(Integer.valueOf(101), Boolean.TRUE);
            hideHeaderCard = true;
        }
        setupSubCategory(getCategoryItem());
    }

    private void setupSubCategory(CategoryItem ci) {
        if (null == ci) {
            return;
        }
        // Needs at least one sub-category. The stored position picks the selection: -1 selects the
        // parent, 2 of 4 selects the third child, and a position at or beyond the size selects
        // nothing.
        if (ci.subCategoryList != null && ci.subCategoryList.size() >= 1) {
            List<CategoryItem> subCategoryList = ci.subCategoryList;
            cancelTimeoutMessage = new SubCategoryPresenter(context, adapter2, this);
            ci.mSubCategoryPos = categoryManager.subCategoryState.getSelectedPosition(getPosition(), ci.category);
            int pos = ci.mSubCategoryPos;
            cancelTimeoutMessage.requestSubCategories(ci);

            CategoryItem selected = pos < subCategoryList.size() ? subCategoryList.get(pos < 0 ? 0 : pos) : null;
            if (pos == -1) {
                categoryManager.subCategoryState.setSelectedCategory(ci.category);
            } else if (pos < subCategoryList.size() && selected != null) {
                categoryManager.subCategoryState.setSelectedCategory(selected.getCategoryName());
            }
        }
    }

    @Override
    public View.OnClickListener getRetryClickListener() {
        return SearchServiceProxy.INSTANCE.getSearchService().getSearchEntry().createClickListener(getActivity(), paramHelper,
                getCategoryItem(), getTabName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page pauses the gid card.
        if (!isVisibleToUser) {
            pauseGidArticleCard();
        }
    }

    // drops an ad that directly precedes a read-more card, together with that card
    private void removeAdBeforeReadMore(List<FeedItem> articleList) {
        if (articleList == null || articleList.isEmpty()) {
            return;
        }
        List<FeedItem> articlesList = new ArrayList<>();
        FeedItem preArticle = null;
        // An ad followed straight by a read-more card marks both for removal; any other item
        // resets the pairing, so only adjacent pairs count.
        for (int index = 0; index < articleList.size(); index++) {
            FeedItem article = articleList.get(index);
            if (article.isAdItem()) {
                preArticle = article;
            } else {
                if (article.isReadMore() && preArticle != null) {
                    articlesList.add(article);
                    articlesList.add(preArticle);
                }
                preArticle = null;
            }
        }
        if (articlesList.isEmpty()) {
            return;
        }
        // Removes by itemKey, so every item sharing a marked key is dropped.
        Iterator<FeedItem> it = articleList.iterator();
        while (it.hasNext()) {
            FeedItem article = it.next();
            for (int index = 0; index < articlesList.size(); index++) {
                if (article.itemKey.equals(articlesList.get(index).itemKey)) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected void processDividers(List<FeedItem> items) {
        // Only pages with crash-point support are changed. Old dividers (type -1) are dropped and
        // divider flags are reset before new ones are placed.
        if (supportCrashPoint && items != null) {
            removeAdBeforeReadMore(items);
            int size = items.size();
            int clearPosition = -1;
            if (size > 0) {
                if (gidCardHolder != null) {
                    gidCardHolder.dismiss(0);
                }
                Iterator<FeedItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    FeedItem article = iterator.next();
                    article.hideBottomDivider = false;
                    article.hideTopDivider = false;
                    if (article.type == -1) {
                        iterator.remove();
                    }
                    // On page position 0, an article flagged for the gid card is moved out of the
                    // list into the card.
                    if (getPosition() == 0 && article.article != null && article.article.mShowGidArticleCard != 0) {
                        article.article.mShowGidArticleCard = 0;
                        showGidArticleCard(article);
                        iterator.remove();
                    }
                }
            }

            if (items.size() > 0) {
                FeedItem article = items.get(0);
                // A type-1001 item at the top hides its top divider.
                if (article.type == 1001) {
                    article.hideTopDivider = true;
                }
            }

            LastReadDataManager crashPointManager = LastReadDataManager.getInstance();
            // Only non-waterfall categories get dividers. Item times are in seconds, and 86400000
            // ms is one day.
            if (crashPointManager != null && crashPointManager.isNonWaterfallCategory(categoryId, getPosition())) {
                LastReadItem crashPoint = crashPointManager.getItem(categoryId);
                long currentTime = System.currentTimeMillis();
                int appendPosition = -1;
                for (int index = 0; index < items.size() - 1; index++) {
                    FeedItem item = items.get(index);
                    if (currentTime - item.time * 1000L <= 86400000L) {
                        FeedItem next = null;
                        if (index + 1 < items.size()) {
                            next = items.get(index + 1);
                        }
                        // The last-read divider goes after the item whose time is at or above the
                        // stored behot time while the next item's time is at or below it. For
                        // example, with behot 1500 and times 1700, 1650, 1600, 1550, 1520, 1505,
                        // 1490, it lands after index 5.
                        if (crashPoint != null && crashPoint.time > 0L
                                && crashPoint.behotTime <= item.time
                                && (next == null || crashPoint.behotTime >= next.time)) {
                            // divider marking where the last refresh stopped
                            if (index >= 5) {
                                FeedItem divider = new FeedItem(-1);
                                divider.time = item.time;
                                divider.isDividerOverTime = false;
                                divider.dividerTime = crashPoint.time;
                                items.add(index + 1, divider);
                                appendPosition = index + 2;
                                clearPosition = index;
                                break;
                            }
                        } else {
                            // Ads and non-standalone read-more cards hide the bottom divider of
                            // the item before them.
                            if (item.isAdItem() && index > 0) {
                                items.get(index - 1).hideBottomDivider = true;
                            }
                            if (item.isReadMore() && index > 0 && !item.readMoreInfo.isStandalone) {
                                items.get(index - 1).hideBottomDivider = true;
                            }
                        }
                    } else {
                        // divider marking items older than a day
                        if (index >= 5) {
                            // The first item older than a day gets an over-time divider before it,
                            // if it is at index 5 or later; the scan stops there either way.
                            FeedItem divider = new FeedItem(-1);
                            divider.time = item.time;
                            divider.isDividerOverTime = true;
                            divider.dividerTime = -1L;
                            items.add(index, divider);
                            clearPosition = index - 1;
                            appendPosition = index + 1;
                        }
                        break;
                    }
                }
                // Hides the lines that touch the inserted divider on both sides.
                if (clearPosition >= 0) {
                    items.get(clearPosition).hideBottomDivider = true;
                }
                if (appendPosition >= 0 && appendPosition < items.size()) {
                    items.get(appendPosition).hideTopDivider = true;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Logger.d("ArticleRecentFragment", "onScrollStateChangedImpl newState:" + newState);
        // Each state change starts a new distance count for the tip logic in onScrolled.
        scrollDistance = 0;
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            hasScrolled = true;
        }
        if (null != adapter2) {
            // The adapter counts as idle while settling too; only dragging is busy.
            adapter2.setIdle(newState != RecyclerView.SCROLL_STATE_DRAGGING);
        }
        // At rest the FPS monitor stops, a tip covered by the floating player is slid away, and
        // visible tabs are updated.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (null != fpsMonitor) {
                fpsMonitor.stop();
            }
            if (null != this.recyclerView && null != adapter2) {
                if (!isViewValid()) {
                    return;
                }
                if (isAnchorCoveringTip() && null != floatingPlayer && !floatingPlayer.isDismissed()) {
                    animateTip(false);
                }
                FragmentActivity activity = getActivity();
                if (BottomTabRouter.INSTANCE.isTabVisible(activity)) {
                    BottomTabRouter.INSTANCE.updateTabs(activity);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollDistance += dy;
        if (hasScrolled) {
            // Scrolling down more than 15 px in one step hides the tip. An upward scroll past the
            // threshold shows it, unless the floating player covers it.
            if (dy > 15) {
                animateTip(false);
            } else if (scrollDistance < -scrollThreshold) {
                if (isAnchorCoveringTip() && null != floatingPlayer && !floatingPlayer.isDismissed()) {
                    animateTip(false);
                } else {
                    animateTip(true);
                }
            }
        }

        // A layout also reports onScrolled(0, 0): only a moving list is measured, so the monitor stops at IDLE.
        if (null != fpsMonitor && (dx != 0 || dy != 0)) {
            // Stopped again in onScrollStateChanged when scrolling ends.
            fpsMonitor.start();
        }

        int itemCount = layoutManager.getItemCount();
        int firstVisible = FeedScrollHelper.findFirstVisiblePosition(layoutManager);
        int visibleCount = FeedScrollHelper.findLastVisiblePosition(layoutManager) - firstVisible + 1;
        // Starts loading when the last visible row is within 5 rows of the end, or 2 for category
        // "401". For example, 30 items with first visible 20 and 6 visible give 26 + 5 = 31 ≥ 30.
        int preloadThreshold = "401".equals(category) ? 2 : 5;

        if (itemCount > 1 && itemCount <= firstVisible + visibleCount + preloadThreshold && !isLoading) {
            refreshWithType(6);
            loadMore();
        }
    }

    private void animateTip(final boolean visible) {
        if (getContext() == null) {
            return;
        }
        if (refreshTipView == null) {
            return;
        }
        final int visibility = refreshTipView.getVisibility();
        TextView textView = refreshTipView.findViewById(R.id.refresh_tip_view);
        // Bails out during another animation, for a GONE (dismissed) banner, when already in the
        // target state, or for an empty text.
        if (isTipAnimating) {
            return;
        }
        if (visibility == View.GONE) {
            return;
        }
        if (visible && visibility == View.VISIBLE) {
            return;
        }
        if (!visible && visibility == View.INVISIBLE) {
            return;
        }
        if (StringUtils.isEmpty(textView.getText().toString())) {
            return;
        }

        // Slides 80 dp over 300 ms: decelerating in, accelerating out.
        final int translationY = (int) UIUtils.dp2px(getContext(), 80);
        final AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator translationYAnimator;
        final ObjectAnimator alphaAnimator;

        if (visible) {
            translationYAnimator = ObjectAnimator.ofFloat(refreshTipView, "translationY", -translationY, 0f);
            alphaAnimator = ObjectAnimator.ofFloat(refreshTipView, "alpha", 0f, 1f);
            animatorSet.setInterpolator(new DecelerateInterpolator());
        } else {
            translationYAnimator = ObjectAnimator.ofFloat(refreshTipView, "translationY", 0f, -translationY);
            alphaAnimator = ObjectAnimator.ofFloat(refreshTipView, "alpha", 1f, 0f);
            animatorSet.setInterpolator(new AccelerateInterpolator());
        }

        animatorSet.setDuration(300L);
        animatorSet.playTogether(translationYAnimator, alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isTipAnimating = true;
                if (visible) {
                    UIUtils.setViewVisibility(refreshTipView, View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible) {
                    UIUtils.setViewVisibility(refreshTipView, View.INVISIBLE);
                }
                // The view is reset to full alpha and no offset at the end; a hidden banner stays
                // out of sight only through INVISIBLE.
                refreshTipView.setAlpha(1.0f);
                refreshTipView.setTranslationY(0.0f);
                isTipAnimating = false;
            }
        });
        animatorSet.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets onCategoriesLoaded install the header again after the next start.
        hideHeaderCard = false;
    }

    @Override
    public void setDarkMode(boolean hidden) {
        // true pauses everything this page runs (adapter, gid card, tip polling, floating player);
        // false resumes the adapter, polling and auto-play.
        if (hidden) {
            if (adapter2 != null) {
                adapter2.onInvisible();
            }
            pauseGidArticleCard();
            removeTipCheck();
            if (null != floatingPlayer && !floatingPlayer.isDismissed()) {
                floatingPlayer.dismiss(true);
                floatingPlayer = null;
            }
        } else {
            if (adapter2 != null) {
                adapter2.onVisible();
            }
            scheduleTipCheck(false);
            initListeners();
            initViews();
        }
    }

    @Override
    public void retry() {
        // Only acts when a comment dialog exists: it removes the dialog and leaves full screen 300
        // ms later.
        if (commentDialog != null) {
            ToastUtils.show(R.string.ss_error_no_connections, Toast.LENGTH_SHORT);
            ArticleQueryThread.logEvent("video_comment_error", null);
            getChildFragmentManager().beginTransaction().remove(commentDialog).commitAllowingStateLoss();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatusBarUtils.setFullScreen(getActivity(), false);
                }
            }, 300L);
        }
    }

    @Override
    public void setSelected(boolean send) {
        // Only a showing floating player is affected: true pauses it, false resumes it unless the
        // inline player is playing.
        if (floatingPlayer != null && floatingPlayer.isShowing()) {
            StatusBarUtils.setFullScreen(getActivity(), false);
            if (send) {
                floatingPlayer.pause();
            } else if (videoPlayer == null || !videoPlayer.isPlaying()) {
                floatingPlayer.resume();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(final TextHolder event) {
        if (event != null && !StringUtils.isEmpty(event.text)) {
            if (!isViewValid()) {
                return;
            }
            // Only the page whose categoryId equals the text clears its adapter and list and
            // refreshes.
            if (TextUtils.equals(categoryId, event.text)) {
                adapter2.setItems(new ArrayList<>());
                articleList.clear();
                refresh();
            }
        }
    }

    private int countItems(List<FeedItem> articles) {
        return articles.size();
    }

    @Override
    public CategoryItem getCurrentCategory() {
        // The fallback is a new object on each call, so changes to it are not kept.
        return null == currentCategory ? new CategoryItem(category, category) : currentCategory;
    }

    public void setChannelProvider(ChannelProvider provider) {
        channelProvider = provider;
    }

    public void setCategory(CategoryItem ci) {
        if (null == ci) {
            return;
        }
        // categoryId includes the selected sub-category, and it also becomes the statistics
        // category name.
        currentCategory = ci;
        if (adapter2 != null) {
            adapter2.setCategory(ci);
        }
        categoryId = currentCategory.getCategoryWithSubSelected();
        if (paramHelper != null) {
            paramHelper.put("category_name", categoryId);
        }
    }

    private void adjustScrollOffset() {
        if (recyclerView != null && adapter2 != null) {
            // The anchor's view is found relative to the first visible row. Its top is scrolled
            // to, minus 1 px unless the first row is a banner, sub-category or last-read row.
            int anchorPosition = getRefreshAnchorPosition();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                int firstPosition = manager.findFirstVisibleItemPosition();
                if (anchorPosition <= manager.findLastVisibleItemPosition()) {
                    View view = recyclerView.getChildAt(anchorPosition - firstPosition);
                    int viewType = adapter2.getItemViewType(adapter2.getHeaderCount());
                    if (view != null) {
                        int top = view.getTop();
                        if (top > 0 && viewType != ArticleListAdapter.VIEW_TYPE_TOP_BANNER
                                && viewType != ArticleListAdapter.VIEW_TYPE_SUB_CATEGORY
                                && viewType != ArticleListAdapter.VIEW_TYPE_LAST_READ) {
                            top -= 1;
                        }
                        recyclerView.startScroll(top, 200);
                    }
                }
            }
        }
    }

    private String getTabName() {
        if (channelProvider != null) {
            return channelProvider.getSourceTabName();
        }
        return "General";
    }

    private int getPosition() {
        if (channelProvider != null) {
            // The provider's value wins over itemPosition once a provider is set.
            return channelProvider.getCategoryId();
        }
        return itemPosition;
    }

    @Override
    public void setItemPosition(int position) {
        itemPosition = position;
    }

    /** true starts a pull refresh from the top (tab tapped again); false stops the refresh spinner. */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            pullRefreshAndScrollTop();
        } else {
            stopRefreshing();
        }
    }

    /** The page was selected or left in the pager. */
    @Override
    public void setShowAds(boolean selected) {
        setUserVisibleHint(selected);
    }

    /** false closes the video comment panel if one is open. */
    @Override
    public void setShowComments(boolean show) {
        if (!show && commentDialog != null && commentDialog.isAdded()) {
            commentDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (videoPlayer != null) {
            videoPlayer.setMute(muted);
        }
    }

    @Override
    public void showEmpty() {
        showEmptyView(true);
    }

    @Override
    public void hideEmpty() {
        showEmptyView(false);
    }

    @Override
    public boolean isShowingEmpty() {
        return showingEmpty;
    }

    private void setHasMore(boolean hasMore) {
        // Changes only canLoadMore; refresh permission is left as it is.
        impressionTracker.canLoadMore = hasMore;
    }

    @Override
    public void setPageOptions(FeedCategoryCallback host) {
        mainPageHost = host;
    }

    @Override
    public void setCategoryCallback(CategoryChangeListener listener) {
        categoryListener = listener;
    }

    @Override
    public void onCategoriesRefreshed() {
        // A changed, non-empty category parameter reloads the page through updateList with this
        // categoryId.
        CategoryItem item = categoryManager.getCategoryItem(getCategoryItem().getCategoryName(), getPosition());
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.category_parameter) && !TextUtils.equals(categoryParameter, item.category_parameter)) {
            categoryParameter = item.category_parameter;
            updateList(new TextHolder(categoryId));
        }
    }

    public void setAnchorView(View anchor) {
        // null is ignored, so the previous anchor stays.
        if (null == anchor) {
            return;
        }
        if (anchorViewRef != null) {
            anchorViewRef.clear();
        }
        anchorViewRef = new WeakReference<>(anchor);
    }

    public Rect getAnchorRect() {
        if (null == anchorViewRef || null == anchorViewRef.get()) {
            return null;
        }
        // Fills and returns the shared anchorRect each time, with the view's current on-screen
        // bounds.
        anchorViewRef.get().getGlobalVisibleRect(anchorRect);
        return anchorRect;
    }

    public void clearAnchorView() {
        if (null != anchorViewRef) {
            anchorViewRef.clear();
        }
        if (null != anchorRect) {
            anchorRect.left = 0;
            anchorRect.top = 0;
            anchorRect.right = 0;
            anchorRect.bottom = 0;
        }
        anchorViewRef = null;
    }

    private void computeTipRect() {
        // Measured once per fragment; later layout changes to the banner are not reflected.
        if (hasComputedVisibleRect) {
            return;
        }
        if (null != refreshTipView) {
            refreshTipView.getGlobalVisibleRect(visibleRect);
            hasComputedVisibleRect = true;
        }
    }

    @Override
    public void onSubCategorySelected(CategoryItem ci, int subTopCategoryPos) {
        if (!isAdded()) {
            return;
        }

        // Offline, the pick is refused with a message before any state changes.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNotifyText(getString(R.string.ss_error_no_connections));
            return;
        }

        if (previousCategory != null && !TextUtils.equals(previousCategory.category, ci.category)) {
            if (categoryListener != null) {
                categoryListener.onCategoryLeft(previousCategory, getCategoryItem().mSubCategoryPos);
            }
        }

        isSubCategoryChanged = !TextUtils.equals(categoryId, ci.category);
        categoryId = ci.category;

        categoryManager.subCategoryState.setSelectedPosition(getPosition(), getCategoryItem().category, subTopCategoryPos);

        paramHelper.put("category_name", ci.category);

        if (previousCategory == null || !TextUtils.equals(previousCategory.category, ci.category)) {
            if (categoryListener != null) {
                categoryListener.onCategoryEntered(ci, subTopCategoryPos);
            }
        }
        previousCategory = ci;

        // A changed sub-position with a saved list for the new category is served from cache
        // without a query.
        if (currentCategory != null && currentCategory.mSubCategoryPos != subTopCategoryPos) {
            currentCategory.mSubCategoryPos = subTopCategoryPos;
            if (appCore.getFeedPageState(getPageType(), ci.category) != null && loadFromCache()) {
                return;
            }
        }

        categoryManager.subCategoryState.setSelectedCategory(ci.category);

        // During a query, the selection state changes but no refresh starts.
        if (isLoading) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        // The next result replaces the list and counts as a sub-category switch.
        pendingPullRefresh = true;
        isCategoryJustChanged = true;
        startRefresh();
    }

    private void showGidArticleCard(FeedItem item) {
        if (item == null) {
            return;
        }
        if (gidCardHolder != null) {
            gidCardHolder.show(item);
        }
    }

    private void pauseGidArticleCard() {
        if (null != gidCardHolder) {
            // Dismiss code 2 is used whenever the page pauses or hides.
            gidCardHolder.dismiss(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionDigActionEventBus(OpinionListEvent opinionDiggEvent) {
        // Only events with items are applied.
        if ((opinionDiggEvent != null) && (opinionDiggEvent.getItems() != null)) {
            applyOpinionDigState(opinionDiggEvent.getItems());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedSignInEvent(SignInEvent event) {
        // Only successful sign-ins flag the reload.
        if (event.success) {
            needReloadAfterLogin = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatLayerStatusChangeEvent(Quality event) {
        int type = event.getLevel();
        // Level 1 clears the bubble and tip flags and resumes the floating player; level 2 pauses
        // it; other levels are ignored.
        if (type != 1) {
            if (type == 2) {
                if (null == floatingPlayer) {
                    return;
                }
                if (floatingPlayer.isPlaying()) {
                    floatingPlayer.pause();
                }
            }
        } else {
            paramHelper.put("with_bubble", 0);
            paramHelper.put("with_tips", 0);
            if (null == floatingPlayer) {
                return;
            }
            if (!floatingPlayer.isPlaying()) {
                floatingPlayer.resume();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(FavorEvent msg) {
        if (!isAdded() || null == msg || null == adapter2) {
            return;
        }
        final boolean isFavor = msg.favored;
        final long itemId = msg.itemId;

        int index = -1;
        FeedItem findArticle = null;
        // Only the first type-0 article with the item id is updated. Its row is redrawn with the
        // event as payload.
        for (FeedItem article : articleList) {
            if (null == article) {
                continue;
            }
            if (article.type == 0 && article.article != null && article.article.mItemId == itemId) {
                article.article.mUserRepin = isFavor;
                // The coupon and events big-image styles also rewrite their serialized info, so
                // the JSON string matches the repin flag.
                if (article.article.mListStyle == Article.LIST_STYLE_COUPON_BIG_IMAGE) {
                    article.article.couponInfo.setUser_repin(isFavor);
                    article.article.mCouponPropsStr = GsonProvider.getInstance().toJson(article.article.couponInfo);
                } else if (article.article.mListStyle == Article.LIST_STYLE_EVENTS_BIG_IMAGE) {
                    article.article.eventsInfo.setUser_repin(isFavor);
                    article.article.mEventPropsStr = GsonProvider.getInstance().toJson(article.article.eventsInfo);
                }
                findArticle = article;
            }
            if (findArticle != null) {
                index = adapter2.getItemPosition(findArticle);
                break;
            }
        }

        if (findArticle != null && index >= 0 && null != recyclerView) {
            adapter2.notifyItemChanged(index, msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileInfoUpdateEvent(CommentStub event) {
        // Not animated, so no automatic hide is scheduled; the tip stays until tapped or hidden.
        showNotify(101, null, R.string.click_to_refresh, false, 0L, true, 0);
    }

    /**
     * Hidden pages and locked lists ignore removals. An item absent from the adapter is still
     * dropped from articleList.
     */
    public void removeItem(FeedItem item) {
        if (item != null && isPageActive() && !navBlocked) {
            articleList.remove(item);
            int position = adapter2.getItemPosition(item);
            if (position == -1) {
                return;
            }
            adapter2.getArticles().remove(item);
            adapter2.notifyItemRemoved(position);
        }
    }

    public void setPersistListData(int persistListData) {
        this.persistListData = persistListData;
    }

    @Override
    public void onNetworkChanged(NetworkUtils.NetworkType networkType) {
        // Only after the offline card was shown: the first reconnect triggers one refresh on the
        // main thread.
        if (NetworkStatusMonitor.getInstance().isNetworkAvailable() && hasNetworkErrorCard) {
            uiHandler.post(() -> refreshAfterReconnect());
            hasNetworkErrorCard = false;
        }
    }

    private void refreshAfterReconnect() {
        startRefresh();
    }

    protected boolean isPagingEnabled() {
        return false;
    }

    public void onHeaderOffsetChanged(int top) {
    }

    @Override
    public void onItemChanged(CategoryItem item) {
    }

    /** The categories of a tab were removed: this page's category is checked again. */
    @Override
    public void onTabSwitched(int tabType) {
        if (tabType == getPosition()) {
            onCategoriesRefreshed();
        }
    }

    /**
     * Empty here; subclasses may change the query before it is sent.
     */
    protected void prepareQuery(ArticleQuery query) {
    }

    @Override
    protected void onViewReady() {
    }

    public void onSubscribeListChanged() {
    }

    protected void onListDataAdded() {
    }

    /**
     * Empty here; called after a top load is merged.
     */
    protected void scrollToNewItems() {
    }

    /**
     * Position used by adjustScrollOffset.
     */
    protected int getRefreshAnchorPosition() {
        return 0;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    protected void onQueryFailed(String failureType) {
    }

    /**
     * Called for every result before the stale and view checks.
     */
    protected void onQueryFinished(boolean success, ArticleQuery query) {
    }

    public void onScrollToTop(int top) {
    }

    @Override
    protected int getPageType() {
        // Type 1 is the key for this page's saved list states in appCore.
        return 1;
    }

    /** Items carried in from the page that opened this one, shown until the first load; none here. */
    public ArrayList<FeedItem> getExtraItems() {
        return null;
    }

    public void onListRefreshed() {
    }

    protected boolean useAppDataFilter() {
        // true parses results through appCore; false only removes null items.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchCategory(SwitchCategoryEvent event) {
    }
}

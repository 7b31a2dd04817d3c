/*
 * Shows one user's post feed as a profile tab and hides it behind a blocked-tips view when either
 * side blocks the other. Pages are requested in retryLoad through an ArticleQueryThread, and
 * results come back to onArticleListReceived, which merges them into articleList and moves the
 * impressionTracker paging cursor. Fields shared between these methods (needReload,
 * pendingRefresh, requestId, dataLoaded) decide whether a request replaces or extends the list and
 * whether a late reply is dropped. Profile state arrives through onProfileAction and its LiveData
 * observer. Account, subscription and EventBus callbacks trigger reloads or item updates, and
 * stay, enter and refresh statistics are sent as the page is shown, hidden or refreshed.
 */
package com.ss.android.application.app.nativeprofile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.mainpage.service.MainPageServiceProxy;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.user.service.ProfileActionListener;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.block.detail.BlockedTipsView;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.mainpage.controller.BottomTabRouter;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.nativeprofile.data.ProfileState;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleFeedFragment;
import com.ss.android.application.article.feed.ArticleListCallback;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.ugc.UgcDraft;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.bean.nativeprofile.ProfileInfoViewModel;
import com.ss.android.framework.lifecycle.PageLifecycleHelper;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.PlayerControl;
import com.ss.android.topbuzz.block.user.action.BlockUserAction;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NativeProfileFragment2 extends ArticleFeedFragment implements ProfileActionListener, ArticleActionCallback, ArticleListCallback, PlayerControl {
    /**
     * Static, so it is shared by every instance; onItemClick sets it to the opened article's group
     * id and each onResume resets it to 0.
     */
    public static long lastClickedGroupId = 0;
    /**
     * Set to 1 when an item is clicked so that onResume skips its reload check; onResume resets it
     * to 0 after that check.
     */
    private int articleClickState;
    private CategoryItem categoryItem;
    public FeedItem currentArticle2;
    protected View emptyView;
    private String detailSource;
    private PageLifecycleHelper visibilityTracker;
    private BlockUserAction profileActionPresenter;
    private ProfileInfoViewModel profileDataHolder;
    private BlockedTipsView blockedTipsView;
    /**
     * Start of the current visible interval in milliseconds; 0 means no interval is open and
     * reportStayDuration sends nothing.
     */
    private long stayStartTime;
    protected String categoryParameter;
    /**
     * Starts at -1 so the first onResume comparison counts as a change unless getLastRepinTime
     * also returns -1.
     */
    protected long lastSyncTime = -1L;
    /**
     * While true, the next successful response replaces articleList instead of appending to it.
     */
    protected boolean needReload = true;
    /**
     * Set by refreshProfileFeed; retryLoad then empties the list and resets requestId before it
     * queries.
     */
    protected boolean pendingRefresh = false;
    /**
     * Only the first load that starts from an empty list or a pending refresh marks its query as a
     * refresh.
     */
    private boolean firstLoad = true;
    private AppEvents.StreamEnterEvent cachedShowEvent;
    private AppEvents.AppViewInfoEvent cachedViewEvent;
    private AppEvents.AppSourceInfoEvent cachedSourceEvent;
    private boolean lastLoggedIn = false;
    protected final FeedHandler feedCallback = new FeedHandler(this);
    /**
     * Starts at -1 so the first scroll state always reaches adapter2.setIdle.
     */
    private int lastScrollState = -1;
    protected boolean isSelf = false;
    /**
     * Held in a field so onUgcExitEvent can remove an already posted instance before posting it
     * again.
     */
    private final Runnable refreshRunnable = NativeProfileFragment2.this::refreshProfileFeed;
    private String categoryConfigMark;
    /**
     * Set in onCreate; it forces isSelf, enables the account listener and makes isFeedAllowed
     * require a login.
     */
    boolean isMainTab = false;
    /**
     * Reacts only to a successful refresh while this fragment is the main tab and is attached. A
     * logged-in user becomes the profile to load, and a logout empties the list. Registered in
     * onCreate and removed in onDestroy.
     */
    private final AccountRefreshListener accountListener = new AccountRefreshListener() {
        @Override
        public void onAccountRefresh(boolean isSuccess, int type, AccountInfo info) {
            if (!isSuccess || !isMainTab || !NativeProfileFragment2.this.isAdded()) {
                return;
            }

            if (AccountDataManager.getInstance().isLogin()) {
                long userId = AccountDataManager.getInstance().getUserId();
                // categoryParameter is passed in every ArticleQuery as the profile whose posts are
                // fetched.
                categoryParameter = String.valueOf(userId);
                NativeProfileFragment2.this.refreshLayout.setRefreshing(true);
                refreshProfileFeed();
            } else {
                clearFeed();
            }
        }
    };
    /**
     * Incremented once per query; onArticleListReceived drops any reply whose reqId differs, so
     * only the newest request updates the list.
     */
    protected int requestId;
    protected String categoryTag;
    private AppEvents.AppSourceInfoEvent cachedPageEvent;
    private StatisticParams cachedStatisticEvent;
    /**
     * Copies a follow change onto every loaded item whose subscribe source id equals pgcId,
     * storing 1 for success and 0 otherwise on both the source and the article.
     */
    private SubscribeListener subscribeListener = new SubscribeListener() {
        @Override
        public void onSubscribeStateChanged(long pgcId, boolean success) {
            if (!isAdded() || adapter2 == null) {
                return;
            }

            for (FeedItem item : adapter2.getArticles()) {
                if (item != null && item.getArticle() != null) {
                    SubscribeSource source = item.getArticle().getSubscribeItem();
                    if (source != null && source.getSourceId() == pgcId) {
                        source.setHasSubscribed(success ? 1 : 0);
                        item.getArticle().setUserSubscription(success ? 1 : 0);
                    }
                }
            }
        }
    };

    /**
     * Used by pull-to-refresh, the account listener, play() and the delayed draft refresh. Type 2
     * is the value sendRefreshEvent reports as "Auto". Setting pendingRefresh makes retryLoad
     * discard the current items and restart with requestId 1.
     */
    public void refreshProfileFeed() {
        recyclerView.scrollToPosition(0);
        refreshWithType(2);
        pendingRefresh = true;
        retryLoad();
    }

    public void clearFeed() {
        // A null or already empty list needs no redraw, so refreshAndNotifyTop runs only when
        // items were actually removed.
        if (articleList == null || articleList.isEmpty()) {
            return;
        } else {
            articleList.clear();
            refreshAndNotifyTop();
        }
    }

    private final Observer<ProfileInfoModel> profileObserver = new Observer<ProfileInfoModel>() {

        @Override
        public void onChanged(ProfileInfoModel profileInfo) {
            handleProfileInfo(profileInfo);
        }

        // Nothing is drawn until bindViews has set blockedTipsStub, so a model that arrives
        // earlier is ignored until the LiveData emits again.
        public void handleProfileInfo(ProfileInfoModel nativeProfileInfo) {
            if (blockedTipsStub == null || nativeProfileInfo == null) {
                return;
            }

            renderProfile(nativeProfileInfo);
        }
    };


    @Override
    public boolean isMultiSelectMode() {
        // True only while the bottom tab bar is visible and its selected position is 3.
        return BottomTabRouter.INSTANCE.isTabVisible(getActivity()) && (BottomTabRouter.INSTANCE.getTabPosition(getActivity()) == 3);
    }

    @Override
    protected boolean isLoadingMore() {
        return MainPageServiceProxy.INSTANCE.shouldShowNativeProfile(getActivity()) && ServiceManager.getServiceOrNull(FeatureFlagService.class).isFrigate();
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        FeatureFlagService service = ServiceManager.getServiceOrNull(FeatureFlagService.class);
        // Pull-to-refresh is on when either the isFrigate or the isSecondaryFlavor flag is set.
        return service.isFrigate() || service.isSecondaryFlavor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity, arguments, statistics params and listeners are all left unset.
        if (getActivity() == null) {
            return;
        }
        isMainTab = MainPageServiceProxy.INSTANCE.shouldShowNativeProfile(getActivity());
        Bundle b = getArguments();
        if (b != null) {
            // category_parameter is the profile id sent with each query; both strings default to
            // empty when absent.
            categoryParameter = b.getString("category_parameter", "");
            categoryConfigMark = b.getString("category_config_mark", "");
            isSelf = b.getBoolean("is_self", false);
        }

        // The main-tab profile always counts as the user's own profile, whatever is_self says.
        isSelf |= isMainTab;

        // These entries form the shared paramHelper that the v3 events and the detail launch
        // parameters are built from.
        paramHelper.put("category_name", getCategoryItem().category);
        paramHelper.put("article_come_from", "home_page_list");
        paramHelper.put("topic_click_position", "homepage_hashtag");
        paramHelper.put("action_position", "channel");
        paramHelper.put("View", "click_home_page_list");
        paramHelper.put("View Channel", getCategoryItem().getCategory());
        // Removing before adding keeps a single registration if onCreate runs again on this
        // instance.
        AccountDataManager.getInstance().removeListener(accountListener);
        AccountDataManager.getInstance().addListener(accountListener);

        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(subscribeListener);
    }

    @Override
    protected void setPauseTimestamp(boolean paused) {
        super.setPauseTimestamp(true);
    }

    @Override
    protected void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // EventBus throws when the same subscriber registers twice, and onCreateView can run again
        // after onDestroyView, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Remove-then-add keeps one registration after onCreate already added it; onDestroyView
        // removes it again.
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(subscribeListener);
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(subscribeListener);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before any profile model is rendered, because it sets
        // blockedTipsStub, which the observer and renderProfile require.
        bindViews(view);
        if (visibilityTracker != null) {
            visibilityTracker.dispatchViewCreated();
        }
    }

    /**
     * Stores the feed, empty-view and blocked-tips stub references and sends pull-to-refresh to
     * the same reload path as refreshProfileFeed.
     */
    protected void bindViews(View view) {
        feedView = view;
        emptyView = view.findViewById(R.id.empty_view);
        blockedTipsStub = (ViewStub) view.findViewById(R.id.blocked_tips_view_stub);
        refreshLayout.setOnRefreshListener(this::refreshProfileFeed);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryTag = bundle.getString("tag");
            detailSource = bundle.getString("detail_source");
        }
        // A missing or empty tag falls back to "news".
        if (StringUtils.isEmpty(categoryTag)) {
            categoryTag = "news";
        }
        // Clearing dataLoaded and capturing the login state lets the first onResume decide whether
        // a load is needed.
        dataLoaded = false;
        lastLoggedIn = appState.isLogin();
        // Own and other profiles report different enter-from and comment_click_by values.
        if (isSelf) {
            setEnterFrom("click_my_posts", false);
            paramHelper.put("comment_click_by", "click_own_homepage");
        } else {
            setEnterFrom("click_home_page_list", false);
            paramHelper.put("comment_click_by", "click_other_homepage");
        }
        adapter2.setRefreshing(isSelf);
    }

    public void onTabReselected(int index) {
    }

    // Whether the feed may be loaded for the current profile
    private boolean isFeedAllowed() {
        // Three outcomes: with no holder or no value yet, loading is allowed. On the main tab
        // while logged out, it is refused. Otherwise it requires that neither side blocks the
        // other and that the privacy status is nonzero. For example, a status of 0 on an unblocked
        // profile returns false.
        if (profileDataHolder != null) {
            ProfileInfoModel profileInfo = profileDataHolder.getProfileInfo().getValue();

            if (profileInfo != null) {
                if (AccountDataManager.getInstance().isLogin() || (!isMainTab)) {
                    return !profileInfo.isBlockingProfile() && !profileInfo.isBlockedByProfile() && (profileInfo.getPrivacyStatus() != 0);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        long syncTime = appCore.getLastRepinTime();
        // A value of 1 means the user is returning from a detail page, and dataLoaded means a
        // request is still in flight; both skip the reload.
        if (articleClickState != 1 && !dataLoaded) {
            // Only reload when the sync time or the app state changed
            if (syncTime != lastSyncTime || lastLoggedIn != appState.isLogin()) {
                if (isFeedAllowed()) {
                    // The sync time and login snapshot are stored only when isFeedAllowed() allows
                    // loading. A blocked or private profile is therefore re-checked on every
                    // resume.
                    lastSyncTime = syncTime;
                    needReload = true;
                    lastLoggedIn = appState.isLogin();
                    refreshWithType(2);
                    // retryLoad runs 50 ms later through the RecyclerView's message queue instead
                    // of inline.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryLoad();
                        }
                    }, 50);
                }
            }
        }
        // Opens a new stay interval and clears the click state, so the next resume can reload
        // again.
        stayStartTime = System.currentTimeMillis();
        articleClickState = 0;
        currentArticle2 = null;
        lastClickedGroupId = 0L;
        refreshLater();
        if (visibilityTracker != null) {
            visibilityTracker.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the stay interval, marks the adapter not idle and pauses the player returned by
        // PlayerProvider.
        reportStayDuration();
        adapter2.setIdle(false);
        ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().pause();
    }

    @Override
    public void onDestroyView() {
        // Undoes the EventBus and subscription registrations made in onCreateView before the view
        // is torn down.
        EventBus.getDefault().unregister(this);
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(subscribeListener);
        super.onDestroyView();
    }

    private void reportStayDuration() {
        // For example, a start of 10000 ms and a current time of 12500 ms give a diff of 2500,
        // which is sent as 2.5 seconds. A clock that moved backwards is clamped to 0.
        if (stayStartTime > 0) {
            long diff = System.currentTimeMillis() - stayStartTime;
            if (diff < 0) {
                diff = 0;
            }
            AppEvents.StreamStayEvent stayEvent = new AppEvents.StreamStayEvent();
            stayEvent.combineEvent(setupImpressionTracker(), reportFollowResult(true));
            stayEvent.mStayTime = ((double) diff) / 1000;
            StatisticSender.sendEvent(BaseApplication.getInstance(), stayEvent);
            // Each stay is sent twice: as the legacy event and as its v3 form built from
            // paramHelper.
            StatisticSender.sendEvent(BaseApplication.getInstance(), stayEvent.toV3(paramHelper));
        }
        // Reset so a later call, such as onHiddenChanged after onPause, does not count the same
        // interval again.
        stayStartTime = 0;
    }

    @Override
    protected void onItemClick(int itemIndex, FeedItem item, View viewHolder, boolean loadCommentList, Bundle scrollTo) {
        if (articleList.isEmpty()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (item == null) {
            return;
        }

        // The clicked position and the list are stored in impressionTracker so putFeedPageState
        // can save the feed state for the detail page.
        impressionTracker.position = itemIndex;
        impressionTracker.items = articleList;

        appCore.putFeedPageState(impressionTracker, getPageType(), getCategoryItem().category);
        articleClickState = 1;

        // The index is bounds-checked. For example, -1 or a value equal to the list size yields
        // null, and the method returns before lastClickedGroupId is set.
        this.currentArticle2 = itemIndex >= 0 && itemIndex < articleList.size() ? articleList.get(itemIndex) : null;

        Article item2 = this.currentArticle2 == null ? null : this.currentArticle2.article;

        if (item2 == null) {
            return;
        }

        lastClickedGroupId = item2.mGroupId;

        int itemStatus = item.article.articleStatus;
        String itemStatusText = item.article.articleStatusText;
        boolean isFrigate = ServiceManager.getServiceOrNull(FeatureFlagService.class).isFrigate();
        // On frigate, items that are transcoding, in review or rejected show their status text as a
        // toast and do not open.
        if (isFrigate && (itemStatus == Article.ARTICLE_STATUS_TRANSCODING || itemStatus == Article.ARTICLE_STATUS_REVIEWING || itemStatus == Article.ARTICLE_STATUS_REDECTED)) {
            ToastUtils.show(itemStatusText, Toast.LENGTH_SHORT);
            return;
        }

        // The launch parameters are copied from paramHelper under this class name, with the
        // article's log_pb and the "mine" view tab added.
        EventParamHelper paramsHelper = new EventParamHelper(paramHelper, NativeProfileFragment2.class.getName());
        if (item.article != null) {
            paramsHelper.put("log_pb", item.article.mLogPb);
            paramsHelper.put("view_tab", "mine");
        }
        androidx.core.app.ActivityOptionsCompat options = buildTransitionOptions(item, viewHolder);
        // The detail page is opened with request code 110, the clicked item and the transition
        // options built for its view.
        ArticleDetailLauncher.INSTANCE.startFromFragment(this, 110, item, getPageType(), paramsHelper, loadCommentList, scrollTo, options);
    }

    @Override
    protected void retryLoad() {
        // An empty list or a pending refresh forces a full reload, and only the very first such
        // load sets isRefresh on the query.
        boolean isRefresh = false;
        if (articleList.isEmpty() || pendingRefresh) {
            needReload = true;
            if (firstLoad) {
                isRefresh = true;
                firstLoad = false;
            }
        }

        long lastBehotTime = 0;
        boolean localFetch = true;

        // Resetting requestId to 0 makes this query's id 1 after the increment below.
        if (pendingRefresh) {
            requestId = 0;
            articleList.clear();
            pendingRefresh = false;
        }

        // Fetch locally when offline or when a remote page is not wanted
        if (NetworkUtils.isNetworkAvailable(context) && (needReload || impressionTracker.canLoadMore)) {
            localFetch = false;
        }

        // With no reload, no remote page and no local refresh possible, there is nothing to
        // request, so the spinner stops.
        if (!needReload && localFetch && !impressionTracker.canRefresh) {
            refreshLayout.setRefreshing(false);
            return;
        }

        // Load-more continues from impressionTracker.minTime. A cursor of 0 or less disables both
        // paging flags and ends without a request.
        if (!needReload) {
            if (!articleList.isEmpty()) {
                lastBehotTime = impressionTracker.minTime;
                FeedItem item = articleList.get(articleList.size() - 1);
                if (item != null) {
                    item.getRepinTime();
                }
            }
            if (lastBehotTime <= 0) {
                impressionTracker.canLoadMore = false;
                impressionTracker.canRefresh = false;
                return;
            }
        }

        // requestId++ makes any earlier reply stale, and dataLoaded blocks scroll-triggered loads
        // and the onResume reload until the reply arrives.
        requestId++;
        dataLoaded = true;
        refreshFeed2();
        // The card holder is hidden for a full reload or an empty list and shows loading while a
        // page is appended.
        if (articleList.isEmpty() || needReload) {
            if (cardHolder != null) {
                cardHolder.hide();
            }
        } else {
            if (cardHolder != null) {
                cardHolder.showLoading();
            }
        }
        if (needReload) {
            refreshLayout.setRefreshing(true);
        }
        sendRefreshEvent();
        // The query asks for 20 items older than lastBehotTime for the profile in
        // categoryParameter; a cursor of 0 requests the newest page.
        ArticleQuery query = new ArticleQuery(getPageType(), requestId, getCategoryItem().category, categoryConfigMark, localFetch, 0, lastBehotTime, 20, isRefresh, false, null, null, null, categoryParameter, "Subscribe");
        ArticleQueryThread queryThread = new ArticleQueryThread(context, feedCallback, query);
        queryThread.start();
    }

    private void sendRefreshEvent() {
        // Refresh types map to labels: 2 is "Auto", 5 is "Pull Down" and 6 is "Load More". Any
        // other type sends no event.
        String refreshBy = null;
        if (getRefreshType() == 2) {
            refreshBy = "Auto";
        } else if (getRefreshType() == 5) {
            refreshBy = "Pull Down";
        } else if (getRefreshType() == 6) {
            refreshBy = "Load More";
        }

        if (!StringUtils.isEmpty(refreshBy)) {
            StatisticEvent event;
            if (getRefreshType() == 6) {
                event = new AppEvents.StreamLoadmoreEvent();
                event.combineEvent(getStatistics());
            } else {
                event = new AppEvents.StreamRefreshEvent();
                event.combineEvent(getStatistics());
                ((AppEvents.StreamRefreshEvent) event).mStreamRefreshBy = refreshBy;
            }
            StatisticSender.sendEvent(getActivity(), event);
            // v3 event
            EventUtils.CategoryRefreshEvent refreshEvent = (EventUtils.CategoryRefreshEvent) event.toV3(paramHelper);
            StatisticSender.sendEvent(getActivity(), refreshEvent);
            if ("loadmore".equals(refreshEvent.mRefreshType)) {
                EventUtils.StreamLoadMoreEvent eventV1 = new EventUtils.StreamLoadMoreEvent();
                StatisticSender.sendEvent(getActivity(), eventV1);
            }

            // Resetting the type to 0, which has no label, means a later call sends nothing until
            // refreshWithType sets a new type.
            refreshWithType(0);
        }
    }

    @Override
    public void onArticleListReceived(boolean success, ArticleQuery query) {
        if (!isViewValid()) {
            return;
        }
        // Replies from requests superseded by a later retryLoad carry an older reqId and are
        // ignored.
        if (query == null || query.reqId != requestId) {
            return;
        }
        if (cardHolder != null) {
            cardHolder.hide();
        }
        boolean refetch = false;
        // Clearing dataLoaded re-enables scroll-triggered load-more and the onResume reload check.
        dataLoaded = false;
        if (!success) {
            int errDesc = NetworkErrorUtils.getErrorMessageRes(query.error);
            // The error text resource is chosen from query.error by NetworkErrorUtils.
            showNotifyText(getString(errDesc));
            if (needReload) {
                stopRefreshing();
                needReload = false;
            }

            refreshAndNotifyTop();
        } else {
            List<FeedItem> articles = query.data;
            List<FeedItem> newItems;
            // On a full reload the list is emptied first, so merging against it keeps every item
            // the merge returns.
            if (needReload) {
                impressionTracker.minTime = 0;
                articleList.clear();
                newItems = ArticleListUtils.mergeFeedLists(articleList, articles);
                needReload = false;
                // Only a remote fetch may change canLoadMore; a local result leaves the previous
                // value.
                if (!query.fetchLocal) {
                    impressionTracker.canLoadMore = query.hasMore;
                }
                if (newItems.isEmpty()) {
                    impressionTracker.canRefresh = false;
                }
                // If the remote request was answered from local data first, a second remote reload
                // is started below.
                refetch = !query.fetchLocal && query.tryLocalFirst && query.dataFromLocal;
                feedDataSource = query.adsItem;
                stopRefreshing();
            } else {
                if (!query.fetchLocal) {
                    impressionTracker.canLoadMore = query.hasMore;
                }
                newItems = ArticleListUtils.mergeFeedLists(articleList, articles);
                if (newItems.isEmpty()) {
                    // An empty append disables further refresh only when it came from local data;
                    // any new items re-enable it.
                    if (query.fetchLocal) {
                        impressionTracker.canRefresh = false;
                    }
                } else {
                    impressionTracker.canRefresh = true;
                }
            }

            if (!newItems.isEmpty()) {
                articleList.addAll(newItems);
            }

            // The cursor moves to the oldest item time. For example, minTime 0 and bottomTime 1500
            // gives 1500. minTime 1500 and bottomTime 1600 gives 1499. bottomTime 0 with minTime 0
            // stays 0, which stops the next load-more in retryLoad.
            if (query.bottomTime > 0 && (impressionTracker.minTime <= 0 || impressionTracker.minTime > query.bottomTime)) {
                impressionTracker.minTime = query.bottomTime;
            } else {
                impressionTracker.minTime = Math.max(0, impressionTracker.minTime - 1);
            }

            refreshAndNotifyTop();
            // The enter event is sent once, for the first non-empty list, because
            // getVideoContainer creates cachedShowEvent.
            if (!articleList.isEmpty() && cachedShowEvent == null) {
               getVideoContainer();
            }
            // Starts the remote reload requested above, but only when a network is available.
            if (refetch && NetworkUtils.isNetworkAvailable(context)) {
                needReload = true;
                retryLoad();
            }
        }
    }

    @Override
    protected void showNotify(int count, String text, int actionStringId, boolean increment, long time, boolean refresh, int retryCount) {
    }

    @Override
    public void showMenu(FeedItem item, View view) {
    }

    @Override
    public StatisticParams getStatistics() {
        // Built once by combining the source info from setupImpressionTracker with the view info
        // from reportFollowResult(true), then reused for every refresh and enter event.
        if (cachedStatisticEvent == null) {
            AppEvents.LogPbEvent event = new AppEvents.LogPbEvent();
            event.combineEvent(setupImpressionTracker(), reportFollowResult(true));
            cachedStatisticEvent = event;
        }
        return cachedStatisticEvent;
    }

    public StatisticParams setupImpressionTracker() {
        // The source info is parsed from detailSource JSON on the first call and cached
        // afterwards.
        if (cachedPageEvent == null) {
            AppEvents.AppSourceInfoEvent evtj = new AppEvents.AppSourceInfoEvent();
            evtj.combineJsonObject(detailSource);
            cachedPageEvent = evtj;
        }
        return cachedPageEvent;
    }

    public StatisticParams reportFollowResult(boolean followStatus) {
        StatisticParams params = null;
        // true returns view info and false returns source info, both with "click_home_page_list"
        // and tab "mine"; each is built once and cached.
        if (followStatus) {
            if (cachedViewEvent == null) {
                AppEvents.AppViewInfoEvent evtK = new AppEvents.AppViewInfoEvent();
                evtK.mView = "click_home_page_list";
                evtK.mViewTab = "mine";
                cachedViewEvent = evtK;
            }
            params = cachedViewEvent;
        } else {
            if (cachedSourceEvent == null) {
                AppEvents.AppSourceInfoEvent evtK = new AppEvents.AppSourceInfoEvent();
                evtK.mSource = "click_home_page_list";
                evtK.mSourceTab = "mine";
                cachedSourceEvent = evtK;
            }
            params = cachedSourceEvent;
        }

        return params;
    }

    @Override
    protected void initViews() {
        // refreshFeed2 here only hides the empty view, so a non-empty list simply removes it.
        if (articleList.isEmpty()) {
            onListEmpty();
        } else {
            refreshFeed2();
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.native_posts_fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        super.onScrollStateChanged(recyclerView, scrollState);
        // The adapter is idle in every state except dragging and is updated only when the state
        // changes.
        if (lastScrollState != scrollState) {
            lastScrollState = scrollState;
            adapter2.setIdle(scrollState != RecyclerView.SCROLL_STATE_DRAGGING);
        }
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        if (dataLoaded) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }

        // This is the adapter's total item count, not a visible position.
        int lastVisibleItem = layoutManager.getItemCount();
        int firstVisiblePos = FeedScrollHelper.findFirstVisiblePosition(layoutManager);
        int lastVisiblePos = FeedScrollHelper.findLastVisiblePosition(layoutManager);
        int visibleItemCount = lastVisiblePos - firstVisiblePos + 1;

        // For example, 22 items, first visible 15 and last visible 20 give 6 visible items, and 22
        // <= 15 + 6 + 1 triggers a load of type 6. One item or fewer never does.
        if (impressionTracker.canLoadMore && lastVisibleItem > 1 && lastVisibleItem <= firstVisiblePos + visibleItemCount + 1) {
            refreshWithType(6);
            retryLoad();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    protected boolean isRecyclerEnabled() {
        return true;
    }

    @Override
    protected int getPageType() {
        // Page type 10 is used in queries, in the saved feed state and for the detail launch.
        return 10;
    }

    @Override
    protected CategoryItem getCategoryItem() {
        // Built lazily; getString needs the fragment attached to a context, so the first call must
        // come after attach.
        if (categoryItem == null) {
            categoryItem = new CategoryItem("486", getString(R.string.bottom_tab_me_title));
        }
        return categoryItem;
    }

    /** The profile header moved: offset 0 is the header at rest. */
    @Override
    public void seekTo(int offset) {
        onHeaderScrollStateChanged(offset);
    }

    /** The post tab was tapped again. */
    @Override
    public void play() {
        refreshProfileFeed();
    }

    /** The host's own profile lost its signed-in user. */
    @Override
    public void pause() {
        clearFeed();
    }

    @Override
    public void stop() {
        // Scrolls smoothly back to the top, but only when there are items to scroll.
        if (recyclerView != null && articleList != null && !articleList.isEmpty()) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public ArrayList<FeedItem> getArticleList() {
        return null;
    }

    private boolean isToggled() {
        // Unlike isFeedAllowed, this ignores the privacy status and checks only the two block
        // flags.
        if (profileDataHolder != null && profileDataHolder.getProfileInfo().getValue() != null) {
            ProfileInfoModel profileInfo = profileDataHolder.getProfileInfo().getValue();

            return profileInfo != null && (profileInfo.isBlockingProfile() || profileInfo.isBlockedByProfile());
        }
        return false;
    }

    public void onHeaderScrollStateChanged(int newState) {
        if (refreshLayout == null) {
            return;
        }

        // While either side blocks, pull-to-refresh stays off and any spinner stops, whatever the
        // header state.
        if (isToggled()) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
            return;
        }

        // Refresh is allowed only while the header rests at idle state 0; any movement stops and
        // disables it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void clearSelection() {
    }

    @Override
    protected void onListEmpty() {
        // The empty view follows the adapter's items rather than articleList.
        boolean showEmptyView = adapter2.getArticles().size() <= 0;
        ViewUtils.setVisible(emptyView, showEmptyView);
    }

    @Override
    protected void refreshFeed2() {
        ViewUtils.setVisibility(emptyView, View.GONE);
    }

    // region Event handler

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUgcExitEvent(UgcDraft draft) {
        boolean isFrigate = ServiceManager.getServiceOrNull(FeatureFlagService.class).isFrigate();
        // With the isFrigate flag set, drafts never trigger a refresh.
        if (isFrigate) {
            return;
        }

        if (draft.getUgcType() == UgcType.VIDEO_LINK) {
            // Removing a pending run first means drafts posted within 500 ms of each other cause a
            // single refresh.
            recyclerView.removeCallbacks(refreshRunnable);
            recyclerView.postDelayed(refreshRunnable, 500);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(ArticleEvent event) {
        super.onCommentClickEvent(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(TimedArticle e) {
        super.onVideoCommentCloseEvent(e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserActionEvent(ProfileState userEvent) {
        if (userEvent == null || !isAdded()) {
            return;
        }

        if (profileDataHolder == null) {
            return;
        }

        ProfileInfoModel profileInfo = profileDataHolder.getProfileInfo().getValue();
        if (profileInfo == null) {
            return;
        }

        // Only events for the user shown here open the block dialog.
        if (userEvent.getUserId() != profileInfo.getUserId()) {
            return;
        }

        blockUserAction(userEvent.getEnabled());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags userEvent) {
        if (userEvent == null || profileDataHolder == null || !isAdded()) {
            return;
        }

        // Events whose getMuted() is false are ignored entirely.
        if (!userEvent.getMuted()) {
            return;
        }

        ProfileInfoModel profileInfo = profileDataHolder.getProfileInfo().getValue();
        if (profileInfo == null) {
            return;
        }

        // getLiked() is the new blocking state, and getTimestamp() is compared with the profile's
        // user id.
        boolean value = userEvent.getLiked();
        long userId = userEvent.getTimestamp();
        if (profileInfo.getUserId() == userId) {
            profileInfo.setIsBlockingProfile(value);
            profileDataHolder.updateProfileInfo(profileInfo);
            // After an unblock with nothing loaded, a load runs 50 ms later so the feed appears.
            if (!value && articleList != null && articleList.isEmpty() && recyclerView != null) {
                recyclerView.postDelayed(this::retryLoad, 50);
            }
        }

        // The subscription manager is updated for the event's id even when it does not match the
        // shown profile.
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().onSubscribeUpdated(userEvent.getTimestamp(), value, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionPostMedia(OpinionNavigator.LongPair event) {
        // Any LongPair event triggers retryLoad, which reloads when the list is empty or refresh
        // is pending and otherwise loads the next page.
        retryLoad();
    }

    @Override
    public boolean isPlaying() {
        // Playing means the player consumed the back press; otherwise the main tab releases the
        // player.
        boolean playing = (videoPlayer != null && videoPlayer.onBackPressed());
        if (!playing && isMainTab) {
            shouldShowAutoPlayTips();
        }
        return playing;
    }

    private void shouldShowAutoPlayTips() {
        Activity activity = getActivity();

        // A player that is already released is left alone, and release gets true only when the
        // activity is finishing.
        if (activity != null && videoPlayer != null && !videoPlayer.isReleased()) {
            if (activity.isFinishing()) {
                videoPlayer.release(true);
            } else {
                videoPlayer.release(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the stay interval and releases the player; showing sends an enter event
        // and opens a new interval.
        if (hidden) {
            reportStayDuration();
            shouldShowAutoPlayTips();
        } else {
            getVideoContainer();
            stayStartTime = System.currentTimeMillis();
        }
    }

    private void getVideoContainer() {
        // A single StreamEnterEvent is reused, recombined with the statistics each time and sent
        // in both legacy and v3 form.
        if (cachedShowEvent == null) {
            cachedShowEvent = new AppEvents.StreamEnterEvent();
        }

        cachedShowEvent.combineEvent(getStatistics());
        StatisticSender.sendEvent(getActivity(), cachedShowEvent);
        StatisticSender.sendEvent(BaseApplication.getInstance(), cachedShowEvent.toV3(paramHelper));
    }
    // endregion

    // region Profile event handler

    @Override
    public void onProfileAction(ProfileInfoViewModel profileInfoViewModel
            , BlockUserAction blockUserAction) {

        if (profileInfoViewModel != null) {
            // Observed with this fragment as lifecycle owner. A null model also clears the holder,
            // which lets isFeedAllowed() allow loading.
            profileInfoViewModel.getProfileInfo().observe(this, profileObserver);
        }

        profileDataHolder = profileInfoViewModel;
        profileActionPresenter = blockUserAction;
    }

    private void onBlockTipsClick(View view){
        // The tips view's action always opens the dialog with false, the unblock choice.
        blockUserAction(false);
    }

    void renderProfile(ProfileInfoModel profileInfo) {
        if (blockedTipsStub == null || profileInfo == null) {
            return;
        }

        boolean enabled = profileInfo.isBlockingProfile();
        boolean blockedByProfile = profileInfo.isBlockedByProfile();

        // Either block direction puts the profile in the blocked display.
        boolean muted = enabled || blockedByProfile;

        if (!muted) {
            // If the tips view was never inflated, the list was never hidden, so an unblocked
            // profile needs no change.
            if (blockedTipsView != null) {
                ViewUtils.setVisibility(recyclerView, View.VISIBLE);
                ViewUtils.setVisibility(blockedTipsView, View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                }
                initViews();
            }
            return;
        }

        // A ViewStub can be inflated only once, so the inflated view is kept and reused for later
        // updates.
        if (blockedTipsView == null) {
            blockedTipsView = (BlockedTipsView)blockedTipsStub.inflate();
        }
        blockedTipsView.updateTips(this::onBlockTipsClick, profileInfo);
        ViewUtils.setVisibility(blockedTipsView, View.VISIBLE);
        // The list and the empty view are hidden and refresh is disabled while the tips view is
        // shown.
        ViewUtils.setVisibility(recyclerView, View.GONE);
        ViewUtils.setVisibility(emptyView, View.GONE);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        }
    }

    private void blockUserAction(boolean blockUser) {
        if (getActivity() == null) {
            return;
        }

        if (profileDataHolder == null) {
            return;
        }

        ProfileInfoModel profileInfo = profileDataHolder.getProfileInfo().getValue();
        if (profileInfo == null) {
            return;
        }

        // The dialog receives the profile's name and id together with the requested block or
        // unblock choice.
        profileActionPresenter.showBlockDialog(blockUser, profileInfo.getName(), profileInfo.getUserId());
    }

    /**
     * Set by bindViews; a null value makes the observer and renderProfile skip rendering.
     */
    ViewStub blockedTipsStub;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the account listener that onCreate registered, so it no longer reaches this
        // fragment after it is destroyed.
        if (accountListener != null) {
            AccountDataManager.getInstance().removeListener(accountListener);
        }
    }

    // endregion
}

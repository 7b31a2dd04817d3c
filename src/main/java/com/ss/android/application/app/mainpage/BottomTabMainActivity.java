/*
 * Runs the app's bottom-tab main screen. onCreate either relaunches itself with task flags and
 * stops, or builds the tab bar, restores the selected tab and its fragments through tabManager,
 * and sets up guides, red dots and the web view pools. onResume records launch timings; on the
 * first resume it posts message 1001 five seconds ahead to run loadTabsRunnable, later resumes run
 * it at once, and tabsLoaded stops the handler from running it twice. Tab callbacks switch
 * fragments, clear badges and send tab click statistics, while EventBus events update badges,
 * refresh indicators and the header plugin. onAppStart does its one-time startup and cold-launch
 * reporting once, guarded by feedShown.
 */
package com.ss.android.application.app.mainpage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.bytewebview.config2.AppInfo;
import com.bytedance.bytewebview.config2.WebViewConfig;
import com.bytedance.bytewebview.config.WebViewManager;
import com.bytedance.i18n.business.detail.service.DetailServiceProxy;
import com.bytedance.i18n.business.framework.init.service.AntiFraudHandler;
import com.bytedance.i18n.business.framework.init.service.AppStateMonitor;
import com.bytedance.i18n.business.framework.init.service.ApplicationInitializer;
import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStateController;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.startup.ContextCallbackHolder;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleHooks;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.framework.legacy.service.release.MainPageReleaseService;
import com.bytedance.i18n.business.guide.service.GuideManagerService;
import com.bytedance.i18n.business.mainpage.service.IMainPageFragmentProvider;
import com.bytedance.i18n.business.mainpage.service.MainPageInitializer;
import com.bytedance.i18n.business.search.service.SearchServiceProxy;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.router.SmartRouter;
import com.htc.blinkfeed.plugin.IBlinkFeedProvider;
import com.htc.blinkfeed.plugin.NRBlinkFeedUtils;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.core.sync.Refreshable;
import com.ss.android.application.app.core.preload.ViewPoolService;
import com.ss.android.application.app.core.launch.ViewPreloader;
import com.ss.android.application.app.event.BlinkBottomTabIconEvent;
import com.ss.android.application.app.event.GuideRecord;
import com.ss.android.application.app.event.LastReadViewShownEvent;
import com.ss.android.application.app.event.NotificationReadEvent;
import com.ss.android.application.app.event.FeedRefreshStartEvent;
import com.ss.android.application.app.event.SwitchCategoryEvent;
import com.ss.android.application.app.event.Counter;
import com.ss.android.application.app.guide.BottomTabGuide;
import com.ss.android.application.app.mainpage.controller.FullyDrawnReporter;
import com.ss.android.application.app.mainpage.reddot.RedDotManagerRegistry;
import com.ss.android.application.app.mainpage.tabtip.BottomTabGuideManager;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.app.settings.AfSdkSettings;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.app.splash.SplashAdManagerHolder;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.ad.manager.NativeAdManager;
import com.ss.android.application.article.ad.util.InterstitialAdHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.detail.SourceParamProvider;
import com.ss.android.application.article.feed.FeedListView;
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver;
import com.ss.android.application.article.feed.session.SessionImpressionManager;
import com.ss.android.application.article.feed.view.TBFeedTabLayout;
import com.ss.android.application.article.feed.view.TabHolder;
import com.ss.android.application.article.feed.view.TabItem;
import com.ss.android.application.article.feed.view.TabListener;
import com.ss.android.application.article.video.control.PlaybackController;
import com.ss.android.application.pushsetting.PushSettingDialogHelper;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.ugc.depend.UgcDependencies;
import com.ss.android.buzz.event.PreloadVideoEvent;
import com.ss.android.coremodel.UserLocation;
import com.ss.android.framework.handler.callback.FragmentCallback;
import com.ss.android.framework.hybird.DefaultWebViewFactory;
import com.ss.android.framework.hybird.NestedScrollWebViewFactory;
import com.ss.android.framework.hybird.SSWebViewFactory;
import com.ss.android.framework.hybird.SSWebViewPoolFactory;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.location.GpsPresenterImpl;
import com.ss.android.framework.location.LocationCallback;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.framework.page.BootSpeedTracer;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.model.EventUtils.ColdAppLaunchDurationEvent;
import com.ss.android.framework.statistic.model.EventUtils.ColdAppLaunchSceneEvent;
import com.ss.android.framework.statistic.model.EventUtils.StoriesRedPointOverEvent;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.launch.PerfMonitor;
import com.ss.android.topbuzz.feature.contract.DetailPageView;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate.HeaderHelperProvider;
import com.ss.android.topbuzz.feature.contract.ViewBinder;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.event.TabBadgeEvent;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.UIUtils;
import com.ss.android.UserGuideProxy;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.leak.LeakFixer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BottomTabMainActivity extends BaseActivity implements IMainPageFragmentProvider,
    Refreshable, MainPageCallbacks, MainPageLauncher, SubscribeListener,
    FragmentCallback, LocationCallback, MainPageHost {
    public static final String TAG = "BottomTabMainActivity";

    /**
     * Static handle to the live instance. It is set in onCreate only on the non-relaunch path and
     * set back to null in onDestroy.
     */
    public static FragmentActivity currentActivity;

    /**
     * Created lazily by getGuide and kept for the life of the activity. It stays null until an
     * event or the refresh tip first asks for it.
     */
    BottomTabGuide guide;
    /**
     * Set by onClickCellEvent only when the record says it should show. loadTabsRunnable uses it
     * to show the guide window after a delay and then clears it, so each saved click shows the
     * window at most once.
     */
    GuideRecord pendingClickEvent;
    /**
     * Created in the delayed task of scheduleTabRefresh when a root view exists. Until then
     * notifyTabPlugin and updateTabPlugin do nothing, and initTabs has nothing to attach.
     */
    ViewBinder tabPlugin;
    /**
     * Becomes true when onLastReadViewShown swaps the default tab icon to its highlight image.
     * updateRefreshState uses it to pick which progress bar to toggle, and resets it when called
     * with invalidate set.
     */
    private boolean refreshHighlight;
    private CategoryManager categoryManager;
    private StayTimeTracker stayTimeTracker;
    /**
     * Holds the tab passed to the last onTabUnselected. The next onTabSelected hands it to
     * tabManager.selectTab and clears it.
     */
    TabItem pendingTab;
    /**
     * Guards onAppStart: everything after the ad preload runs only on the first call and sets this
     * to true.
     */
    private boolean feedShown;
    /**
     * Created once per activity instance when the push dialog flag is on. Because it is non-null
     * afterwards, the launch count is raised and the dialog check made only on the first
     * qualifying resume.
     */
    private PushSettingDialogHelper pushSettingHelper;
    /**
     * Counts load-more events since the last stream refresh, which resets it to 0. The count is
     * handed to showRefreshTip to decide whether the tip shows.
     */
    private int loadMoreCount;
    BottomTabGuideManager tabTipManager;
    /**
     * When true, the next onPause skips the player's onPause and clears the flag instead.
     */
    public boolean active;
    private TBFeedTabLayout tabLayout;
    private TabListener tabListener;
    AppData appState;
    MainActivityExitHandler presenter;
    ViewGroup rootView2;
    private SparseIntArray tabIndexes = new SparseIntArray();
    /**
     * Feed views added through register and dropped through removeItem. bindLabels walks this
     * list.
     */
    ListenerList<FeedListView> feedListeners = new ListenerList<>();
    /**
     * Read from the "view_update" extra in onCreate. When true, the next onResume opens the search
     * screen once and clears it.
     */
    private boolean viewUpdate = false;
    /**
     * Counts onResume calls. A value of 0 selects the first-resume path, loadTabsRunnable reports
     * a first resume when it reads 1, and onAppStart does launch reporting only while it is at
     * most 1.
     */
    int resumeCount = 0;
    /**
     * Set by loadTabsRunnable. mainHandler checks it so a delayed message 1001 arriving after an
     * earlier run does nothing.
     */
    boolean tabsLoaded = false;
    BottomTabManager tabManager = new BottomTabManager(this);

    // Finishes the deferred tab setup, either after the first resume delay or on later resumes
    Runnable loadTabsRunnable = new Runnable() {
        @Override
        public void run() {
            tabsLoaded = true;
            if (presenter != null) {
                presenter.checkUpdate();
            }

            // Compares the shown fragment's category map with its category list and reloads the
            // categories when they differ.
            checkCategoryChange(getFragment());

            // Map key 3 holds the profile fragment. When "mine" is among the tab names and no
            // fragment sits at 3 yet, one is built, given this activity as host and refreshed. It
            // is then stored in both maps, so onPause's onHostPause loop reaches its callback. An
            // existing fragment at 3 is left alone.
            if (tabManager.getTabNames().contains("mine")
                && !tabManager.getFragmentMap().containsKey(3)) {
                // create the profile fragment now
                BaseMainPage target = tabManager.createProfileFragment();
                target.setHost(BottomTabMainActivity.this);
                target.refreshData();
                tabManager.getFragmentMap().put(3, target);
                MainPageCallback callback = target.getMainPageCallback();
                if (callback != null) {
                    tabManager.getFragmentInfoMap().put(3, callback);
                }
            }

            ServiceManager.getServiceOrNull(InitStateController.class).markTabsLoaded();
            // resumeCount is read here, not passed in. The first onResume posts message 1001 and
            // then raises resumeCount to 1. Whichever comes first, the five-second message or the
            // next onResume (which runs this before its own increment), sees 1 and reports a first
            // resume.
            AppData.getInstance().getStartupConfig().setFirstResume(resumeCount == 1);
            // A click record saved before the tabs loaded shows the guide window now. Clearing it
            // keeps a later run of this task from showing it again.
            if (pendingClickEvent != null) {
                tabTipManager.showGuideWindowDelayed();
                pendingClickEvent = null;
            }
            scheduleTabRefresh();

            tabTipManager.checkStoriesTabGuide();

            // The delayed message can arrive after the page has paused. The delayed app tasks and
            // the native ad refresh run only while it is resumed.
            if (isPageResumed()) {
                appState.runDelayedTasks(BottomTabMainActivity.this);
                NativeAdManager.getInstance(BottomTabMainActivity.this).refreshNativeAds();
            }
        }
    };

    /**
     * Handler built with the looper of the thread that constructs the activity. Besides message
     * 1001, it carries the delayed tasks from showRefreshTip and scheduleTabRefresh, and onDestroy
     * removes all of them.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001 && !tabsLoaded) {
                loadTabsRunnable.run();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PerfMonitor monitor = PerfMonitor.getInstance();
        // Stores the current time as a start mark unless an earlier mark is already set. The
        // check below measures elapsed time from it.
        if (monitor.getExternalDataSize() <= 0L) {
            monitor.setExternalDataSize(System.currentTimeMillis());
        }
        AfSdkSettings.recordFirstLaunchTime();
        // On this path the intent is marked as a reboot and super.onCreate still runs before
        // finishing, which Android requires of onCreate. The intent is then restarted from the
        // application context, so FLAG_ACTIVITY_NEW_TASK is needed. Because of the return, nothing
        // below runs: no EventBus registration and no currentActivity.
        if (MainPageUtils.shouldSkipRedirect(getIntent())) {
            getIntent().putExtra(AbsActivity.IS_REBOOT_KEY, true);
            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage(null);

            intent.putExtra(AbsActivity.IS_REBOOT_KEY, true);
            finish();
            ArticleApplication.getInstance().startActivity(intent);
            return;
        }
        // Writes false explicitly so the extra never keeps a true value on a normal start.
        getIntent().putExtra(AbsActivity.IS_REBOOT_KEY, false);

        // More than 2000 ms since the start mark means this is not a fresh launch. The three marks
        // are then zeroed so the later launch reports skip. Otherwise the elapsed time becomes
        // appLaunchTime, which reportAppLaunch sends as applicationToSplash. Example: mark 10,000,
        // now 11,200 gives 1,200 ms.
        if ((System.currentTimeMillis() - monitor.getExternalDataSize()) > 2000L) {
            monitor.setCodeSize(0L);
            monitor.setDataSize(0L);
            monitor.setExternalCacheSize(0L);
        } else {
            monitor.appLaunchTime = System.currentTimeMillis() - monitor.getExternalDataSize();
        }

        AppData.getInstance().addRefreshable(this);
        MainPageUtils.initForActivity(this);
        currentActivity = this;

        DetailServiceProxy.INSTANCE.init("normal", BaseApplication.getInstance());

        // Paired with unregister in onDestroy. Sticky GuideRecord events are delivered as soon as
        // this runs.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            viewUpdate = intent.getBooleanExtra("view_update", false);
        }
        transitionType = 2;

        // Runs before super.onCreate, so a detail screen for a notification can be started before
        // this page's views exist.
        openNotificationDetail();
        super.onCreate(savedInstanceState);
        long launchTime = appState.appLaunchTime;

        // Built before initTabs because initTabs hands it to tabManager.bindDependencies. onStart
        // logs an error if it is still null.
        stayTimeTracker = new StayTimeTracker(paramHelper);

        if (!ServiceManager.getServiceOrNull(FeatureFlagService.class).isImmersiveDisabled()) {
            StatusBarUtils.setStatusBarColorOnly(this, ContextCompat.getColor(this, R.color.white));
        }

        categoryManager = CategoryManager.getInstance(this);
        initTabs();
        // A saved state restores the tab stored by onSaveInstanceState, falling back to the
        // default tab index when the key is absent.
        if (savedInstanceState != null) {
            int tab = savedInstanceState.getInt("current_selected_tab", tabManager.getDefaultTabIndex());
            tabManager.setCurrentTab(tab);
        }

        // The tab names are replaced with the category manager's tab list. Then the fragments are
        // restored, passing true when a saved state exists, and the tabs are built.
        if (!tabManager.getTabNames().isEmpty()) {
            tabManager.getTabNames().clear();
        }
        tabManager.getTabNames().addAll(categoryManager.tabs);
        tabManager.restoreFragments(savedInstanceState != null);
        tabManager.initTabs();

        tabTipManager.showStoriesTabGuide();
        tabTipManager.observeTabCounts();
        tabTipManager.observeNotificationCounts();

        // Uses true on creation, while onResume and flush pass false.
        updateRedDots(true);

        final ContextCallbackHolder.ContextCallback callback = ContextCallbackHolder.getCallback();
        if (callback != null) {
            callback.onContext(this);
        }

        categoryManager.refreshIfNeeded();

        ServiceManager.getServiceOrNull(AntiFraudHandler.class).check();

        // The same PerfMonitor instance as above. A positive cache-size mark turns into
        // lastDuration, the elapsed ms since that mark, which reportAppLaunch sends as
        // splashToFeed.
        PerfMonitor monitor2 = PerfMonitor.getInstance();
        if (monitor2.getCacheSize() > 0L) {
            monitor2.lastDuration = System.currentTimeMillis() - monitor2.getCacheSize();
        }

        final MainPageInitializer mainPageInitializer = ServiceManager.getServiceOrNull(MainPageInitializer.class);
        // The initializer is attached only when the service exists and the guide manager is not
        // turned off.
        if (mainPageInitializer != null && !AppConstants.DISABLE_GUIDE_MANAGER) {
            mainPageInitializer.attach(this);
        }

        UserGuideProxy.init();
        // The guide page route opens only when UserGuideProxy reports the guide as enabled.
        if (UserGuideProxy.INSTANCE.isGuideEnabled()) {
            SmartRouter.buildRoute(this, "//football_guide_page").open();
        }

        initWebView();
    }

    @Override
    protected int getLayoutId() {
        return FeedLayoutResolver.getCategoryTabLayoutId();
    }

    @Override
    protected View getCustomContentView() {
        // The lock lets only one caller take the preloaded view. A view that already has a parent
        // is not reused, and the shared field is cleared once the view is taken. Otherwise null is
        // returned.
        synchronized (ViewPreloader.splashLock) {
            View cachedView = ViewPreloader.splashView;
            if (cachedView != null && cachedView.getParent() == null) {
                // Prevent other uses
                ViewPreloader.splashView = null;
                return cachedView;
            } else {
                return null;
            }
        }
    }

    private void openNotificationDetail() {
        Intent intent = getIntent();
        // Fires only for a notification open that asks for a single item, and only when the open
        // count is exactly 1.
        if (intent.getBooleanExtra("from_notification", false)
            && intent.getBooleanExtra("view_single_id", false)
            && (AppData.getInstance().getOpenCount() == 1)) {
            // Intent.setClass changes the activity's own intent in place. detail_type defaults to
            // 1 when the extra is missing, and a video type picks the video detail class; anything
            // else picks the live class.
            if (ArticleListUtils.isVideoType(getIntent().getIntExtra("detail_type", 1))) {
                intent = getIntent().setClass(this, DetailServiceProxy.INSTANCE.getVideoActivityClass());
            } else {
                intent = getIntent().setClass(this, DetailServiceProxy.INSTANCE.getLiveActivityClass());
            }
            withEventParams(intent);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        // The splash ad check and the stay timer start on every onStart; onStop stops the timer.
        super.onStart();
        showSplashAd();
        StayTimeTracker tracker = stayTimeTracker;
        if (tracker != null) {
            tracker.startTimer();
        } else {
            CrashReporter.logError(new NullPointerException("mTabImpressionRecorder is null"));
        }
    }

    private void showSplashAd() {
        boolean hasAd = SplashAdManagerHolder.getSplashAdManager(getBaseContext()).hasSplashAdNow();
        if (hasAd) {
            startActivity(new Intent(this, SplashAdActivity.class));
        }
    }

    /**
     * Creates the guide once and binds it to the root view. The default tab view is attached only
     * when the tab layout exists; otherwise a throwable is reported and null is returned for that
     * call.
     */
    private BottomTabGuide getGuide() {
        if (guide == null) {
            guide = new BottomTabGuide(this);
            guide.setContainer(rootView2);
            if (tabLayout == null) {
                ThrowableReporter.reportThrowable(new Throwable("NullPointerException of "
                    + (tabLayout == null ? "mBottomTabLayout == null" : "mTabIndexes == null")));
                return null;
            }

            guide.setFeedView(tabManager.getDefaultTabView());
        }
        return guide;
    }

    private void initTabs() {
        tabLayout = (TBFeedTabLayout) findViewById(R.id.bottom_tab);
        tabListener = new TabListener() {

            @Override
            public void onTabSelected(TabItem tabId) {
                // Locales are initialised again on each tab select and unselect before the tab
                // holder is read.
                ServiceManager.getServiceOrNull(LocaleService.class).initLocales(BottomTabMainActivity.this);
                TabHolder holder = getTabHolder(tabId);
                if (!holder.enabled) {
                    return;
                }

                // Only the default tab gets the scale bounce when selected.
                if (holder.tabId == tabManager.getDefaultTabIndex()) {
                    animateTab(holder);
                }

                // The tab stored by the last onTabUnselected is handed to tabManager.selectTab
                // before the new tab is marked selected and switched to.
                if (pendingTab != null) {
                    tabManager.selectTab(pendingTab);
                    pendingTab = null;
                }

                tabManager.setTabSelected(tabId, true);
                tabManager.switchTab(tabId, true);

                // After the switch, the fragment for the tab is told it is shown, if it has a main
                // page callback.
                BaseMainPage fragment = tabManager.getFragmentForTab(tabId);
                if (null != fragment) {
                    MainPageCallback mainPageCallback = fragment.getMainPageCallback();
                    if (mainPageCallback != null) {
                        mainPageCallback.onTabShown();
                    }
                }

                if (holder != null) {
                    // A zero select count sends a "Select" click event.
                    if (holder.selectCount == 0) {
                        trackTabSelect(true);
                    }

                    if (tabId.getTabId() == tabManager.getProfileTabId()) {
                        tabTipManager.onTabSelected(12);
                    }
                    // Tab 7 with a stories float window: if its badge dot is visible, a red-point
                    // event is sent first. Then its tip is handled, its badge is cleared and the
                    // stories tab is recorded as selected.
                    if (holder.tabId == 7
                        && tabTipManager.getStoriesFloatWindow() != null) {
                        if (holder.badgeDotView != null && holder.badgeDotView.getVisibility() == View.VISIBLE) {
                            final StoriesRedPointOverEvent storiesRedPointOverEvent = new StoriesRedPointOverEvent();
                            StatisticSender.send(getApplicationContext(), storiesRedPointOverEvent);
                        }
                        tabTipManager.onTabSelected(7);
                        setBadgeOnTab(7, false, "");
                        DisplaySettings.getInstance().setSelectedStoriesTab(true);
                    }

                    if (holder.tabId == 1) {
                        tabTipManager.hideGuideWindow();
                        tabTipManager.onTabSelected(1);
                    }

                    if (holder.tabId == 10) {
                        setBadgeOnTab(10, false, "");
                    }
                }
                // Any guide on screen is dismissed with the "Click Tab" action.
                if (guide != null) {
                    guide.dismissWithAction("Click Tab");
                }
                notifyTabPlugin(0);
                if (holder != null) {
                    holder.selectCount = 0;
                }
                // After the switch, tab 3 or 12 as the current tab shows its red dots again.
                if (tabManager.getCurrentTab() == 3) {
                    tabTipManager.showMeTabRedDots(true);
                }

                if (tabManager.getCurrentTab() == 12) {
                    tabTipManager.showNotiTabRedDot(true);
                }
            }

            @Override
            public void onTabUnselected(TabItem tabId) {
                ServiceManager.getServiceOrNull(LocaleService.class).initLocales(BottomTabMainActivity.this);
                TabHolder holder = getTabHolder(tabId);
                // Unselecting a missing or disabled tab changes nothing, including pendingTab.
                if (holder == null) {
                    return;
                }
                if (!holder.enabled) {
                    return;
                }

                if (holder.iconView != null) {
                    holder.iconView.setSelected(false);
                }
                pendingTab = tabId;
            }

            @Override
            public void onTabReselected(TabItem tabId) {
                TabHolder holder = getTabHolder(tabId);
                if (holder != null) {
                    // Reselecting resets the tab's state with code 13 and sends a "Reselect" click
                    // event.
                    tabManager.resetTabState(holder.tabId, 13);
                    trackTabSelect(false);
                }
            }
        };
        tabLayout.addTabListener(tabListener);
        rootView2 = (ViewGroup) findViewById(R.id.root_view);
        ViewBinder binder = tabPlugin;
        if (binder != null) {
            binder.attachTo(rootView2);
        }
        // stayTimeTracker is already built at this point because onCreate creates it before
        // calling initTabs.
        tabManager.bindDependencies(stayTimeTracker, tabLayout, categoryManager, paramHelper);
        tabTipManager = new BottomTabGuideManager(this, tabManager, paramHelper);
        // An "open_tab_name" extra becomes the tab manager's pending tab through its category id.
        if (getIntent() != null) {
            tabManager.setPendingTab(
                BottomTabInfoProvider.INSTANCE.getCategoryId(getIntent().getStringExtra("open_tab_name")));
        }
    }

    TabHolder getTabHolder(TabItem tabId) {
        return tabId.getHolder();
    }

    /**
     * Combines the shown fragment's main source params with the previous fragment's params into
     * one click event. On a select, a second event in the v3 form is also sent. First, if tab_from
     * is empty, it is filled from view_tab. onResume removes tab_from beforehand, so each resume
     * copies view_tab anew.
     */
    void trackTabSelect(boolean isSelect) {
        final AppEvents.TabClickEvent tabClickEvent = new AppEvents.TabClickEvent();
        if (isSelect) {
            tabClickEvent.mSelectType = "Select";
        } else {
            tabClickEvent.mSelectType = "Reselect";
        }
        ChainedStatisticParams mainEvent = getSourceParam(true);
        ChainedStatisticParams fragmentEvent = createSourceParam();
        tabClickEvent.combineEvent(mainEvent, fragmentEvent);

        StatisticSender.send(getApplicationContext(), tabClickEvent);

        if (isSelect) {
            if (paramHelper != null && TextUtils.isEmpty((CharSequence) paramHelper.getParam("tab_from"))) {
                paramHelper.setParam("tab_from", paramHelper.getParamOrDefault("view_tab", ""));
            }
            StatisticSender.send(getApplicationContext(), tabClickEvent.toV3(paramHelper));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        appState = AppData.getInstance();
        appState.setMainPageCallbacks(this);
        presenter = new MainActivityExitHandler(this);
        presenter.init();
        appState.onContextReady((Context) this);
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(this);
    }

    public void refreshCurrentTab() {
        // Resets the current tab's state with code 15. It does nothing when there is no current
        // tab view or holder.
        TabItem tabItem = tabManager.getCurrentTabView();
        if (tabItem != null) {
            TabHolder holder = getTabHolder(tabItem);
            if (holder != null) {
                tabManager.resetTabState(holder.tabId, 15);
            }
        }
    }

    /**
     * Empty tags end the call. Otherwise tags and labels go only to registered feed views that are
     * also DetailPageView instances.
     */
    public void bindLabels(String tags, String labels, String isUGContent) {
        if (StringUtils.isEmpty(tags)) {
            return;
        }
        for (FeedListView view : feedListeners) {
            if (view instanceof DetailPageView) {
                ((DetailPageView) view).bindLabels(tags, labels);
            }
        }
    }

    public void selectCategory(CategoryItem category, int location) {
        BottomTabManager manager = tabManager;
        if (manager != null) {
            manager.selectCategory(category, location);
        }
    }

    /**
     * Returns "" when the shown fragment is not a HomeFragment and "0" when a HomeFragment has no
     * category id. Otherwise it returns that id. isTabSelected compares this result with "0" or
     * "13".
     */
    public String getCurrentCategoryId() {
        Fragment fragment = getFragment();
        if (fragment != null && HomeFragment.class.isAssignableFrom(fragment.getClass())) {
            String categoryId = ((HomeFragment) fragment).getCategoryId();
            if (categoryId == null && fragment instanceof HomeFragment) {
                return "0";
            }
            return categoryId;
        }
        return "";
    }

    public CategoryItem getCurrentCategory() {
        Fragment fragment = getFragment();
        // Only a HomeFragment has a current category; other fragments give null.
        if (fragment instanceof HomeFragment) {
            return ((HomeFragment) fragment).getCurrentCategory();
        }
        return null;
    }

    /**
     * Waits for the source params on the main thread, then opens the search activity with them as
     * JSON and the current category id. Errors are ignored, so nothing opens on failure.
     */
    private void showUserGuide() {
        getSourceParam(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onNext(JSONObject object) {
                Intent intent = new Intent();
                intent.putExtra("search_source", object.toString());
                intent.putExtra("category", BottomTabMainActivity.this.getCurrentCategoryId());
                intent.setClass(BottomTabMainActivity.this, SearchRouter.activityClass);
                BottomTabMainActivity.this.withEventParams(intent);
                BottomTabMainActivity.this.startActivity(intent);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public Fragment getFragment() {
        return tabManager.getCurrentFragment();
    }

    private Fragment getSecondaryFragment() {
        return tabManager.getPreviousFragment();
    }

    /**
     * Built like getSourceParam(), but from the fragment shown before the current one.
     * trackTabSelect uses it for the fragment side of the click event.
     */
    private ChainedStatisticParams createSourceParam() {
        AppEvents.AppSourceInfoEvent sourceParam = new AppEvents.AppSourceInfoEvent();
        Fragment fragment = getSecondaryFragment();
        if (fragment != null && fragment instanceof SourceParamProvider) {
            sourceParam.combineEvent(((SourceParamProvider) fragment).getSourceParam());
        }
        return sourceParam;
    }

    @Override
    public ChainedStatisticParams getSourceParam() {
        AppEvents.AppSourceInfoEvent sourceParam = new AppEvents.AppSourceInfoEvent();
        Fragment fragment = getFragment();
        if (fragment != null && fragment instanceof SourceParamProvider) {
            sourceParam.combineEvent(((SourceParamProvider) fragment).getSourceParam());
        }
        return sourceParam;
    }

    @Override
    public ChainedStatisticParams getSourceParam(boolean isMain) {
        // Both branches build the same event type. isMain only changes what the fragment's own
        // getSourceParam returns.
        ChainedStatisticParams sourceParam;
        if (isMain) {
            sourceParam = new AppEvents.AppSourceInfoEvent();
        } else {
            sourceParam = new AppEvents.AppSourceInfoEvent();
        }
        Fragment fragment = getFragment();
        if (fragment != null && fragment instanceof SourceParamProvider) {
            sourceParam.combineEvent(((SourceParamProvider) fragment).getSourceParam(isMain));
        }
        return sourceParam;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public ViewGroup getContainerView() {
        return rootView2;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A failure in the base save is logged, and the current tab is still written under the key
        // onCreate reads back.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            CrashReporter.logError(e);
        }

        outState.putInt("current_selected_tab", tabManager.getCurrentTab());
    }

    @Override
    public Intent createIntent() {
        return getIntent();
    }

    /**
     * A tab page reports that it shows (resultCode is its tab id): while nothing more is loading,
     * the current tab's refresh display ends.
     */
    @Override
    public void notifyResult(int resultCode, boolean hasMore, String searchKey) {
        // Any other tab's result leaves the refresh display alone.
        if (resultCode == tabManager.getCurrentTab()) {
            updateRefreshState(hasMore, false);
        }
    }

    public void selectTab(int item) {
        // Sets the item's tab status to 0 through the tab manager; onNewIntent uses status 2 for a
        // tab opened by name.
        tabManager.setTabStatus(item, 0);
    }

    public void setBadgeOnTab(int tabIndex, boolean visible, String text) {
        tabTipManager.setBadgeOnTab(tabIndex, visible, text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationRead(NotificationReadEvent event) {
        if (event == null) {
            return;
        }
        // Any read event clears the stored last notification.
        AppLocalSettings.getInstance().setLastNotification(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackRead(FeedbackReadEvent event) {
        if (event == null || isFinishing()) {
            return;
        }

        // hide red dot
        RedDotManagerRegistry.getInstance().refreshRedDot(this, 1, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowTabBadge(TabBadgeEvent event) {
        if (event == null || !isAlive())
            return;
        // A visible badge with text first has the tab manager end its refresh display with
        // invalidate set. After that the badge is set either way.
        if (event.visible && !TextUtils.isEmpty(event.text)) {
            tabManager.updateRefreshState(false, true);
        }

        setBadgeOnTab(event.tabIndex, event.visible, event.text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.appState.onActivityResumed(this);
        trackLaunchTime();
        ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().onResume(this);
        BootSpeedTracer.mark("Main.videocenter");
        AppData appData = this.appState;
        // A pending schema is cleared before it is opened, so a later resume does not open it a
        // second time.
        String pendingSchema = appData != null ? appData.getPendingSchema() : "";
        if (!StringUtils.isEmpty(pendingSchema)) {
            this.appState.setPendingSchema("");
            AdsAppActivity.start(this, pendingSchema);
        }
        if (viewUpdate) {
            showUserGuide();
            viewUpdate = false;
        }
        // Runs only while the flag is on and no helper exists yet, so this happens at most once
        // per activity instance.
        if (AppConstants.ENABLE_PUSH_SETTING_DIALOG && pushSettingHelper == null) {
            pushSettingHelper = new PushSettingDialogHelper();
            pushSettingHelper.incrementLaunchCount();
            if (pushSettingHelper.shouldShowPushDialog(this)) {
                pushSettingHelper.showPushDialog(this);
            }
        }

        setWindowBackground();
        updateRedDots(false);

        // The first resume logs a cold-launch scene while fewer than three have been counted. It
        // also defers tab loading by 5000 ms through message 1001 and schedules the stories red
        // dot. Every later resume runs loadTabsRunnable directly.
        if (resumeCount <= 0) {
            if (ServiceManager.getServiceOrNull(InitSettings.class).getShowCount() < 3) {
                final ColdAppLaunchSceneEvent e = new ColdAppLaunchSceneEvent();
                e.launchCount = "" + AppData.getInstance().getLaunchCount();
                e.scene = "main_page_show";
                StatisticSender.send(e);
            }

            mainHandler.sendEmptyMessageDelayed(1001, 5000L);

            if (DisplaySettings.getInstance().getStoriesTabRedDot().mIsAlwaysShow) {
                DisplaySettings.getInstance().setSelectedStoriesTab(false);
            }

            Logger.debug("StoriesGuide", "startScheduleJobShowStoriesRedDot()");
            tabTipManager.scheduleStoriesRedDot();
        } else {
            loadTabsRunnable.run();
        }
        resumeCount++;
        // tab_from is dropped before the select event so trackTabSelect copies it again from
        // view_tab.
        paramHelper.removeParam("tab_from");
        trackTabSelect(true);
        FullyDrawnReporter.reportFullyDrawnSafely(this);
    }

    public void scheduleTabLoad() {
        // Posts the same message as the first resume. Once tabsLoaded is true, mainHandler ignores
        // it.
        mainHandler.sendEmptyMessageDelayed(1001, 5000L);
    }

    public BottomTabManager getTabState() {
        return tabManager;
    }

    /**
     * Compares the fragment's category map values, in the map's iteration order, with its category
     * list by category name. Example: map values A,B against list A,C differ at index 1, so the
     * categories are reloaded; a size mismatch reloads too. A null list does nothing, and any
     * throwable reloads and is logged.
     */
    void checkCategoryChange(Fragment secFrag) {
        ServiceManager.getServiceOrNull(InitStateController.class).onCategoryChanged();

        if (secFrag instanceof HomeFragment) {
            HomeFragment homeFrag = (HomeFragment) secFrag;
            try {
                Map<?, ?> categoryMap = homeFrag.getCategoryMap();
                List<?> categoryItemList = new ArrayList<>(categoryMap.values());
                List<CategoryItem> newCategories = homeFrag.getCategoryList();
                if (newCategories != null) {
                    boolean isEqual = categoryItemList.size() == newCategories.size();
                    CategoryItem newCategoryItem;
                    if (isEqual) {
                        for (int i = 0; i < categoryItemList.size(); i++) {
                            newCategoryItem = newCategories.get(i);
                            CategoryItem current = (CategoryItem) categoryItemList.get(i);
                            if (!TextUtils.equals(current.category, newCategoryItem.category)) {
                                isEqual = false;
                                break;
                            }
                        }
                    }
                    if (!isEqual) {
                        CategoryManager.getInstance(ArticleApplication.getInstance()).reloadCategories();
                    }
                }
            } catch (final Throwable throwable) {
                CategoryManager.getInstance(ArticleApplication.getInstance()).reloadCategories();
                CrashReporter.logError(throwable);
            }
        }
    }

    public void onAppStart(final String tabId) {
        clearViewPoolIfNeeded();
        // The large video ads are preloaded on every call for tab ids "13" and "52", even after
        // the one-time block below has run.
        if ("13".equals(tabId) || "52".equals(tabId)) {
            NativeAdManager.getInstance(this).preloadVideoLargeAds();
        }

        if (feedShown) {
            return;
        }

        SearchServiceProxy.INSTANCE.getHotWordService().init();
        ServiceManager.getServiceOrNull(ApplicationInitializer.class).start();

        feedShown = true;
        BootSpeedTracer.logFeedShowTime();
        SplashAdManagerHolder.getSplashAdHelper(this).onAppForeground();
        // Registered once together with feedShown. Later background and foreground changes go to
        // the splash ad helper and the search service.
        ForegroundMonitor.getInstance().addListener(new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onBackground(String activityName) {
                SplashAdManagerHolder.getSplashAdHelper(BottomTabMainActivity.this).onAppBackground();
            }

            @Override
            public void onForeground(String activityName) {
                SearchServiceProxy.INSTANCE.getSearchService().onAppForeground();
                SplashAdManagerHolder.getSplashAdHelper(BottomTabMainActivity.this).onAppForeground();
            }
        });
        InterstitialAdHelper.getInstance(this).handleBackstageToReception();
        setWindowBackground();

        // Schedule video player setup
        BottomTabMainActivity activity = this;
        // The idle handler returns false from setupVideoPlayer, so the message queue drops it
        // after one run while idle.
        Looper.myQueue().addIdleHandler(() -> activity.setupVideoPlayer());

        // This activity receives the location callbacks, and all of them are empty below.
        new GpsPresenterImpl(this, this, paramHelper)
            .requestLocationUpdate(true);
        tabTipManager.getOrCreateGuideService();
        CategoryManager.getInstance(getApplicationContext());

        // Counts "feed_show" scenes until three have been sent; onResume's "main_page_show" check
        // reads the same count without raising it.
        if (ServiceManager.getServiceOrNull(InitSettings.class).getShowCount() < 3) {
            final ColdAppLaunchSceneEvent e = new ColdAppLaunchSceneEvent();
            e.launchCount = "" + AppData.getInstance().getLaunchCount();
            e.scene = "feed_show";
            StatisticSender.send(e);
            ServiceManager.getServiceOrNull(InitSettings.class).incrementShowCount();
        }

        // Launch reporting happens only for the first or second resume count.
        if (resumeCount <= 1) {
            PerfMonitor monitor = PerfMonitor.getInstance();
            // Elapsed seconds come from integer division. Example: 12,500 ms gives 12, so the
            // event is sent, while 999 ms gives 0 and 25,000 ms gives 25, and neither is sent.
            // Both marks are cleared afterwards so this reports once.
            if (monitor.getExternalCacheSize() > 0L) {
                if (ServiceManager.getServiceOrNull(AppStateMonitor.class).isReportable()) {
                    monitor.isWithinDuration("application_to_feed_list_show", monitor.getExternalCacheSize(), 25000.0F);
                }

                final long elapsedSeconds =
                    (System.currentTimeMillis() - monitor.getExternalCacheSize()) / 1000L;
                if (elapsedSeconds < 25L && elapsedSeconds > 0L) {
                    reportAppLaunch(monitor);
                }
                monitor.setExternalCacheSize(0L);
                monitor.setExternalCodeSize(0L);
            } else if (monitor.getExternalCodeSize() > 0L) {
                if (ServiceManager.getServiceOrNull(AppStateMonitor.class).isReportable()) {
                    monitor.isWithinDuration("splash_create_to_feed_list_show", monitor.getExternalCodeSize(), 20000.0F);
                }
                monitor.setExternalCodeSize(0L);
            }

            final InitStateController initStateController =
                ServiceManager.getServiceOrNull(InitStateController.class);
            initStateController.onFeedShown();

            // A failure while starting the upload service is reported and does not stop
            // onAppStart.
            if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isUgcEnabled()) {
                try {
                    UgcDependencies.Locator.get().getUploadService().initialize(this);
                } catch (Exception e) {
                    ThrowableReporter.reportSafely(e);
                }
            }

            if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isLegacyLifecycleEnabled()) {
                LifecycleHooks hooks = ServiceManager.getServiceOrNull(LifecycleHooks.class);
                if (hooks != null) {
                    hooks.initWithFlag(getApplicationContext(), false);
                }
            }
        }
    }

    /**
     * Drives the shared player through pause, attach, release and attach again for this activity.
     * Returning false tells the idle queue not to call it again.
     */
    private boolean setupVideoPlayer() {
        PlaybackController player = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer();
        player.pause();
        player.attach(this);
        player.release();
        player.attach(this);
        return false;
    }

    private void initWebView() {
        // Skipped unless forced or enabled. The webViewInited flag on AppData then keeps the setup
        // to one run per AppData instance, even across activity instances.
        if (!AppData.getInstance().forceInitWebView && !WebViewHelper.isEnabled()) {
            return;
        }
        if (AppData.getInstance().webViewInited) {
            return;
        }
        AppData.getInstance().webViewInited = true;
        final AppInfo appInfo = new AppInfo.Builder()
            .withAppId(String.valueOf(AppConstants.APP_ID))
            .withAppName(AppConstants.APP_NAME)
            .withChannel(AppConstants.CHANNEL)
            .withVersionName(ActivityUtils.getVersionName(BaseApplication.getInstance()))
            .withDeviceId(AppConstants.DEVICE_ID)
            .withVersionCode(AppConstants.APP_VERSION_CODE)
            .withBuildNumber(0).build();
        WebViewConfig config = new WebViewConfig.Builder()
            .withAppInfo(appInfo)
            .withFactory(new DefaultWebViewFactory(BaseApplication.getInstance()))
            .build(BaseApplication.getInstance());
        WebViewManager.getInstance().init(BaseApplication.getInstance(), config);

        FeatureFlagService featureFlagService = ServiceManager.getServiceOrNull(FeatureFlagService.class);
        // With the flag service missing, only the plain pooled web view at the end is preloaded.
        // Transcode and origin views need both flags clear, and the nested-scroll view needs only
        // the nested-scroll flag clear.
        boolean isPreloadEnabled =
            featureFlagService != null
            && !featureFlagService.isTranscodeBlocked()
            && !featureFlagService.isNestedScrollBlocked();
        if (isPreloadEnabled) {
            WebViewManager.getInstance().preload("ByteWebView_SSWebView_TRANSCODE", new SSWebViewFactory(), 1);
            WebViewManager.getInstance().preload("ByteWebView_SSWebView_ORIGIN", new SSWebViewFactory(), 1);
        }
        if (featureFlagService != null && !featureFlagService.isNestedScrollBlocked()) {
            WebViewManager.getInstance().preload("ByteWebView_NestedScrollWebView", new NestedScrollWebViewFactory(), 1);
        }
        WebViewManager.getInstance().preload("ByteWebView_SSWebView", new SSWebViewPoolFactory(), 1);
    }

    private void clearViewPoolIfNeeded() {
        // Pooled views are cleared only while initialisation is not yet complete.
        if (ServiceManager.getServiceOrNull(InitStatus.class).isInitialized()) {
            return;
        }

        final ViewPoolService viewPoolService =
            ServiceManager.getServiceOrNull(ViewPoolService.class);
        if (viewPoolService != null) {
            viewPoolService.clearViews();
        }
    }

    private void setWindowBackground() {
        Window w = getWindow();
        w.setBackgroundDrawableResource(R.color.white);
    }

    private void trackLaunchTime() {
        PerfMonitor monitor = PerfMonitor.getInstance();
        if (monitor.getCodeSize() > 0L) {
            final long currentTimeMillis = System.currentTimeMillis() - monitor.getCodeSize();
            if (currentTimeMillis > 15000L) {
                monitor.setCodeSize(0L);
            } else {
                monitor.articleStartTime = System.currentTimeMillis() - monitor.getCacheSize();
                monitor.articleEndTime = System.currentTimeMillis();
                if (ServiceManager.getServiceOrNull(AppStateMonitor.class).isReportable()) {
                    monitor.isWithinDuration("application_to_main_resume", monitor.getCodeSize(),
                        15000.0F);
                }
                float duration = (System.currentTimeMillis() - monitor.getCodeSize()) / 1000.0f;
                if (duration < 15000.0F) {
                    AppEvents.AppLaunchEvent event = new AppEvents.AppLaunchEvent();
                    event.mLaunchType = "Launch";
                    event.mLaunchTime = duration;
                    StatisticSender.send(this, event);
                }
            }
        }
        if (monitor.getCacheSize() > 0L) {
            if (ServiceManager.getServiceOrNull(AppStateMonitor.class).isReportable()) {
                monitor.isWithinDuration("splash_create_to_main_resume", monitor.getCacheSize(),
                    8000.0F);
            }

            float duration = (System.currentTimeMillis() - monitor.getCacheSize()) / 1000.0f;
            if (duration < 8.0F && monitor.getCodeSize() <= 0L) {
                AppEvents.AppLaunchEvent event = new AppEvents.AppLaunchEvent();
                event.mLaunchType = "Active";
                event.mLaunchTime = duration;
                StatisticSender.send(this, event);
            }
        }
        monitor.setCodeSize(0L);
        monitor.setCacheSize(0L);
        monitor.setExternalDataSize(0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentActivity = null;
        // Removing every message and callback stops a pending message 1001 or delayed tip task
        // from running on a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);

        LeakFixer.releaseActivity(this);
        ServiceManager.getServiceOrNull(MainPageReleaseService.class).release();
        MainActivityExitHandler handler = presenter;
        if (handler != null) {
            handler.release();
        }
        presenter = null;
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
        ImageLoaderServiceManager.getDefaultLoader().release();
        LeakFixer.releaseContext((Context) this);
        ServiceManager.getServiceOrNull(GuideManagerService.class).reset();
        ServiceManager.getServiceOrNull(InitStateController.class).onActivityDestroyed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because openNotificationDetail reads getIntent().
        setIntent(intent);
        openNotificationDetail();

        String openTab = intent.getStringExtra("open_tab_name");
        if (!TextUtils.isEmpty(openTab)) {
            // A named tab in the new intent gets status 2 through its category id. Then every
            // stored tab fragment sees the intent.
            tabManager.setTabStatus(BottomTabInfoProvider.INSTANCE.getCategoryId(openTab), 2);
        }

        for (BaseMainPage tab : tabManager.getFragmentMap().values()) {
            tab.handleIntent(intent);
        }
    }

    public void exitApp() {
        SplashAdManagerHolder.getSplashAdHelper(this).onAppDestroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The shown fragment gets the first chance to consume back: home or main page fragments
        // first, then the profile fragment. Only if none consumes it does the exit handler run, or
        // exitApp when there is none. The subscription change is reported on that same path
        // whenever the subscribed count is positive.
        final Fragment f = getFragment();
        if (f instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) f;
            if (homeFragment.handleBackPressed()) {
                return;
            }
        } else if (f instanceof MainPageFragment) {
            if (((MainPageFragment) f).consumeBackPress()) {
                return;
            }
        }

        if (f instanceof ProfileFragment) {
            if (((ProfileFragment) f).handleBackPressed()) return;
        }

        if (presenter != null) {
            presenter.onBackPressed();
        } else {
            exitApp();
        }

        if (ServiceManager.getServiceOrNull(SubscribeService.class).getManager().getSubscribedCount() > 0) {
            NRBlinkFeedUtils.notifySubscriptionChange(BaseApplication.getInstance(),
                ServiceManager.getServiceOrNull(IBlinkFeedProvider.class).account());
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // An active flag set earlier makes this pause skip the player's onPause once and clears
        // the flag.
        if (!isActive()) {
            ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().onPause(this);
        } else {
            setActive(false);
        }

        if (isFinishing()) {
            ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().setSharing(false);
        }

        // Refresh state is cleared and every registered main page callback is told the host
        // paused.
        tabManager.setRefreshing(false);

        for (MainPageCallback mainPageCallback : tabManager.getFragmentInfoMap().values()) {
            mainPageCallback.onHostPause();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Unlike mainHandler, this path runs the tab loading without checking tabsLoaded.
        if (msg.what == 1001) {
            loadTabsRunnable.run();
        }
    }

    public void setRefreshing(boolean refreshing) {
        updateRefreshState(refreshing, false);
    }

    /**
     * Acts only on the default tab. While refreshing, its icon is made invisible and one progress
     * bar is shown; otherwise the icon is visible and the bar is gone. refreshHighlight picks the
     * bar. With invalidate set, a highlighted icon goes back to the normal refresh image and the
     * highlight is cleared.
     */
    public void updateRefreshState(boolean refreshing, boolean invalidate) {
        if (tabManager.isOnDefaultTab()) {
            TabItem tabItem = tabManager.getCurrentTabView();
            if (tabItem != null) {
                TabHolder holder = tabItem.getHolder();
                if (holder != null) {
                    UIUtils.setVisibility(holder.iconView, refreshing ? View.INVISIBLE : View.VISIBLE);
                    UIUtils.setVisibility(refreshHighlight
                        ? (ProgressBar) findViewById(R.id.refreshing_progress_bar_highlight)
                        : (ProgressBar) findViewById(R.id.refreshing_progress_bar),
                        refreshing ? View.VISIBLE : View.GONE);
                    if (invalidate && refreshHighlight) {
                        refreshHighlight = false;

                        holder.iconView.setImageResource(R.drawable.ic_home_refresh_normal);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchCategoryEvent(SwitchCategoryEvent event) {
        // A category switch handles tab 1's tip and hides the guide if it is showing; getGuide may
        // create it here.
        tabTipManager.onTabSelected(1);
        if (getGuide() != null) {
            guide.hideIfShowing();
        }
        notifyTabPlugin(4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchCategoryFromBlankGuideEvent(Counter event) {
        // The pending tab navigation runs before the null check, so it happens even for a null
        // event. A value of 0 resets tab 0 or 1 with code 16 when it is current.
        tabManager.navigateToPendingTab(0);

        if (event == null) {
            return;
        }
        if (event.value == 0) {
            if (tabManager.getCurrentTab() == 0) {
                tabManager.resetTabState(0, 16);
            } else if (tabManager.getCurrentTab() == 1) {
                tabManager.resetTabState(1, 16);
            }
        }
    }

    /**
     * The event is sticky, so it can arrive right at registration in onCreate. Removing it at the
     * end stops it from being delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onClickCellEvent(GuideRecord guideRecord) {
        if (guideRecord.shouldShow()) {
            pendingClickEvent = guideRecord;
            Logger.debug("com.ss.android.TabTip", "onClickCellEvent is ClickVideoEvent");
        }
        if (tabTipManager != null) {
            tabTipManager.onGuideEvent(guideRecord);
        }
        if (getGuide() != null) {
            guide.hideWithRecord(guideRecord);
        }
        notifyTabPlugin(2);
        EventBus.getDefault().removeStickyEvent(guideRecord);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullToRefreshEvent(FeedRefreshStartEvent event) {
        notifyTabPlugin(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreamLoadMoreEvent(AppEvents.StreamLoadmoreEvent event) {
        Logger.debug(TAG, "onStreamLoadMoreEvent");
        loadMoreCount++;
        // The running load-more count decides whether the refresh tip shows.
        showRefreshTip(loadMoreCount);
        tabTipManager.onTabSelected(12);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreamRefreshEvent(AppEvents.StreamRefreshEvent event) {
        loadMoreCount = 0;
        tabTipManager.onTabSelected(12);
    }

    /**
     * Shows the tip only when the count qualifies and the feed category expected for the default
     * tab is shown. The hide delay is the tip duration in seconds times 1000, e.g. 2.5 gives 2500
     * ms.
     */
    private void showRefreshTip(int loadMoreCount) {
        if (AppData.getInstance().shouldShowRefreshTip(loadMoreCount) && isTabSelected()) {
            if (getGuide() != null) {
                guide.showFor(getString(R.string.bottom_tab_refresh_tip_text));
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guide.hideOnUnsubscribe();
                    }
                }, (long) (AppData.getInstance().getRefreshTipDuration() * 1000.0F));
            }
        }
    }

    void scheduleTabRefresh() {
        // The enabled check is repeated inside the delayed task, along with the default tab and
        // category checks, because state can change during the 2000 ms wait.
        if (!appState.isBottomTabEnabled()) {
            return;
        }
        //Delay 2s.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!appState.isBottomTabEnabled() || !tabManager.isOnDefaultTab() || !isTabSelected()) {
                    return;
                }

                if (tabPlugin == null && rootView2 != null) {
                    tabPlugin = HeaderHelperProvider.INSTANCE.createViewBinder(BottomTabMainActivity.this);
                    tabPlugin.attachTo(rootView2);
                }

                updateTabPlugin();
            }
        }, 2000L);
    }

    void updateTabPlugin() {
        if (tabPlugin != null) {
            tabPlugin.setColor(AppData.getInstance().getThemeColor());
        }
    }

    /**
     * The action code goes straight to the plugin; nothing happens while it is null.
     */
    void notifyTabPlugin(int action) {
        if (tabPlugin != null) {
            tabPlugin.hasFlag(action);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("DialogDismiss", "onStop");
        // Stopping also ends the stay timer, handles tab 12's tip and saves session impressions.
        notifyTabPlugin(5);
        if (stayTimeTracker != null) {
            stayTimeTracker.stopTimer();
        }
        if (tabTipManager != null) {
            tabTipManager.onTabSelected(12);
        }
        SessionImpressionManager.getInstance().save();
    }

    @Override
    public void onSubscribeStateChanged(long pid, boolean subscribed) {
        // The badge on tab 2 appears when a subscription brings the count to 1 and is hidden at 0.
        // Any other count leaves it as it is.
        int size = ServiceManager.getServiceOrNull(SubscribeService.class).getManager().getSubscribedCount();
        if (subscribed && size == 1) {
            setBadgeOnTab(2, true, null);
        } else if (size == 0) {
            setBadgeOnTab(2, false, null);
        }
    }

    boolean isTabSelected() {
        // Example: with the video tab selected, this is true only when the current category id is
        // "13"; otherwise it must be "0".
        return TextUtils.equals(getCurrentCategoryId(), tabManager.isVideoTabSelected() ? "13" : "0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLastReadViewShown(LastReadViewShownEvent event) {
        if (tabManager.isOnDefaultTab()) {
            TabItem tabItem = tabManager.getCurrentTabView();
            if (tabItem != null) {
                TabHolder holder = tabItem.getHolder();
                // Do not show highlight when the tab's update badge is displayed
                if (holder != null && holder.badgeDotView.getVisibility() != View.VISIBLE) {
                    holder.iconView.setImageResource(R.drawable.ic_home_refresh_highlight);
                    refreshHighlight = true;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlinkBottomTabIcon(BlinkBottomTabIconEvent event) {
        if (tabIndexes != null && tabLayout != null) {
            // SparseIntArray.get returns 0 for a key with no entry, so position 0 is used when key
            // 3 has no index. The icon then bounces from 0.6 to full scale over 400 ms.
            TabItem profileItem = tabLayout.getTabAt(tabIndexes.get(3));
            if (profileItem != null) {
                ImageView indicatorImageView = profileItem.getHolder().iconView;
                ObjectAnimator animationScaleX =
                    ObjectAnimator.ofFloat(indicatorImageView, "scaleX", 0.6f, 1f);
                ObjectAnimator animationScaleY =
                    ObjectAnimator.ofFloat(indicatorImageView, "scaleY", 0.6f, 1f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animationScaleX, animationScaleY);
                animatorSet.setInterpolator(new BounceInterpolator());

                animatorSet.setDuration(400L);
                animatorSet.start();
            }
        }
    }

    public Pair<Integer, Integer> getTabIconCenter() {
        if (tabIndexes != null && tabLayout != null) {
            TabItem profileItem = tabLayout.getTabAt(tabIndexes.get(3));
            if (profileItem != null) {
                View indicatorImageView = profileItem.getHolder().iconView;
                int[] location = new int[2];
                indicatorImageView.getLocationOnScreen(location);

                // Screen coordinates of the icon's centre. Example: left 100, width 48 gives x
                // 124. Returns null when the tab cannot be found.
                return new Pair<>(location[0] + indicatorImageView.getWidth() / 2,
                    location[1] + indicatorImageView.getHeight() / 2);
            }
        }

        return null;
    }

    private void reportAppLaunch(PerfMonitor monitor) {
        // The fields come from PerfMonitor values set in onCreate and trackLaunchTime, plus the
        // time since the application mark. It must run before onAppStart zeroes that mark.
        ColdAppLaunchDurationEvent event = new ColdAppLaunchDurationEvent();
        event.applicationToSplash = monitor.appLaunchTime;
        event.splashToFeed = monitor.lastDuration;
        event.createToResume = monitor.articleStartTime;
        event.resumeToFeed = System.currentTimeMillis() - monitor.articleEndTime;
        event.duration = System.currentTimeMillis() - monitor.getExternalCacheSize();
        StatisticSender.send(ArticleApplication.getInstance(), event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreloadVideo(PreloadVideoEvent event) {
        // An empty JSON payload stops here. Otherwise the article is parsed on the thread pool,
        // and a parse failure yields null. On the main thread, only a non-null article is handed
        // to the download manager.
        if (StringUtils.isEmpty(event.getVideoData().getJson())) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<Article>() {
            @Override
            public void call(Subscriber<? super Article> subscriber) {
                Article article;
                try {
                    String json = event.getVideoData().getJson();
                    article = new Article(event.getVideoData().getGroupId(),
                        event.getVideoData().getItemId(), event.getVideoData().getAggrType());
                    article.fillFromJson(BottomTabMainActivity.this, new JSONObject(json),
                        AppData.getInstance().getLocale());
                } catch (Exception e) {
                    article = null;
                }
                subscriber.onNext(article);
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Article>() {
            @Override
            public void onNext(Article article) {
                if (article != null) {
                    ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager()
                        .downloadWithCallback(BottomTabMainActivity.this, article, null);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Scales the icon from 0.5 up to 1.2 and back to 1.0 over 300 ms; a missing holder or icon
     * skips it.
     */
    void animateTab(TabHolder holder) {
        if (holder == null || holder.iconView == null) {
            return;
        }
        PropertyValuesHolder scaleBigYValuesHolder =
            PropertyValuesHolder.ofFloat("scaleY", 0.5F, 1.2F, 1.0F);
        PropertyValuesHolder scaleBigXValuesHolder = PropertyValuesHolder
            .ofFloat("scaleX", 0.5F, 1.2F, 1.0F);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(holder.iconView,
            scaleBigYValuesHolder, scaleBigXValuesHolder);
        animator.setDuration(300L);
        animator.start();
    }

    public void updateRedDots(boolean refresh) {
        // Red-dot slots 0 and 1 are refreshed together, with refresh passed through.
        RedDotManagerRegistry.getInstance().refreshRedDot(this, 0, refresh);
        RedDotManagerRegistry.getInstance().refreshRedDot(this, 1, refresh);
    }

    public void updateStoriesRedDot() {
        String redDotId = DisplaySettings.getInstance().getStoriesRedDotId();
        String redDotVersion = DisplaySettings.getInstance().getStoriesRedDotVersion();
        // When enabled, the slot 2 value is the id and version joined by "_", e.g. "a" and "3"
        // give "a_3"; otherwise it is set to "".
        if (DisplaySettings.getInstance().isStoriesRedDotEnabled()) {
            RedDotManagerRegistry.getInstance().updateValue(this, 2, redDotId + "_" + redDotVersion);
        } else {
            RedDotManagerRegistry.getInstance().updateValue(this, 2, "");
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Translucent or floating windows keep their orientation on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UIUtils.isTranslucentOrFloating(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 3 opens the returned close action.
        if (resultCode == RESULT_OK && requestCode == 3) {
            handleCloseAction(data);
        }
    }

    void handleCloseAction(Intent intent) {
        if (intent != null) {
            // The "close_action" string is opened as a schema; any failure is logged instead of
            // thrown.
            String closeAction = intent.getStringExtra("close_action");
            try {
                SchemaRouter.getInstance().openSchema(getContext(), closeAction, paramHelper);
            } catch (Exception e) {
                CrashReporter.logError(e);
            }
        }
    }

    /**
     * The location callbacks requested by GpsPresenterImpl in onAppStart, including loading and
     * permission callbacks, all do nothing here.
     */
    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onGpsDisabledPrompt() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onProviderDisabled() {
    }

    @Override
    public void onLocationDisabled() {
    }

    @Override
    public void onGpsEnabled() {
    }

    @Override
    public void onPermissionRejected() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onLocationReceived(Location result) {
    }

    @Override
    public void onUserLocationReceived(UserLocation userLocation) {
    }

    /**
     * Always accepts the feed view and does not register it; register does that.
     */
    public boolean onFeedAttached(FeedListView feedListView) {
        return true;
    }

    @Override
    public void register(FeedListView feed) {
        feedListeners.add(feed);
    }

    @Override
    public boolean containsItem(FeedListView feed) {
        return feedListeners.contains(feed);
    }

    @Override
    public void removeItem(FeedListView feed) {
        feedListeners.remove(feed);
    }

    /**
     * Both the channel id and the category id are the current category id.
     */
    @Override
    public String getChannelId() {
        return getCurrentCategoryId();
    }

    @Override
    public String getCategoryId() {
        return getCurrentCategoryId();
    }

    @Override
    public boolean isRefreshing() {
        return tabManager.isRefreshing();
    }

    /** The page's event params: those of the tab page shown now. */
    @Override
    public ChainedStatisticParams getEventParams(boolean isViewEvent) {
        return getSourceParam(isViewEvent);
    }

    @Override
    public ChainedStatisticParams getPageEvent(boolean isViewEvent) {
        return getSourceParam(isViewEvent);
    }

    /** The app state changed: the tabs' red dots are read again. */
    @Override
    public void flush() {
        updateRedDots(false);
    }

    public void onFeedDetached(FeedListView feedListView) {
    }

    public boolean canInteract() {
        return true;
    }

    @Override
    protected boolean supportsTransition() {
        return false;
    }
}

package com.ss.android.application.app.core;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent;
import com.bytedance.i18n.business.framework.push.service.AppNotice;
import com.bytedance.i18n.business.framework.push.service.PushNotifier;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.jalnelin.SendGCMTokenThread;
import com.ss.android.utils.kit.Logger;
import com.bytedance.i18n.business.guide.service.GuideCallback;
import com.ss.android.application.app.alert.AlertManager;
import com.ss.android.application.app.batchaction.ItemActionParams;
import com.ss.android.application.app.core.listener.AppStateListener;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.hybird.HybridConfigurator;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionEvent;
import com.ss.android.detailaction.DetailTabAction;
import com.ss.android.framework.impression.ImpressionRepository;
import com.ss.android.application.app.core.sync.Refreshable;
import com.ss.android.application.app.event.AppLogConfigUpdateEvent;
import com.ss.android.application.app.mainpage.MainPageCallbacks;
import com.ss.android.application.app.schema.SchemeJsBridge;
import com.ss.android.framework.setting.SettingSyncThread;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.application.app.mainpage.reddot.RedDotManagerRegistry;
import com.ss.android.application.app.mainpage.reddot.TabTipsFetcher;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.application.app.schema.LinkCallback;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.buzz.magic.HeloJsBridge;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.message.MessageId;

import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

/**
 * Process-wide app state: the application context, the activities in front, the app locale, the
 * counters of launches and the values that the settings stores (InitConfigPrefs,
 * HomeShowSettings) copy in and out. Values of its own are kept in the "app_data" preferences,
 * read by loadAppData and written by saveState.
 */
public class AppData {
    private static final String PREF_NAME = "app_data";

    /**
     * Created when the class loads, so every caller shares the one instance.
     */
    public static final AppData instance = new AppData();

    private Context context;
    private boolean loaded;

    // activities
    public WeakReference<Activity> topActivityRef;
    private WeakReference<Activity> currentActivityRef;
    private WeakReference<Activity> foregroundActivityRef;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private final LaunchInspector launchInspector = new LaunchInspector();

    private Locale locale;

    private final List<Refreshable> refreshables = new ArrayList<>();
    private final List<AppStateListener> listeners = new ArrayList<>();
    private final List<ItemChangeListener> itemChangeListeners = new ArrayList<>();
    private final List<ArticleChangeListener> articleChangeListeners = new ArrayList<>();

    // launch and session state
    public Long appLaunchTime = 0L;
    public int launchCount;
    private int openCount;
    private boolean firstLaunch = true;
    private long lastEnterAppTime;
    private String pendingSchema = "";
    private LinkCallback campaignParams;
    private String installReferrer = "";
    private JSONObject appLogConfig;
    private long serverTimeOffset;
    public long currentTimestamp;
    public long lastUpdateTime;
    public boolean webViewInited;
    public boolean forceInitWebView;
    public boolean needsRefresh;
    public boolean toggled;
    public boolean isDetailPageLaunching;

    // location
    public Location location;
    public Location lastLocation;
    public Location firstLocation;
    public Location mCurrentLocation;

    // alerts: seconds of foreground time, counted from the app start
    public long pastTime;
    public long startPastTime;
    public long pastTimeStamp;

    // values copied in and out by InitConfigPrefs
    public long uploadGcmTokenInterval = 86400;
    public boolean appShortcutShowed;
    public boolean fetchDeeplink = true;
    public boolean fetchFirebaseDynamicLink = true;
    public int doubleVideoV410Style = 7;
    public int uiStyleFeedImagePosition;
    public boolean videoEndingViewStyle = true;
    public int lastVersionCode;
    public long appRegisterTime;
    public long appActiveCount;
    public long currentVersionActiveCount;
    public long updateMetabBadgeInterval = 1800;
    public boolean enableMainQueueRescheduler;
    /** The server's list of packages to look for on the device (need_check_app_list); null until the settings bring one. */
    public AppSettings.CheckAppListSettings checkAppListSettings;

    // values copied in and out by HomeShowSettings
    public String searchButtonVersion;
    public Long searchTrendingSwitchInterval = 4000L;
    public boolean didClickVideoTab;
    public boolean videoTabTipsSwitch;
    public boolean didShowVideoTabTip;
    public int maxGuideCount = 1;
    public String videoTabTipsText = "";
    public float videoTabTipsDuration = 5.0f;
    public boolean didShowPullToRefreshGuide;
    public boolean pullToRefreshGuideEnable = true;
    public int showIntroductionCount;
    public int pullToRefreshGuideLaunchTimes = 2;
    public int categoryTipInterval = 300;
    public int categoryRefreshInterval = 3 * 60 * 1000;
    public int lastReadRefresh = 1;
    public int gifClickToDetail = 1;
    public int pullToRefreshGuideAnimationRepeatTimes = 2;
    public int pullToRefreshGuideStyle = 1;
    public boolean use980JpUiStyle;
    private int fontSizePref;

    // dislike and report options of the server settings, kept as JSON in the "app_data" preferences
    private DislikeOptions dislikeOptions;
    private List<ReportItem> articleReportOptions = new ArrayList<>();
    private List<ReportItem> commentReportOptions = new ArrayList<>();
    private List<ReportItem> userReportOptions = new ArrayList<>();

    public static AppData getInstance() {
        return instance;
    }

    public static AppData inst() {
        return instance;
    }

    public static AppData instance() {
        return instance;
    }

    public static AppData getInst() {
        return instance;
    }

    public static AppData get() {
        return instance;
    }

    public static AppData getAppData() {
        return instance;
    }

    private AppData() {
    }

    // ---- context and loading ----

    public void initWithContext(Context context) {
        initContext(context);
    }

    /**
     * Keeps the application context (the one of the Application that started last, which is the
     * process's only one on a device) and reads the stored values on the first call.
     */
    public synchronized void initContext(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        loadAppData(this.context);
    }

    /**
     * Counts this process start as a launch: the launch count grows by one and the first-launch
     * flag holds only while no launch was stored before.
     */
    public void initApplication(Application application) {
        initContext(application);
        appLaunchTime = System.currentTimeMillis();
        launchCount++;
        saveState();
    }

    public void onContextReady(Context context) {
        initContext(context);
        openCount++;
    }

    public synchronized void loadAppData(Context context) {
        if (loaded || context == null) {
            return;
        }
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        loaded = true;
        SharedPreferences sp = prefs();
        launchCount = sp.getInt("launch_count", 0);
        firstLaunch = launchCount == 0;
        lastEnterAppTime = sp.getLong("last_enter_app_time", 0L);
        installReferrer = sp.getString("install_referrer", "");
        serverTimeOffset = sp.getLong("server_time_offset", 0L);
        tipsFetchTime.load(this.context);
        fontSizePref = sp.getInt("font_size_pref", fontSizePref);
        dislikeOptions = GsonProvider.getInstance().fromJson(sp.getString("feed_actions", null), DislikeOptions.class);
        articleReportOptions = toReportItems(sp.getString("report_options", null));
        commentReportOptions = toReportItems(sp.getString("report_comment_options", null));
        userReportOptions = toReportItems(sp.getString("report_user_options", null));
        appLogConfig = toJson(sp.getString("app_log_config", null));
        String language = sp.getString("app_language", null);
        if (!TextUtils.isEmpty(language)) {
            locale = new Locale(language, sp.getString("app_region", ""));
        }
    }

    /**
     * Writes the values of its own; apply() writes them in the background.
     */
    public void saveState() {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        editor.putInt("launch_count", launchCount);
        editor.putLong("last_enter_app_time", lastEnterAppTime);
        editor.putString("install_referrer", installReferrer);
        editor.putLong("server_time_offset", serverTimeOffset);
        editor.putInt("font_size_pref", fontSizePref);
        editor.putString("feed_actions", GsonProvider.getInstance().toJson(dislikeOptions));
        editor.putString("report_options", GsonProvider.getInstance().toJson(articleReportOptions));
        editor.putString("report_comment_options", GsonProvider.getInstance().toJson(commentReportOptions));
        editor.putString("report_user_options", GsonProvider.getInstance().toJson(userReportOptions));
        if (locale != null) {
            editor.putString("app_language", locale.getLanguage());
            editor.putString("app_region", locale.getCountry());
        }
        editor.apply();
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ---- activities ----

    public synchronized void onActivityCreated(Activity activity) {
        if (activity == null) {
            return;
        }
        initContext(activity);
        for (WeakReference<Activity> ref : activities) {
            if (ref.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
        topActivityRef = new WeakReference<>(activity);
    }

    public void onActivityStarted(Activity activity) {
        onActivityCreated(activity);
        enterForeground(activity);
    }

    /** The activity becomes the foreground one; entering the app after it was left is recorded. */
    private void enterForeground(Activity activity) {
        if (foregroundActivityRef == null || foregroundActivityRef.get() == null) {
            lastEnterAppTime = System.currentTimeMillis();
            launchInspector.onForeground();
        }
        foregroundActivityRef = new WeakReference<>(activity);
    }

    /**
     * The resumed activity becomes the current, the top and the foreground one. Resuming the app
     * after it was left records the time of entering it; the alert manager shows what it holds on
     * the resumed activity.
     */
    public void onActivityResumed(Activity activity) {
        onActivityCreated(activity);
        enterForeground(activity);
        currentActivityRef = new WeakReference<>(activity);
        topActivityRef = new WeakReference<>(activity);
        getAlertManager().onActivityShow(activity);
    }

    public void onActivityPaused(Activity activity) {
        if (currentActivityRef != null && currentActivityRef.get() == activity) {
            currentActivityRef = null;
        }
        if (foregroundActivityRef != null && foregroundActivityRef.get() == activity) {
            foregroundActivityRef = null;
            launchInspector.onBackground();
        }
        if (activity != null && activity.isFinishing()) {
            removeActivity(activity);
        }
        getAlertManager().onActivityDismiss(activity);
    }

    /** A destroyed activity leaves the stack of the app's activities (it can no longer be the top one). */
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            removeActivity(activity);
        }
    }

    private synchronized void removeActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
        if (topActivityRef != null && topActivityRef.get() == activity) {
            topActivityRef = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public LaunchInspector getLaunchInspector() {
        return launchInspector;
    }

    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    public Activity getTopActivity() {
        return topActivityRef != null ? topActivityRef.get() : null;
    }

    public Activity getForegroundActivity() {
        return foregroundActivityRef != null ? foregroundActivityRef.get() : null;
    }

    /**
     * Live activities, not counting those already finishing or collected.
     */
    public synchronized int getActivityCount() {
        int count = 0;
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Live activities of the class that the launcher starts.
     */
    public synchronized int getMainActivityCount() {
        Intent main = getMainIntent();
        String mainClass = main != null && main.getComponent() != null ? main.getComponent().getClassName() : null;
        int count = 0;
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing() && a.getClass().getName().equals(mainClass)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The launcher's intent for this package, or null before the context is known.
     */
    public Intent getMainIntent() {
        if (context == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.setPackage(null);
        }
        return intent;
    }

    public Intent getMainActivityIntent() {
        return getMainIntent();
    }

    // ---- locale ----

    /**
     * The locale chosen in the app, else the one of the app's configuration, else the default.
     */
    public Locale getLocale() {
        if (locale != null) {
            return locale;
        }
        return configurationLocale();
    }

    public Locale getAppLocale() {
        return getLocale();
    }

    public Locale getCurrentLocale() {
        return getLocale();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        saveState();
    }

    public String getRegion() {
        return getLocale().getCountry();
    }

    /**
     * Takes the locale from the configuration that the locale switch has just applied.
     */
    public void refreshLocaleData() {
        setLocale(configurationLocale());
    }

    private Locale configurationLocale() {
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            Locale l = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
            if (l != null) {
                return l;
            }
        }
        return Locale.getDefault();
    }

    // ---- the main page ----

    /** Start-up state that the main page records as it first shows. */
    public static class StartupConfig {
        private volatile boolean firstResume;

        /** True when the tabs were loaded within the main page's first resume. */
        public void setFirstResume(boolean firstResume) {
            this.firstResume = firstResume;
        }

        public boolean isFirstResume() {
            return firstResume;
        }
    }

    private final StartupConfig startupConfig = new StartupConfig();
    private WeakReference<MainPageCallbacks> mainPageCallbacks;

    public StartupConfig getStartupConfig() {
        return startupConfig;
    }

    /** The main page that shows now; kept weakly so a closed page is not held. */
    public synchronized void setMainPageCallbacks(MainPageCallbacks callbacks) {
        mainPageCallbacks = callbacks == null ? null : new WeakReference<>(callbacks);
    }

    /**
     * The work that waits until the main page has shown for a while: the tab tips (red dots) are
     * fetched unless the fetch interval has not passed yet.
     */
    public void runDelayedTasks(Activity activity) {
        if (activity != null) {
            TabTipsFetcher.fetchTabTips(false, activity);
        }
    }

    // ---- refreshables ----

    public synchronized void addRefreshable(Refreshable refreshable) {
        if (refreshable != null && !refreshables.contains(refreshable)) {
            refreshables.add(refreshable);
        }
    }

    /** A video player registers here to be flushed with the other Refreshables. */
    public void registerVideoEventListener(Refreshable listener) {
        addRefreshable(listener);
    }

    public synchronized void unregister(Refreshable refreshable) {
        refreshables.remove(refreshable);
    }

    /**
     * Tells each registered Refreshable to re-read what it shows from the app state.
     */
    public void flush() {
        List<Refreshable> copy;
        synchronized (this) {
            copy = new ArrayList<>(refreshables);
        }
        for (Refreshable r : copy) {
            r.flush();
        }
    }

    // ---- launch, session and time ----

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public int getAppLaunchCount() {
        return launchCount;
    }

    /**
     * How often the main page was opened in this process.
     */
    public int getOpenCount() {
        return openCount;
    }

    public long getLastEnterAppTime() {
        return lastEnterAppTime;
    }

    public String getPendingSchema() {
        return pendingSchema;
    }

    public void setPendingSchema(String pendingSchema) {
        this.pendingSchema = pendingSchema == null ? "" : pendingSchema;
    }

    public void setInstallReferrer(String referrer) {
        installReferrer = referrer == null ? "" : referrer;
        saveState();
    }

    public String getUgReferrer() {
        return installReferrer;
    }

    public void setServerTimeOffset(long offset) {
        serverTimeOffset = offset;
        saveState();
    }

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    /**
     * Ends the session of this launch: the next resume counts as entering the app again.
     */
    public void clearSession() {
        foregroundActivityRef = null;
        currentActivityRef = null;
        openCount = 0;
        pendingSchema = "";
    }

    /**
     * Drops what this run holds only in memory and what the server sent in the app's language: the known locations
     * and the dislike/report choices (saveState then stores them empty), so a new locale or launch fetches them again.
     */
    public void clearCache() {
        location = null;
        lastLocation = null;
        firstLocation = null;
        mCurrentLocation = null;
        dislikeOptions = null;
        articleReportOptions = new ArrayList<>();
        commentReportOptions = new ArrayList<>();
        userReportOptions = new ArrayList<>();
    }

    /**
     * Called as the main Activity exits the app: the activities of this run are forgotten and the launch time is
     * cleared, so the next start of the main Activity counts as a new launch.
     */
    public synchronized void relaunch(Activity activity) {
        activities.clear();
        topActivityRef = null;
        currentActivityRef = null;
        foregroundActivityRef = null;
        appLaunchTime = 0L;
    }

    /**
     * Tells the pages that the AppLog config (event intervals, sampling) has changed.
     */
    public void onAppLogConfigUpdated() {
        EventBus.getDefault().post(new AppLogConfigUpdateEvent());
    }

    /**
     * Keeps the AppLog config that the server sent last, so the next start hands it to AppLog before
     * its first fetch, then tells the pages.
     */
    public void onAppLogConfigUpdated(JSONObject config) {
        if (config != null) {
            appLogConfig = config;
            if (context != null) {
                prefs().edit().putString("app_log_config", config.toString()).apply();
            }
        }
        onAppLogConfigUpdated();
    }

    /**
     * The AppLog config kept from the server's last answer; null before the first one.
     */
    public JSONObject getAppLogConfig() {
        return appLogConfig;
    }

    /**
     * AppLog has resumed its session: the app counts as active once more (InitConfigPrefs stores the counts).
     */
    public void handleSessionEvent() {
        appActiveCount++;
        currentVersionActiveCount++;
    }

    // ---- dislike and report options ----

    /**
     * The feed's dislike, report and block choices; null until the server settings bring them.
     */
    public DislikeOptions getDislikeOptions() {
        return dislikeOptions;
    }

    public List<ReportItem> getArticleReportOptions() {
        return articleReportOptions;
    }

    public List<ReportItem> getCommentReportOptions() {
        return commentReportOptions;
    }

    public List<ReportItem> getUserReportOptions() {
        return userReportOptions;
    }

    /**
     * Takes the options of the server settings and keeps them. The report lists come as Gson's
     * plain maps ({"text": .., "type": ..}); a null argument keeps what is stored.
     */
    public void applyServerOptions(DislikeOptions feedActions, List<?> articleReports,
                                   List<?> commentReports, List<?> userReports) {
        if (feedActions != null) {
            dislikeOptions = feedActions;
        }
        if (articleReports != null) {
            articleReportOptions = toReportItems(GsonProvider.getInstance().toJson(articleReports));
        }
        if (commentReports != null) {
            commentReportOptions = toReportItems(GsonProvider.getInstance().toJson(commentReports));
        }
        if (userReports != null) {
            userReportOptions = toReportItems(GsonProvider.getInstance().toJson(userReports));
        }
        saveState();
    }

    private static List<ReportItem> toReportItems(String json) {
        List<ReportItem> items = TextUtils.isEmpty(json) ? null : GsonProvider.getInstance()
                .<List<ReportItem>>fromJson(json, new TypeToken<List<ReportItem>>() {
                }.getType());
        return items != null ? items : new ArrayList<ReportItem>();
    }

    private static JSONObject toJson(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // ---- values of the settings stores ----

    public long getActiveCount() {
        return appActiveCount;
    }

    public long getCurrentVersionActiveCount() {
        return currentVersionActiveCount;
    }

    public double getRegisterTime() {
        return appRegisterTime;
    }

    public boolean shouldFetchDeeplink() {
        return fetchDeeplink;
    }

    public boolean shouldFetchFirebaseDynamicLink() {
        return fetchFirebaseDynamicLink;
    }

    public boolean needFetchFacebookDeeplinkByDefault() {
        return fetchDeeplink;
    }

    public int getDoubleVideoV410Style() {
        return doubleVideoV410Style;
    }

    public int getUiStyleFeedImagePosition() {
        return uiStyleFeedImagePosition;
    }

    public boolean getVideoEndingViewStyle() {
        return videoEndingViewStyle;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public String getSearchButtonVersion() {
        return searchButtonVersion;
    }

    public Long getSearchTrendingSwitchInterval() {
        return searchTrendingSwitchInterval;
    }

    public int getMaxGuideCount() {
        return maxGuideCount;
    }

    public String getVideoTabTipsText() {
        return videoTabTipsText;
    }

    public float getVideoTabTipsDuration() {
        return videoTabTipsDuration;
    }

    public int getShowIntroductionCount() {
        return showIntroductionCount;
    }

    public void setVideoTabClicked(boolean clicked) {
        didClickVideoTab = clicked;
    }

    public int getPullRefreshGuideRepeatCount() {
        return pullToRefreshGuideAnimationRepeatTimes;
    }

    public void setPullRefreshGuideShown(boolean shown) {
        didShowPullToRefreshGuide = shown;
    }

    public int getFontSizePref() {
        return fontSizePref;
    }

    public void setFontSizePref(int fontSizePref) {
        this.fontSizePref = fontSizePref;
    }

    // ---- server-controlled switches and limits ----
    // Each holds its default until a settings store writes the field.

    public boolean videoCacheEnabled = true;
    public int videoCacheSize = 100;
    public int thumbnailDismissDelay;
    public boolean videoPreloadEnabled = true;
    public boolean wifiAutoPreloadEnabled = true;
    public boolean mobile4gPreloadEnabled;
    public boolean immersive4gPreloadEnabled;
    public int wifiPreloadBitrate;
    public int mobile4gPreloadBitrate;
    public Long preloadSizeKey = 0L;
    public Long wifiPreloadKey = 0L;
    public Long mobilePreloadKey = 0L;
    public long videoUrlExpireSeconds = 3600;
    public int leechSampleRate;
    public int fullscreenFlags;
    public boolean videoProxyEnabled;
    public boolean pausePreload;
    public int mediaPlayerType;
    public int videoPlayerType;
    public boolean videoPlayerEnabled;
    public boolean surfaceViewPreferred;
    public boolean volumeWaveEnabled;
    public boolean videoResizeEnabled = true;
    public boolean videoFullscreenEnabled = true;
    public int videoQuality = -1;

    public boolean permanentNotifyEnabled;
    public boolean permanentNotifySupported = true;
    public int permanentNotifyRotateInterval = 60;
    public int permanentNotifyCount = 3;
    public int permanentNotifyWifiRefreshInterval = 1800;
    public int permanentNotifyMobileRefreshInterval = 3600;
    public boolean floatWindowAllowed = true;
    public int notifyMaxCount = 2;
    public int notifyKeepCount = 5;
    public long notifyExpireSeconds = 1800;
    public long syncWakeInterval = 3600;
    public boolean pushPopupEnabled = true;
    public String pushTimingSettings = "";
    public boolean pushEnabled = true;

    public boolean feedbackPromptEnabled = true;
    public int feedbackPromptCount;
    public long feedbackCheckIntervalSeconds = 3600;
    public boolean hasNewFeedback;
    public boolean feedbackPageShown;
    private long lastFeedbackQueryTime;

    public float refreshTipDuration = 2.0f;
    public int themeColor;
    public boolean bottomTabEnabled = true;
    public int tabMode;
    public String searchBarStyle = "";
    public String searchEntryType = "";
    public int followEntranceType = -1;
    public Long trendingCloseTime = 0L;
    public Long searchTimeoutMs = 3000L;
    public long tipsFetchIntervalSeconds = 600;
    public final StoredLong tipsFetchTime = new StoredLong("tips_fetch_time", 0L);
    public final com.ss.android.application.app.feedback.FeedbackSettings feedbackSettings =
            new com.ss.android.application.app.feedback.FeedbackSettings();
    /** How the stream counts EOF failures (server setting): 0 none, above 0 while fewer than 2 were seen, 2 always. */
    public static int networkStrategy;
    /** The last feed_flag the stream returned, per city. */
    private final Map<String, Integer> feedFlags = new HashMap<>();
    public boolean storiesWindowEnabled;
    public boolean storiesWindowShown;
    public int storiesWindowDuration = 5;
    public float storiesWindowDelaySeconds = 3;
    public long autoRefreshInterval = 1800;
    public boolean forceLoad;
    public boolean categoryExpanded;

    public boolean hwAccelerationDisabled;
    public boolean useByteWebView;
    public boolean webCustomViewEnabled = true;
    public boolean webViewRestricted;
    public boolean fullscreenAllowed = true;
    public boolean webViewDebugEnabled;
    public int webContentShowProgress = 80;
    public String defaultReferer = "";
    private String lastUrl = "";

    public boolean commentEnabled = true;
    public boolean commentInputEnabled = true;
    public boolean commentBarEnabled = true;
    public boolean commentStyleEnabled;
    public boolean commentHeaderEnabled;
    public boolean newCommentDetailStyle;
    public boolean commentFeatureEnabled = true;
    /** Switches for the feed card's bury action and share count (the card's action list names them). */
    public boolean buryEnabled = true;
    public boolean shareCountEnabled = true;
    public boolean showRelated = true;
    public boolean showAd = true;
    public boolean newInfoEnabled;
    public boolean v40LayoutEnabled;
    public boolean legacyLayout;
    public boolean keepScreenOn;
    public boolean detailModeRelatedEnabled = true;
    public boolean relatedNewsEnabled = true;
    public boolean gifDetailEnabled = true;
    public boolean thumbAnimationEnabled = true;
    public boolean jpAdLayoutEnabled;
    public boolean venusLayoutNew;
    public boolean isNative;
    public int titleLineMode;
    public boolean skipProfileInfoDialog;
    public boolean lotteryAlertDisabled;
    public int imageLoadMode;
    public long lastRepinTime;
    public long lastActionTime;

    public boolean instantViewEnabled;
    public String instantViewText = "";
    public boolean instantViewCheckBoxEnabled;
    public int instantViewClickThreshold;
    public boolean instantViewCheckBoxDefaultChecked;
    public int instantViewCheckBoxDefaultCheckedThreshold;
    public String instantViewCheckBoxText = "";
    public boolean countInstantViewClick = true;

    public boolean firstSwipeGuideEnabled = true;
    public boolean showFirstSwipeGuide = true;
    public boolean secondSwipeGuideEnabled = true;
    public boolean secondSwipeGuideAllowed = true;
    public boolean secondSwipeGuideShown;
    public int secondSwipeGuideMinCount = 3;

    public String shareTemplates = "";
    public String releaseBuild = "";
    public int logChannel;
    public String uninstallSurveyUrl = "";
    public String eventHost = "";
    public int runMode;
    public int suggestionMode;
    private boolean launchTaskDone;
    private String reportToken;

    public boolean isVideoCacheEnabled() {
        return videoCacheEnabled;
    }

    public int getVideoCacheSize() {
        return videoCacheSize;
    }

    public int getThumbnailDismissDelay() {
        return thumbnailDismissDelay;
    }

    public boolean isVideoPreloadEnabled() {
        return videoPreloadEnabled;
    }

    public boolean isWifiAutoPreloadEnabled() {
        return wifiAutoPreloadEnabled;
    }

    public boolean is4gPreloadEnabled() {
        return mobile4gPreloadEnabled;
    }

    public boolean isImmersive4gPreloadEnabled() {
        return immersive4gPreloadEnabled;
    }

    public int getWifiPreloadBitrate() {
        return wifiPreloadBitrate;
    }

    public int get4gPreloadBitrate() {
        return mobile4gPreloadBitrate;
    }

    public long getVideoUrlExpireSeconds() {
        return videoUrlExpireSeconds;
    }

    public int getLeechSampleRate() {
        return leechSampleRate;
    }

    public int getFullscreenFlags() {
        return fullscreenFlags;
    }

    public boolean isVideoProxyEnabled() {
        return videoProxyEnabled;
    }

    public boolean shouldPausePreload() {
        return pausePreload;
    }

    public int getMediaPlayerType() {
        return mediaPlayerType;
    }

    public boolean isVideoPlayerEnabled() {
        return videoPlayerEnabled;
    }

    public boolean isSurfaceViewPreferred() {
        return surfaceViewPreferred;
    }

    public boolean isVolumeWaveEnabled() {
        return volumeWaveEnabled;
    }

    public boolean isVideoResizeEnabled() {
        return videoResizeEnabled;
    }

    public boolean isVideoFullscreenEnabled() {
        return videoFullscreenEnabled;
    }

    public boolean isPermanentNotifyEnabled() {
        return permanentNotifyEnabled;
    }

    public boolean isPermanentNotifySupported() {
        return permanentNotifySupported;
    }

    public int getPermanentNotifyRotateInterval() {
        return permanentNotifyRotateInterval;
    }

    public int getPermanentNotifyCount() {
        return permanentNotifyCount;
    }

    public int getPermanentNotifyWifiRefreshInterval() {
        return permanentNotifyWifiRefreshInterval;
    }

    public int getPermanentNotifyMobileRefreshInterval() {
        return permanentNotifyMobileRefreshInterval;
    }

    public boolean isFloatWindowAllowed() {
        return floatWindowAllowed;
    }

    public int getNotifyMaxCount() {
        return notifyMaxCount;
    }

    public int getNotifyKeepCount() {
        return notifyKeepCount;
    }

    public long getNotifyExpireSeconds() {
        return notifyExpireSeconds;
    }

    public long getSyncWakeInterval() {
        return syncWakeInterval;
    }

    public boolean isPushPopupEnabled() {
        return pushPopupEnabled;
    }

    public void setPushPopupEnabled(boolean enabled) {
        pushPopupEnabled = enabled;
        notifyStateChanged();
    }

    /**
     * The push timing choices as the JSON text that PushTimingSetting builds.
     */
    public void setPushTimingSettings(String settings) {
        pushTimingSettings = settings == null ? "" : settings;
        notifyStateChanged();
    }

    public void updatePushStatus(Boolean enabled) {
        pushEnabled = enabled != null && enabled;
    }

    /**
     * Sends the user's own settings that the settings page changes (font size and the push
     * switch) to the settings server, once more on a failure; they are stored under the same names
     * as on the device.
     */
    public void syncSettings(Context context) {
        JSONObject user = new JSONObject();
        try {
            user.put("font_size_pref", fontSizePref);
            user.put("notify_enabled", pushEnabled);
        } catch (JSONException e) {
            return;
        }
        new SettingSyncThread(context, null, user.toString(), true).start();
    }

    public boolean isFeedbackPromptEnabled() {
        return feedbackPromptEnabled;
    }

    public int getFeedbackPromptCount() {
        return feedbackPromptCount;
    }

    public long getFeedbackCheckIntervalSeconds() {
        return feedbackCheckIntervalSeconds;
    }

    public void setHasNewFeedback(boolean hasNew) {
        hasNewFeedback = hasNew;
    }

    public void setFeedbackUnread(boolean unread) {
        hasNewFeedback = unread;
    }

    public void setFeedbackPageShown(boolean shown) {
        feedbackPageShown = shown;
    }

    public void setLastFeedbackQueryTime(long time, Context context) {
        lastFeedbackQueryTime = time;
        initContext(context);
        if (this.context != null) {
            prefs().edit().putLong("last_feedback_query_time", time).apply();
        }
    }

    public long getLastFeedbackQueryTime() {
        if (lastFeedbackQueryTime == 0 && context != null) {
            lastFeedbackQueryTime = prefs().getLong("last_feedback_query_time", 0L);
        }
        return lastFeedbackQueryTime;
    }

    public float getRefreshTipDuration() {
        return refreshTipDuration;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public boolean isBottomTabEnabled() {
        return bottomTabEnabled;
    }

    public int getTabMode() {
        return tabMode;
    }

    public String getSearchBarStyle() {
        return searchBarStyle;
    }

    public String getSearchEntryType() {
        return searchEntryType;
    }

    public int getFollowEntranceType() {
        return followEntranceType;
    }

    public static int getNetworkStrategy() {
        return networkStrategy;
    }

    public synchronized int getFeedFlag(String city) {
        Integer flag = feedFlags.get(city == null ? "" : city);
        return flag == null ? 0 : flag;
    }

    public synchronized void setFeedFlag(String city, int flag) {
        feedFlags.put(city == null ? "" : city, flag);
    }

    /** The badge value held for the tab: its red-dot value, null when the tab keeps none. */
    public String getMappedValue(int tabId) {
        return RedDotManagerRegistry.getInstance().getValue(tabId);
    }

    public long getTipsFetchIntervalSeconds() {
        return tipsFetchIntervalSeconds;
    }

    public boolean isStoriesWindowEnabled() {
        return storiesWindowEnabled && !storiesWindowShown;
    }

    public void setStoriesWindowShown(boolean shown) {
        storiesWindowShown = shown;
    }

    public int getStoriesWindowDuration() {
        return storiesWindowDuration;
    }

    public float getStoriesWindowDelaySeconds() {
        return storiesWindowDelaySeconds;
    }

    public long getAutoRefreshInterval() {
        return autoRefreshInterval;
    }

    public boolean isForceLoad() {
        return forceLoad;
    }

    public void setCategoryExpanded(boolean expanded) {
        categoryExpanded = expanded;
    }

    /**
     * The refresh tip shows while the bottom tab is on and the pull-to-refresh guide was not shown
     * yet.
     */
    public boolean shouldShowRefreshTip() {
        return bottomTabEnabled && !didShowPullToRefreshGuide;
    }

    /**
     * With a load-more count, the tip shows only from the launch that the guide waits for.
     */
    public boolean shouldShowRefreshTip(int loadMoreCount) {
        return shouldShowRefreshTip() && loadMoreCount > 0 && launchCount >= pullToRefreshGuideLaunchTimes;
    }

    public boolean isHwAccelerationDisabled() {
        return hwAccelerationDisabled;
    }

    public boolean isHardwareAccelerationDisabled() {
        return hwAccelerationDisabled;
    }

    public boolean isNoHwAcceleration() {
        return hwAccelerationDisabled;
    }

    public boolean isCustomViewEnabled() {
        return webCustomViewEnabled;
    }

    public boolean isWebCustomViewEnabled() {
        return webCustomViewEnabled;
    }

    public boolean isWebViewRestricted() {
        return webViewRestricted;
    }

    public boolean isFullscreenAllowed() {
        return fullscreenAllowed;
    }

    public boolean isWebViewDebugEnabled() {
        return webViewDebugEnabled;
    }

    public int getWebContentShowProgress() {
        return webContentShowProgress;
    }

    public String getDefaultReferer() {
        return defaultReferer;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean isBuryEnabled() {
        return buryEnabled;
    }

    public boolean isShareCountEnabled() {
        return shareCountEnabled;
    }

    public boolean isCommentInputEnabled() {
        return commentInputEnabled;
    }

    public boolean isCommentBarEnabled() {
        return commentBarEnabled;
    }

    public boolean isCommentStyleEnabled() {
        return commentStyleEnabled;
    }

    public boolean isCommentHeaderEnabled() {
        return commentHeaderEnabled;
    }

    public boolean shouldShowCommentHeader() {
        return commentHeaderEnabled;
    }

    public boolean isNewCommentDetailStyle() {
        return newCommentDetailStyle;
    }

    public boolean isShowRelated() {
        return showRelated;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public boolean isNewInfoEnabled() {
        return newInfoEnabled;
    }

    public boolean isV40LayoutEnabled() {
        return v40LayoutEnabled;
    }

    public boolean isLegacyLayout() {
        return legacyLayout;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public boolean isDetailModeRelatedEnabled() {
        return detailModeRelatedEnabled;
    }

    public boolean isRelatedNewsEnabled() {
        return relatedNewsEnabled;
    }

    public boolean isGifDetailEnabled() {
        return gifDetailEnabled;
    }

    public boolean isThumbAnimationEnabled() {
        return thumbAnimationEnabled;
    }

    public int getImageLoadMode() {
        return imageLoadMode;
    }

    public void setLastRepinTime(long time) {
        lastRepinTime = time;
    }

    /** When the user's favorites (saved items) last changed: a favor and a repin are one action. */
    public void setLastFavorTime(long time) {
        setLastRepinTime(time);
    }

    public long getLastRepinTime() {
        return lastRepinTime;
    }

    /** When the user last acted on an item (a like, a share...). */
    public void updateLastActionTime(long time) {
        lastActionTime = time;
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    public boolean isInstantViewEnabled() {
        return instantViewEnabled;
    }

    public String getInstantViewText() {
        return instantViewText;
    }

    public boolean isInstantViewCheckBoxEnabled() {
        return instantViewCheckBoxEnabled;
    }

    public int getInstantViewClickThreshold() {
        return instantViewClickThreshold;
    }

    public boolean isInstantViewCheckBoxDefaultChecked() {
        return instantViewCheckBoxDefaultChecked;
    }

    public int getInstantViewCheckBoxDefaultCheckedThreshold() {
        return instantViewCheckBoxDefaultCheckedThreshold;
    }

    public String getInstantViewCheckBoxText() {
        return instantViewCheckBoxText;
    }

    public boolean shouldCountInstantViewClick() {
        return countInstantViewClick;
    }

    public boolean isFirstSwipeGuideEnabled() {
        return firstSwipeGuideEnabled;
    }

    public boolean shouldShowFirstSwipeGuide() {
        return showFirstSwipeGuide;
    }

    public void setShouldShowFirstSwipeGuide(boolean show) {
        showFirstSwipeGuide = show;
    }

    public boolean isSecondSwipeGuideEnabled() {
        return secondSwipeGuideEnabled;
    }

    public void setSecondSwipeGuideEnabled(boolean enabled) {
        secondSwipeGuideEnabled = enabled;
    }

    public boolean isSecondSwipeGuideAllowed() {
        return secondSwipeGuideAllowed;
    }

    public boolean hasShownSecondSwipeGuide() {
        return secondSwipeGuideShown;
    }

    public void setSecondSwipeGuideShown(boolean shown) {
        secondSwipeGuideShown = shown;
    }

    public String getShareTemplate() {
        return shareTemplates;
    }

    public String getReleaseBuild() {
        return releaseBuild;
    }

    public int getLogChannel() {
        return logChannel;
    }

    public void setUninstallSurveyUrl(String url) {
        uninstallSurveyUrl = url;
    }

    public void setEventHost(String host) {
        eventHost = host == null ? "" : host;
    }

    public int getRunMode() {
        return runMode;
    }

    public int getSuggestionMode() {
        return suggestionMode;
    }

    public boolean shouldRunLaunchTask() {
        return context != null;
    }

    public boolean isLaunchTaskDone() {
        return launchTaskDone;
    }

    public void setLaunchTaskDone(boolean done) {
        launchTaskDone = done;
    }

    /**
     * The app is active while one of its activities is in the foreground.
     */
    public boolean isActive() {
        return getForegroundActivity() != null;
    }

    public int getFontSize() {
        return fontSizePref;
    }

    public void setFontSize(int fontSize) {
        fontSizePref = fontSize;
        saveState();
        notifyStateChanged();
    }

    public int getFontSizeIndex() {
        return fontSizePref;
    }

    public int getFontSizeLevel() {
        return fontSizePref;
    }

    // ---- state listeners ----

    public synchronized void addListener(AppStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Drops the listener from every list that holds it (state, panel and article listeners). */
    public synchronized void removeListener(Object listener) {
        listeners.remove(listener);
        itemChangeListeners.remove(listener);
        articleChangeListeners.remove(listener);
    }

    /** A web panel cell's data changed or must reload; the panel is named by its id. */
    public interface ItemChangeListener {
        void markArticleVisible(long panelId);

        void resetArticleTimer(long panelId);
    }

    /** An article changed or was deleted elsewhere (an action on it, a server result): lists rebind. */
    public interface ArticleChangeListener {
        void onItemUpdated(SpipeItem item);

        void onItemDeleted(SpipeItem item);

        void notifyAdapterChanged();
    }

    public synchronized void registerItemChangeListener(ItemChangeListener listener) {
        if (listener != null && !itemChangeListeners.contains(listener)) {
            itemChangeListeners.add(listener);
        }
    }

    public synchronized void registerArticleChangeListener(ArticleChangeListener listener) {
        if (listener != null && !articleChangeListeners.contains(listener)) {
            articleChangeListeners.add(listener);
        }
    }

    private void notifyArticleChanged(SpipeItem item, boolean deleted) {
        List<ArticleChangeListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(articleChangeListeners);
        }
        for (ArticleChangeListener l : copy) {
            if (deleted) {
                l.onItemDeleted(item);
            } else {
                l.onItemUpdated(item);
            }
        }
    }

    private void notifyStateChanged() {
        List<AppStateListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (AppStateListener l : copy) {
            l.onStateChanged();
        }
    }

    /**
     * After a locale switch, screens re-read their texts and registered Refreshables re-read the
     * app state.
     */
    public void notifyLanguageChanged() {
        notifyStateChanged();
        flush();
    }

    /**
     * True when the screen is at least of the large size class.
     */
    public static boolean isLargeScreen(Activity activity, int width, int height) {
        if (activity == null || width <= 0 || height <= 0) {
            return false;
        }
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The token of the report being written; ReportActivity clears it once used.
     */
    public String getReportToken() {
        return reportToken;
    }

    public void setReportToken(String token) {
        reportToken = token;
    }

    // ---- deferred deep links ----

    public LinkCallback getCampaignParams() {
        return campaignParams;
    }

    public void setCampaignParams(LinkCallback params) {
        campaignParams = params;
    }

    /**
     * Marks that a deferred deep link came in, so the feed is loaded again with its campaign.
     */
    public void onDeferredLinkFetched() {
        needsRefresh = true;
    }

    /** The store that keeps the user's items of the given list type: the article store. */
    public ChannelHost getItemHandler(ItemType itemType) {
        return getChannelHost();
    }

    public ChannelHost getChannelHost() {
        return AppContextHolder.getInstance(context);
    }

    /**
     * Takes the items of a feed page that the server sent into the process's store (AppContextHolder), which keeps one
     * copy of each article with the read state the user already had; answers the non-null items in their order.
     */
    public List<FeedItem> parseFeedItems(List<FeedItem> items) {
        List<FeedItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (FeedItem item : items) {
            if (item != null) {
                result.add(item);
            }
        }
        AppContextHolder.getInstance(context).saveArticles(result);
        return result;
    }

    // ---- feed page states handed from a list to the page that it opens ----

    private final Map<String, FeedPageState> feedPageStates = new HashMap<>();

    private static String feedPageKey(int listType, String key) {
        return listType + "/" + (key == null ? "" : key);
    }

    /** Keeps the list's page state under its list type and key until the opened page takes it. */
    public synchronized void putFeedPageState(FeedPageState state, int listType, String key) {
        feedPageStates.put(feedPageKey(listType, key), state);
    }

    /** The page state kept under the list type and key, or null when none is kept. */
    public synchronized FeedPageState getFeedPageState(int listType, String key) {
        return feedPageStates.get(feedPageKey(listType, key));
    }

    public synchronized void removeFeedPageState(int listType, String key) {
        feedPageStates.remove(feedPageKey(listType, key));
    }

    private final Map<String, Long> lastRefreshTimes = new HashMap<>();
    private final Map<String, Long> maxBehotTimes = new HashMap<>();

    private static String feedKey(String category, int position) {
        return position + "/" + category;
    }

    /** When the feed list of the category at that tab position last got fresh items. */
    public synchronized void setLastRefreshTime(String category, long time, int position) {
        lastRefreshTimes.put(feedKey(category, position), time);
    }

    /** True when that list got fresh items less than categoryRefreshInterval ms ago. */
    public synchronized boolean isRefreshedRecently(String category, int position) {
        Long last = lastRefreshTimes.get(feedKey(category, position));
        return last != null && System.currentTimeMillis() - last < categoryRefreshInterval;
    }

    /** The behot time of the newest item that the list of the category at that position shows. */
    public synchronized void setMaxBehotTime(String category, long time, int position) {
        maxBehotTimes.put(feedKey(category, position), time);
    }

    /**
     * Asks the server for the feed's update tips (the tab's red dot and the refresh tip) while a
     * feed page shows; a forced request skips the fetch interval.
     */
    public void requestStream(String category, boolean auto, boolean force, String sourceTab) {
        if (context != null) {
            TabTipsFetcher.fetchTabTips(force, context);
        }
    }

    // ---- the stored impression events that the event log sends with its batches ----

    private long eventSessionId;

    private static ImpressionRepository eventStore() {
        return ServiceManager.getService(ImpressionService.class).getImpressionDelegate();
    }

    /** Deletes the stored events up to the given time (they went out with a batch). */
    public void clearEvents(long ts) {
        eventStore().deleteEvents(ts);
    }

    public List<StatisticEvent> queryEvents(long ts, String event, int limit) {
        return eventStore().loadEvents(ts, event, limit);
    }

    /** The stored events from the given time on, as the JSON array a batch carries. */
    public Observable<JSONArray> loadEvents(long ts) {
        return eventStore().observeEvents(ts);
    }

    /** The event log opened a new session: the events stored from now on belong to it. */
    public void onSessionCreated(long sessionId) {
        eventSessionId = sessionId;
    }

    // ---- receipts of push messages, by message id ----

    private final Map<MessageId, MessageId> lastMessageReceipts = new HashMap<>();

    public MessageId createMessageId(long msgId, long receiveTime) {
        return new MessageId(msgId, receiveTime);
    }

    /** True when a message with this id came before. */
    public synchronized boolean hasMessageId(MessageId messageId) {
        return lastMessageReceipts.containsKey(messageId);
    }

    /** The last receipt of a message with this id, or null when none came. */
    public synchronized MessageId getLastMessageId(MessageId messageId) {
        return lastMessageReceipts.get(messageId);
    }

    /** Takes the app's messages; 10010 carries a MessageId: it becomes the last receipt of its id. */
    public void sendMessage(Message msg) {
        if (msg != null && msg.what == 10010 && msg.obj instanceof MessageId) {
            MessageId messageId = (MessageId) msg.obj;
            synchronized (this) {
                lastMessageReceipts.put(messageId, messageId);
            }
        }
    }

    // ---- the user's item actions waiting for the batch sender (BatchActionService) ----

    private final List<DetailActionEvent> pendingActions = new ArrayList<>();

    /** Keeps an action on an item (e.g. a failed comment delete) until a batch carries it to the server. */
    public void addItemAction(ItemActionParams params) {
        ItemIdInfo id = params.itemIdInfo;
        saveAction(new DetailActionEvent(new DetailTabAction(id.mGroupId, id.mItemId, id.mAggrType),
                DetailActionEvent.parseActionType(params.actionType), params.extraType,
                params.extraJson != null ? params.extraJson : "", params.timestamp));
    }

    public synchronized void saveAction(DetailActionEvent event) {
        pendingActions.add(event);
    }

    /**
     * The user acted on an item (its flags and counts are already changed by the caller): the
     * time is kept as the last action's, and the lists showing the item rebind it; a hidden (18)
     * or disliked (9) item leaves them.
     */
    public void onItemAction(int actionType, long time, SpipeItem item) {
        updateLastActionTime(time);
        if (item != null) {
            notifyArticleChanged(item, actionType == 18 || actionType == 9);
        }
    }

    /**
     * The server's commands on items (a push body's item_remove and item_update, with the item's
     * ids and fields): lists drop a removed item and rebind an updated one.
     */
    public void handleItemCommands(List<JSONObject> commands) {
        for (JSONObject command : commands) {
            long groupId = command.optLong("group_id");
            if (groupId <= 0) {
                continue;
            }
            Article article = new Article(groupId, command.optLong("item_id"), command.optInt("aggr_type"));
            boolean removed = "item_remove".equals(command.optString("command_type"));
            if (!removed) {
                article.fillFromJson(context, command, getLocale());
            }
            notifyArticleChanged(article, removed);
        }
    }

    /** The context that a server command's open_url is opened from: the activity in front, else the app. */
    public Context getOpenUrlParam() {
        Activity top = getTopActivity();
        return top != null ? top : context;
    }

    /** An action went to the server at once: a kept copy of it no longer waits for the batch. */
    public synchronized void onActionSuccess(DetailActionEvent event) {
        pendingActions.remove(event);
    }

    /** The server's answer to an item action: when it changed the item's counts, lists rebind it. */
    public void onItemActionResult(int actionType, long groupId, SpipeItem item, boolean countsChanged) {
        if (item != null && countsChanged) {
            notifyArticleChanged(item, false);
        }
    }

    /** Up to limit kept actions newer than minTime, oldest first. */
    public synchronized List<DetailActionEvent> queryActions(long minTime, int limit) {
        List<DetailActionEvent> result = new ArrayList<>();
        for (DetailActionEvent event : pendingActions) {
            if (event.getTimestamp() > minTime) {
                result.add(event);
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));
        return result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }

    /** Forgets the actions that a batch has sent. */
    public synchronized void deleteActions(List<DetailActionEvent> sent) {
        pendingActions.removeAll(sent);
    }

    // ---- the signed-in user ----

    /** True when a user is signed in and the id is that user's. */
    public boolean isCurrentUser(long userId) {
        AccountDataManager account = AccountDataManager.getInstance();
        return userId > 0 && account.isLogin() && account.getUserId() == userId;
    }

    // ---- the push token ----

    private final TokenRefresher tokenRefresher = new TokenRefresher();

    /** Sends the push token to the server again (GcmTokenUtils asks it to when token sending is switched on). */
    public static TokenRefresher getManager() {
        return instance.tokenRefresher;
    }

    public static class TokenRefresher {
        private long lastSendTime;

        /**
         * Starts an upload of the push token when forced, else only once uploadGcmTokenInterval seconds have
         * passed since the last one. source tells who asked.
         */
        public synchronized void refresh(Context context, boolean force, int source) {
            long now = System.currentTimeMillis();
            if (!force && now - lastSendTime < instance.uploadGcmTokenInterval * 1000) {
                return;
            }
            lastSendTime = now;
            Logger.d("AppData", "push token upload, source " + source);
            new SendGCMTokenThread(context.getApplicationContext()).start();
        }
    }

    // ---- alerts, app notices and pushes ----

    private AlertManager alertManager;
    private String lastPushOpenUrl;
    private String lastPushEnterFrom;
    private JSONObject lastPushExtra;

    /** The one AlertManager of the app (it shows the server's alerts on the activity in front). */
    public synchronized AlertManager getAlertManager() {
        if (alertManager == null) {
            alertManager = new AlertManager(context);
        }
        return alertManager;
    }

    /** The guide shown over the app's pages: the app's AlertManager. */
    public GuideCallback getGuideCallback() {
        return getAlertManager();
    }

    /**
     * An app notice broadcast: a notice with its text is posted as a notification (PushNotifier);
     * a tap on a posted one (no text) opens its action_url (a schema URL) from the app.
     */
    public void handleNoticeIntent(Context ctx, Intent intent) {
        AppNotice notice = new AppNotice();
        if (ctx != null && notice.decodeFromIntent(intent, true)) {
            ServiceManager.getService(PushNotifier.class).showNotification(notice, ctx,
                    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
            return;
        }
        String url = intent != null ? intent.getStringExtra("action_url") : null;
        if (ctx != null && !TextUtils.isEmpty(url)) {
            SchemaRouter.getInstance().openSchema(ctx, url, null);
        }
    }

    /**
     * How far the user got with the article that a push URL opens: 0 unknown, 1 shown in a feed
     * (stored), 2 read.
     */
    public int getArticleStatus(String url) {
        long groupId = 0;
        Uri uri = Uri.parse(url);
        for (String key : new String[]{"group_id", "groupid"}) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                groupId = Long.parseLong(value);
                break;
            }
        }
        Article article = groupId > 0 && context != null ? AppContextHolder.getInstance(context).findArticle(groupId) : null;
        if (article == null) {
            return 0;
        }
        return article.mReadTimestamp > 0 ? 2 : 1;
    }

    /** A push's URL is about to open: remembered with its enter_from and extra for the page that opens. */
    public synchronized void onPushOpenUrl(String url, boolean preloadArticle, String enterFrom, JSONObject extra) {
        lastPushOpenUrl = url;
        lastPushEnterFrom = enterFrom;
        lastPushExtra = extra;
    }

    /** An alert's URL is about to open (enter_from "Alert"). */
    public void handleOpenUrl(String url, boolean preloadArticle, String enterFrom, JSONObject extra) {
        onPushOpenUrl(url, preloadArticle, enterFrom, extra);
    }

    /**
     * May an alert open this URL: one the app routes itself (its own schemes) or a web page; an alert
     * without a URL opens the app.
     */
    public boolean isUrlAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        return ActivityUtils.isHttpUrl(url) || AdsAppBaseActivity.isAppScheme(Uri.parse(url).getScheme());
    }

    // ---- the app's web pages ----

    /**
     * The app's JS bridge for a page's web view: the page's schema calls go to the app, and with the
     * Helo bridge the calls that the page queues (bytedance://dispatch_message/) too.
     */
    public SchemeJsBridge createJsBridge(Context context, WebView webView, StatisticParams params) {
        if (com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.isHeloBridgeEnabled) {
            return new HeloJsBridge(context, webView, params);
        }
        return new SchemeJsBridge(context, webView, params);
    }

    /** The app's stored article of the item key (Article.buildItemKey); null when it holds none. */
    public Article getArticle(String key) {
        return context == null ? null : AppContextHolder.getInstance(context).getArticle(key);
    }

    /**
     * The user agent for the app's own web pages: the web view's agent with the app's name and
     * version appended, so the pages know the app. Empty when no agent is known (keep the default).
     */
    public String getCustomUserAgent(Context context, WebView webView) {
        String userAgent = WebViewHelper.getUserAgent(context, webView);
        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }
        String appName = com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_NAME;
        String version = com.bytedance.i18n.business.framework.legacy.service.url.AppConstants.APP_VERSION_NAME;
        if (TextUtils.isEmpty(appName) || userAgent.contains(" " + appName + "/")) {
            return userAgent;
        }
        return userAgent + " " + appName + "/" + (version == null ? "" : version);
    }

    /** Gives a WebView of the app's pages the settings they need (scripts, storage, fit to the screen). */
    public void setupWebView(WebView webView) {
        if (webView != null) {
            HybridConfigurator.of(webView.getContext()).attach(webView);
        }
    }

    /**
     * A link in a web page that belongs to another app (a scheme that is neither the web's nor the app's own,
     * e.g. market: or mailto:) is handed to Android; true when it was, so the page does not load it.
     */
    public boolean interceptUrl(String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || ActivityUtils.isHttpUrl(url)
                || AdsAppBaseActivity.isAppScheme(scheme) || "localsdk".equals(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    // ---- actions that server-sent dialogs name ----

    /** Carries out an action that a server-sent dialog names for one of its buttons. */
    public interface ActionHandler {
        void handleAction(String action);
    }

    private final ActionHandler actionHandler = new ActionHandler() {
        @Override
        public void handleAction(String action) {
            Activity top = getTopActivity();
            Context target = top != null ? top : context;
            if (target != null && !TextUtils.isEmpty(action)) {
                SchemaRouter.getInstance().openSchema(target, action, null);
            }
        }
    };

    /** Opens the action (a schema URL) from the activity in front, else from the app. */
    public ActionHandler getActionHandler() {
        return actionHandler;
    }
}
